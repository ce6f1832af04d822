/*
 * Click handler that builds web parameters for the red-rose home page and passes them to
 * StoreCartFragment to show. The url, title and header fields each hold a mobile site path with
 * the stored UserId appended as the u query parameter.
 */
package cn.calrevo.app.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import cn.calrevo.app.model.WebViewParamsModel;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.AppHelper;

class RedRoseClickListener implements OnClickListener {

	final StoreCartFragment cartFragment;

	RedRoseClickListener(StoreCartFragment fragment) {
		this.cartFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// 购物车为空时去红玫瑰逛逛
		WebViewParamsModel redrose = new WebViewParamsModel();
		redrose.setExtra("红玫瑰首页");
		// If no UserId is saved, u is empty and the URL ends with ?u= and nothing after it.
		redrose.setUrl(ApiConfig.mobileUrl + "plates/list" + "?u=" + AppHelper.getParam("UserId", ""));
		redrose.setTitle(ApiConfig.mobileUrl + "Blog/RedRose" + "?u=" + AppHelper.getParam("UserId", ""));
		redrose.setHeader(ApiConfig.mobileUrl + "Wish/RedRose" + "?u=" + AppHelper.getParam("UserId", ""));
		cartFragment.showRedRoseFragment(redrose);
	}

}
