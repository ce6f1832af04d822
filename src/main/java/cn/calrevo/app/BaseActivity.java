/*
 * Base for the app's activities: each instance registers with AppManager when created and is
 * removed again when destroyed. It also supplies shared helpers for the back button, a single
 * progress dialog, a confirm dialog, one-time guide overlays, navigation and Universal Image
 * Loader options. Subclasses call initBaseView after setContentView so the back view exists to be
 * wired. BaseFragment reuses the static createConfirmDialog and getImageOptions, so changes to
 * them affect fragments as well.
 */
package cn.calrevo.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.view.MyProgressDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 所有页面的基类
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Holds the last confirm dialog opened through showConfirmDialog and is replaced on each call.
	 */
	public Dialog dialog;

	/**
	 * Only one progress dialog is tracked; showLoading replaces it each time.
	 */
	MyProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with finishActivity in onDestroy, so AppManager only holds activities that are
		// still alive.
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().finishActivity(this);
		super.onDestroy();
	}

	/**
	 * 标题栏返回按钮
	 */
	protected void initBaseView() {
		// Must run after setContentView; a layout with no back view is skipped.
		View back = findViewById(R.id.back);
		if (back != null) {
			back.setOnClickListener(new BackClickListener(this));
		}
	}

	public void showLoading(String message) {
		// Dismisses any dialog still showing first, so repeated calls do not leave an earlier
		// dialog on screen that the field no longer references.
		hideLoading();
		progressDialog = new MyProgressDialog(this, R.style.CustomFullscreenProgressDialog, message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 提示框：type 1、2 只有关闭按钮，其余为确定、取消
	 */
	public void showConfirmDialog(int type, String message, View.OnClickListener sureListener,
			View.OnClickListener cancelListener) {
		dialog = createConfirmDialog(this, type, message, sureListener, cancelListener);
	}

	public static Dialog createConfirmDialog(Context context, int type, String message,
			View.OnClickListener sureListener, View.OnClickListener cancelListener) {
		Dialog dialog = new Dialog(context, R.style.CustomFullscreenProgressDialog);
		dialog.setContentView(R.layout.alartdialog_process_monitoring_update);
		Button sure = (Button) dialog.findViewById(R.id.sure);
		sure.setOnClickListener(new ConfirmDialogClickListener(dialog, sureListener));
		// Any type of 2 or less, including 0 or negative values, hides the confirm button and
		// leaves only cancel; for example, type 3 shows both buttons.
		if (type <= 2) {
			sure.setVisibility(View.GONE);
		}
		// The cancel button stays visible for every type.
		dialog.findViewById(R.id.cancel).setOnClickListener(new ConfirmDialogClickListener(dialog, cancelListener));
		((TextView) dialog.findViewById(R.id.message)).setText(message);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/**
	 * 首次进入页面时显示引导图
	 */
	public void showGuide(String key, int drawable, ImageView imageView, RelativeLayout layout) {
		// The guide shows only while the key has no stored value. Writing "1" before displaying it
		// means the next call with the same key finds a value and skips the guide.
		if (StringUtil.isEmpty(AppHelper.getParam(key, ""))) {
			AppHelper.saveParam(key, "1");
			imageView.setImageResource(drawable);
			layout.setVisibility(View.VISIBLE);
			// Tapping the overlay is handled by GuideHideClickListener, which receives the layout.
			layout.setOnClickListener(new GuideHideClickListener(layout));
		}
	}

	public void openActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void closeActivity() {
		finish();
	}

	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public static DisplayImageOptions getImageOptions() {
		// Default options turn on memory and disk caching with no placeholders.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * 圆角图片
	 */
	public static DisplayImageOptions getImageOptions(int loadingImage, int emptyImage, int failImage, int roundPixels) {
		// Uses the same caching, adds placeholders for loading, an empty URI and failure, and
		// rounds the corners by roundPixels.
		return new DisplayImageOptions.Builder().showImageOnLoading(loadingImage).showImageForEmptyUri(emptyImage)
				.showImageOnFail(failImage).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(roundPixels)).build();
	}

	public static DisplayImageOptions getImageOptions(int loadingImage, int emptyImage, int failImage, Bitmap.Config config) {
		// Uses the same placeholders and caching without rounding, and decodes with the given
		// Bitmap.Config.
		return new DisplayImageOptions.Builder().showImageOnLoading(loadingImage).showImageForEmptyUri(emptyImage)
				.showImageOnFail(failImage).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(config).build();
	}
}
