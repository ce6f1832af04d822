/*
 * Click handler that hides the guide overlay by setting it to GONE, which also takes it out of the
 * layout.
 */
package cn.calrevo.app;

import android.view.View;

/**
 * 点击隐藏引导图
 */
class GuideHideClickListener implements View.OnClickListener {
	final View guideLayout;

	GuideHideClickListener(View guideLayout) {
		this.guideLayout = guideLayout;
	}

	@Override
	public void onClick(View v) {
		guideLayout.setVisibility(View.GONE);
	}
}
