/*
 * Drives the timeline screens end to end under Robolectric, against a backend whose store the
 * tests fill and read directly. Each test starts from logIn, which makes the couple lin and su,
 * then seeds entries with given, opens MainActivity and the timeline through openTimeline, and
 * acts on rows through row, which skips the list's header. Started activities are taken from the
 * starting activity's shadow and built by hand from their intent. Asynchronous work is awaited
 * through waitFor conditions; the voice hold is the one fixed sleep.
 */
package cn.calrevo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;

import cn.calrevo.app.fragment.DateLineFragment;
import cn.calrevo.app.function.dateline.DateLineAddActivity;
import cn.calrevo.app.function.dateline.DateLineImageActivity;
import cn.calrevo.app.function.dateline.DateLineUpdateActivity;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.DeviceUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.TimelineArea;

@RunWith(RobolectricTestRunner.class)
public class TimelineJobsTest extends BackendTestCase {

	/**
	 * The two partners returned by givenCouple; their UserId decides whose side an entry seeded by
	 * given is shown on.
	 */
	JSONObject lin, su;
	/**
	 * Set by openTimeline and used by every helper that finds rows or buttons, so openTimeline
	 * must run first in each test.
	 */
	MainActivity main;
	DateLineFragment fragment;

	/**
	 * Runs before each test: both flags are stored as "1" and mountStorage is called before any
	 * activity is built or any file is written.
	 */
	@Before
	public void logIn() throws Exception {
		JSONObject[] couple = givenCouple();
		lin = couple[0];
		su = couple[1];
		AppHelper.saveParam("HomeFragmentFirst", "1");
		AppHelper.saveParam("DateLineFragmentFirst", "1");
		mountStorage();
	}

	/** Opens the main screen and the timeline from its menu, and waits for the list. */
	void openTimeline(final int rows) throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.menuFragment.getView().findViewById(R.id.datelineLayout).performClick();
		// The menu click commits a fragment transaction on the main looper; idling it first lets
		// findFragmentById return the DateLineFragment instead of the screen shown before.
		shadowOf(Looper.getMainLooper()).idle();
		fragment = (DateLineFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		waitForRows(rows);
	}

