/*
 * Reports a file download's progress and outcome to NotificationDownloadService, passing the id
 * given at construction on every call and startId on the finish and failure calls.
 */
package cn.calrevo.app.update;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;

class DownloadResponseHandler extends FileAsyncHttpResponseHandler {
	final NotificationDownloadService service;
	private final int id;
	private final int startId;
	private int lastPercent = 0;

	DownloadResponseHandler(NotificationDownloadService service, File file, int id, int startId) {
		super(file);
		this.service = service;
		this.id = id;
		this.startId = startId;
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		if (totalSize <= 0)
			return;
		// Multiplying by 100L keeps the product in long; 30,000,000 bytes times 100 would overflow
		// int. 512 of 2048 bytes gives 25.
		int percent = (int) (bytesWritten * 100L / totalSize);
		// 百分比变化时才刷新通知
		if (percent != lastPercent) {
			lastPercent = percent;
			service.showProgress(id, percent);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, File file) {
		service.showFinished(id, file, startId);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
		service.showFailed(id, startId);
	}
}
