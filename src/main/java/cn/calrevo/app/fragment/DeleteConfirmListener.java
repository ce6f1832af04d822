/*
 * Confirm-button handler that asks DateLineFragment to delete the entries whose ids were captured
 * when the listener was built.
 */
package cn.calrevo.app.fragment;

import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {
	private final String ids;

	final DateLineFragment fragment;

	DeleteConfirmListener(DateLineFragment fragment, String ids) {
		this.fragment = fragment;
		this.ids = ids;
	}

	@Override
	public void onClick(View v) {
		fragment.deleteByIds(ids);
	}
}
