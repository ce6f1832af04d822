/*
 * Click listener that sets both the clicked view and the layout given at construction to GONE, so
 * neither of them takes up space in the layout afterwards.
 */
package cn.calrevo.app;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * 点击后隐藏自身及指定布局
 */
class HideLayoutClickListener implements View.OnClickListener {
	final BaseActivity activity;
	private final RelativeLayout layout;

	HideLayoutClickListener(BaseActivity activity, RelativeLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void onClick(View view) {
		view.setVisibility(View.GONE);
		this.layout.setVisibility(View.GONE);
	}
}
