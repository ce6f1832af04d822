/*
 * Splits a flat emoticon list into ViewPager pages, each a GridView with its own
 * EmoticonsGridAdapter over that page's slice. Face type sets the page size: 7 columns by 3 rows
 * for type 1, 4 by 2 for type 2 and 3 by 2 for type 3. getCount and instantiateItem must use the
 * same sizes. Every page adapter shares the listener and image loader given here.
 */
package cn.calrevo.app.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import cn.calrevo.app.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EmoticonsPagerAdapter extends PagerAdapter {
	
	private ArrayList emoticons;
	int faceType;
	ImageLoader imageLoader;
	FragmentActivity activity;
	EmoticonsGridAdapter.OnFaceClickListener listener;
	
	public EmoticonsPagerAdapter(FragmentActivity activity,ArrayList emoticons,EmoticonsGridAdapter.OnFaceClickListener listener,int faceType, ImageLoader imageLoader) {
		this.emoticons = emoticons;
		this.activity = activity;
		this.listener = listener;
		this.faceType = faceType;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		// Rounds up so a partly filled last page still counts: 45 type-1 emoticons give
		// ceil(45/21.0) = 3 pages.
		if(faceType==1)
			return (int) Math.ceil(emoticons.size() / 21.0);
		else if(faceType==2)
			return (int) Math.ceil(emoticons.size() / 8.0);
		else if(faceType==3)
			return (int) Math.ceil(emoticons.size() / 6.0);
		else
			return (int) Math.ceil(emoticons.size() / 21.0);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		View view = activity.getLayoutInflater().inflate(R.layout.emoticons_grid, null);
	
		ArrayList subList = new ArrayList();
		GridView gridView = (GridView) view.findViewById(R.id.emoticons_grid);
		
		if(faceType==1){
			gridView.setNumColumns(7);
			// A page starts at index 21*position. For position 2 of 45 items that is 42, and the
			// size check stops after 44, so the last page holds 3.
			int i = 7*3*position;
			for (; i < 7*3*position + 7*3 && i < emoticons.size(); i++) {
				subList.add((String)emoticons.get(i));
			}
		}else if(faceType==2){
			gridView.setNumColumns(4);
			int i = 4*2*position;
			for (; i < 4*2*position + 4*2 && i < emoticons.size(); i++) {
				subList.add((String)emoticons.get(i));
			}
		}else if(faceType==3){
			gridView.setNumColumns(3);
			int i = 3*2*position;
			for (; i < 3*2*position + 3*2 && i < emoticons.size(); i++) {
				subList.add((String)emoticons.get(i));
			}
		}	
		
		EmoticonsGridAdapter emoticonsGAdapter = new EmoticonsGridAdapter(activity.getApplicationContext(),subList,listener,faceType,imageLoader);
		gridView.setAdapter(emoticonsGAdapter);
		((ViewPager) collection).addView(view);
		
		// The inflated page is itself the key object, which isViewFromObject compares by identity
		// and destroyItem removes.
		return view;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
	}
	
	

}
