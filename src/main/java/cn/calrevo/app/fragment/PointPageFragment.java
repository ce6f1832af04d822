/*
 * Shows one drawable resource and closes on tap. setPointDrawable must be called before
 * onLoadData, which loads that resource through the activity's image loader. A tap pops the back
 * stack, and for point_main it also calls the activity's openMenuDelayed.
 */
package cn.calrevo.app.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calrevo.app.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class PointPageFragment extends BaseFragment implements
		OnClickListener {

	/**
	 * Drawable resource id; it stays 0 until setPointDrawable is called.
	 */
	private int pointDrawable;
	private ImageView pointImage;
	private DisplayImageOptions imageOptions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.point_page, null);
		// RGB_565 drops alpha to halve bitmap memory compared with ARGB_8888. Resetting the view
		// before loading clears any earlier image.
		imageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		pointImage = (ImageView) view.findViewById(R.id.imageView);
		pointImage.setOnClickListener(this);
		return view;
	}

	@Override
	protected void onLoadData() {
		activity.imageLoader.displayImage("drawable://" + pointDrawable, pointImage,
				imageOptions);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView:
			// The back stack is popped for every image, and only point_main also triggers the
			// menu.
			getFragmentManager().popBackStack();
			if (pointDrawable == R.drawable.point_main)
				activity.openMenuDelayed();
			break;
		}
	}
	
	public void setPointDrawable(int pointDrawable) {
		this.pointDrawable=pointDrawable;
	}

}
