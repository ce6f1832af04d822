/*
 * Handler for DateLineAddActivity that reacts to photo results and recording volume levels by
 * message code. A picked gallery image is first copied into the activity's temp photo file. Picked
 * and captured images then go through the same display step. Volume levels choose one of five
 * microphone drawables.
 */
package cn.calrevo.app.function.dateline;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class AddActivityHandler extends Handler {
	final DateLineAddActivity activity;

	AddActivityHandler(DateLineAddActivity activity) {
		this.activity = activity;
	}

	// 100：拍照完成，101：相册选图，其余为录音音量(0-13)
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 101:
			try {
				// The activity's pickedImageUri must be set before a message with what 101 is
				// sent.
				InputStream is = activity.getContentResolver().openInputStream(activity.pickedImageUri);
				FileOutputStream os = null;
				try {
					os = new FileOutputStream(activity.tempPhotoFile);
					DateLineAddActivity.copyStream(is, os);
				} finally {
					if (os != null) {
						os.close();
					}
					is.close();
				}
				// photoPath points at the temp file only after a successful copy; an IOException
				// returns before anything is displayed.
				activity.photoPath = activity.tempPhotoFile.getPath();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		// There is no break above, so a 101 whose copy succeeded falls through and shows the photo
		// just like 100.
		case 100:
			activity.showImgLayout.setVisibility(View.VISIBLE);
			activity.imgLayout.setVisibility(View.GONE);
			activity.showPhoto();
			break;
		// Level mapping: 0–1 use drawable 0, 2–6 use 1, 7–9 use 2 and 10–12 use 3. Everything
		// else, including 13 and negative values, uses drawable 4.
		case 0:
		case 1:
			activity.micImage.setImageDrawable(activity.recordAnimDrawables[0]);
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			activity.micImage.setImageDrawable(activity.recordAnimDrawables[1]);
			break;
		case 7:
		case 8:
		case 9:
			activity.micImage.setImageDrawable(activity.recordAnimDrawables[2]);
			break;
		case 10:
		case 11:
		case 12:
			activity.micImage.setImageDrawable(activity.recordAnimDrawables[3]);
			break;
		default:
			activity.micImage.setImageDrawable(activity.recordAnimDrawables[4]);
			break;
		}
	}
}
