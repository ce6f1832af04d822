/*
 * Drives MainActivity under Robolectric against the backend held in server, whose areas each test
 * seeds before startMain, since the activity sends its requests as it starts. The tests cover the
 * main frame's jobs: menu navigation with first-visit guides and the cart count, the push token
 * and alias sent at start, the match check that can route to the other-device notice, the route of
 * each push type, the version offer and download, event reporting, and the double-back exit. The
 * helpers drain the main looper so that posted work and answers land before each assertion.
 * startMain sets main and controller, which the other helpers read, so it must run first.
 */
package cn.calrevo.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevo.app.fragment.DateLineFragment;
import cn.calrevo.app.fragment.HomeFragment;
import cn.calrevo.app.fragment.PersonalCenterFragment;
import cn.calrevo.app.fragment.PointPageFragment;
import cn.calrevo.app.fragment.RedRoseWebViewFragment;
import cn.calrevo.app.fragment.ScheduleCalendarFragment;
import cn.calrevo.app.fragment.StoreCartFragment;
import cn.calrevo.app.fragment.StoreMainFragment;
import cn.calrevo.app.fragment.WhiteRoseWebViewFragment;
import cn.calrevo.app.function.OtherDeviceLoginActivity;
import cn.calrevo.app.function.personal.PersonalMateActivity;
import cn.calrevo.app.function.personal.PersonalSettingInvitationActivity;
import cn.calrevo.app.update.NotificationDownloadService;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.DeviceUtils;
import cn.calrevo.app.util.EncryptUtil;
import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import server.MainArea;
import server.StoreArea;

@RunWith(RobolectricTestRunner.class)
public class MainFrameJobsTest extends BackendTestCase {

	/**
	 * Set by startMain; content, menuItem, menuOpen, pick, push and back all read it.
	 */
	MainActivity main;

	/**
	 * Kept so the exit test can destroy the activity after it finishes.
	 */
	ActivityController<MainActivity> controller;

