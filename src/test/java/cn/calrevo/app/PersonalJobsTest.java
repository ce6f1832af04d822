/*
 * Drives the personal-centre and settings screens end to end under Robolectric, against the
 * backend that the inherited server field exposes, and checks both what the screens show and what
 * the backend or AppHelper's saved params hold afterwards. The centre helper resets
 * FragmentStack's static list, opens MainActivity and taps the person menu. The settings helper
 * continues from there to the settings screen and waits for its loading dialog to close. The serve
 * helper calls backend areas directly, so a test can set up invitations or unmatches without going
 * through the UI. Each test clicks through one flow, and each started screen is built with open
 * from the intent that the previous screen recorded.
 */
package cn.calrevo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.calrevo.app.cope.CropImage;
import cn.calrevo.app.cope.InternalStorageContentProvider;
import cn.calrevo.app.fragment.FragmentStack;
import cn.calrevo.app.fragment.PersonalCenterFragment;
import cn.calrevo.app.function.personal.PersonalDataMainActivity;
import cn.calrevo.app.function.personal.PersonalMateActivity;
import cn.calrevo.app.function.personal.PersonalMyMessageActivity;
import cn.calrevo.app.function.personal.PersonalSettingAboutWiyooActivity;
import cn.calrevo.app.function.personal.PersonalSettingContactActivity;
import cn.calrevo.app.function.personal.PersonalSettingInvitationActivity;
import cn.calrevo.app.function.personal.PersonalSettingMainActivity;
import cn.calrevo.app.function.personal.PersonalSettingProtectPasswordActivity;
import cn.calrevo.app.update.NotificationDownloadService;
import cn.calrevo.app.util.AppHelper;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.AccountArea;
import server.ChatArea;
import server.MainArea;
import server.PersonalArea;

