/*
 * On a click on a nearby-place row, marks that row selected, redraws the list and sends the
 * place's point to WhereSearchActivity for reverse geocoding.
 */
package cn.calrevo.app.function.where;

import android.view.View;

import cn.calrevo.app.model.SearchContans;

/**
 * 选中附近地点，标记到地图上
 */
class WhereAdapterClickListener implements View.OnClickListener {
	final WhereSearchActivity.MyAdapter adapter;

	WhereAdapterClickListener(WhereSearchActivity.MyAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The position comes from the view's tag, which must be an Integer, and the view's context
		// must be the WhereSearchActivity.
		int position = (Integer) v.getTag();
		adapter.setSelectItem(position);
		adapter.notifyDataSetChanged();

		WhereSearchActivity activity = (WhereSearchActivity) v.getContext();
		SearchContans sc = (SearchContans) adapter.getItem(position);
		// 移动地图到选中地点，不再重新搜索附近
		activity.ignoreCameraChange = true;
		activity.markedPoint = sc.latLonPoint;
		activity.regeocodeLocation(sc.latLonPoint);
	}
}
