/*
 * Hosts the app's main screen: a left sliding menu plus one content container whose fragment is
 * swapped when a menu item is chosen. Full pages replace the content and reuse an instance from
 * FragmentStack if one is registered. Overlay pages are added on top under a named back-stack
 * entry, which is popped on the next menu choice. Creation sets up swipe-back and the menu, starts
 * push, uploads a push token, asks the server for match status, listens for push broadcasts and
 * checks for updates. Push JSON is routed by its Type field to activities or to live fragments,
 * and onDestroy undoes the receiver, loader and cache setup.
 */
package cn.calrevo.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.calrevo.app.fragment.DateLineFragment;
import cn.calrevo.app.fragment.FragmentStack;
import cn.calrevo.app.fragment.HomeFragment;
import cn.calrevo.app.fragment.HomeMenuFragment;
import cn.calrevo.app.fragment.PersonalCenterFragment;
import cn.calrevo.app.fragment.PointPageFragment;
import cn.calrevo.app.fragment.RedRoseWebViewFragment;
import cn.calrevo.app.fragment.ScheduleCalendarFragment;
import cn.calrevo.app.fragment.StoreCartFragment;
import cn.calrevo.app.fragment.StoreMainFragment;
import cn.calrevo.app.fragment.WhiteRoseWebViewFragment;
import cn.calrevo.app.function.OtherDeviceLoginActivity;
import cn.calrevo.app.function.dateline.DateLineUpdateActivity;
import cn.calrevo.app.function.personal.PersonalMateActivity;
import cn.calrevo.app.function.personal.PersonalSettingInvitationActivity;
import cn.calrevo.app.function.personal.PersonalSettingProtectPasswordActivity;
import cn.calrevo.app.function.where.WhereFragment;
import cn.calrevo.app.model.WebViewParamsModel;
import cn.calrevo.app.parser.ChatParser;
import cn.calrevo.app.parser.DateLineParser;
import cn.calrevo.app.update.UpdateChecker;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.DeviceUtils;
import cn.calrevo.app.util.EncryptUtil;
import cn.calrevo.app.util.FileUtils;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own update listener, so checkForUpdate(this, this) reports back to
 * onUpdateChecked. It is also the menu listener whose onMenuItemSelected drives every content
 * swap.
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class MainActivity extends SlidingFragmentActivity
		implements
			UpdateChecker.UpdateListener,
			HomeMenuFragment.OnMenuItemSelectedListener {

	/**
	 * Assigned in onCreate and stopped in onDestroy, so onDestroy relies on onCreate having run.
	 */
	public ImageLoader imageLoader;
	private SlidingMenu slidingMenu;
	/**
	 * Created in onCreate before the open listener is attached; that listener and openMenuDelayed
	 * dereference it without a null check.
	 */
	public HomeMenuFragment menuFragment;
	private SwipeBackActivityHelper swipeBackHelper;

	/**
	 * Holds only the most recently shown update dialog, which is the one dismissDialog closes.
	 */
	private Dialog dialog;
	private MessageReceiver messageReceiver;

	private final String TAG = "cn.calrevo.app.MainActivity";
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on the UI thread.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set activity manager , help to manage the task
		AppManager.getInstance().addActivity(this);

		// Runs before the AppHelper.getParam and saveParam calls later in onCreate and in
		// uploadPushToken.
		AppHelper.init(this);

		setContentView(R.layout.frame_content);

		swipeBackHelper = new SwipeBackActivityHelper(this);
		// 使用 SwipeBack 必要的步骤
		swipeBackHelper.onActivityCreate();
		getSwipeBackLayout().setEdgeTrackingEnabled(0);

		setBehindContentView(R.layout.frame_menu);
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu
				.setSecondaryShadowDrawable(R.color.half_transparent);
		slidingMenu.setShadowDrawable(R.color.half_transparent);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.toggle();
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		menuFragment = new HomeMenuFragment();

		// The cart count is refreshed on every open, so the menu shows the current value rather
		// than the value from creation.
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
				menuFragment.refreshCartCount();
			}
		});

		// Both containers are filled in one transaction. The first content is always a new
		// HomeFragment, not one looked up in FragmentStack.
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.left_menu, menuFragment);
		transaction.replace(R.id.content, new HomeFragment());
		transaction.commit();

		JPushInterface.init(this);

		// Push is re-enabled on every creation if it had been stopped, before the token upload
		// below.
		if (JPushInterface.isPushStopped(this)) {
			JPushInterface.resumePush(this);
		}

		uploadPushToken();

		imageLoader = ImageLoader.getInstance();

		// In the forget-password flow, the key passed to saveParam is the stored UserName value,
		// not a fixed key, and an empty string is written under it. The protect-password screen is
		// then opened with ForgetPass set to true.
		boolean isforget = getIntent().getBooleanExtra("forgetPassWord", false);
		if (isforget) {
			AppHelper.saveParam(AppHelper.getParam("UserName", ""), "");
			Intent intent = new Intent();
			intent.setClass(this,
					PersonalSettingProtectPasswordActivity.class);
			intent.putExtra("ForgetPass", true);
			startActivity(intent);
		}
		checkMatchStatus();

		// The receiver registered here is the one unregistered in onDestroy.
		registerMessageReceiver();
		// check application update
		UpdateChecker.checkForUpdate(this, this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// state is deliberately not saved
	}
	
	/**
	 * Any value other than TOUCHMODE_FULLSCREEN turns dragging off entirely, for example
	 * TOUCHMODE_MARGIN also ends up as TOUCHMODE_NONE.
	 */
	public void setSlidingTouchMode(int modelValue) {
		if (modelValue == SlidingMenu.TOUCHMODE_FULLSCREEN) {
			slidingMenu
					.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		} else {
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}

	}

	public void registerMessageReceiver() {
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority only orders receivers of ordered broadcasts; it does not filter senders.
		filter.setPriority(1000);
		filter.addAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
		// only the app's own JPushReceiver, holding the signature permission, may send it
		registerReceiver(messageReceiver, filter, "cn.calrevo.app.permission.MESSAGE", null);
	}

	/**
	 * The menu opens at once, and the personal "new" marker appears 500 ms later on the UI thread.
	 */
	public void openMenuDelayed() {
		getSlidingMenu().showMenu();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				menuFragment.setPersonalNewVisible(true);
			}
		}, 500);
	}

	/**
	 * push register
	 */
	private void uploadPushToken() {
		// The sign is computed over name+value strings, and the token value inside it must equal
		// the token param sent. For example, with LoginUID "42" and MAC address M, the token is
		// encrypt("42"+M) and the first sign entry is "token" followed by that result.
		RequestParams params = ApiConfig
				.commonParams(this);
		params.put(
				"sign",
				ApiConfig.sign(new String[]{
						"token"
								+ EncryptUtil
										.encrypt(AppHelper.getParam(
												"LoginUID", "")
												+ DeviceUtils
														.getMacAddress(this)),
						"clientandroid",
						"mac" + DeviceUtils.getMacAddress(this)
				}));
		params.put(
				"token",
				EncryptUtil.encrypt(AppHelper.getParam("LoginUID", "")
						+ DeviceUtils.getMacAddress(this)));

		Log.e("Alias",
				"" + EncryptUtil.encrypt(AppHelper.getParam("LoginUID", "")
						+ DeviceUtils.getMacAddress(this)));

		AsyncHttpClient httpClient = new AsyncHttpClient();
		// The request is asynchronous and onCreate continues at once; the result goes to
		// UploadTokenResponseHandler, which holds this activity.
		httpClient.post(ApiConfig.apiUrl + "User/SetToken",
				params, new UploadTokenResponseHandler(this));
	}

	/**
	 * A reused instance is refreshed before being reattached. A freshly created one is not
	 * refreshed here.
	 */
	public void showDateLineFragment() {
		DateLineFragment fragment = (DateLineFragment) FragmentStack
				.getInstance().find(DateLineFragment.class);
		if (fragment == null) {
			fragment = new DateLineFragment();
		} else {
			fragment.onRefresh();
		}

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.content, fragment);
		transaction.commit();
	}

	/**
	 * Unlike the date line, a reused home fragment is reattached without any refresh.
	 */
	public void showHomeFragment() {
		HomeFragment fragment = (HomeFragment) FragmentStack
				.getInstance().find(HomeFragment.class);
		if (fragment == null) {
			fragment = new HomeFragment();
		} 
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.content, fragment);

		transaction.commit();
	}

	/**
	 * The chat id is handed to the page as its location id before it is shown.
	 */
	public void showWhereFragment(int chatId) {
		WhereFragment wf = new WhereFragment();
		wf.setLocationId(chatId);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// The overlay is added, not replaced, under this back-stack name. A back press therefore
		// pops it through the default handling, and onMenuItemSelected removes it by name.
		transaction.addToBackStack("cn.calrevo.app.MainActivity");
		transaction.add(R.id.content, wf);
		transaction.commit();
	}

	public void showPointPage(int drawable) {
		PointPageFragment pf = new PointPageFragment();
		// The drawable id is set on the page before the transaction commits.
		pf.setPointDrawable(drawable);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.addToBackStack("cn.calrevo.app.MainActivity");
		transaction.add(R.id.content, pf);
		transaction.commit();
	}

	public void showRedRoseWebView(WebViewParamsModel model) {
		RedRoseWebViewFragment f = new RedRoseWebViewFragment();
		// The red-rose page receives the URLs built in onMenuItemSelected case 6.
		f.setParamsModel(model);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.addToBackStack("cn.calrevo.app.MainActivity");
		transaction.add(R.id.content, f);
		transaction.commit();
	}

	public void showWhiteRoseWebView(WebViewParamsModel model) {
		WhiteRoseWebViewFragment f = new WhiteRoseWebViewFragment();
		// Same overlay pattern as the red-rose page, but the parameters go through setParams.
		f.setParams(model);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.addToBackStack("cn.calrevo.app.MainActivity");
		transaction.add(R.id.content, f);
		transaction.commit();
	}

	public void openChatImage(ChatParser.ChatModel model) {
		Intent intent = new Intent(this, ImageActivity.class);
		Bundle bundle = new Bundle();
		// ImageActivity must read the model under the same CHAT_MODEL key.
		bundle.putSerializable("CHAT_MODEL", model);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void openDateLineUpdate(DateLineParser.DateLineModel model) {
		Intent intent = new Intent(this, DateLineUpdateActivity.class);
		Bundle bundle = new Bundle();
		// DateLineUpdateActivity must read the model under the same DATELINE_MODEL key.
		bundle.putSerializable("DATELINE_MODEL", model);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void showScheduleCalendar() {
		// Like the home page, a reused calendar fragment is reattached with no refresh.
		ScheduleCalendarFragment fragment = (ScheduleCalendarFragment) FragmentStack
				.getInstance().find(ScheduleCalendarFragment.class);
		if (fragment == null) {
			fragment = new ScheduleCalendarFragment();
		}

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.content, fragment);
		transaction.commit();
	}

	public void showPersonalCenter() {
		PersonalCenterFragment fragment = (PersonalCenterFragment) FragmentStack
				.getInstance().find(PersonalCenterFragment.class);
		if (fragment == null) {
			fragment = new PersonalCenterFragment();
		}

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.content, fragment);
		// commitAllowingStateLoss does not throw if called after state has been saved. This
		// matters because this method is also reached from reloadPersonalCenter.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 展示商店首页
	 */
	public void showStoreMain() {
		// Reuses a registered store fragment instead of rebuilding it, so its existing state is
		// kept.
		StoreMainFragment fragment = (StoreMainFragment) FragmentStack
				.getInstance().find(StoreMainFragment.class);
		if (fragment == null) {
			fragment = new StoreMainFragment();
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.content, fragment);
		transaction.commit();
	}

	/**
	 * 展示商店购物车界面
	 */
	public void showStoreCart() {
		// Same lookup-or-create and replace pattern as the store main page.
		StoreCartFragment fragment = (StoreCartFragment) FragmentStack
				.getInstance().find(StoreCartFragment.class);
		if (fragment == null) {
			fragment = new StoreCartFragment();
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.content, fragment);
		transaction.commit();
	}

	/**
	 * Positions 0 to 7 map to menu entries and any other position does nothing. Position 3 is the
	 * only one that sends no monitor event.
	 */
	@Override
	public void onMenuItemSelected(int position, String tag) {
		getSlidingMenu().showContent();
		// 先移除叠加在内容上的页面（玫瑰、在哪儿、引导）
		getSupportFragmentManager().popBackStackImmediate("cn.calrevo.app.MainActivity", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		switch (position) {
			case 0 :
				AppHelper.sendMonitorEvent(101, "");
				showHomeFragment();
				break;
			case 1 :
				AppHelper.sendMonitorEvent(104, "");
				showDateLineFragment();
				break;
			case 2 :
				AppHelper.sendMonitorEvent(105, "");
				showScheduleCalendar();
				break;
			case 3 :
				showStoreMain();
				break;
			case 4 :
				AppHelper.sendMonitorEvent(106, "");
				showStoreCart();
				break;
			case 5 :
				AppHelper.sendMonitorEvent(107, "");
				// The personal "new" marker set by openMenuDelayed is cleared when the personal
				// center is opened.
				menuFragment.setPersonalNewVisible(false);
				showPersonalCenter();
				break;
			case 6 :
				AppHelper.sendMonitorEvent(102, "");
				WebViewParamsModel redrose = new WebViewParamsModel();
				redrose.setExtra("红玫瑰首页");
				// Each URL is mobileUrl, a path and "?u=" plus the stored UserId. For example,
				// UserId "7" gives mobileUrl+"plates/list?u=7", and an empty UserId leaves the
				// query as "?u=".
				redrose.setUrl(ApiConfig.mobileUrl + "plates/list" + "?u="
						+ AppHelper.getParam("UserId", ""));
				redrose.setTitle(ApiConfig.mobileUrl + "Blog/RedRose" + "?u="
						+ AppHelper.getParam("UserId", ""));
				redrose.setHeader(ApiConfig.mobileUrl + "Wish/RedRose" + "?u="
						+ AppHelper.getParam("UserId", ""));
				showRedRoseWebView(redrose);
				break;
			case 7 :
				AppHelper.sendMonitorEvent(103, "");
				WebViewParamsModel whiterose = new WebViewParamsModel();
				whiterose.setExtra("白玫瑰首页");
				// Built the same way as case 6, with the white-rose paths.
				whiterose.setUrl(ApiConfig.mobileUrl + "Categories/white"
						+ "?u=" + AppHelper.getParam("UserId", ""));
				whiterose.setTitle(ApiConfig.mobileUrl + "Blog/WhiteRose"
						+ "?u=" + AppHelper.getParam("UserId", ""));
				whiterose.setHeader(ApiConfig.mobileUrl + "Wish/WhiteRose"
						+ "?u=" + AppHelper.getParam("UserId", ""));
				showWhiteRoseWebView(whiterose);
				break;
			default :
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here only when no overlay is on the back stack; otherwise super handles
		// it and pops the overlay.
		boolean isExit = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (getSupportFragmentManager()
						.getBackStackEntryCount() == 0)){
			// The post-increment compares the old value, so the first press matches 0 and leaves
			// the count at 1, and the second press matches 1.
			switch (backPressCount++) {
				case 0 :
					ToastUtils.showToast(this, "再按一次退出");
					Timer timer = new Timer();
					// The task runs 2000 ms later on the Timer's own thread, not the UI thread.
					timer.schedule(new ExitTimerTask(this), 2000);
					break;
				case 1 :
					// AppManager's exit runs before this activity is finished.
					AppManager.getInstance().exitApp(this);
					this.finish();
					break;
			}
			// The back key is reported as consumed even when neither case matches.
			isExit = true;
		} else
			isExit = super.onKeyDown(keyCode, event);
		return isExit;
	}

	/**
	 * Built when the activity is constructed and given a reference to it.
	 */
	final TagAliasCallback tagAliasCallback = new TagAliasHandler(this);

	@Override
	protected void onDestroy() {
		// The cache directory, the image loader and the receiver are each released before
		// super.onDestroy.
		FileUtils.deleteDir(DeviceUtils.cacheDir);
		imageLoader.stop();
		unregisterReceiver(messageReceiver);
		super.onDestroy();
	}

	/**
	 * Package-private, so other classes in cn.calrevo.app can read and change it.
	 */
	int backPressCount = 0;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The timestamp is in seconds and is signed as "timestamp" plus its value. For example,
	 * 123456789 ms becomes 123456, which is signed as "timestamp123456" alongside "clientandroid".
	 */
	private void checkMatchStatus() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = ApiConfig
				.commonParams(this);

		long timestamp = System.currentTimeMillis() / 1000;

		params.put("timestamp", timestamp);
		params.put(
				"sign",
				ApiConfig.sign(new String[]{"clientandroid",
						"timestamp" + timestamp}));
		httpClient.post(
				ApiConfig.apiUrl + "User/HasMatch",
				params, new MainLoginResponseHandler(this));
	}

	/**
	 * As an inner class it calls the enclosing activity's handlePushMessage. It rechecks the
	 * action and ignores broadcasts whose extras string is empty.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
				String extras = intent.getStringExtra("extras");
				if (!StringUtil.isEmpty(extras)) {
					handlePushMessage(extras);
				}
			}
		}
	}

	/**
	 * 
	 * 处理推送消息
	 * 
	 * @param message
	 *            消息内容
	 */
	public void handlePushMessage(String message) {
		// A missing or non-integer Type throws JSONException, which is printed and the message
		// dropped. Types 3, 7 and 9 all pass the raw message to HomeFragment.handleChatPush. Types
		// not listed here are ignored.
		if (!StringUtil.isEmpty(message)) {

			try {
				JSONObject jo = new JSONObject(message);

				// The JSON is re-serialized and passed on; NEW_TASK is set on this launch.
				if (jo.getInt("Type") == 5
						|| jo.getInt("Type") == 6) {
					Intent intent = new Intent(this, PersonalMateActivity.class);
					intent.putExtra("MateObjStr", jo.toString());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else if (jo.getInt("Type") == 7) {
					HomeFragment fragment = (HomeFragment) FragmentStack
							.getInstance().find(HomeFragment.class);

					// Fragment targets only receive the push if an instance is currently
					// registered in FragmentStack; otherwise the push is lost.
					if (fragment != null) {
						fragment.handleChatPush(message);
					}
				} else if (jo.getInt("Type") == 9) {
					HomeFragment fragment = (HomeFragment) FragmentStack
							.getInstance().find(HomeFragment.class);

					if (fragment != null) {
						fragment.handleChatPush(message);
					}
				} else if (jo.getInt("Type") == 3) {
					HomeFragment fragment = (HomeFragment) FragmentStack
							.getInstance().find(HomeFragment.class);

					if (fragment != null) {
						fragment.handleChatPush(message);
					}
				} else if (jo.getInt("Type") == 4) {
					// Delete Friends In Chat Fragemnt
					HomeFragment fragment = (HomeFragment) FragmentStack
							.getInstance().find(HomeFragment.class);
					// The chat and date line are cleared before Alert is read. If Alert is
					// missing, the clearing has already happened when the exception aborts the
					// activity launch.
					if (fragment != null) {
						fragment.clearChat();
					}

					// Delete Friends In Date line Fragemnt
					DateLineFragment dateLineFragment = (DateLineFragment) FragmentStack
							.getInstance().find(DateLineFragment.class);
					if (dateLineFragment != null) {
						dateLineFragment.clearItems();
					}

					Intent intent = new Intent();
					intent.setClass(this,
							PersonalSettingInvitationActivity.class);
					intent.putExtra("isDelectFriendNotice", true);
					intent.putExtra("noticeMessage", jo.getString("Alert"));
					startActivity(intent);
				} else if (jo.getInt("Type") == 17) {

					Intent intent = new Intent(this,
							OtherDeviceLoginActivity.class);
					intent.putExtra("OtherDeviceLoginTip", jo.getString("Alert"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);

				} else if (jo.getInt("Type") == 13) {
					HomeFragment fragment = (HomeFragment) FragmentStack
							.getInstance().find(HomeFragment.class);
					if (fragment != null) {
						// Needs both Alert and ExtraId; if either is missing, the callback is
						// skipped through the JSONException path.
						fragment.onLocationShareEnded(jo.getString("Alert"),
								jo.getInt("ExtraId"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onUpdateChecked(boolean isNew, String downloadUrl,
			String updateDetail) {
		// Nothing is shown when the check reports no new version.
		if (isNew) {
			showConfirmDialog(updateDetail, new UpdateClickListener(this,
					downloadUrl), new UpdateCancelListener(this));
		}

	}

	/**
	 * info must be non-null because it is trimmed before Html.fromHtml. Touches outside do not
	 * close the dialog, but Dialog's default cancelable setting still lets the back key close it.
	 */
	protected void showConfirmDialog(String info,
			View.OnClickListener onSureListener,
			View.OnClickListener onCancelListener) {

		dialog = new Dialog(this, R.style.CustomFullscreenProgressDialog);
		dialog.setContentView(R.layout.alartdialog_process_monitoring_update);
		Button btn = ((Button) dialog.findViewById(R.id.sure));
		Button btncancel = ((Button) dialog.findViewById(R.id.cancel));
		btncancel.setOnClickListener(onCancelListener);
		btn.setOnClickListener(onSureListener);

		((TextView) dialog.findViewById(R.id.message)).setText(Html
				.fromHtml(info.trim()));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	/**
	 * Safe to call before any update dialog exists, since it does nothing while dialog is null.
	 */
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The helper's post-create step runs after the base class finishes its own.
		swipeBackHelper.onPostCreate();
	}

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		// The null check covers lookups made before onCreate assigns the helper. Such lookups
		// return the plain result.
		if (v == null && swipeBackHelper != null)
			return swipeBackHelper.findViewById(id);
		return v;
	}

	/**
	 * Throws NullPointerException if called before onCreate creates the helper.
	 */
	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackHelper.getSwipeBackLayout();
	}

	/**
	 * Replaces the content with the registered PersonalCenterFragment or a new one, through the
	 * state-loss-tolerant commit.
	 */
	public void reloadPersonalCenter() {
		this.showPersonalCenter();
	}

}
