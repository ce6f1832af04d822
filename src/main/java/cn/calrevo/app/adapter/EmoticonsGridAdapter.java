/*
 * Shows one page of emoticons in a grid. Each list entry is a name that looks up a drawable
 * resource in an EmojiHelper map chosen by the face type, and the image loader draws that
 * resource. Each bound cell stores its name on its image view and gets an EmoticonsClickListener,
 * which reads the name back and reports it with the face type to the OnFaceClickListener.
 */
package cn.calrevo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.calrevo.app.R;
import cn.calrevo.app.emoji.EmojiHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EmoticonsGridAdapter extends BaseAdapter{
	
		
		Context ctx;
		OnFaceClickListener mListener;
		/**
		 * Picks both the layout and the lookup map: 1, 2 and 3 each have their own, and any other
		 * value gets the emoji_item layout.
		 */
		int faceType;
		ImageLoader imageLoader;
		private List list = new ArrayList();
		
		public EmoticonsGridAdapter(Context context, List list, OnFaceClickListener listener,int faceType, ImageLoader imageLoader){			
			this.ctx = context;	
			this.list = list;
			this.mListener = listener;
			this.faceType = faceType;
			this.imageLoader = imageLoader;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		class ImageHolder{
			ImageView image;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageHolder holder;
			View view = null;
			if(convertView == null){
				holder = new ImageHolder();

				if(faceType==1)
					view = LayoutInflater.from(ctx).inflate(R.layout.emoji_item, null);
				else if(faceType==2)
					view = LayoutInflater.from(ctx).inflate(R.layout.emoji_item_big, null);
				else if(faceType==3)
					view = LayoutInflater.from(ctx).inflate(R.layout.emoji_item_gif, null);	
				else
					view = LayoutInflater.from(ctx).inflate(R.layout.emoji_item, null);
				
				// The holder is kept in the row view's tag, so a recycled convertView skips
				// findViewById.
				holder.image = (ImageView)view.findViewById(R.id.imageView);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ImageHolder)view.getTag();
			}

			if(faceType==1)
				imageLoader.displayImage("drawable://" + EmojiHelper.firstEmojiLarge.get(list.get(position)), holder.image);
			else if(faceType==2)
				imageLoader.displayImage("drawable://" + EmojiHelper.twoEmojiSmall.get(list.get(position)), holder.image);
			else if(faceType==3)
				imageLoader.displayImage("drawable://" + EmojiHelper.emoji03Small.get(list.get(position)), holder.image);
			
			// The image view's own tag holds the name, apart from the row's tag, which holds the
			// holder; the click listener reads this one.
			holder.image.setTag(list.get(position));
			holder.image.setOnClickListener(new EmoticonsClickListener(this));			
			return view;
		}
		
		public interface OnFaceClickListener{
			void onFaceSelected(int faceType, String name);
		}
		
}