	/**
	 * Polls through waitFor until rows() equals the expected count exactly, so a larger count does
	 * not satisfy it either.
	 */
	void waitForRows(final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows() == rows;
			}
		});
	}

	/** The rows of the list, without XListView's header and footer. */
	int rows() {
		// For example, an adapter count of 4 gives 2 rows; a list with no entries still counts 2
		// and gives 0.
		return list().getCount() - 2;
	}

	/**
	 * Looked up on each call, so it always follows the fragment that openTimeline last stored.
	 */
	ListAdapter list() {
		return ((android.widget.ListView) fragment.getView().findViewById(R.id.myListView)).getAdapter();
	}

	View row(int index) {
		// Position 0 is the header, so row index i sits at adapter position i + 1: row(0) is
		// position 1. A null convertView asks the adapter for a new view on each call.
		return list().getView(index + 1, null, null);
	}

	/**
	 * Encodes an all-black RGB image of the given size as JPEG bytes, so tests can check sizes the
	 * app reports, such as the 300 width in photoOpensFullSize.
	 */
	static byte[] jpeg(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	static void write(File file, byte[] bytes) throws Exception {
		// Parent directories are created first, since the camera output, picked file and voice
		// paths may point into folders not yet made.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
	}

	/** An entry put in the stand-in directly, as if written earlier. */
	JSONObject given(JSONObject user, boolean photo, String message) throws Exception {
		JSONObject entry = TimelineArea.entry(server.store, user.getString("UserId"),
				photo ? server.store.saveFile("p.jpg", jpeg(300, 200)) : null,
				photo ? null : server.store.saveFile("v.amr", new byte[] { 1, 2 }), photo ? 0 : 3, message);
		server.store.timeline.add(0, entry);
		return entry;
	}

	DateLineAddActivity openAdd() {
		// The click only starts DateLineAddActivity through main; its intent is taken from main's
		// shadow and the activity built from it here.
		fragment.getView().findViewById(R.id.addLayout).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(DateLineAddActivity.class, intent).setup().get();
	}

	void save(final Activity activity) throws Exception {
		// Saving is asynchronous; the activity finishing is taken as the sign the save completed,
		// so a refused save leaves this waiting.
		activity.findViewById(R.id.saveBut).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	@Test
	public void listShowsBothPartnersEntries() throws Exception {
		// given inserts at the front, so the store holds su's photo first, then lin's photo, then
		// lin's voice note: three entries that fold into two rows.
		given(lin, false, null);
		given(lin, true, "今天的晚饭");
		given(su, true, "你好呀");
		openTimeline(2);
		// the partner's entry on the left, beside mine of the same day; my voice note alone below
		View first = row(0);
		assertEquals("你好呀", text(first, R.id.leftLoveContentText));
		assertEquals(View.VISIBLE, first.findViewById(R.id.leftImageView).getVisibility());
		assertEquals("今天的晚饭", text(first, R.id.rightMyContentText));
		View second = row(1);
		assertEquals(View.VISIBLE, second.findViewById(R.id.rightVoiceOnlyLayout).getVisibility());
		// The 3 is the duration given sets for a voice entry.
		assertEquals("3″", text(second, R.id.rightVoiceDuration));
	}

	@Test
	public void addWithCameraPhotoTextThenGalleryPhotoAndVoice() throws Exception {
		// Starts from an empty timeline, so the first save must bring the list to exactly one row
		// and the second to two.
		openTimeline(0);
		DateLineAddActivity add = openAdd();
		((EditText) add.findViewById(R.id.contentText)).setText("第一次看海");
		add.findViewById(R.id.addPictureBtn).performClick();
		add.findViewById(R.id.camerImg).performClick();
		// the camera writes its picture where the app asked
		Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
		write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), jpeg(400, 300));
		// The result carries null data, so the app must find the picture at the EXTRA_OUTPUT path
		// written above; idling lets it handle the result before saving.
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		save(add);
		assertEquals("发布成功", toast());
		waitForRows(1);
		assertEquals("第一次看海", text(row(0), R.id.rightMyContentText));

		add = openAdd();
		add.findViewById(R.id.photoImg).performClick();
		Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
		// The gallery is asked for with ACTION_PICK, and its answer carries the picked file as a
		// file Uri in the intent data, unlike the camera's.
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File picked = new File(DeviceUtils.cacheDir, "picked.jpg");
		write(picked, jpeg(200, 400));
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		shadowOf(Looper.getMainLooper()).idle();
		// hold the voice button two seconds; the microphone writes the file
		View speak = add.findViewById(R.id.btn_press_to_speak);
		// The down event is stamped at uptime 0 and the up event at the current uptime; the 2100
		// ms sleep between them gives a hold just over two seconds, shown as 2″ and later saved as
		// Duration 2.
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Thread.sleep(2100);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals("2″", text(add.getWindow().getDecorView(), R.id.durationText));
		// voicePath is private, so it is read by reflection; bytes are then written at that path
		// before saving, so the upload finds a file there.
		Field voicePath = DateLineAddActivity.class.getDeclaredField("voicePath");
		voicePath.setAccessible(true);
		write(new File((String) voicePath.get(add)), new byte[] { 35, 33, 65, 77, 82 });
		save(add);
		waitForRows(2);
		// Index 0 is the newest stored entry; its PhotoSize W of 200 matches the 200×400 picked
		// picture, not the 400×300 camera one.
		JSONObject entry = server.store.timeline.get(0);
		assertEquals(2, entry.getInt("Duration"));
		assertEquals(200, entry.getJSONObject("PhotoSize").getInt("W"));
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.rightVoiceLayout).getVisibility());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.rightLoveEditLayout).getVisibility());
	}

	@Test
	public void emptyEntryOrTextWithoutPhotoIsRefused() throws Exception {
		// A save with nothing shows one refusal, with text but no photo another; either way the
		// activity stays open and nothing reaches the store.
		openTimeline(0);
		DateLineAddActivity add = openAdd();
		add.findViewById(R.id.saveBut).performClick();
		assertEquals("请添加内容", toast());
		((EditText) add.findViewById(R.id.contentText)).setText("只有字");
		add.findViewById(R.id.saveBut).performClick();
		assertEquals("请添加照片", toast());
		assertTrue(!add.isFinishing());
		assertEquals(0, server.store.timeline.size());
	}

	@Test
	public void updateChangesMyMessage() throws Exception {
		given(lin, true, "旧的话");
		openTimeline(1);
		// Tapping lin's own content opens DateLineUpdateActivity through main, filled with the old
		// message.
		row(0).findViewById(R.id.rightMyContentLayout).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		DateLineUpdateActivity update = Robolectric.buildActivity(DateLineUpdateActivity.class, intent).setup().get();
		EditText content = (EditText) update.findViewById(R.id.contentText);
		assertEquals("旧的话", content.getText().toString());
		content.setText("新的话");
		save(update);
		assertEquals("保存成功", toast());
		// The list refreshes after the save, so row(0) is read anew on each poll until it shows
		// the new text.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "新的话".equals(text(row(0), R.id.rightMyContentText));
			}
		});
	}

	@Test
	public void deleteRemovesTheSelectedEntry() throws Exception {
		given(lin, true, "留下的");
		// Given last, so it is the newest and sits in row(0), the row selected below.
		final JSONObject gone = given(lin, true, "删掉的");
		openTimeline(2);
		// Deleting before any selection only warns; selLayout then turns selection on, the tap on
		// rightLayout selects row(0), and the dialog's sure button confirms.
		fragment.getView().findViewById(R.id.delLayout).performClick();
		assertEquals("请先选择要删除的内容", toast());
		fragment.getView().findViewById(R.id.selLayout).performClick();
		row(0).findViewById(R.id.rightLayout).performClick();
		fragment.getView().findViewById(R.id.delLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		waitForRows(1);
		assertEquals("留下的", text(row(0), R.id.rightMyContentText));
		assertEquals(1, server.store.timeline.size());
		// Comparing Id shows the entry left is the other one, not just that one entry remains.
		assertTrue(server.store.timeline.get(0).getInt("Id") != gone.getInt("Id"));
	}

	@Test
	public void photoOpensFullSize() throws Exception {
		given(lin, true, "看这张");
		openTimeline(1);
		row(0).findViewById(R.id.rightImageView).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		final DateLineImageActivity image = Robolectric.buildActivity(DateLineImageActivity.class, intent).setup().get();
		final ImageView photo = (ImageView) image.findViewById(R.id.imageView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both the picture and the loading view to go, so the width read below
				// belongs to the loaded image.
				return photo.getDrawable() != null && image.findViewById(R.id.imageViewLoading).getVisibility() == View.GONE;
			}
		});
		// The photo was given as 300×200, so a width of 300 shows the stored file itself is
		// displayed.
		assertEquals(300, photo.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void loadMoreBringsTheNextPage() throws Exception {
		// Twenty-two entries numbered 0 to 21, with 21 the newest; a page holds 20, so the first
		// load shows 第21条 down to 第2条 and the footer brings the last two.
		for (int i = 0; i < 22; i++) {
			given(lin, true, "第" + i + "条");
		}
		openTimeline(20);
		// The footer is the last adapter position; this view is kept and clicked again after the
		// delete below.
		View footer = list().getView(list().getCount() - 1, null, null);
		footer.performClick();
		waitForRows(22);
		assertNotNull(footer);
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());

		// a delete, and the menu's timeline again, start again from the first page
		fragment.getView().findViewById(R.id.selLayout).performClick();
		row(0).findViewById(R.id.rightLayout).performClick();
		fragment.getView().findViewById(R.id.delLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		// Deleting row(0), 第21条, leaves 21 entries; the list reloads from the first page, so 20
		// rows show with 第20条 first, and the footer then brings the 21st.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows() == 20 && "第20条".equals(text(row(0), R.id.rightMyContentText));
			}
		});
		footer.performClick();
		waitForRows(21);
		// Choosing the timeline from the menu again also reloads the first page, back to 20 rows.
		main.menuFragment.getView().findViewById(R.id.datelineLayout).performClick();
		waitForRows(20);

		// the last entry deleted on the partner's phone: the next page comes back empty, and the list stays
		server.store.timeline.remove(server.store.timeline.size() - 1);
		// A footer view is taken again, since the list has reloaded since the first one was read.
		final View more = list().getView(list().getCount() - 1, null, null);
		more.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return more.findViewById(R.id.xlistview_footer_content).getVisibility() == View.GONE;
			}
		});
		assertEquals(20, rows());
	}

	@Test
	public void entryWithoutDateIsListedAndEditable() throws Exception {
		given(lin, true, "有日期的");
		// The put changes the stored entry itself, so su's entry is listed with Created as JSON
		// null.
		given(su, true, "没日期的").put("Created", JSONObject.NULL);
		openTimeline(2);
		// The entry without a date comes first, alone on the left, and lin's dated one follows in
		// its own row.
		assertEquals("没日期的", text(row(0), R.id.leftLoveContentText));
		assertEquals("有日期的", text(row(1), R.id.rightMyContentText));
		row(0).findViewById(R.id.leftLoveContentLayout).performClick();
		// Opening the update screen from su's entry and saving shows an entry with null Created
		// can still be edited.
		DateLineUpdateActivity update = next(main, DateLineUpdateActivity.class);
		type(update, R.id.contentText, "补一句");
		save(update);
		assertEquals("保存成功", toast());
	}
}
