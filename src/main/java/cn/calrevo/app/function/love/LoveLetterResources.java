/*
 * Static lookup tables map a letter id from 1 to 9 onto drawables for envelopes, animated covers
 * and list images. The class also provides the fixed cover list shown for selection and per-id
 * sizes for the animated views. Each table holds nine entries in the same id order, and every
 * getter indexes with letterId - 1, so id 1 reads entry 0 and id 9 reads entry 8. The tables are
 * filled once, in the static initializer, before any getter runs. The letter viewer first reads a
 * LetterId from the server, then passes it to these getters and to applyGifMargin.
 */
package cn.calrevo.app.function.love;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.calrevo.app.R;
import cn.calrevo.app.parser.LoveLetterParser;

import java.util.ArrayList;
import java.util.List;

public class LoveLetterResources {
	/**
	 * These are raw lists of Integer resource ids. The getters cast each element back to int, so
	 * only Integer values may be added.
	 */
	private static List envelopeResources;
	private static List loveBookResources;
	private static List letterResources;
	static{
		//信封资源
		envelopeResources = new ArrayList();
		// The order here defines the id mapping: rose is id 1, mask is id 2, and so on through
		// penguin at id 9.
		envelopeResources.add(R.drawable.envelope_rose);
		envelopeResources.add(R.drawable.envelope_mask);
		envelopeResources.add(R.drawable.envelope_snake);
		envelopeResources.add(R.drawable.envelope_sky);
		envelopeResources.add(R.drawable.envelope_umbrella);
		envelopeResources.add(R.drawable.envelope_hearthere);
		envelopeResources.add(R.drawable.envelope_fingerprint);
		envelopeResources.add(R.drawable.envelope_hourglass);
		envelopeResources.add(R.drawable.envelope_penguin);
		
		//情书封面资源
		loveBookResources = new ArrayList();
		// Ids 2 and 4 map to their own mask and sky animations; every other id shares the rose
		// animation.
		loveBookResources.add(R.drawable.love_book_gif_rose);
		loveBookResources.add(R.drawable.love_book_gif_mask);
		loveBookResources.add(R.drawable.love_book_gif_rose);
		loveBookResources.add(R.drawable.love_book_gif_sky);
		loveBookResources.add(R.drawable.love_book_gif_rose);
		loveBookResources.add(R.drawable.love_book_gif_rose);
		loveBookResources.add(R.drawable.love_book_gif_rose);
		loveBookResources.add(R.drawable.love_book_gif_rose);
		loveBookResources.add(R.drawable.love_book_gif_rose);
		
		//情书列表资源
		letterResources = new ArrayList();
		// This table keeps the same id order as the envelope table, so both give matching images
		// for any letter id.
		letterResources.add(R.drawable.letter_rose);
		letterResources.add(R.drawable.letter_mask);
		letterResources.add(R.drawable.letter_snake);
		letterResources.add(R.drawable.letter_sky);
		letterResources.add(R.drawable.letter_umbrella);
		letterResources.add(R.drawable.letter_hearthere);
		letterResources.add(R.drawable.letter_fingerprint);
		letterResources.add(R.drawable.letter_hourglass);
		letterResources.add(R.drawable.letter_penguin);
	}
	
	public static int getEnvelopeResource(int letterId){
		// There is no bounds check: id 0 or id 10 throws IndexOutOfBoundsException. The same holds
		// for the other two getters.
		return (Integer) envelopeResources.get(letterId - 1);
	}
	
	public static int getLoveBookResource(int letterId){
		return (Integer) loveBookResources.get(letterId - 1);
	}
	
	public static int getLetterResource(int letterId){
		return (Integer) letterResources.get(letterId - 1);
	}
	
