/*
 * Turns bracketed text tags such as [微笑] into bitmap images inside Android text. Static maps,
 * filled once when the class loads, link each tag string to a drawable resource in two variants.
 * getExpressionList supplies ordered tag lists. addExpressionSpans compiles a bracket pattern and
 * passes the text to replaceExpressions, which lays an ImageSpan over each tag it finds in
 * firstEmojiSmall. getSmallEmojiSpan and getBigEmojiSpan each build a span for one tag, and the
 * pixel sizes live in shared static fields that the screen-width checks rewrite on every call.
 */
package cn.calrevo.app.emoji;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import cn.calrevo.app.R;
import cn.calrevo.app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static state and static methods, so every caller shares the same maps and size
 * fields.
 */
public class EmojiHelper
{
	/**
	 * Raw maps from a bracketed tag string to a boxed drawable resource id, so readers cast values
	 * back to Integer. Each pair, such as twoEmojiSmall and twoEmojiLarge, holds exactly the same
	 * key set, so a tag found in one map can be looked up in its partner.
	 */
	public static HashMap twoEmojiSmall = new HashMap(); 
	public static HashMap twoEmojiLarge = new HashMap(); 
	
	/**
	 * firstEmojiSmall is the only map that replaceExpressions and getSmallEmojiSpan consult, so a
	 * tag missing here stays plain text in those paths.
	 */
	public static HashMap firstEmojiSmall = new HashMap();
	public static HashMap firstEmojiLarge = new HashMap();
	
	/**
	 * Five keys each; getExpressionList(3) builds its list from emoji03Small's keys.
	 */
	public static HashMap emoji03Small = new HashMap();
	public static HashMap emoji03Gif = new HashMap();
	
	/**
	 * Edge lengths in pixels for the square scaled bitmaps. smallEmojiSize and inlineEmojiSize
	 * start at 40 and 110, but getSmallEmojiSpan and addExpressionSpans overwrite them from the
	 * screen width before use. Nothing here changes fullEmojiSize from 150.
	 */
	public static int smallEmojiSize = 40;
	public static int inlineEmojiSize = 110;
	public static int fullEmojiSize = 150;
	
