/*
 * On a click on a keyword suggestion, hides the keyboard and switches from the keyword list back
 * to the nearby list. It also resets the button text and geocodes the suggestion by its name
 * rather than its point.
 */
package cn.calrevo.app.function.where;

import android.view.View;

import cn.calrevo.app.model.SearchContans;
import cn.calrevo.app.util.DeviceUtils;

/**
 * 选中关键字提示，回到附近列表并定位到该地点
 */
class WhereKeyAdapterClickListener implements View.OnClickListener {
	final WhereSearchActivity.MyKeyAdapter adapter;

	WhereKeyAdapterClickListener(WhereSearchActivity.MyKeyAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		WhereSearchActivity activity = (WhereSearchActivity) v.getContext();
		SearchContans sc = (SearchContans) adapter.getItem(position);

		DeviceUtils.hideSoftInput(activity);
		activity.nearLayout.setVisibility(View.VISIBLE);
		activity.keyLayout.setVisibility(View.GONE);
		activity.searchButton.setText("搜索");
		activity.geocodeAddress(sc.name);
	}
}
