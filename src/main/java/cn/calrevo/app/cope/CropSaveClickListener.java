/*
 * Save button handler for CropImage that calls saveCrop, which writes the crop and finishes the
 * screen.
 */
package cn.calrevo.app.cope;

import android.view.View;

class CropSaveClickListener implements View.OnClickListener {
	final CropImage activity;

	CropSaveClickListener(CropImage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveCrop();
	}
}