	static {
    	// Runs once at class load, so the maps are full before any static method reads them.
    	// [emoji_del] points at first_del rather than a numbered drawable, and putting that key
    	// again later stores the same value, so the map keeps 41 keys.
    	firstEmojiSmall.put("[哈哈]", R.drawable.first_001);
    	firstEmojiSmall.put("[萌萌哒]", R.drawable.first_002);
    	firstEmojiSmall.put("[挖鼻]", R.drawable.first_003);
    	firstEmojiSmall.put("[啊]", R.drawable.first_004);
        firstEmojiSmall.put("[不好意思]", R.drawable.first_005);
        firstEmojiSmall.put("[挤眼]", R.drawable.first_006);
        firstEmojiSmall.put("[微笑]", R.drawable.first_007);
        firstEmojiSmall.put("[闭嘴]", R.drawable.first_008);
        firstEmojiSmall.put("[鄙视]", R.drawable.first_009);
        firstEmojiSmall.put("[怎样]", R.drawable.first_010);
        firstEmojiSmall.put("[额]", R.drawable.first_011);
        firstEmojiSmall.put("[偷笑]", R.drawable.first_012);
        firstEmojiSmall.put("[亲亲]", R.drawable.first_013);
        firstEmojiSmall.put("[开心]", R.drawable.first_014);
        firstEmojiSmall.put("[哼]", R.drawable.first_015);
        firstEmojiSmall.put("[嘘]", R.drawable.first_016);
        firstEmojiSmall.put("[纠结]", R.drawable.first_017);
        firstEmojiSmall.put("[嘻嘻]", R.drawable.first_018);
        firstEmojiSmall.put("[好多钱]", R.drawable.first_019);
        firstEmojiSmall.put("[不要]", R.drawable.first_020);
        firstEmojiSmall.put("[emoji_del]", R.drawable.first_del);
        firstEmojiSmall.put("[啥]", R.drawable.first_021);
        firstEmojiSmall.put("[美美哒]", R.drawable.first_022);
        firstEmojiSmall.put("[怒]", R.drawable.first_023);
        firstEmojiSmall.put("[雷]", R.drawable.first_024);
        firstEmojiSmall.put("[泪]", R.drawable.first_025);
        firstEmojiSmall.put("[好吧]", R.drawable.first_026);
        firstEmojiSmall.put("[好想吃]", R.drawable.first_027);
        firstEmojiSmall.put("[嗨]", R.drawable.first_028);
        firstEmojiSmall.put("[汗]", R.drawable.first_029);
        firstEmojiSmall.put("[哦]", R.drawable.first_030);
        firstEmojiSmall.put("[不屑]", R.drawable.first_031);
        firstEmojiSmall.put("[晕]", R.drawable.first_032);
        firstEmojiSmall.put("[皱眉]", R.drawable.first_033);
        firstEmojiSmall.put("[我勒个去]", R.drawable.first_034);
        firstEmojiSmall.put("[邪恶]", R.drawable.first_035);
        firstEmojiSmall.put("[生气]", R.drawable.first_036);
        firstEmojiSmall.put("[酷]", R.drawable.first_037);
        firstEmojiSmall.put("[色]", R.drawable.first_038);
        firstEmojiSmall.put("[吓]", R.drawable.first_039);
        firstEmojiSmall.put("[鼓掌]", R.drawable.first_040);
        firstEmojiSmall.put("[emoji_del]", R.drawable.first_del);
        
        // Same 41 keys as firstEmojiSmall, mapped to the numbered big drawables, with [emoji_del]
        // sharing the small map's first_del image.
        firstEmojiLarge.put("[哈哈]", R.drawable.first_big_001);
        firstEmojiLarge.put("[萌萌哒]", R.drawable.first_big_002);
        firstEmojiLarge.put("[挖鼻]", R.drawable.first_big_003);
        firstEmojiLarge.put("[啊]", R.drawable.first_big_004);
        firstEmojiLarge.put("[不好意思]", R.drawable.first_big_005);
        firstEmojiLarge.put("[挤眼]", R.drawable.first_big_006);
        firstEmojiLarge.put("[微笑]", R.drawable.first_big_007);
        firstEmojiLarge.put("[闭嘴]", R.drawable.first_big_008);
        firstEmojiLarge.put("[鄙视]", R.drawable.first_big_009);
        firstEmojiLarge.put("[怎样]", R.drawable.first_big_010);
        firstEmojiLarge.put("[额]", R.drawable.first_big_011);
        firstEmojiLarge.put("[偷笑]", R.drawable.first_big_012);
        firstEmojiLarge.put("[亲亲]", R.drawable.first_big_013);
        firstEmojiLarge.put("[开心]", R.drawable.first_big_014);
        firstEmojiLarge.put("[哼]", R.drawable.first_big_015);
        firstEmojiLarge.put("[嘘]", R.drawable.first_big_016);
        firstEmojiLarge.put("[纠结]", R.drawable.first_big_017);
        firstEmojiLarge.put("[嘻嘻]", R.drawable.first_big_018);
        firstEmojiLarge.put("[好多钱]", R.drawable.first_big_019);
        firstEmojiLarge.put("[不要]", R.drawable.first_big_020);
        firstEmojiLarge.put("[emoji_del]", R.drawable.first_del);
        firstEmojiLarge.put("[啥]", R.drawable.first_big_021);
        firstEmojiLarge.put("[美美哒]", R.drawable.first_big_022);
        firstEmojiLarge.put("[怒]", R.drawable.first_big_023);
        firstEmojiLarge.put("[雷]", R.drawable.first_big_024);
        firstEmojiLarge.put("[泪]", R.drawable.first_big_025);
        firstEmojiLarge.put("[好吧]", R.drawable.first_big_026);
        firstEmojiLarge.put("[好想吃]", R.drawable.first_big_027);
        firstEmojiLarge.put("[嗨]", R.drawable.first_big_028);
        firstEmojiLarge.put("[汗]", R.drawable.first_big_029);
        firstEmojiLarge.put("[哦]", R.drawable.first_big_030);
        firstEmojiLarge.put("[不屑]", R.drawable.first_big_031);
        firstEmojiLarge.put("[晕]", R.drawable.first_big_032);
        firstEmojiLarge.put("[皱眉]", R.drawable.first_big_033);
        firstEmojiLarge.put("[我勒个去]", R.drawable.first_big_034);
        firstEmojiLarge.put("[邪恶]", R.drawable.first_big_035);
        firstEmojiLarge.put("[生气]", R.drawable.first_big_036);
        firstEmojiLarge.put("[酷]", R.drawable.first_big_037);
        firstEmojiLarge.put("[色]", R.drawable.first_big_038);
        firstEmojiLarge.put("[吓]", R.drawable.first_big_039);
        firstEmojiLarge.put("[鼓掌]", R.drawable.first_big_040);
    			
    	firstEmojiSmall.put("[emoji_del]", R.drawable.first_del);
    	
    	
    	// Drawables are numbered in insertion order here, which differs from the order
    	// getExpressionList(2) returns.
    	twoEmojiSmall.put("[汗]", R.drawable.two_001);
		twoEmojiSmall.put("[哦]", R.drawable.two_002);
		twoEmojiSmall.put("[啊]", R.drawable.two_003);
		twoEmojiSmall.put("[痛苦]", R.drawable.two_004);
		twoEmojiSmall.put("[冒汗]", R.drawable.two_005);
		twoEmojiSmall.put("[行不行啊]", R.drawable.two_006);
		twoEmojiSmall.put("[惊]", R.drawable.two_007);
		twoEmojiSmall.put("[不要]", R.drawable.two_008);
		twoEmojiSmall.put("[泪]", R.drawable.two_009);
		twoEmojiSmall.put("[哭]", R.drawable.two_010);
		twoEmojiSmall.put("[笑死]", R.drawable.two_011);
		twoEmojiSmall.put("[喔]", R.drawable.two_012);
		twoEmojiSmall.put("[想砍人]", R.drawable.two_013);
		twoEmojiSmall.put("[生气]", R.drawable.two_014);
		twoEmojiSmall.put("[怒]", R.drawable.two_015);
		twoEmojiSmall.put("[不屑]", R.drawable.two_016);
		twoEmojiSmall.put("[笑]", R.drawable.two_017);
		twoEmojiSmall.put("[微笑]", R.drawable.two_018);
		twoEmojiSmall.put("[开心]", R.drawable.two_019);
		twoEmojiSmall.put("[笑眯眯]", R.drawable.two_020);
		twoEmojiSmall.put("[挤眼]", R.drawable.two_021);
		twoEmojiSmall.put("[色]", R.drawable.two_022);
		twoEmojiSmall.put("[飞吻]", R.drawable.two_023);
		twoEmojiSmall.put("[亲亲]", R.drawable.two_024);
		twoEmojiSmall.put("[额]", R.drawable.two_025);
		twoEmojiSmall.put("[害羞]", R.drawable.two_026);
		twoEmojiSmall.put("[嘻嘻]", R.drawable.two_027);
		twoEmojiSmall.put("[不好意思]", R.drawable.two_028);
		twoEmojiSmall.put("[吐舌]", R.drawable.two_029);
		twoEmojiSmall.put("[我勒个去]", R.drawable.two_030);
		twoEmojiSmall.put("[呵呵]", R.drawable.two_031);
		
		twoEmojiLarge.put("[汗]", R.drawable.two_big_001);
		twoEmojiLarge.put("[哦]", R.drawable.two_big_002);
		twoEmojiLarge.put("[啊]", R.drawable.two_big_003);
		twoEmojiLarge.put("[痛苦]", R.drawable.two_big_004);
		twoEmojiLarge.put("[冒汗]", R.drawable.two_big_005);
		twoEmojiLarge.put("[行不行啊]", R.drawable.two_big_006);
		twoEmojiLarge.put("[惊]", R.drawable.two_big_007);
		twoEmojiLarge.put("[不要]", R.drawable.two_big_008);
		twoEmojiLarge.put("[泪]", R.drawable.two_big_009);
		twoEmojiLarge.put("[哭]", R.drawable.two_big_010);
		twoEmojiLarge.put("[笑死]", R.drawable.two_big_011);
		twoEmojiLarge.put("[喔]", R.drawable.two_big_012);
		twoEmojiLarge.put("[想砍人]", R.drawable.two_big_013);
		twoEmojiLarge.put("[生气]", R.drawable.two_big_014);
		twoEmojiLarge.put("[怒]", R.drawable.two_big_015);
		twoEmojiLarge.put("[不屑]", R.drawable.two_big_016);
		twoEmojiLarge.put("[笑]", R.drawable.two_big_017);
		twoEmojiLarge.put("[微笑]", R.drawable.two_big_018);
		twoEmojiLarge.put("[开心]", R.drawable.two_big_019);
		twoEmojiLarge.put("[笑眯眯]", R.drawable.two_big_020);
		twoEmojiLarge.put("[挤眼]", R.drawable.two_big_021);
		twoEmojiLarge.put("[色]", R.drawable.two_big_022);
		twoEmojiLarge.put("[飞吻]", R.drawable.two_big_023);
		twoEmojiLarge.put("[亲亲]", R.drawable.two_big_024);
		twoEmojiLarge.put("[额]", R.drawable.two_big_025);
		twoEmojiLarge.put("[害羞]", R.drawable.two_big_026);
		twoEmojiLarge.put("[嘻嘻]", R.drawable.two_big_027);
		twoEmojiLarge.put("[不好意思]", R.drawable.two_big_028);
		twoEmojiLarge.put("[吐舌]", R.drawable.two_big_029);
		twoEmojiLarge.put("[我勒个去]", R.drawable.two_big_030);
		twoEmojiLarge.put("[呵呵]", R.drawable.two_big_031);
		
		// The second map of this pair uses the gif-named drawables under the same five keys.
		emoji03Small.put("[NO]", R.drawable.emoji03_001);
		emoji03Small.put("[OK吗]", R.drawable.emoji03_002);
		emoji03Small.put("[我爱你]", R.drawable.emoji03_003);
		emoji03Small.put("[要玫瑰吗]", R.drawable.emoji03_004);
		emoji03Small.put("[想我了吗]", R.drawable.emoji03_005);
		
		emoji03Gif.put("[NO]", R.drawable.emoji03_gif_001);
		emoji03Gif.put("[OK吗]", R.drawable.emoji03_gif_002);
		emoji03Gif.put("[我爱你]", R.drawable.emoji03_gif_003);
		emoji03Gif.put("[要玫瑰吗]", R.drawable.emoji03_gif_004);
		emoji03Gif.put("[想我了吗]", R.drawable.emoji03_gif_005);
	}
	
