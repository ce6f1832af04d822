/*
 * Robolectric tests of the chat between a matched couple. lin is logged in on this device, and
 * su's side is produced by posting HTTP requests directly to the server named by the
 * calrevo.baseUrl property. A test typically sends su's messages first, opens MainActivity through
 * openChat, waits until the list holds the expected number of rows, and then drives views with
 * clicks and touches. It checks both the rows the adapter draws and what the server stored in
 * server.store. The helpers read streams, write generated PNGs, walk through the photo screen and
 * build touch events. Row indices always skip the ListView's header views.
 */
package cn.calrevo.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calrevo.app.fragment.HomeFragment;
import cn.calrevo.app.function.media.CamerActivity;
import cn.calrevo.app.function.where.WhereFragment;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.DeviceUtils;
import cn.calrevo.app.voice.VoicePlayer;
import cn.calrevo.app.voice.VoiceRecorder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

/** The chat between lin, logged in on this phone, and su, whose phone is played by requests to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends BackendTestCase {

	/**
	 * Set by couple before each test; lin is this device's user and su is the partner.
	 */
	JSONObject lin, su;
	/**
	 * main, home and list are replaced on every openChat, so after a second openChat the helpers
	 * act on the new screen only.
	 */
	MainActivity main;
	HomeFragment home;
	ListView list;

	@Before
	public void couple() throws Exception {
		JSONObject[] couple = givenCouple();
		lin = couple[0];
		su = couple[1];
		AppHelper.saveParam("HomeFragmentFirst", "1"); // the chat's guide was seen
		mountStorage();
	}

	/** su's phone sends a message; returns its id. */
	int partnerSends(int type, String content, int duration) throws Exception {
		// Posts as su: u is su's UserId and content is URL-encoded. The reply's data.insert_id is
		// the new message's id, which the push test passes back as ExtraId.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("calrevo.baseUrl") + "interface/Chat/Send").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("u=" + su.getString("UserId") + "&type=" + type + "&duration=" + duration + "&content="
				+ URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8"));
		out.close();
		// Opening the input stream completes the request; an error status makes HttpURLConnection
		// throw, which fails the test.
		InputStream in = c.getInputStream();
		JSONObject answer = new JSONObject(new String(readAll(in), "UTF-8"));
		return answer.getJSONObject("data").getInt("insert_id");
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies the stream in 4 KB chunks until read reports the end, then closes it.
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	static byte[] png(int w, int h) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A blank image of the given size; only its dimensions matter, since the tests read width
		// or height back from what the server serves.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", bytes);
		return bytes.toByteArray();
	}

	static void write(File file, byte[] content) throws Exception {
		// Creates the parent folders first, so a path whose folders do not exist yet can still be
		// written.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(content);
		out.close();
	}

	/** Opens the main screen as after login; its first content is the chat. Waits until the list has the rows. */
	void openChat(int rows) throws Exception {
		// setup() takes the activity through create, start and resume. The fragment in
		// R.id.content is then expected to be the HomeFragment that shows the chat.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		list = (ListView) home.getView().findViewById(R.id.myListView);
		waitForRows(rows);
	}

	void waitForRows(final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Header views are subtracted, so rows counts chat messages only.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() == rows;
			}
		});
	}

	/** The list's row i (under its header), as the adapter draws it now. */
	View row(int i) {
		// Builds a new view with no convertView, so it reflects the adapter's current data rather
		// than what was drawn earlier, and clicks reach the listeners the adapter attaches.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	View view(int id) {
		return home.getView().findViewById(id);
	}

	JSONObject waitForChat(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the server holds exactly count chats, then returns the newest. For
				// example, after su's two messages, waitForChat(3) returns the first message lin
				// sends.
				return server.store.chats.size() == count;
			}
		});
		// The returned object is the one kept in server.store, so reading it later sees any change
		// the server makes afterwards.
		return server.store.chats.get(count - 1);
	}

	byte[] served(String url) throws Exception {
		return readAll(new URL(url).openStream());
	}

	/**
	 * From the chat's panel to the photo screen: the camera writes a w x h photo where it was asked to, or the gallery
	 * hands one on; the seconds chosen (11: a normal photo), it is sent.
	 */
	void sendPhoto(boolean camera, int w, int h, int seconds) throws Exception {
		// loveBookBtn opens the panel and rightImage its photo entry; MainActivity's started
		// intent is then used to build the photo screen.
		view(R.id.loveBookBtn).performClick();
		view(R.id.rightImage).performClick();
		CamerActivity screen = Robolectric.buildActivity(CamerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		screen.findViewById(camera ? R.id.takePhotoBtn : R.id.pickPhotoBtn).performClick();
		// The capture or pick request the screen sent for a result; for the camera, its
		// EXTRA_OUTPUT URI gives the file the app expects.
		Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
		File file = camera ? new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
				: new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
		write(file, png(w, h));
		// A camera result carries no data because the photo is already at the requested path,
		// while a gallery result carries the file's URI.
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(file)));
		((SeekBar) screen.findViewById(R.id.durationBar)).setProgress(seconds - 1);
		screen.findViewById(R.id.sendBtn).performClick();
		assertTrue(screen.isFinishing());
	}

	MotionEvent touch(int action) {
		// Down time and event time are both the current uptime, at point (10, 10), with no meta
		// state.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
	}

	@Test
	public void textAndEmojiGoOutAndComeBack() throws Exception {
		// Type 1 is text; the bracketed code inside it is drawn as a single ImageSpan.
		partnerSends(1, "早[哈哈]", 0);
		// a moving emoji this phone does not have still shows its row
		partnerSends(7, "[转圈圈]", 0);
		openChat(2);
		TextView left = (TextView) row(0).findViewById(R.id.leftChatContentText);
		assertEquals("早[哈哈]", left.getText().toString());
		// "早[哈哈]" is five characters, so the range 0..5 covers the code, which yields exactly one
		// span.
		assertEquals(1, ((Spanned) left.getText()).getSpans(0, 5, ImageSpan.class).length);
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.leftGifLayout).getVisibility());

		// The emoji button opens a popup, and idling the main looper lets it show before
		// getLatestPopupWindow reads it.
		view(R.id.pressIconBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		RadioGroup tabs = (RadioGroup) panel.findViewById(R.id.tabRadioGroup);
		assertEquals("经典", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("动图", ((TextView) tabs.getChildAt(4)).getText().toString());
		// nothing typed: the send button sends nothing
		panel.findViewById(R.id.sendTextBtn).performClick();
		// the first page of the classic emoji, its first face
		GridView grid = (GridView) ((ViewPager) ((ViewGroup) panel.findViewById(R.id.faceContainerLayout)).getChildAt(0)).getChildAt(0);
		// Clicking the first classic face inserts its code into the edit box ahead of the text
		// appended next, so the sent content is the code followed by the text.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageView).performClick();
		((EditText) view(R.id.sendContentEdit)).append("晚安");
		panel.findViewById(R.id.sendTextBtn).performClick();
		JSONObject sent = waitForChat(3);
		assertEquals("[哈哈]晚安", sent.getString("Content"));
		assertEquals(su.getInt("UserId"), sent.getInt("TargetId"));
		// The four characters of the code take range 0..4, giving one span on lin's own row.
		TextView right = (TextView) row(2).findViewById(R.id.rightChatContentText);
		assertEquals(1, ((Spanned) right.getText()).getSpans(0, 4, ImageSpan.class).length);
		// Sending clears the edit box.
		assertEquals("", ((EditText) view(R.id.sendContentEdit)).getText().toString());

		// a big emoji: the second tab, a face chosen twice goes out
		((android.widget.RadioButton) tabs.getChildAt(2)).setChecked(true);
		// The tab switch is idled through, and the grid is fetched again, because the earlier
		// reference belongs to the classic page.
		shadowOf(Looper.getMainLooper()).idle();
		grid = (GridView) ((ViewPager) ((ViewGroup) panel.findViewById(R.id.faceContainerLayout)).getChildAt(0)).getChildAt(0);
		View face = grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageView);
		// The first click only shows a preview; the second click on the same face sends it as type
		// 6 with the face's code as its content.
		face.performClick();
		assertEquals(View.VISIBLE, view(R.id.emojiPreviewLayout).getVisibility());
		face.performClick();
		sent = waitForChat(4);
		assertEquals(6, sent.getInt("Type"));
		assertEquals("[开心]", sent.getString("Content"));
		assertEquals(View.VISIBLE, row(3).findViewById(R.id.emojiBigImageRight).getVisibility());
	}

	@Test
	public void voiceIsRecordedSentAndPlayed() throws Exception {
		// Registers a proximity sensor with a range of 5 for the player to listen to. The later
		// events use 0 for near and 5 for far.
		Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		shadowOf(proximity).setMaximumRange(5f);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(proximity);
		// The stored file's path becomes the content of su's voice message (type 3, 4 seconds).
		String voice = server.store.saveFile("su.amr", new byte[] { 1, 2, 3 });
		partnerSends(3, voice, 4);
		openChat(1);
		// Switches the input to voice, which shows the press-to-speak button.
		view(R.id.voiceOrTextBtn).performClick();
		View speak = view(R.id.btn_press_to_speak);
		assertEquals(View.VISIBLE, speak.getVisibility());

		// released at once: too short, nothing goes out
		speak.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		speak.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		assertEquals("录音时间太短，请再试一次", toast());

		speak.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		assertEquals(View.VISIBLE, view(R.id.recording_container).getVisibility());
		// the microphone writes the file the recorder was asked for
		Field recorder = HomeFragment.class.getDeclaredField("voiceRecorder");
		recorder.setAccessible(true);
		write(new File(((VoiceRecorder) recorder.get(home)).buildFilePath()), new byte[] { 9, 8, 7, 6 });
		// Holding for just over a second makes the recording long enough; the sent Duration is
		// then 1 and the bubble shows 1″ followed by spaces.
		Thread.sleep(1100);
		speak.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		JSONObject sent = waitForChat(2);
		assertEquals(3, sent.getInt("Type"));
		assertEquals(1, sent.getInt("Duration"));
		// The server serves back exactly the bytes written at the recorder's path.
		assertArrayEquals(new byte[] { 9, 8, 7, 6 }, served(sent.getString("FilePath")));
		assertEquals("1″       ", ((TextView) row(1).findViewById(R.id.rightChatContentText)).getText().toString());

		// su's voice plays on a tap; the proximity sensor switches to the earpiece and back
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(4000, 0);
			}
		});
		View bubble = row(0).findViewById(R.id.leftChatContentText);
		bubble.performClick();
		assertTrue(VoicePlayer.playing);
		// Three seconds into the four-second clip, so it is still playing when the sensor reports
		// near.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[] { 0f }).build());
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Near (0) switches audio to in-call mode, the earpiece.
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		// at the ear the 4 s clip starts over: it still plays 2 s later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(VoicePlayer.playing);
		// Far (5, the maximum range) switches back to normal mode.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[] { 5f }).build());
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		// Five more seconds outlast the restarted clip, so playback has ended.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(VoicePlayer.playing);
	}

	@Test
	public void photosGoOutOpenAndAreSaved() throws Exception {
		String photo = server.store.saveFile("su.png", png(60, 40));
		// Type 2 is a photo; its content is the stored file's path.
		partnerSends(2, photo, -1);
		// the server knows no size for su's photo: it opens all the same
		server.store.chats.get(0).put("OnceImageSize", new JSONObject().put("W", 0).put("H", 0));
		openChat(1);
		row(0).findViewById(R.id.leftImageLayout).performClick();
		// Tapping the photo starts ImageActivity, which is built from the intent main started.
		ImageActivity image = Robolectric.buildActivity(ImageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		image.findViewById(R.id.imageView).performLongClick();
		assertEquals(View.VISIBLE, image.findViewById(R.id.saveLayout).getVisibility());
		image.findViewById(R.id.savePhoto).performClick();
		waitForToast("保存成功");
		int saved = 0;
		// Counts .jpg files in the app folder whose length equals the served photo's; exactly one
		// must match.
		for (File file : new File(DeviceUtils.appDir).listFiles()) {
			saved += file.getName().endsWith(".jpg") && file.length() == served(photo).length ? 1 : 0;
		}
		assertEquals(1, saved);
		// and the gallery is told of the new file
		assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
		assertEquals(served(photo).length, new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next()).length());
		image.findViewById(R.id.imageView).performLongClick();
		image.findViewById(R.id.saveDateLine).performClick();
		waitForToast("已保存到时光轴");
		// The timeline entry keeps the URL the photo is served from, the same path saveFile
		// returned.
		assertEquals(photo, server.store.timeline.get(0).getString("PhotoUrl"));

		// lin's own photo from the camera
		sendPhoto(true, 30, 20, 11);
		// The second stored chat is lin's camera photo: type 2, with its size recorded as 30 by 20
		// and the served image 20 pixels high.
		JSONObject sent = waitForChat(2);
		assertEquals(2, sent.getInt("Type"));
		assertEquals(30, sent.getJSONObject("OnceImageSize").getInt("W"));
		assertEquals(20, ImageIO.read(new java.io.ByteArrayInputStream(served(sent.getString("FilePath")))).getHeight());
		waitForRows(2);
		row(1).findViewById(R.id.rightImageLayout).performClick();
		image = Robolectric.buildActivity(ImageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		image.findViewById(R.id.imageView).performLongClick();
		image.findViewById(R.id.saveDateLine).performClick();
		// The second timeline entry is confirmed on the server before the toast is checked.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.store.timeline.size() == 2;
			}
		});
		waitForToast("已保存到时光轴");
	}

	@Test
	public void oncePhotoIsReadOnceAndDestroyed() throws Exception {
		openChat(0);
		// Five seconds instead of 11 makes a once-viewed photo, which goes out as type 4 with
		// Duration 5.
		sendPhoto(false, 30, 20, 5);
		JSONObject sent = waitForChat(1);
		assertEquals(4, sent.getInt("Type"));
		assertEquals(5, sent.getInt("Duration"));
		waitForRows(1);
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.rightYHJFLayout).getVisibility());

		// su opens the chat: the photo shows closed until opened
		loginAs(su, "654321");
		// With su logged in, the same message appears on the left side, closed.
		openChat(1);
		TextView closed = (TextView) row(0).findViewById(R.id.leftChatYHJFText);
		assertEquals("点击看照片", closed.getText().toString());
		assertEquals(View.VISIBLE, closed.getVisibility());
		row(0).findViewById(R.id.leftYHJFLayout).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ImageActivity image = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, image.findViewById(R.id.imageBottom).getVisibility());
		// Opening the photo marks it read on the server; the wait ends once IsRead is 1.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return server.store.chats.get(0).getInt("IsRead") == 1;
			}
		});
		// sent is the object the server stores, so this reads its current FilePath, which is empty
		// once the photo has been read.
		assertEquals("", sent.getString("FilePath"));
		assertEquals(View.GONE, row(0).findViewById(R.id.leftChatYHJFText).getVisibility());
		// opened again later, it stays read
		openChat(1);
		assertEquals(View.GONE, row(0).findViewById(R.id.leftChatYHJFText).getVisibility());
		// A read once-viewed photo keeps no click listener, even after the chat is reopened.
		assertFalse(row(0).findViewById(R.id.leftYHJFLayout).hasOnClickListeners());
	}

	@Test
	public void historyLoadsOlderPagesInOrderWithoutDuplicates() throws Exception {
		// 25 messages, but the first page holds the latest 20, so row 0 is the 6th (25 − 20 + 1).
		for (int i = 1; i <= 25; i++) {
			partnerSends(1, "第" + i + "条", 0);
		}
		openChat(20);
		assertEquals("第6条", ((TextView) row(0).findViewById(R.id.leftChatContentText)).getText().toString());
		TextView more = (TextView) list.findViewById(R.id.loadMoreText);
		assertEquals(View.VISIBLE, more.getVisibility());
		// Loading more adds the 5 older messages ahead of the others, so the rows run 1 to 25 in
		// order with none repeated, and the button hides once nothing older is left.
		more.performClick();
		waitForRows(25);
		for (int i = 0; i < 25; i++) {
			assertEquals("第" + (i + 1) + "条", ((TextView) row(i).findViewById(R.id.leftChatContentText)).getText().toString());
		}
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void failedSendIsMarkedAndResent() throws Exception {
		openChat(0);
		// su left the couple for a while: the stand-in refuses
		lin.remove("MatchUserId");
		// The send is refused, so the row stays on this device with its error mark while the
		// server stores nothing.
		sendPhoto(false, 30, 20, 11);
		waitForToast("还没有另一半，不能发送");
		waitForRows(1);
		View mark = row(0).findViewById(R.id.rightChatError);
		assertEquals(View.VISIBLE, mark.getVisibility());
		assertTrue(server.store.chats.isEmpty());

		// The couple is matched again before the retry, so the resend can succeed.
		server.store.match(lin, su);
		// asked first; cancelling leaves it failed
		mark.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertTrue(server.store.chats.isEmpty());
		// A new row view is built, because each row() call makes a fresh one.
		row(0).findViewById(R.id.rightChatError).performClick();
		assertEquals("发送失败，是否重发？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		JSONObject sent = waitForChat(1);
		assertEquals(2, sent.getInt("Type"));
		assertEquals(30, ImageIO.read(new java.io.ByteArrayInputStream(served(sent.getString("FilePath")))).getWidth());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// row adds the header count back. With one header and one message the count is 2,
				// so row(0) reads adapter position 1, the last row.
				return row(list.getAdapter().getCount() - 2).findViewById(R.id.rightChatError).getVisibility() == View.GONE;
			}
		});
		// the resent photo takes the failed one's place
		waitForRows(1);
	}

	void push(String extras) {
		// Broadcasts the message-received action with the given extras string; idling the main
		// looper runs whatever the broadcast posts.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION").putExtra("extras", extras));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushedMessagesAreFetchedAndAppended() throws Exception {
		openChat(0);
		int id = partnerSends(1, "在吗", 0);
		// Type 3 with ExtraId names the message to fetch, here su's new one.
		push("{\"Type\":3,\"ExtraId\":" + id + "}");
		waitForRows(1);
		assertEquals("在吗", ((TextView) row(0).findViewById(R.id.leftChatContentText)).getText().toString());
		// the same push again adds nothing
		push("{\"Type\":3,\"ExtraId\":" + id + "}");
		// One second of sleeping and idling (100 × 10 ms) gives a duplicate fetch time to land
		// before the count is checked.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());

		// the partner quit sharing the location: the chat reloads with the notice last
		push("{\"Type\":13,\"ExtraId\":0,\"Alert\":\"su结束了位置共享\"}");
		waitForRows(2);
		TextView notice = (TextView) row(1).findViewById(R.id.quitText);
		assertEquals(View.VISIBLE, notice.getVisibility());
		assertEquals("su结束了位置共享", notice.getText().toString());
		// su left the couple: the chat is emptied
		push("{\"Type\":4,\"Alert\":\"su解除了关系\"}");
		// Checked right after the broadcast's idle, with no wait.
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount());
	}

	@Test
	public void whereLinkSendsTheAskAndOpensTheWhereScreen() throws Exception {
		openChat(0);
		view(R.id.loveBookBtn).performClick();
		// The panel's left entry sends a type 8 ask and switches the content to WhereFragment.
		view(R.id.leftImage).performClick();
		JSONObject sent = waitForChat(1);
		assertEquals(8, sent.getInt("Type"));
		assertEquals("在哪儿", sent.getString("Content"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof WhereFragment;
			}
		});
		assertEquals(View.VISIBLE, view(R.id.whereLink).getVisibility());
		// Pops back to the chat; view() still searches home, which holds the list.
		main.getSupportFragmentManager().popBackStackImmediate();

		// the location item in the list opens it too, with its id; no second ask goes out
		TextView item = (TextView) row(0).findViewById(R.id.rightChatYHJFText);
		assertEquals("点击看位置", item.getText().toString());
		row(0).findViewById(R.id.rightYHJFLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof WhereFragment);
		// Still one stored chat: opening the item sends nothing.
		assertEquals(1, server.store.chats.size());
	}
}
