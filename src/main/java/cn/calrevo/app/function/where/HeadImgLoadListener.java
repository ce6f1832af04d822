/*
 * Puts a loaded head image onto a map marker's ImageView. It ignores loads for other URIs and
 * falls back to the fragment's on-fail image when loading fails.
 */
package cn.calrevo.app.function.where;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 地图标记上的头像加载
 */
class HeadImgLoadListener implements ImageLoadingListener {
	final WhereFragment fragment;
	private final String url;
	private final ImageView imageView;

	HeadImgLoadListener(WhereFragment fragment, String url, ImageView imageView) {
		this.fragment = fragment;
		this.url = url;
		this.imageView = imageView;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The listener is tied to one url, so a completed load for a different URI leaves the view
		// unchanged.
		if (url.equals(imageUri)) {
			imageView.setImageBitmap(loadedImage);
		}
	}

	/**
	 * Failure is not checked against url, so any failed load reported here sets the fail image.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// 加载失败显示默认头像
		imageView.setImageDrawable(fragment.displayOptions.getImageOnFail(fragment.getResources()));
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
