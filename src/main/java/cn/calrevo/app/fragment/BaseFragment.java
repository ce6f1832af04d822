/*
 * Base for the fragments shown inside MainActivity. Each one is pushed onto FragmentStack when
 * created, keeps its host as a MainActivity, and calls the subclass's onLoadData once the host
 * activity is created. The dialog, guide and image-option helpers reuse BaseActivity's static
 * builders or delegate to the host.
 */
package cn.calrevo.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.MainActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.view.MyProgressDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 主页内容页的基类
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Set in onAttach, so it is null before the fragment is attached.
	 */
	public MainActivity activity;

	Dialog dialog;

	MyProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Being on FragmentStack lets other screens find this fragment with find(), for example to
		// trigger a refresh after a post.
		FragmentStack.getInstance().push(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means these fragments can only be attached to MainActivity; any other host
		// throws ClassCastException.
		this.activity = (MainActivity) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the host's onCreate, so onLoadData can use the activity field and the views.
		onLoadData();
	}

	/**
	 * 加载页面数据
	 */
	protected abstract void onLoadData();

	public void showLoading(String message) {
		progressDialog = new MyProgressDialog(activity, R.style.CustomFullscreenProgressDialog, message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showConfirmDialog(int type, String message, View.OnClickListener sureListener,
			View.OnClickListener cancelListener) {
		dialog = BaseActivity.createConfirmDialog(activity, type, message, sureListener, cancelListener);
	}

	/**
	 * 首次进入时显示引导图
	 */
	protected void showGuide(String key, int drawable) {
		if (StringUtil.isEmpty(AppHelper.getParam(key, ""))) {
			AppHelper.saveParam(key, "1");
			// Unlike BaseActivity.showGuide, the overlay belongs to the host and is shown through
			// showPointPage.
			activity.showPointPage(drawable);
		}
	}

	public void openActivity(Class<?> cls) {
		startActivity(new Intent(activity, cls));
	}

	protected DisplayImageOptions getImageOptions() {
		return BaseActivity.getImageOptions();
	}

	protected DisplayImageOptions getImageOptions(int loadingImage, int emptyImage, int failImage, int roundPixels) {
		return BaseActivity.getImageOptions(loadingImage, emptyImage, failImage, roundPixels);
	}
}
