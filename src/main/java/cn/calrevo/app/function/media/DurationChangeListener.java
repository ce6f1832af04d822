/*
 * Forwards SeekBar moves to CamerActivity.showDuration, adding one to the zero-based progress so
 * that progress 0 shows 1 and progress 4 shows 5, whether or not the user made the change.
 */
package cn.calrevo.app.function.media;

import android.widget.SeekBar;

class DurationChangeListener implements SeekBar.OnSeekBarChangeListener {
	final CamerActivity activity;

	DurationChangeListener(CamerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		activity.showDuration(progress + 1);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
