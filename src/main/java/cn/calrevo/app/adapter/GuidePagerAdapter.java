/*
 * Pages through a fixed list of pre-built guide views, adding each one to the ViewPager and
 * removing it when the pager asks. On the last page it wires the start button to
 * GuideClickListener. That listener calls back into the package-private helpers here to save the
 * first-launch flag and replace this activity with registration or main.
 */
package cn.calrevo.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.calrevo.app.MainActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.RegisterActivity;
import cn.calrevo.app.util.AppHelper;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

	private List pages;
	private Activity activity;

	public GuidePagerAdapter(List pages, Activity activity) {
		this.pages = pages;
		this.activity = activity;
	}

	@Override
	public void destroyItem(View v, int position, Object arg2) {
		((ViewPager) v).removeView((View) pages.get(position));
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public int getCount() {
		return pages != null ? pages.size() : 0;
	}

	@Override
	public Object instantiateItem(View v, int position) {
		((ViewPager) v).addView((View) pages.get(position), 0);
		if (position == pages.size() - 1) {
			// 注册点击事件
			ImageView view = (ImageView) v.findViewById(R.id.iv_start_weibo);
			view.setOnClickListener(new GuideClickListener(this));
		}
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	final void startMainActivity() {
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		// Finishing the guide activity means back does not return to it; startRegisterActivity
		// does the same.
		activity.finish();
	}

	final void startRegisterActivity() {
		Intent intent = new Intent(activity, RegisterActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
	
	final void markFirstLaunch(){
		AppHelper.saveParam("isFirstIn", "true");
	}

}