	//创建封面数组
	public static List createLetterModels(){
		// Builds nine models that carry only an id, in display order 7, 1, 8, 3, 9, 4, 6, 2, 5
		// rather than id order. Each call returns a new list, so a caller may change its copy
		// freely.
		List loveLetterModels = new ArrayList();
		
		LoveLetterParser.LoveLetterModel loveLetterModel2 = new LoveLetterParser.LoveLetterModel();
		loveLetterModel2.id = 7;
		loveLetterModels.add(loveLetterModel2);
		
		LoveLetterParser.LoveLetterModel loveLetterModel1 = new LoveLetterParser.LoveLetterModel();
		loveLetterModel1.id = 1;
		loveLetterModels.add(loveLetterModel1);
		
		LoveLetterParser.LoveLetterModel loveLetterModel3 = new LoveLetterParser.LoveLetterModel();
		loveLetterModel3.id = 8;
		loveLetterModels.add(loveLetterModel3);
		
		LoveLetterParser.LoveLetterModel loveLetterModel4 = new LoveLetterParser.LoveLetterModel();
		loveLetterModel4.id = 3;
		loveLetterModels.add(loveLetterModel4);
		
		LoveLetterParser.LoveLetterModel loveLetterModel5 = new LoveLetterParser.LoveLetterModel();
		loveLetterModel5.id = 9;
		loveLetterModels.add(loveLetterModel5);
		
		LoveLetterParser.LoveLetterModel loveLetterModel6 = new LoveLetterParser.LoveLetterModel();
		loveLetterModel6.id = 4;
		loveLetterModels.add(loveLetterModel6);
		
		LoveLetterParser.LoveLetterModel loveLetterModel7 = new LoveLetterParser.LoveLetterModel();
		loveLetterModel7.id = 6;
		loveLetterModels.add(loveLetterModel7);
		
		LoveLetterParser.LoveLetterModel loveLetterModel8 = new LoveLetterParser.LoveLetterModel();
		loveLetterModel8.id = 2;
		loveLetterModels.add(loveLetterModel8);
		
		LoveLetterParser.LoveLetterModel loveLetterModel9 = new LoveLetterParser.LoveLetterModel();
		loveLetterModel9.id = 5;
		loveLetterModels.add(loveLetterModel9);
		
		return loveLetterModels;
	}
	
	//设置gif的边距
	public static ViewGroup.LayoutParams applyGifMargin(Context context, View gifView, int loveLetterId, boolean isVertical){
		// The view must already have layout params, because fields are written on them directly.
		// The same object is edited in place and returned, and callers pass it to setLayoutParams
		// so the view lays out again.
		ViewGroup.LayoutParams layoutParams = gifView.getLayoutParams();
		// isVertical picks which single dimension is written: the height from a margintop value or
		// the width from a marginleft value. The other dimension is left as it was. For example,
		// id 3 with false sets the width to marginleft3 in pixels.
		switch(loveLetterId){
		case 1:
			if(isVertical){
				// getDimensionPixelOffset converts the dimension to whole pixels by truncating.
				layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.love_letter_gif_margintop1);
			}
			else{
				layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.love_letter_gif_marginleft1);
			}
			
			break;
		case 2:
			if(isVertical){
				layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.love_letter_gif_margintop2);
			}
			else{
				layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.love_letter_gif_marginleft2);
			}
			
			break;
		case 3:
			if(isVertical){
				layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.love_letter_gif_margintop3);
			}
			else{
				layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.love_letter_gif_marginleft3);
			}
			
			break;
		case 4:
			if(isVertical){
				layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.love_letter_gif_margintop4);
			}
			else{
				layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.love_letter_gif_marginleft4);
			}
			
			break;
		case 5:
			if(isVertical){
				layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.love_letter_gif_margintop5);
			}
			else{
				layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.love_letter_gif_marginleft5);
			}
			
			break;
		case 6:
			if(isVertical){
				layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.love_letter_gif_margintop6);
			}
			else{
				layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.love_letter_gif_marginleft6);
			}
			
			break;
		case 7:
			if(isVertical){
				layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.love_letter_gif_margintop7);
			}
			else{
				layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.love_letter_gif_marginleft7);
			}
			
			break;
		case 8:
			if(isVertical){
				layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.love_letter_gif_margintop8);
			}
			else{
				layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.love_letter_gif_marginleft8);
			}
			
			break;
		case 9:
			if(isVertical){
				layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.love_letter_gif_margintop9);
			}
			else{
				layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.love_letter_gif_marginleft9);
			}
			
			break;
		// Any id outside 1..9, including 0 or a negative id, uses the id 1 sizes instead of
		// failing.
		default:
			if(isVertical){
				layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.love_letter_gif_margintop1);
			}
			else{
				layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.love_letter_gif_marginleft1);
			}
			
			break;
		}
		return layoutParams;
	}
}