	/**
	 * Builds a new list on each call, so callers may change it freely. Type 1 gives 42 entries,
	 * with [emoji_del] at positions 21 and 42. Type 2 gives the 31 twoEmojiSmall keys in its own
	 * order. Type 3 gives the five emoji03Small keys. Any other type returns an empty list.
	 */
	public static ArrayList getExpressionList(int type)
    {
    	ArrayList emojiList = new ArrayList();
    	
    	if(type == 1)
    	{
    		emojiList.add("[哈哈]");
    		emojiList.add("[萌萌哒]");
    		emojiList.add("[挖鼻]");
    		emojiList.add("[啊]");
    		emojiList.add("[不好意思]");
    		emojiList.add("[挤眼]");
    		emojiList.add("[微笑]");
    		emojiList.add("[闭嘴]");
    		emojiList.add("[鄙视]");
    		emojiList.add("[怎样]");
    		emojiList.add("[额]");
    		emojiList.add("[偷笑]");
    		emojiList.add("[亲亲]");
    		emojiList.add("[开心]");
    		emojiList.add("[哼]");
    		emojiList.add("[嘘]");
    		emojiList.add("[纠结]");
    		emojiList.add("[嘻嘻]");
    		emojiList.add("[好多钱]");
    		emojiList.add("[不要]");
    		emojiList.add("[emoji_del]");
            emojiList.add("[啥]");
            emojiList.add("[美美哒]");
            emojiList.add("[怒]");
            emojiList.add("[雷]");
            emojiList.add("[泪]");
            emojiList.add("[好吧]");
            emojiList.add("[好想吃]");
            emojiList.add("[嗨]");
            emojiList.add("[汗]");
            emojiList.add("[哦]");
            emojiList.add("[不屑]");
            emojiList.add("[晕]");
            emojiList.add("[皱眉]");
            emojiList.add("[我勒个去]");
            emojiList.add("[邪恶]");
            emojiList.add("[生气]");
            emojiList.add("[酷]");
            emojiList.add("[色]");
            emojiList.add("[吓]");
            emojiList.add("[鼓掌]");
            emojiList.add("[emoji_del]");
    	}
    	else if(type == 2)
    	{
    		emojiList.add("[开心]");
    		emojiList.add("[亲亲]");
    		emojiList.add("[挤眼]");
    		emojiList.add("[色]");
    		emojiList.add("[害羞]");
    		emojiList.add("[额]");
    		emojiList.add("[不屑]");
    		emojiList.add("[生气]");
    		emojiList.add("[嘻嘻]");
    		emojiList.add("[喔]");
    		emojiList.add("[不好意思]");
    		emojiList.add("[飞吻]");
    		emojiList.add("[汗]");
    		emojiList.add("[笑死]");
    		emojiList.add("[痛苦]");
    		emojiList.add("[怒]");
    		emojiList.add("[微笑]");
    		emojiList.add("[呵呵]");
    		emojiList.add("[惊]");
    		emojiList.add("[泪]");
    		emojiList.add("[冒汗]");
    		emojiList.add("[不要]");
    		emojiList.add("[吐舌]");
    		emojiList.add("[想砍人]");
    		emojiList.add("[笑]");
    		emojiList.add("[我勒个去]");
    		emojiList.add("[啊]");
    		emojiList.add("[行不行啊]");
    		emojiList.add("[笑眯眯]");
    		emojiList.add("[哦]");
    		 emojiList.add("[哭]");
    	}
    	else if(type == 3)
    	{
    		// HashMap iteration order is unspecified, so type 3 has no fixed ordering, unlike
    		// types 1 and 2.
    		for(Iterator i = emoji03Small.entrySet().iterator(); i.hasNext();)
            {
    			Map.Entry entry = (Map.Entry)i.next();
    			emojiList.add(entry.getKey().toString());
            }
    	}
    	
    	
    	return emojiList;
    }
	
