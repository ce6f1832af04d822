/*
 * Routes a footer click into startLoadMore, which ignores it while loading is disabled or already
 * running.
 */
package cn.calrevo.app.view;

import android.view.View;

/**
 * 点击底部加载更多
 */
class LoadMoreClickListener implements View.OnClickListener {
	final XListView listView;

	LoadMoreClickListener(XListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		listView.startLoadMore();
	}
}
