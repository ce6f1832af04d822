/*
 * Drives the calendar-based schedule screens end to end under Robolectric. Schedules are put
 * straight into ScheduleArea's list, and the test checks what the calendar marks and lists, what
 * the add/edit screen saves, and which alarms and notifications follow. logIn runs before each
 * test, giving a logged-in couple lin and su. openCalendar then fills the fields controller, main,
 * calendar and calendarView, which the helpers rely on. So position, marked, tap, item and
 * showMonth may be called only after openCalendar. openAdd pauses the main activity while a child
 * screen is open, and back waits for that screen to finish and resumes it, so the two are used in
 * pairs around each add or edit screen.
 */
package cn.calrevo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import cn.calrevo.app.fragment.ScheduleCalendarFragment;
import cn.calrevo.app.function.schedule.ScheduleAddActivity;
import cn.calrevo.app.function.schedule.ScheduleEventReviewActivity;
import cn.calrevo.app.function.schedule.ScheduleRemindListActivity;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.view.calendar.CalendarCell;
import cn.calrevo.app.view.calendar.CalendarView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Scanner;
import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import server.ScheduleArea;

@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest extends BackendTestCase {

	/**
	 * The date format yyyy-MM-dd is used both to build schedule start times and to match calendar
	 * cells.
	 */
	static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	JSONObject lin, su;
	ActivityController<MainActivity> controller;
	MainActivity main;
	View calendar;
	CalendarView calendarView;

	@Before
	public void logIn() throws Exception {
		JSONObject[] couple = givenCouple();
		lin = couple[0];
		su = couple[1];
		AppHelper.saveParam("HomeFragmentFirst", "1");
	}

	/** A schedule put in the stand-in directly, as if added earlier. */
	JSONObject given(JSONObject user, String tag, String title, String start, int sync) throws Exception {
		JSONObject schedule = new JSONObject().put("sid", server.store.nextId()).put("createduserid", user.getString("UserId"));
		schedule.put("tag", tag).put("title", title).put("onday", "0").put("starttime", start).put("endtime", start.substring(0, 11) + "23:00:00");
		schedule.put("timezone", "北京时间").put("remind", "无").put("isrepeat", "0").put("issync", String.valueOf(sync)).put("created", start);
		server.area(ScheduleArea.class).schedules.add(schedule);
		return schedule;
	}

	/** Opens the main screen and the calendar from its menu. */
	void openCalendar() throws Exception {
		// setup takes the activity through create, start and resume. The controller is kept so
		// that openAdd and back can pause and resume it.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		main.menuFragment.getView().findViewById(R.id.calendarLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		calendar = ((ScheduleCalendarFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)).getView();
		LinearLayout layout = (LinearLayout) calendar.findViewById(R.id.layout01);
		// The CalendarView is expected to be the last child of layout01.
		calendarView = (CalendarView) layout.getChildAt(layout.getChildCount() - 1);
	}

	/** Moves the calendar on to the day's month. */
	void showMonth(String day) {
		// A day like yyyy-07-dd becomes the header text "yyyy 年 07 月". The loop only steps
		// forward, so the day's month must be the shown month or a later one.
		String month = day.substring(0, 4) + " 年 " + day.substring(5, 7) + " 月";
		while (!month.equals(text(calendar, R.id.monthText))) {
			calendar.findViewById(R.id.rightBtn).performClick();
		}
	}

	/**
	 * Scans positions 0 to 41 for the cell holding the date string. A date that is not in the grid
	 * throws AssertionError naming it.
	 */
	int position(String date) {
		for (int i = 0; i < 42; i++) {
			if (calendarView.getStrDateAtPosition(i).equals(date)) {
				return i;
			}
		}
		throw new AssertionError(date);
	}

	boolean marked(String date) throws Exception {
		// hasRecord is a private field of CalendarCell, read by reflection. It is true when the
		// cell's day is marked as having schedules.
		Field hasRecord = CalendarCell.class.getDeclaredField("hasRecord");
		hasRecord.setAccessible(true);
		return hasRecord.getBoolean(calendarView.getCalendarCells().get(position(date)));
	}

	void waitForMark(final String date, final boolean mark) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return marked(date) == mark;
			}
		});
	}

	ListView dayList() {
		return (ListView) calendar.findViewById(R.id.myListView);
	}

	/** Taps the day and waits for its list. */
	void tap(String date, final int count) throws Exception {
		((View) calendarView.getCalendarCells().get(position(date))).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dayList().getAdapter().getCount() == count;
			}
		});
	}

	String item(int position) {
		View view = dayList().getAdapter().getView(position, null, dayList());
		// Each row reads as its time text and title joined by a space, for example "12:00 吃火锅".
		return text(view, R.id.timeText) + " " + text(view, R.id.contextText);
	}

	/** Opens the screen that the calendar started for a result; the calendar is paused meanwhile. */
	ScheduleAddActivity openAdd(Intent intent) {
		// Pausing the calendar matches what happens when a screen is started over it, and back
		// resumes it afterwards.
		controller.pause();
		return Robolectric.buildActivity(ScheduleAddActivity.class, intent).setup().get();
	}

	/** Waits for the screen to close and comes back to the calendar. */
	void back(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		controller.resume();
	}

	/** Picks the reminder in ScheduleRemindListActivity and hands its result back. */
	static void remind(ScheduleAddActivity add, int position) {
		add.findViewById(R.id.remindLayout).performClick();
		// The reminder list is started for a result. Its chosen row's result is handed back to the
		// add screen by hand, as the system would.
		Intent intent = shadowOf(add).getNextStartedActivityForResult().intent;
		ScheduleRemindListActivity list = Robolectric.buildActivity(ScheduleRemindListActivity.class, intent).setup().get();
		ListView items = (ListView) list.findViewById(R.id.lv_main);
		items.performItemClick(null, position, 0);
		assertTrue(list.isFinishing());
		shadowOf(add).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/**
	 * Returns the next alarm that the app's code has scheduled, so that tests can check its
	 * trigger time and repeat interval.
	 */
	static ShadowAlarmManager.ScheduledAlarm alarm() {
		AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		return shadowOf(manager).getNextScheduledAlarm();
	}

	@Test
	public void calendarMarksTheDaysAndListsATappedDay() throws Exception {
		Calendar month = Calendar.getInstance();
		String prefix = new SimpleDateFormat("yyyy-MM-").format(month.getTime());
		// Both users have a schedule on the 5th, lin's private and su's shared. su's private one
		// on the 20th must stay unmarked for lin.
		given(lin, "3", "看电影", prefix + "05 19:30:00", 0);
		given(su, "2", "吃火锅", prefix + "05 12:00:00", 1);
		given(su, "1", "她自己逛街", prefix + "20 15:00:00", 0);
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.add(Calendar.MONTH, 1);
		String next = new SimpleDateFormat("yyyy-MM-").format(month.getTime()) + "08";
		given(lin, "7", "去旅行", next + " 08:00:00", 0);
		openCalendar();
		waitForMark(prefix + "05", true);
		// the partner's unshared schedule is not mine to see
		assertFalse(marked(prefix + "20"));
		// lin sees two rows on the 5th, ordered by start time: su's 12:00 lunch comes before lin's
		// 19:30 film even though it was added later.
		tap(prefix + "05", 2);
		assertEquals("12:00 吃火锅", item(0));
		assertEquals("19:30 看电影", item(1));
		calendar.findViewById(R.id.rightBtn).performClick();
		assertEquals(next.substring(0, 4) + " 年 " + next.substring(5, 7) + " 月", text(calendar, R.id.monthText));
		// Moving to the next month clears the day list before a day there is tapped.
		assertEquals(0, dayList().getAdapter().getCount());
		waitForMark(next, true);
		tap(next, 1);
		assertEquals("08:00 去旅行", item(0));
		// a schedule that the backend lists without its id cannot be read: the day says so, not that it is empty
		given(lin, "8", "音乐会", next + " 20:00:00", 0).remove("sid");
		((View) calendarView.getCalendarCells().get(position(next))).performClick();
		waitForToast("数据解析出错，请稍后再试");
	}

	@Test
	public void addSavesTheScheduleWithItsReminderAndTheCalendarMarksItsDay() throws Exception {
		openCalendar();
		calendar.findViewById(R.id.scheduleAddBtn).performClick();
		ScheduleAddActivity add = openAdd(shadowOf(main).getNextStartedActivityForResult().intent);
		add.findViewById(R.id.tagText).performClick();
		GridView tags = (GridView) add.findViewById(R.id.gridview);
		// Grid position 2 is saved as tag "3", as the check on the saved record shows.
		tags.performItemClick(null, 2, 0);
		((EditText) add.findViewById(R.id.titleText)).setText("看电影");
		// tomorrow at 19:05 on the wheels
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_MONTH, 1);
		// The date wheel counts days from the start of the current year. If tomorrow falls in the
		// next year, a full current year is added: after the 365th day of a 365-day year, tomorrow
		// is index 365 + 1 - 1 = 365.
		int daysBefore = start.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? 0
				: Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR);
		add.findViewById(R.id.startTimeLayout).performClick();
		((WheelView) add.findViewById(R.id.dateWheel)).setCurrentItem(daysBefore + start.get(Calendar.DAY_OF_YEAR) - 1);
		((WheelView) add.findViewById(R.id.hourWheel)).setCurrentItem(19);
		((WheelView) add.findViewById(R.id.minuteWheel)).setCurrentItem(5);
		add.findViewById(R.id.wheelCofirmBtn).performClick();
		String day = DAY.format(start.getTime());
		// The start text is the day, one word such as the weekday, and the time.
		assertTrue(text(add.getWindow().getDecorView(), R.id.startTimeText).matches(day + " \\S+ 19:05"));
		// Without a stop time set, the stop text ends three hours after the start.
		assertTrue(text(add.getWindow().getDecorView(), R.id.stopTimeText).endsWith(" 22:05"));
		add.findViewById(R.id.syncToggle).performClick();
		// Turning sync on may show a dialog while the partner is checked, so the test waits until
		// none is showing.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertTrue(((ToggleButton) add.findViewById(R.id.syncToggle)).isChecked());
		// Reminder row 3 is "1小时前", and the alarm below is checked at 3600000 ms before the start.
		remind(add, 3);
		assertEquals("1小时前", text(add.getWindow().getDecorView(), R.id.remindText));
		add.findViewById(R.id.confirmBut).performClick();
		back(add);
		JSONObject saved = server.area(ScheduleArea.class).schedules.get(0);
		assertEquals("看电影", saved.getString("title"));
		assertEquals("3", saved.getString("tag"));
		assertEquals(day + " 19:05:00", saved.getString("starttime"));
		assertEquals("1", saved.getString("issync"));
		// the alarm rings an hour before the start
		start.set(Calendar.HOUR_OF_DAY, 19);
		start.set(Calendar.MINUTE, 5);
		start.set(Calendar.SECOND, 0);
		// A difference of up to 2000 ms is allowed between the expected time and the alarm's
		// trigger time.
		assertTrue(Math.abs(alarm().triggerAtTime - (start.getTimeInMillis() - 3600000L)) < 2000);
		showMonth(day);
		waitForMark(day, true);
		tap(day, 1);
		assertEquals("19:05 看电影", item(0));
	}

	@Test
	public void emptyTitleIsRefused() throws Exception {
		openCalendar();
		calendar.findViewById(R.id.scheduleAddBtn).performClick();
		// held sideways the form is taller than the screen and scrolls under the finger
		RuntimeEnvironment.setQualifiers("+land");
		ScheduleAddActivity add = openAdd(shadowOf(main).getNextStartedActivityForResult().intent);
		ScrollView form = (ScrollView) add.findViewById(R.id.scrollview_main);
		long t = SystemClock.uptimeMillis();
		// The finger starts 10 px above the bottom and moves up 15 px ten times, 150 px in all,
		// which should scroll the form.
		int x = form.getWidth() / 2, y = form.getHeight() - 10;
		form.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			form.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 15, 0));
		}
		form.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 150, 0));
		assertTrue(String.valueOf(form.getScrollY()), form.getScrollY() > 0);
		add.findViewById(R.id.confirmBut).performClick();
		// Checks run in order: with no tag the title is not checked yet, and picking a tag then
		// brings up the title error.
		assertEquals("请选择标签", toast());
		((GridView) add.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		add.findViewById(R.id.confirmBut).performClick();
		assertEquals("请填写标题", toast());
		assertFalse(add.isFinishing());
		// Neither refused confirm saved anything.
		assertEquals(0, server.area(ScheduleArea.class).schedules.size());
	}

	@Test
	public void sharingWithoutAPartnerIsTurnedOff() throws Exception {
		// wang has no partner, so the add screen turns sharing back off and shows the toast.
		JSONObject single = server.store.addUser("13800000003", "x", "wang");
		loginAs(single, "x");
		openCalendar();
		calendar.findViewById(R.id.scheduleAddBtn).performClick();
		ScheduleAddActivity add = openAdd(shadowOf(main).getNextStartedActivityForResult().intent);
		final ToggleButton sync = (ToggleButton) add.findViewById(R.id.syncToggle);
		sync.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !sync.isChecked();
			}
		});
		assertEquals("暂无发送对象！马上邀请另一半吧", toast());
	}

	@Test
	public void editChangesAListedScheduleAndItsReminder() throws Exception {
		Calendar start = Calendar.getInstance();
		// Adding 40 days and then setting the 10th gives a day in a later month. start is reused
		// below to compute the alarm time.
		start.add(Calendar.DAY_OF_MONTH, 40);
		start.set(Calendar.DAY_OF_MONTH, 10);
		String day = DAY.format(start.getTime());
		JSONObject schedule = given(lin, "2", "吃饭", day + " 18:00:00", 0);
		openCalendar();
		showMonth(day);
		tap(day, 1);
		dayList().performItemClick(null, 0, 0);
		ScheduleAddActivity edit = openAdd(shadowOf(main).getNextStartedActivityForResult().intent);
		EditText title = (EditText) edit.findViewById(R.id.titleText);
		assertEquals("吃饭", title.getText().toString());
		title.setText("吃大餐");
		// Reminder row 2 is "30分钟前", and the alarm is checked at 1800000 ms before 18:00.
		remind(edit, 2);
		edit.findViewById(R.id.change).performClick();
		back(edit);
		// schedule is the object held in the backend's list, so the edit is seen in its fields
		// directly.
		assertEquals("吃大餐", schedule.getString("title"));
		assertEquals("30分钟前", schedule.getString("remind"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "18:00 吃大餐".equals(item(0));
			}
		});
		start.set(Calendar.HOUR_OF_DAY, 18);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		assertTrue(Math.abs(alarm().triggerAtTime - (start.getTimeInMillis() - 1800000L)) < 2000);
	}

	@Test
	public void aMonthAheadReminderCountsThePreviousMonthsDays() throws Exception {
		// the 10th of March: a month before is February's 28 or 29 days
		Calendar start = Calendar.getInstance();
		// The 10th of March next year at 09:00, so the reminder a month before falls in the
		// future.
		start.set(start.get(Calendar.YEAR) + 1, Calendar.MARCH, 10, 9, 0, 0);
		String day = DAY.format(start.getTime());
		given(lin, "5", "生日", day + " 09:00:00", 0);
		openCalendar();
		showMonth(day);
		tap(day, 1);
		dayList().performItemClick(null, 0, 0);
		ScheduleAddActivity edit = openAdd(shadowOf(main).getNextStartedActivityForResult().intent);
		remind(edit, 6);
		edit.findViewById(R.id.change).performClick();
		back(edit);
		Calendar february = (Calendar) start.clone();
		february.set(Calendar.MONTH, Calendar.FEBRUARY);
		// February of start's year has 28 or 29 days, so the alarm is expected that many times
		// 86400000 ms before the start.
		long days = february.getActualMaximum(Calendar.DAY_OF_MONTH);
		assertTrue(Math.abs(alarm().triggerAtTime - (start.getTimeInMillis() - days * 86400000L)) < 2000);
	}

	@Test
	public void deleteRemovesItFromTheDayAndTheMark() throws Exception {
		// The 12th of the current month, which the calendar shows when it opens.
		String day = DAY.format(Calendar.getInstance().getTime()).substring(0, 8) + "12";
		given(lin, "4", "唱歌", day + " 20:00:00", 0);
		openCalendar();
		waitForMark(day, true);
		tap(day, 1);
		dayList().performItemClick(null, 0, 0);
		ScheduleAddActivity edit = openAdd(shadowOf(main).getNextStartedActivityForResult().intent);
		// first a gateway before the backend answers a plain error page: the screen says so and stays
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes("UTF-8");
				exchange.sendResponseHeaders(502, page.length);
				exchange.getResponseBody().write(page);
				exchange.close();
			}
		});
		gateway.start();
		String api = ApiConfig.apiUrl;
		// Only apiUrl is redirected, so delete requests reach the gateway. The finally block puts
		// the old URL back and stops the gateway even if the wait fails.
		ApiConfig.apiUrl = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/interface/";
		try {
			edit.findViewById(R.id.delect).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
			waitForToast("网络连接失败，请稍后再试");
		} finally {
			ApiConfig.apiUrl = api;
			gateway.stop(0);
		}
		// After the error the confirm dialog is closed, the edit screen stays open and the
		// schedule is still stored.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(edit.isFinishing());
		assertEquals(1, server.area(ScheduleArea.class).schedules.size());
		// The second delete goes to the real backend, which removes the schedule. The calendar
		// then drops the mark and empties the day list.
		edit.findViewById(R.id.delect).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		back(edit);
		waitForMark(day, false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.area(ScheduleArea.class).schedules.isEmpty() && dayList().getAdapter().getCount() == 0;
			}
		});
	}

	@Test
	public void reminderNotificationShowsTheScheduleAndOpensTheApp() throws Exception {
		openCalendar();
		calendar.findViewById(R.id.scheduleAddBtn).performClick();
		ScheduleAddActivity add = openAdd(shadowOf(main).getNextStartedActivityForResult().intent);
		((GridView) add.findViewById(R.id.gridview)).performItemClick(null, 5, 0);
		((EditText) add.findViewById(R.id.titleText)).setText("纪念日晚餐");
		// yearly, on the wheel's last day, New Year's Eve, from 22:00 into the new year
		add.findViewById(R.id.startTimeLayout).performClick();
		// turned past its two years the wheel stops on the last day
		((WheelView) add.findViewById(R.id.dateWheel)).setCurrentItem(2 * 366);
		((WheelView) add.findViewById(R.id.hourWheel)).setCurrentItem(22);
		add.findViewById(R.id.repeatToggle).performClick();
		remind(add, 4);
		add.findViewById(R.id.confirmBut).performClick();
		back(add);
		ShadowAlarmManager.ScheduledAlarm alarm = alarm();
		// A yearly repeat sets the alarm's interval to 365 days.
		assertEquals(365 * AlarmManager.INTERVAL_DAY, alarm.interval);
		// the alarm fires
		PendingIntent operation = alarm.operation;
		// Sending the PendingIntent is what the alarm firing would do, and idling the looper lets
		// its receiver post the notification.
		operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("纪念日晚餐", notification.extras.getString(Notification.EXTRA_TITLE));
		// Reminder row 4 is expected to give "1天后" as the notification text.
		assertEquals("1天后", notification.extras.getString(Notification.EXTRA_TEXT));
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		// Tapping the notification opens SplashActivity.
		assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void reviewShowsTheCouplesSchedulesByPeriod() throws Exception {
		String today = DAY.format(Calendar.getInstance().getTime());
		// lin's private film and su's shared one fall today, and lin's shopping falls a year
		// earlier. The all-time review counts three schedules, and the month view counts only
		// today's two.
		given(lin, "3", "看电影", today + " 10:00:00", 0);
		given(su, "3", "也看电影", today + " 11:00:00", 1);
		given(lin, "1", "去年逛街", (Integer.parseInt(today.substring(0, 4)) - 1) + "-06-01 10:00:00", 0);
		openCalendar();
		calendar.findViewById(R.id.scheduleEventReview).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ScheduleEventReviewActivity review = Robolectric.buildActivity(ScheduleEventReviewActivity.class, intent).setup().get();
		WebView web = (WebView) review.findViewById(R.id.ppwebView);
		// The review is a page loaded into the WebView, so its last loaded URL is fetched and its
		// text checked.
		String all = page(shadowOf(web).getLastLoadedUrl());
		assertTrue(all, all.contains("共 3 个日程") && all.contains("电影: 2") && all.contains("逛街: 1"));
		review.findViewById(R.id.tv_mouth).performClick();
		String month = page(shadowOf(web).getLastLoadedUrl());
		assertTrue(month, month.contains("共 2 个日程") && !month.contains("逛街"));
	}

	/**
	 * The \A delimiter makes next() return the whole response body. The stream is closed only
	 * after reading it.
	 */
	static String page(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String page = scanner.next();
		in.close();
		return page;
	}
}