	/**
	 * Picks inlineEmojiSize from the screen width, then spans every known tag in msg. It returns
	 * the spannable even if span building throws part way, keeping whatever spans were set before
	 * the error.
	 */
	public static SpannableString addExpressionSpans(Context context, String msg, Activity activity) 
	{
		int widthPx = DeviceUtils.getScreenWidth(activity);
		// For example, a 1080 px width gives 60 px images, while 720 or 480 gives 40. Only widths
		// above 720 change the outcome.
		if(widthPx>720)
		{
			inlineEmojiSize = 60;
		}
		else if((widthPx>480) && (widthPx<=720))
		{
			inlineEmojiSize = 40;
		}
		else
		{
			inlineEmojiSize = 40;
		}

		// Spans sit over the original characters, so the tag text stays in the string and offsets
		// found by the matcher keep pointing at the same tags.
		SpannableString spannableString = new SpannableString(msg);

		// Matches "[", one or more non-"]" characters, then "]". "[哈哈]" matches, "[]" does not,
		// and "[a[b]" matches whole because "[" is allowed inside. Matching is only a filter:
		// lookups still need the exact map key.
		String regular = "\\[[^\\]]+\\]";

		final Pattern emoji = Pattern.compile(regular, Pattern.CASE_INSENSITIVE);
		
		try
		{
			// A start of 0 makes the first pass consider every match in the text.
			replaceExpressions(context, spannableString, emoji, 0);
		}  
		catch (Exception e) 
        {
            Log.e("dealExpression", e.getMessage());
        }
		
		return spannableString;
	}
	