	/** Opens the main screen as the launcher does (SplashActivity hands on to it). */
	private MainActivity startMain() throws Exception {
		// setup() runs create, start, resume and the first layout in one go, and the intent from
		// StartupRoutingTest.launch() supplies the start route; the idle that follows runs
		// whatever onCreate posted.
		controller = Robolectric.buildActivity(MainActivity.class, StartupRoutingTest.launch()).setup();
		main = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Lets the answers of the start's requests arrive (about a second). */
	private static void settle() throws Exception {
		// 100 rounds of a looper idle and a 10 ms sleep give background threads about 1000 ms of
		// real time, and each round delivers to the main thread what they posted.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private Fragment content() {
		// Idles first so that a pending fragment transaction is committed; otherwise the lookup
		// could still return the fragment being replaced.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private View menuItem(int id) {
		return main.menuFragment.getView().findViewById(id);
	}

	private boolean menuOpen() {
		return main.findViewById(R.id.left_menu).getVisibility() == View.VISIBLE;
	}

	/** Picks a menu item as the user does: swipes the menu open, taps the item. */
	private Fragment pick(int id) {
		// The swipe is four events 50 ms apart at y = 200: DOWN at x = 10, MOVE at 100 and 200, UP
		// at 300, so it starts at the left edge and drags right far enough to open the menu.
		View menu = main.getSlidingMenu();
		long t = SystemClock.uptimeMillis();
		float[] xs = { 10, 100, 200, 300 };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			menu.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, xs[i], 200, 0));
		}
		// Checks both ends of a pick: the swipe has to open the menu, and the item's tap has to
		// close it again.
		assertTrue(menuOpen());
		menuItem(id).performClick();
		assertFalse(menuOpen());
		return content();
	}

	/** Taps the first-visit guide that covers the content. */
	private void closeGuide() {
		// The idle lets the transaction that the guide's tap starts be committed before the caller
		// looks at the content.
		content().getView().findViewById(R.id.imageView).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuPutsEachContentAndShowsCartCountAndGuidesOnce() throws Exception {
		JSONObject lin = givenCouple()[0];
		List<JSONObject> cart = new ArrayList<JSONObject>();
		// Two lines with quantities 2 and 3, so the badge must show their sum, 2 + 3 = 5, and not
		// the number of lines, 2.
		cart.add(new JSONObject().put("Id", 1).put("ProductId", 1001).put("ProductName", "睡裙").put("SKU", "1001-BLACK-M").put("Quantity", 2));
		cart.add(new JSONObject().put("Id", 2).put("ProductId", 2001).put("ProductName", "跳弹").put("SKU", "").put("Quantity", 3));
		// Keyed by the first user's UserId, so this is the cart of the user the app opens for.
		server.area(StoreArea.class).carts.put(lin.getString("UserId"), cart);
		startMain();

		// the chat's guide picture covers it on the first visit; its tap opens the menu, which counts the cart
		assertTrue(content() instanceof PointPageFragment);
		// The tap is only tried once the guide's picture has loaded into the view.
		final ImageView guide = (ImageView) content().getView().findViewById(R.id.imageView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return guide.getDrawable() != null;
			}
		});
		closeGuide();
		assertTrue(content() instanceof HomeFragment);
		assertTrue(menuOpen());
		final TextView cartNum = (TextView) menuItem(R.id.cartNum);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cartNum.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("5", cartNum.getText().toString());
		// Moves the looper clock on by 600 ms so that delayed posts run before the personal item's
		// mark is checked.
		shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, menuItem(R.id.personalNew).getVisibility());

		// The first visit to the dateline is covered by its own guide, and tapping that guide
		// reveals DateLineFragment without opening the menu.
		assertTrue(pick(R.id.datelineLayout) instanceof PointPageFragment);
		closeGuide();
		assertTrue(content() instanceof DateLineFragment);
		assertFalse(menuOpen());
		assertTrue(pick(R.id.calendarLayout) instanceof ScheduleCalendarFragment);
		assertTrue(pick(R.id.loveshopLayout) instanceof StoreMainFragment);
		assertTrue(pick(R.id.shopcarLayout) instanceof StoreCartFragment);
		assertTrue(pick(R.id.personLayout) instanceof PersonalCenterFragment);
		// Once the personal center has been shown, its mark goes away.
		assertEquals(View.GONE, menuItem(R.id.personalNew).getVisibility());
		assertTrue(pick(R.id.chatLayout) instanceof HomeFragment);
		// the shown item again keeps its screen
		assertTrue(pick(R.id.chatLayout) instanceof HomeFragment);
		// each guide shows once
		assertTrue(pick(R.id.datelineLayout) instanceof DateLineFragment);
		// The rose items put their web pages as the content, like any other item.
		assertTrue(pick(R.id.redRoseLayout) instanceof RedRoseWebViewFragment);
		assertTrue(pick(R.id.whiteRoseLayout) instanceof WhiteRoseWebViewFragment);
		// the pages added over the content go when another item is picked
		assertTrue(pick(R.id.shopcarLayout) instanceof StoreCartFragment);
		// A button inside the cart page adds the red rose page over the content; the next pick has
		// to remove it again.
		content().getView().findViewById(R.id.redRose).performClick();
		assertTrue(content() instanceof RedRoseWebViewFragment);
		assertTrue(pick(R.id.shopcarLayout) instanceof StoreCartFragment);
		// These saved "1" flags are what keep each guide from showing a second time.
		assertEquals("1", AppHelper.getParam("HomeFragmentFirst", ""));
		assertEquals("1", AppHelper.getParam("DateLineFragmentFirst", ""));
	}

	@Test
	public void startSendsPushTokenSetsAliasAndChecksMatch() throws Exception {
		// The UserId of the first user of the couple, for whom the app starts.
		final String uid = givenCouple()[0].getString("UserId");
		// Clears the log so alias lines left by earlier work cannot satisfy logged.
		ShadowLog.clear();
		startMain();
		final MainArea area = server.area(MainArea.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return area.tokens.containsKey(uid);
			}
		});
		Context app = RuntimeEnvironment.getApplication();
		// The expected token is built the same way the app builds it: the uid joined to this
		// device's MAC and then encrypted. The server must have received exactly this value.
		String token = EncryptUtil.encrypt(uid + DeviceUtils.getMacAddress(app));
		assertEquals(token, area.tokens.get(uid));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for any alias line at all; the line below then checks that it ends with
				// the token.
				return logged("alias set: ");
			}
		});
		assertTrue(logged("alias set: " + token));
		// matched and online on this phone: nothing else opens
		settle();
		// settle gives the match check time to answer; a null next started activity means nothing
		// was launched.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Scans the log entries under the tag "Alias" and matches by prefix, so a caller can either
	 * wait for any alias line or check one in full.
	 */
	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Alias")) {
			if (item.msg.startsWith(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void matchCheckSendsAUserLoggedInElsewhereToTheNotice() throws Exception {
		JSONObject lin = givenCouple()[0];
		// Gives the first user a logon MAC different from this device's, plus a logon time, so the
		// match check finds the account signed in elsewhere.
		lin.put("LogonMac", "02:00:00:00:00:09").put("LogonTime", "2015-05-20 13:14");
		startMain();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent in place; getNextStartedActivity below then takes it.
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(OtherDeviceLoginActivity.class.getName(), intent.getComponent().getClassName());
		// The notice's tip must carry the logon time that was stored on the server.
		assertTrue(intent.getStringExtra("OtherDeviceLoginTip").contains("2015-05-20 13:14"));
	}

	/** Delivers a custom message as JPush does, to the app's receiver. */
	private Intent push(String extras) {
		// The category is the app package, so the receiver's intent filter matches. The extras
		// string is the JSON that the receiver parses.
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.addCategory("cn.calrevo.app");
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// The idle delivers the broadcast. The method then takes and returns the next started
		// activity, or null if the push opened none.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void eachPushTypeTakesItsRoute() throws Exception {
		JSONObject su = givenCouple()[1];
		// Marks the chat guide as seen, so HomeFragment is the content from the start and can
		// handle chat pushes.
		AppHelper.saveParam("HomeFragmentFirst", "1");
		startMain();
		settle();
		// Nothing is launched at start, so each later null can only mean that the push itself
		// opened nothing.
		assertNull(shadowOf(main).getNextStartedActivity());

		// Types 5 and 6 both open PersonalMateActivity, and the raw JSON is handed on as
		// MateObjStr.
		for (int type : new int[] { 5, 6 }) {
			String mate = "{\"Type\":" + type + ",\"Alert\":\"su邀请您成为TA的另一半\",\"ExtraId\":" + su.getString("UserId") + ",\"Id\":8}";
			Intent intent = push(mate);
			assertEquals(PersonalMateActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(mate, intent.getStringExtra("MateObjStr"));
		}
		// the chat's pushes reach HomeFragment, which clears the notifications
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int type : new int[] { 3, 7, 9, 13 }) {
			// A notification with id = type is posted first, so a count of 0 afterwards proves
			// that handling the push cleared it.
			notifications.notify(type, new Notification());
			assertNull(push("{\"Type\":" + type + ",\"Alert\":\"su\",\"ExtraId\":77}"));
			assertEquals(0, shadowOf(notifications).size());
		}

		// Type 4 opens the invitation settings with the delete-friend flag set, and the alert
		// becomes noticeMessage.
		Intent intent = push("{\"Type\":4,\"Alert\":\"su解除了与您的关系\",\"ExtraId\":0}");
		assertEquals(PersonalSettingInvitationActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("isDelectFriendNotice", false));
		assertEquals("su解除了与您的关系", intent.getStringExtra("noticeMessage"));

		// Type 17 opens the other-device notice, with the alert as its tip.
		intent = push("{\"Type\":17,\"Alert\":\"您的账号在另一台设备上登录。\",\"ExtraId\":0}");
		assertEquals(OtherDeviceLoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("您的账号在另一台设备上登录。", intent.getStringExtra("OtherDeviceLoginTip"));

		// a message without extras, or of a type the app does not know, opens nothing
		assertNull(push(null));
		assertNull(push("{\"Type\":99,\"Alert\":\"?\",\"ExtraId\":0}"));
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		givenCouple();
		AppHelper.saveParam("HomeFragmentFirst", "1");
		// Any bytes will do; the downloaded file is compared against them byte for byte at the
		// end.
		byte[] apk = "PK calrevo 1.1".getBytes("UTF-8");
		server.area(MainArea.class).release("1.1", "1.1版<br/>修复了聊天的问题", "calrevo-1.1.apk", apk);
		startMain();
		final Dialog dialog = waitForDialog();
		// The release notes hold a br tag, which the dialog shows as a line break.
		assertEquals("1.1版\n修复了聊天的问题", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

		dialog.findViewById(R.id.sure).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("新版本开始下载", toast());
		// The tap starts NotificationDownloadService with the area's download link as DownloadURL.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NotificationDownloadService.class.getName(), intent.getComponent().getClassName());
		assertEquals(server.area(MainArea.class).downlink, intent.getStringExtra("DownloadURL"));

		// The recorded intent is fed to a service built here, and onStartCommand is called
		// directly with flags 0 and start id 1.
		NotificationDownloadService service = Robolectric.buildService(NotificationDownloadService.class, intent).create().get();
		service.onStartCommand(intent, 0, 1);
		final NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Before any bytes have arrived, notification id 0 shows the first progress text, at 0%.
		assertEquals("正在下载新版本 0%", shadowOf(shadowOf(notifications).getNotification(0)).getContentText());
		// The saved file takes the last path segment of the download URL as its name, inside
		// DeviceUtils.appDir.
		final File file = new File(DeviceUtils.appDir, new File(intent.getStringExtra("DownloadURL")).getName());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Notification n = shadowOf(notifications).getNotification(0);
				return n != null && "新版本下载完成，点击安装".equals(shadowOf(n).getContentText());
			}
		});
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}

	/**
	 * Waits until the most recent dialog exists and is showing, then returns it.
	 */
	private Dialog waitForDialog() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void currentAppIsNotOfferedAndAPutOffUpdateMarksThePersonalItem() throws Exception {
		givenCouple();
		AppHelper.saveParam("HomeFragmentFirst", "1");
		final MainArea area = server.area(MainArea.class);
		// A release at "1.0" must not be offered. Waiting for versionChecks == 1 proves the check
		// ran, and settle gives any dialog time to appear.
		area.release("1.0", "1.0版", "calrevo-1.0.apk", new byte[] { 1 });
		startMain();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return area.versionChecks == 1;
			}
		});
		settle();
		assertNull(ShadowDialog.getLatestDialog());

		// A release that differs only in its third part must be offered. The second startMain
		// builds a new activity, which checks again.
		area.release("1.0.1", "1.0.1版", "calrevo-1.0.1.apk", new byte[] { 2 });
		startMain();
		Dialog dialog = waitForDialog();
		assertEquals(View.GONE, menuItem(R.id.personalNew).getVisibility());
		// Putting the update off marks the personal item and starts no download service.
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, menuItem(R.id.personalNew).getVisibility());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void eachStartAndMenuPickIsReported() throws Exception {
		String uid = givenCouple()[0].getString("UserId");
		AppHelper.saveParam("HomeFragmentFirst", "1");
		startMain();
		pick(R.id.calendarLayout);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for at least two reported events: one from the start and one from the
				// calendar pick.
				return server.monitorEvents.size() >= 2;
			}
		});
		List<String> events = new ArrayList<String>();
		for (Map<String, String> event : server.monitorEvents) {
			// Every event has to carry the user's id as "u".
			assertEquals(uid, event.get("u"));
			events.add(event.get("EventType"));
		}
		// Both event types must be among those reported; the message lists them all if the check
		// fails.
		assertTrue(events.toString(), events.contains("1") && events.contains("105"));
	}

	@Test
	public void secondBackWithinTwoSecondsExits() throws Exception {
		givenCouple();
		// HomeFragmentFirst is left unset here, so the chat's guide covers the content and takes
		// the first back.
		startMain();
		// the guide on top goes first
		back();
		assertTrue(content() instanceof HomeFragment);
		assertFalse(main.isFinishing());

		// The first back on the bare content only shows the prompt.
		back();
		assertEquals("再按一次退出", toast());
		// 2300 ms is past the 2 s window, so the next back counts as a first one again and does
		// not finish the activity.
		Thread.sleep(2300);
		back();
		assertFalse(main.isFinishing());
		// This back comes within 2 s of the previous one, so the activity finishes.
		back();
		assertTrue(main.isFinishing());
		controller.destroy();
	}

	private void back() {
		// Sends a down and then an up, as a real key press does; the idle then runs whatever the
		// press posted.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
