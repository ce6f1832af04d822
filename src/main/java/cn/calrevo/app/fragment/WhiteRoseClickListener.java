/*
 * Click handler that fills web parameters for the white-rose home page and passes them to
 * StoreCartFragment. The url, title and header fields each hold a mobile site path followed by ?u=
 * and the stored UserId.
 */
package cn.calrevo.app.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import cn.calrevo.app.model.WebViewParamsModel;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.AppHelper;

class WhiteRoseClickListener implements OnClickListener {

	final StoreCartFragment cartFragment;

	WhiteRoseClickListener(StoreCartFragment fragment) {
		this.cartFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// 购物车为空时去白玫瑰逛逛
		WebViewParamsModel whiterose = new WebViewParamsModel();
		whiterose.setExtra("白玫瑰首页");
		// UserId is read again for each field and defaults to an empty string when it is not
		// saved.
		whiterose.setUrl(ApiConfig.mobileUrl + "Categories/white" + "?u=" + AppHelper.getParam("UserId", ""));
		whiterose.setTitle(ApiConfig.mobileUrl + "Blog/WhiteRose" + "?u=" + AppHelper.getParam("UserId", ""));
		whiterose.setHeader(ApiConfig.mobileUrl + "Wish/WhiteRose" + "?u=" + AppHelper.getParam("UserId", ""));
		cartFragment.showWhiteRoseFragment(whiterose);
	}

}