	/**
	 * Looks the key up in twoEmojiLarge. It returns null for an unknown key, and the plain
	 * unspanned text for a known key whose id is 0.
	 */
	public static SpannableString getBigEmojiSpan(Context context, String key)
    {
    	SpannableString spannableString = new SpannableString(key);
    	
    	if(twoEmojiLarge.containsKey(key))
    	{
    		int largeResId = (Integer) twoEmojiLarge.get(key);
            if(largeResId !=0)
            {
            	Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), largeResId);
            	// The decoded image is forced to a 150 by 150 square whatever its source
            	// proportions.
            	bitmap = Bitmap.createScaledBitmap(bitmap, fullEmojiSize, fullEmojiSize, true);
                ImageSpan imageSpan = new ImageSpan(context, bitmap);
                // The span covers the whole string, which here is just the key itself.
                spannableString.setSpan(imageSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
    	}
    	else
    	{
    		// Callers must handle null, since only keys found in twoEmojiLarge yield a spannable.
    		spannableString = null;
    	}
    	
    	return spannableString;
    }
	
	/**
	 * Sets smallEmojiSize from the width, for example 1080 px to 50, 600 px to 35 and 480 px to
	 * 25, then spans the key using firstEmojiSmall. It returns null for an empty or null key or
	 * for a key not in that map.
	 */
	public static SpannableString getSmallEmojiSpan(Context context, String key, Activity activity)
    {
		int widthPx = DeviceUtils.getScreenWidth(activity);
		if(widthPx>720)
		{
			smallEmojiSize = 50;
		}
		else if((widthPx>480) && (widthPx<=720))
		{
			smallEmojiSize = 35;
		}
		else
		{
			smallEmojiSize = 25;
		}
		
    	SpannableString spannableString = null;
    	
    	if(!TextUtils.isEmpty(key))
    	{
    		if(firstEmojiSmall.containsKey(key))
        	{
    			int smallResId = (Integer)firstEmojiSmall.get(key);
        		
        		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), smallResId);
        		// Scaling uses the size just set, so the width passed in this call decides the
        		// bitmap size.
        		bitmap = Bitmap.createScaledBitmap(bitmap, smallEmojiSize, smallEmojiSize, true);
        		ImageSpan imageSpan = new ImageSpan(context, bitmap);
        		spannableString = new SpannableString(key);
        		// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the tag outside the image
        		// span.
        		spannableString.setSpan(imageSpan, 0, key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	}
    	}
    	
