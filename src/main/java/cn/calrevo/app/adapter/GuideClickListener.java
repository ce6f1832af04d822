/*
 * Handles the tap on the last guide page. It records that the guide was shown, then opens
 * registration when no login UID is saved, and the main screen otherwise.
 */
package cn.calrevo.app.adapter;

import android.view.View;

import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.StringUtil;

class GuideClickListener implements View.OnClickListener {
	final GuidePagerAdapter pagerAdapter;

	GuideClickListener(GuidePagerAdapter guidePagerAdapter) {
		pagerAdapter = guidePagerAdapter;
	}

	@Override
	public void onClick(View v) {
		pagerAdapter.markFirstLaunch();
		String mUid=AppHelper.getParam("LoginUID", "");
		if(StringUtil.isEmpty(mUid)){
			pagerAdapter.startRegisterActivity();
		}else{
			pagerAdapter.startMainActivity();
		}
	}
};
