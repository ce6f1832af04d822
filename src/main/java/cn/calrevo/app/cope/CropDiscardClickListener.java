/*
 * Discard button handler for CropImage; it reports RESULT_CANCELED to the caller and closes the
 * crop screen without touching the image file.
 */
package cn.calrevo.app.cope;

import android.app.Activity;
import android.view.View;

class CropDiscardClickListener implements View.OnClickListener {
	final CropImage activity;

	CropDiscardClickListener(CropImage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
