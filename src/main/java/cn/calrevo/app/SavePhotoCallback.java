/*
 * Handles an image download for ImageActivity. On success it writes the bytes to
 * DeviceUtils.appDir under a name made from the current milliseconds and tells the media scanner
 * about the file; on failure it shows a toast. Both paths hide the loading dialog first.
 */
package cn.calrevo.app;

import android.media.MediaScannerConnection;

import java.io.File;

import org.apache.http.Header;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cn.calrevo.app.util.DeviceUtils;
import cn.calrevo.app.util.FileUtils;
import cn.calrevo.app.util.ToastUtils;

/**
 * 下载网络图片并保存到相册目录
 */
class SavePhotoCallback extends AsyncHttpResponseHandler {
	final ImageActivity activity;

	SavePhotoCallback(ImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		activity.hideLoading();
		ToastUtils.showToast(activity, "保存失败");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		activity.hideLoading();
		String fileName = System.currentTimeMillis() + ".jpg";
		// A failed write shows the same failure toast as a failed download, and no scan is
		// requested.
		if (FileUtils.writeBytesToFile(responseBody, DeviceUtils.appDir, fileName)) {
			ToastUtils.showToast(activity, "保存成功");
			// Scanning the new path makes the saved picture visible to gallery apps without
			// waiting for a system rescan.
			MediaScannerConnection.scanFile(activity, new String[] { DeviceUtils.appDir + File.separator + fileName }, null, null);
		} else {
			ToastUtils.showToast(activity, "保存失败");
		}
	}
}
