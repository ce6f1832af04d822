/*
 * Image-loading callback for DateLineImageActivity. It shows the loading layout when a load starts
 * and hides it on completion, failure or cancellation, so the indicator goes away however the load
 * ends.
 */
package cn.calrevo.app.function.dateline;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadListener implements ImageLoadingListener {
	final DateLineImageActivity activity;

	ImageLoadListener(DateLineImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		activity.loadingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		activity.loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// A failure only hides the indicator; no message is shown to the user.
		activity.loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		activity.loadingLayout.setVisibility(View.GONE);
	}
}
