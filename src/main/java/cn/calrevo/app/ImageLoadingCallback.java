/*
 * Image loading listener for ImageActivity. It shows the loading layout when loading starts. On
 * completion it hides that layout, then either starts the progress wheel or hides it, depending on
 * the chat model's duration.
 */
package cn.calrevo.app;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadingCallback implements ImageLoadingListener {
	final ImageActivity activity;

	ImageLoadingCallback(ImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		activity.loadingLayout.setVisibility(View.GONE);
		// Any duration other than -1 starts the progress; exactly -1 hides the wheel instead.
		if (activity.chatModel.duration != -1) {
			activity.startProgress();
		} else {
			activity.progressWheel.setVisibility(View.GONE);
		}
	}

	/**
	 * On failure or cancel nothing changes, so the loading layout stays visible; only
	 * onLoadingComplete hides it.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		activity.loadingLayout.setVisibility(View.VISIBLE);
	}
}