    	return spannableString;
    }
	
	// Spans the first known emoji at or after start, then recurses for the rest of the text.
	private static void replaceExpressions(Context context, SpannableString spannableString, Pattern emoji, int start) {
		// Each call builds a fresh matcher that scans from index 0. Matches ending before start
		// are skipped rather than searched past, and the text never changes, so offsets from
		// earlier calls stay valid.
		Matcher matcher = emoji.matcher(spannableString);
		while (matcher.find()) 
		{
			final String key = matcher.group();

			// Skips tags already handled by an outer call; without this a recursive call would
			// span the same tag again.
			if (matcher.start() < start) 
			{
				continue;
			}

			// Tags that match the pattern but are not keys, such as "[ok]", are skipped, and the
			// loop keeps looking for the next one.
			if (firstEmojiSmall.containsKey(key)) 
			{
				int resId = (Integer) firstEmojiSmall.get(key);
				if (resId != 0) 
				{
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
					bitmap = Bitmap.createScaledBitmap(bitmap, inlineEmojiSize, inlineEmojiSize, true);
					ImageSpan imageSpan = new ImageSpan(context, bitmap);
					// Equals matcher.end(), since the key is the whole matched group.
					int end = matcher.start() + key.length();
					boolean isSpan = false;
					// INCLUSIVE_EXCLUSIVE lets text inserted at the tag's start join the span, but
					// not text inserted at its end.
					spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					// Worked example for "[哈哈]hi[酷]": the first tag spans 0 to 4, and because 4 is
					// less than 9 the method recurses with start 4. That call skips the match at
					// 0, spans "[酷]" from 6 to 9, and does not recurse since 9 equals the length.
					if (end < spannableString.length()) {
						replaceExpressions(context, spannableString, emoji, end);
						isSpan = true;
					}
					// After recursing, the inner call has already handled every later tag, so this
					// loop stops. The recursion goes one level deeper for each spanned tag that is
					// not at the end of the text.
					if (isSpan)
						break;
				}
			}
		}
	}
}