/**
 * Each test gets a fresh Robolectric application, and the backend and login helpers are inherited
 * from BackendTestCase.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest extends BackendTestCase {

	/** MainActivity with the menu's "person" chosen: the personal centre. */
	static MainActivity centre() throws Exception {
		// a new process: no fragments kept from an earlier test's MainActivity
		Field kept = FragmentStack.class.getDeclaredField("fragments");
		// Passing null as the target works only because fragments is a static field, so this
		// clears the class-wide value rather than one instance's.
		kept.setAccessible(true);
		kept.set(null, null);
		// This is saved before MainActivity is created so that its startup reads it.
		// theMateAcceptsTheInvitation sets the same param before opening MainActivity by hand.
		AppHelper.saveParam("HomeFragmentFirst", "1");
		MainActivity main = open(MainActivity.class, new Intent());
		main.findViewById(R.id.personLayout).performClick();
		// The menu click only queues the fragment transaction, so the looper is drained before
		// centreView looks the fragment up in R.id.content.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static View centreView(MainActivity main) {
		// The cast holds only after centre has run. With another fragment in R.id.content it
		// throws ClassCastException, and with none it throws NullPointerException on getView.
		return ((PersonalCenterFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)).getView();
	}

	/** The settings, opened from the centre, once User/HasMatch has answered. */
	static PersonalSettingMainActivity settings() throws Exception {
		MainActivity main = centre();
		centreView(main).findViewById(R.id.setting).performClick();
		// The click only records the intent. open builds the settings activity from it, so both
		// the centre and the settings screen stay alive for the rest of the test.
		final PersonalSettingMainActivity settings = open(PersonalSettingMainActivity.class, shadowOf(main).getNextStartedActivity());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getLatestDialog is the last dialog shown, here the one that is up while
				// User/HasMatch loads. If no dialog had been shown it would be null and the wait
				// would fail with NullPointerException.
				return !ShadowDialog.getLatestDialog().isShowing(); // User/HasMatch answered
			}
		});
		return settings;
	}

	/**
	 * Arguments after the path are read as name/value pairs: serve("Setting/DeleteMatch", "u",
	 * "7") builds {u=7}, and an odd count throws ArrayIndexOutOfBoundsException at params[i + 1].
	 * Only paths starting with Setting/MatchUser are routed to AccountArea, and everything else
	 * goes to PersonalArea.
	 */
	static Object serve(String path, String... params) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		return path.startsWith("Setting/MatchUser") ? server.area(AccountArea.class).serve(path, map)
				: server.area(PersonalArea.class).serve(path, map);
	}

	/**
	 * Each digit is turned into a grid position: '1' to '9' become 0 to 8 and '0' becomes 10. So
	 * "1234" clicks positions 0, 1, 2, 3 and "7391" clicks 6, 2, 8, 0. No view is passed, so only
	 * the grid's item-click listener reacts.
	 */
	static void keys(Activity lock, String digits) {
		GridView grid = (GridView) lock.findViewById(R.id.gridview);
		for (char digit : digits.toCharArray()) {
			grid.performItemClick(null, digit == '0' ? 10 : digit - '1', 0);
		}
	}

	@Test
	public void profileAndAvatarAreSaved() throws Exception {
		// Index 0 of the couple is the user named lin, as the name check on the next line shows.
		JSONObject lin = givenCouple()[0];
		MainActivity main = centre();
		View centre = centreView(main);
		assertEquals("lin", ((TextView) centre.findViewById(R.id.textview)).getText().toString());
		centre.findViewById(R.id.headImgBut).performClick();
		Intent edit = shadowOf(main).getNextStartedActivity();
		PersonalDataMainActivity data = open(PersonalDataMainActivity.class, edit);

		// the camera writes its photo where it was asked to, then the photo is cropped
		data.findViewById(R.id.camerHeadImg).performClick();
		Intent camera = shadowOf(data).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The screen picks the photo's destination itself, and the test writes there as the camera
		// app would.
		Uri output = (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// no SD card: the provider hands the camera its file in the app's files
		OutputStream photo = new FileOutputStream(output.getScheme().equals("file") ? output.getPath()
				: data.getFilesDir() + "/" + InternalStorageContentProvider.TEMP_PHOTO_FILE_NAME);
		// A plain 120×80 black JPEG is enough for the crop screen to load and save.
		ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		photo.close();
		// The result intent is empty because the photo is read from the file given as
		// EXTRA_OUTPUT, not from the result.
		shadowOf(data).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent cropIntent = shadowOf(data).getNextStartedActivity();
		CropImage crop = open(CropImage.class, cropIntent);
		crop.findViewById(R.id.crop_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// The crop screen's result is handed back to the data screen by hand, as the system would,
		// and that makes the round head image visible.
		shadowOf(data).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		assertEquals(View.VISIBLE, data.findViewById(R.id.headImgBut_cricle).getVisibility());

		type(data, R.id.userName, "lin2");
		data.findViewById(R.id.sure).performClick();
		// Saving talks to the backend, so the test waits for the screen to finish before reading
		// lin's stored record.
		waitFor(finishing(data));
		assertEquals("lin2", lin.getString("UserName"));
		String url = lin.getString("HeadImgUrl");
		assertTrue(url, url.startsWith(server.store.baseUrl + "files/"));
		assertEquals(url, AppHelper.getParam("HeadImgUrl", ""));
		// Opening the URL shows that the backend serves the uploaded file; a first read of 0 or
		// more means at least one byte came back rather than end of stream.
		InputStream served = new URL(url).openStream();
		assertTrue(served.read() >= 0);
		served.close();

		// Passing the edit screen's result code back with no data is what makes the centre refresh
		// and show the new name.
		shadowOf(main).receiveResult(edit, shadowOf(data).getResultCode(), null);
		assertEquals("lin2", ((TextView) centre.findViewById(R.id.textview)).getText().toString());
	}

	/**
	 * finishing is used with waitFor wherever a screen closes only after a backend answer.
	 */
	static Callable<Boolean> finishing(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	@Test
	public void myMessagesListTheInvitationAndTheUnmatch() throws Exception {
		JSONObject[] couple = givenCouple();
		// The message list gets three rows. This stored order message is the only one with Type
		// 201.
		couple[0].put("Messages", new JSONArray().put(new JSONObject().put("Id", "90").put("Type", "201")
				.put("Content", "您的订单已发货").put("Tips", "您的订单已发货").put("SendTime", "2026-01-01 10:00")));
		JSONObject wang = server.store.addUser("13800000003", "x", "wang");
		// The backend records su's unmatch and wang's invitation to lin's number, so the list also
		// shows those two notices next to the stored one.
		serve("Setting/DeleteMatch", "u", couple[1].getString("UserId"));
		serve("Setting/MatchUser", "u", wang.getString("UserId"), "mobileno", "13800000001");

		MainActivity main = centre();
		centreView(main).findViewById(R.id.my_message).performClick();
		final PersonalMyMessageActivity messages = open(PersonalMyMessageActivity.class, shadowOf(main).getNextStartedActivity());
		final ListView list = (ListView) messages.findViewById(R.id.myListView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter's count includes the list's header and footer views, so they are
				// subtracted to count only message rows.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3;
			}
		});
		ListAdapter adapter = list.getAdapter();
		StringBuilder texts = new StringBuilder();
		// Rows are read from the adapter through getView, so text is checked even for rows the
		// list has not laid out.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			texts.append(((TextView) adapter.getView(i, null, list).findViewById(R.id.message)).getText()).append('|');
		}
		assertEquals("wang(13800000003)邀请您成为TA的另一半|su解除了与您的匹配关系|您的订单已发货|", texts.toString());
		// only the order's row has the button, also when its row is reused as the list scrolls
		View orderRow = adapter.getView(list.getHeaderViewsCount() + 2, null, list);
		assertEquals(View.VISIBLE, orderRow.findViewById(R.id.btn).getVisibility());
		// orderRow is passed as convertView for the first row, so the adapter must set the button
		// back to GONE when it reuses a row.
		assertEquals(View.GONE, adapter.getView(list.getHeaderViewsCount(), orderRow, list).findViewById(R.id.btn).getVisibility());
	}

	@Test
	public void messageNoticesSwitchAndLogoutLeadsToLogin() throws Exception {
		JSONObject lin = givenCouple()[0];
		final PersonalSettingMainActivity settings = settings();
		// This label is what the settings screen shows when HasMatch says the user has a partner.
		// invitationByNumberAndUnmatch checks the label for a single user.
		assertEquals("解除关系", ((TextView) settings.findViewById(R.id.friend_match)).getText().toString());
		ToggleButton notices = (ToggleButton) settings.findViewById(R.id.message);
		assertTrue(notices.isChecked());
		notices.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The param defaults to "1", so the wait ends only once the toggle's change has
				// been saved as "0".
				return "0".equals(AppHelper.getParam("isOpenMessage", "1"));
			}
		});
		assertEquals("0", lin.getString("IsReceptMessage"));

		settings.findViewById(R.id.exit).performClick();
		// The confirm dialog is reached through the activity's dialog field, because the logout
		// confirmation is the one currently held there.
		settings.dialog.findViewById(R.id.sure).performClick();
		Intent login = next(settings);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// An empty LoginUID after confirming shows that logging out cleared the saved login before
		// the login screen opened.
		assertEquals("", AppHelper.getParam("LoginUID", ""));
		LoginActivity loginActivity = open(LoginActivity.class, login);
		assertEquals(View.VISIBLE, loginActivity.findViewById(R.id.registerLinkBtn).getVisibility());
	}

	@Test
	public void aboutAgreementAndContact() throws Exception {
		givenCouple();
		PersonalSettingMainActivity settings = settings();
		settings.findViewById(R.id.about_wiyoo).performClick();
		Intent aboutIntent = shadowOf(settings).getNextStartedActivity();
		assertEquals(PersonalSettingAboutWiyooActivity.class.getName(), aboutIntent.getComponent().getClassName());
		PersonalSettingAboutWiyooActivity about = open(PersonalSettingAboutWiyooActivity.class, aboutIntent);
		about.findViewById(R.id.contect).performClick();
		assertEquals(PersonalSettingContactActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		assertTrue(((TextView) settings.findViewById(R.id.update)).getText().toString().startsWith("V"));

		// the agreement, as RegisterActivity's link opens it
		RegisterActivity register = open(RegisterActivity.class, new Intent());
		register.findViewById(R.id.serverBtn).performClick();
		// Scanner with the \A delimiter reads the whole response as one token, so page is the full
		// agreement text fetched from the intent's data URL.
		String page = new Scanner(new URL(shadowOf(register).getNextStartedActivity().getDataString()).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(page.contains("服务条款"));

		settings.findViewById(R.id.context_wiyoo).performClick();
		PersonalSettingContactActivity contact = open(PersonalSettingContactActivity.class, shadowOf(settings).getNextStartedActivity());
		type(contact, R.id.email, "lin@example.com");
		type(contact, R.id.title, "建议");
		contact.findViewById(R.id.send).performClick();
		// The email and title are filled in but the message is empty, so the first send is refused
		// before the email format is checked.
		assertEquals("请填写内容", toast());
		type(contact, R.id.email, "lin@");
		type(contact, R.id.message, "希望增加纪念日提醒");
		contact.findViewById(R.id.send).performClick();
		assertEquals("请填写正确的邮件地址", toast());
		// Neither refused send reached the backend: its contacts list is still empty.
		assertTrue(server.area(PersonalArea.class).contacts.isEmpty());
		type(contact, R.id.email, "lin@example.com");
		contact.findViewById(R.id.send).performClick();
		waitForToast("发送成功，感谢您的反馈");
		// The third send has a valid email and a message, so this one is stored and the screen
		// finishes.
		assertEquals("希望增加纪念日提醒", server.area(PersonalArea.class).contacts.get(0).getString("message"));
		assertTrue(contact.isFinishing());
	}

	@Test
	public void protectPasswordIsSetAskedAtStartAndCleared() throws Exception {
		givenCouple();
		PersonalSettingMainActivity settings = settings();
		ToggleButton lockToggle = (ToggleButton) settings.findViewById(R.id.protect_password);
		lockToggle.performClick();
		Intent setIntent = shadowOf(settings).getNextStartedActivity();
		PersonalSettingProtectPasswordActivity lock = open(PersonalSettingProtectPasswordActivity.class, setIntent);
		// A lock is set with two entries of the same digits: "1234" then "1235" is refused with a
		// mismatch toast, and "1234" twice is accepted.
		keys(lock, "1234");
		keys(lock, "1235");
		assertEquals("两次输入的密码不一致", toast());
		keys(lock, "1234");
		keys(lock, "1234");
		assertTrue(lock.isFinishing());
		// The digits are saved under a param named lin, the logged-in user's name, and later
		// checks read that same key.
		assertEquals("1234", AppHelper.getParam("lin", ""));
		// Request code 100 and the lock screen's result are forwarded by hand, and that is what
		// turns the settings toggle on.
		shadowOf(settings).receiveResult(setIntent, 100, shadowOf(lock).getResultIntent());
		assertTrue(lockToggle.isChecked());

		// the next start asks for it and takes only the right digits
		Intent start = StartupRoutingTest.launch();
		PersonalSettingProtectPasswordActivity asked = open(PersonalSettingProtectPasswordActivity.class, start);
		keys(asked, "4321");
		assertEquals("请输入正确的保护密码", toast());
		// Wrong digits start nothing, so the app stays locked until the right ones are entered.
		assertNull(shadowOf(asked).getNextStartedActivity());
		keys(asked, "1234");
		assertEquals(MainActivity.class.getName(), shadowOf(asked).getNextStartedActivity().getComponent().getClassName());

		// changed from its row, then cleared with the new digits
		settings.findViewById(R.id.protect_myself).performClick();
		PersonalSettingProtectPasswordActivity change = open(PersonalSettingProtectPasswordActivity.class, shadowOf(settings).getNextStartedActivity());
		// Changing from its row also takes the new digits twice, and it replaces the saved value
		// without turning the lock off.
		keys(change, "7391");
		keys(change, "7391");
		assertEquals("7391", AppHelper.getParam("lin", ""));
		lockToggle.performClick();
		Intent closeIntent = shadowOf(settings).getNextStartedActivity();
		PersonalSettingProtectPasswordActivity close = open(PersonalSettingProtectPasswordActivity.class, closeIntent);
		// Turning the lock off takes one entry of the current digits, which then clears the saved
		// value.
		keys(close, "7391");
		assertTrue(close.isFinishing());
		shadowOf(settings).receiveResult(closeIntent, 100, shadowOf(close).getResultIntent());
		assertFalse(lockToggle.isChecked());
		assertEquals("", AppHelper.getParam("lin", ""));
	}

	@Test
	public void forgottenProtectPasswordIsResetAfterLoggingIn() throws Exception {
		givenCouple();
		// Saving a value under lin before launch makes the startup route ask for the protect
		// password.
		AppHelper.saveParam("lin", "1234");
		PersonalSettingProtectPasswordActivity asked = open(PersonalSettingProtectPasswordActivity.class, StartupRoutingTest.launch());
		asked.findViewById(R.id.tv_forget).performClick();
		// The forget link's dialog is shown only after the looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		Intent loginIntent = shadowOf(asked).getNextStartedActivity();
		LoginActivity login = open(LoginActivity.class, loginIntent);
		type(login, R.id.userMobile, "13800000001");
		type(login, R.id.userPassword, "123456");
		login.findViewById(R.id.confirmBut).performClick();
		MainActivity main = open(MainActivity.class, next(login));
		// Logging in again clears the saved protect password.
		assertEquals("", AppHelper.getParam("lin", ""));
		Intent reset = shadowOf(main).getNextStartedActivity();
		// MainActivity may start other screens first, so earlier intents are skipped. If the reset
		// screen never starts, the queue empties and getComponent fails with NullPointerException.
		while (!PersonalSettingProtectPasswordActivity.class.getName().equals(reset.getComponent().getClassName())) {
			reset = shadowOf(main).getNextStartedActivity();
		}
		assertTrue(reset.getBooleanExtra("ForgetPass", false));
	}

	@Test
	public void invitationByNumberAndUnmatch() throws Exception {
		// Two users with no partner, unlike givenCouple, so the settings screen offers an
		// invitation.
		JSONObject lin = server.store.addUser("13800000001", "x", "lin");
		JSONObject su = server.store.addUser("13800000002", "y", "su");
		loginAs(lin, "123456");
		PersonalSettingMainActivity settings = settings();
		assertEquals("邀TA加入", ((TextView) settings.findViewById(R.id.friend_match)).getText().toString());
		settings.findViewById(R.id.want_him_her).performClick();
		final PersonalSettingInvitationActivity invite = open(PersonalSettingInvitationActivity.class, shadowOf(settings).getNextStartedActivity());
		invite.findViewById(R.id.InvitationBut).performClick();
		// An empty phone number is refused before any request.
		assertEquals("请输入对方手机号", toast());
		type(invite, R.id.telephone, "13800000002");
		invite.findViewById(R.id.InvitationBut).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return invite.findViewById(R.id.invitationTwo).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("邀请发送成功！您还可通过以下方式邀请：", ((TextView) invite.findViewById(R.id.textView1)).getText().toString());
		// The invitation reached the backend as su's InvitedBy field holding lin's id.
		assertEquals(lin.getString("UserId"), su.getString("InvitedBy"));
		invite.findViewById(R.id.wechatYq).performClick();
		// The share button saves a link in WXLink that carries lin's invite code.
		assertTrue(AppHelper.getParam("WXLink", "").contains(lin.getString("InviteCode")));

		// matched, then unmatched: the couple and its chats are gone
		server.store.match(lin, su);
		server.store.chats.add(new JSONObject().put("FromId", su.getString("UserId")).put("TargetId", lin.getString("UserId")));
		// Logging in again makes the settings screen reload HasMatch and see the new partner.
		loginAs(lin, "123456");
		settings = settings();
		settings.findViewById(R.id.want_him_her).performClick();
		final PersonalSettingInvitationActivity unmatch = open(PersonalSettingInvitationActivity.class, shadowOf(settings).getNextStartedActivity());
		assertEquals(View.VISIBLE, unmatch.findViewById(R.id.delect_friend).getVisibility());
		unmatch.findViewById(R.id.sure).performClick();
		waitForToast("已解除关系");
		assertEquals(View.VISIBLE, unmatch.findViewById(R.id.no_friend).getVisibility());
		// The default "x" makes this check fail if P_UserId were simply absent; it passes only
		// when the value was saved as empty.
		assertEquals("", AppHelper.getParam("P_UserId", "x"));
		assertNull(server.store.partner(lin.getString("UserId")));
		assertNull(server.store.partner(su.getString("UserId")));
		assertTrue(server.store.chats.isEmpty());

		// su's phone is told as JPush would tell it, and shows the notice
		loginAs(su, "654321");
		MainActivity suMain = centre();
		// This takes su's second stored message, expected here to be lin's unmatch notice, the
		// first being lin's invitation.
		JSONObject notice = su.getJSONArray("Messages").getJSONObject(1);
		// The broadcast uses the action string and the extras key that the app's message receiver
		// reads.
		suMain.sendBroadcast(new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION").putExtra("extras", notice.toString()));
		shadowOf(Looper.getMainLooper()).idle();
		Intent noticeIntent = shadowOf(suMain).getNextStartedActivity();
		PersonalSettingInvitationActivity shown = open(PersonalSettingInvitationActivity.class, noticeIntent);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("lin解除了与您的匹配关系", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.purple_close).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theMateAcceptsTheInvitation() throws Exception {
		JSONObject lin = server.store.addUser("13800000001", "x", "lin");
		JSONObject su = server.store.addUser("13800000002", "y", "su");
		// lin invites su through the backend before su's app starts, so su's main screen finds the
		// invitation on startup.
		serve("Setting/MatchUser", "u", lin.getString("UserId"), "mobileno", "13800000002");

		// su's phone: the main screen finds the invitation and opens the mate screen
		loginAs(su, "654321");
		AppHelper.saveParam("HomeFragmentFirst", "1");
		MainActivity main = open(MainActivity.class, new Intent());
		Intent intent = next(main);
		// MainActivity may start other screens before the mate screen, so intents are skipped
		// until PersonalMateActivity appears.
		while (!PersonalMateActivity.class.getName().equals(intent.getComponent().getClassName())) {
			intent = next(main);
		}
		PersonalMateActivity mate = open(PersonalMateActivity.class, intent);
		assertEquals("lin(13800000001)邀请您成为TA的另一半", ((TextView) mate.findViewById(R.id.tipTextView)).getText().toString());
		mate.findViewById(R.id.confirmBtn).performClick();
		waitFor(finishing(mate));
		assertEquals(lin.getString("UserId"), server.store.partner(su.getString("UserId")).getString("UserId"));
		// Accepting saves the partner's name locally as well as in the backend.
		assertEquals("lin", AppHelper.getParam("P_UserName", ""));
		// a couple now: su's chat reaches lin
		Map<String, String> chat = new HashMap<String, String>();
		chat.put("u", su.getString("UserId"));
		chat.put("content", "你好");
		chat.put("type", "1");
		server.area(ChatArea.class).serve("Chat/Send", chat);
		chat.put("u", lin.getString("UserId"));
		// Chat/Send from su and then Chat/Get as lin, with the same map and u switched, shows that
		// the new couple's messages reach each other.
		assertTrue(server.area(ChatArea.class).serve("Chat/Get", chat).toString().contains("你好"));

		// lin's phone is pushed the answer and saves the mate
		loginAs(lin, "123456");
		// P_UserName is cleared first, so the wait below ends only when the pushed answer saves it
		// again.
		AppHelper.saveParam("P_UserName", "");
		// lin's first stored message is su's answer, and it is passed to the screen as MateObjStr
		// the way a push would deliver it.
		JSONObject answer = lin.getJSONArray("Messages").getJSONObject(0);
		assertEquals("su接受了您的匹配邀请", answer.getString("Alert"));
		PersonalMateActivity told = open(PersonalMateActivity.class, new Intent().putExtra("MateObjStr", answer.toString()));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "su".equals(AppHelper.getParam("P_UserName", ""));
			}
		});
		// The clock is moved on three seconds so that the screen's delayed close runs.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertTrue(told.isFinishing());
	}

	@Test
	public void versionCheckOffersTheDownload() throws Exception {
		givenCouple();
		// Publishing version 99.0 makes the app's version check find a newer release, with this
		// description and these three bytes as the download.
		server.area(MainArea.class).release("99.0", "新版本：更稳定", "calrevo.apk", new byte[] { 1, 2, 3 });
		final MainActivity main = centre();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The badge on the centre's settings entry appears once the version check answers.
				return centreView(main).findViewById(R.id.settingNum).getVisibility() == View.VISIBLE;
			}
		});
		final PersonalSettingMainActivity settings = settings();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return settings.findViewById(R.id.personalNew).getVisibility() == View.VISIBLE;
			}
		});
		settings.findViewById(R.id.updateLayout).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The dialog field stays null until the update answer arrives, so the wait checks
				// for null before isShowing.
				return settings.dialog != null && settings.dialog.isShowing();
			}
		});
		assertEquals("新版本：更稳定", ((TextView) settings.dialog.findViewById(R.id.message)).getText().toString());
		settings.dialog.findViewById(R.id.sure).performClick();
		Intent download = shadowOf(settings).getNextStartedService();
		assertEquals(NotificationDownloadService.class.getName(), download.getComponent().getClassName());
		// Confirming starts the download service with the backend's download link as DownloadURL.
		assertEquals(server.area(MainArea.class).downlink, download.getStringExtra("DownloadURL"));
	}
}
