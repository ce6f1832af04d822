/*
 * Exercises the Pandora box reached from the chat and from the personal pages, against the same
 * backend: choosing a posture, underwear and a tool by swipes; saving a box and sending it to the
 * partner; refusing a box that is not complete; opening a partner's box from the chat; buying the
 * chosen tool; listing saved boxes; and the touch log of TestActivity. Most tests first call
 * couple, which seeds the two users and marks the chat guide as seen, so HomeFragment is the
 * content. Some tests put state on the server directly through post. The chosen items are read
 * back as the tags of the cache image views, compared as strings.
 */
package cn.calrevo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrevo.app.fragment.HomeFragment;
import cn.calrevo.app.function.pandora.PandoraSelActivity;
import cn.calrevo.app.function.pandora.PandoraSendSuccessActivity;
import cn.calrevo.app.function.pandora.TestActivity;
import cn.calrevo.app.function.personal.PersonalMyPandoraActivity;
import cn.calrevo.app.function.personal.PersonalMyPandoraDetailsActivity;
import cn.calrevo.app.util.AppHelper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.PandoraArea;

@RunWith(RobolectricTestRunner.class)
public class PandoraJobsTest extends BackendTestCase {

	/**
	 * The two users from givenCouple; lin is the one the app opens for, and su is the partner.
	 */
	JSONObject lin, su;
	MainActivity main;
	HomeFragment home;

	void couple() throws Exception {
		JSONObject[] couple = givenCouple();
		lin = couple[0];
		su = couple[1];
		AppHelper.saveParam("HomeFragmentFirst", "1");
	}

	/** The shop's products of the kind ("neiyi" or "tools") gone from stock. */
	static void soldOut(String kind) {
		// Removing through the iterator lets matching products be dropped while the list is
		// scanned, where a for-each loop would throw ConcurrentModificationException. optString
		// returns "" for a product with no Kind, so such a product stays.
		for (Iterator<JSONObject> i = server.store.products.iterator(); i.hasNext();) {
			if (kind.equals(i.next().optString("Kind"))) {
				i.remove();
			}
		}
	}

	List<JSONObject> boxes() {
		// The area's own list, in save order; the tests read entries by index 0 and 1.
		return server.area(PandoraArea.class).boxes;
	}

	/** A request as the user's phone would send it, answered by the stand-in. */
	static JSONObject post(String path, String form) throws Exception {
		// The URL is the calrevo.baseUrl property, then "interface/", then the path. setDoOutput
		// makes the request a POST whose body is the form, which the caller must already
		// percent-encode.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("calrevo.baseUrl") + "interface/" + path).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		// The "\\A" delimiter makes the whole answer a single token, so next() returns all of it
		// for parsing as JSON.
		Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		JSONObject answer = new JSONObject(in.next());
		in.close();
		return answer;
	}

	/** Opens the box from the chat's Pandora entry and waits for its items. */
	PandoraSelActivity openFromChat() throws Exception {
		// The activity is built with no intent. The chat's bottom image opens the box, and the
		// tests expect posture 1 to show first.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		home.getView().findViewById(R.id.bottomImage).performClick();
		return loaded(next(main, PandoraSelActivity.class), "1");
	}

	static PandoraSelActivity loaded(final PandoraSelActivity box, final String posture) throws Exception {
		// The posture cache tag matching the expected posture is the sign that the box's items
		// have loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return posture.equals(tag(box, R.id.postureImageViewCache));
			}
		});
		return box;
	}

	static String tag(Activity activity, int id) {
		// String.valueOf turns a null tag into "null" instead of throwing.
		return String.valueOf(activity.findViewById(id).getTag());
	}

	/** A finger put down at (x, y), moved to (x2, y2) and lifted; hold: ms before lifting. */
	static void swipe(View view, float x, float y, float x2, float y2, long hold) {
		// There is no MOVE between DOWN and UP, and both events share downTime t. Equal start and
		// end points make a tap, and a hold of 700 ms makes a long press.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moves the looper clock on by the hold time, so timers that the press set can fire before
		// the UP arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + hold, MotionEvent.ACTION_UP, x2, y2, 0));
		// The 200 ms after lifting let posted work and short animations run before the tags are
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void chooseBySwipingPostureUnderwearAndTools() throws Exception {
		couple();
		PandoraSelActivity box = openFromChat();
		assertEquals(View.VISIBLE, box.findViewById(R.id.pointLayout).getVisibility());
		// With nothing chosen yet, the box starts on underwear 1001 and tool 2001.
		assertEquals("1001", tag(box, R.id.undiesImageViewCache));
		assertEquals("2001", tag(box, R.id.toolsImageViewCache));

		swipe(box.findViewById(R.id.postureImageView), 300, 50, 100, 50, 50); // to the left: the next posture
		assertEquals("2", tag(box, R.id.postureImageViewCache));
		swipe(box.findViewById(R.id.undiesImageViewCache), 50, 100, 50, 300, 50); // down: the next underwear
		assertEquals("1002", tag(box, R.id.undiesImageViewCache));
		// Swiping up from the first tool, 2001, wraps round to the last, 2002.
		swipe(box.findViewById(R.id.toolsImageViewCache), 50, 300, 50, 100, 50); // up: back round to the last tool
		assertEquals("2002", tag(box, R.id.toolsImageViewCache));

		// a tap on the underwear says it is out of stock; a long press taps nothing
		swipe(box.findViewById(R.id.undiesImageViewCache), 50, 100, 50, 100, 50);
		assertEquals("暂时缺货", toast());
		// The long press must show no toast and must leave the underwear as it was.
		int toasts = ShadowToast.shownToastCount();
		swipe(box.findViewById(R.id.undiesImageViewCache), 50, 100, 50, 100, 700);
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals("1002", tag(box, R.id.undiesImageViewCache));

		// the blind shake picks a few times over and stops on items of the list
		box.findViewById(R.id.randomBtn).performClick();
		// Three seconds of looper time cover the whole shake. After it, the posture must lie
		// between 1 and 55, and the tool must be one of the two listed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		int posture = Integer.parseInt(tag(box, R.id.postureImageViewCache));
		assertTrue(posture >= 1 && posture <= 55);
		assertTrue(tag(box, R.id.toolsImageViewCache).matches("200[12]"));
	}

	@Test
	public void saveThenSendToThePartner() throws Exception {
		couple();
		final PandoraSelActivity box = openFromChat();
		swipe(box.findViewById(R.id.postureImageView), 300, 50, 100, 50, 50);
		((EditText) box.findViewById(R.id.messageEdit)).setText("今晚试试这个");
		box.findViewById(R.id.saveBtn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null && "保存成功".equals(toast());
			}
		});
		// The saved box is stored unsent, with the posture chosen by the swipe, 2.
		assertEquals(0, boxes().get(0).getInt("IsSend"));
		assertEquals(2, boxes().get(0).getInt("PostureId"));

		box.findViewById(R.id.sendBtn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(box).peekNextStartedActivity() != null;
			}
		});
		// Sending finishes the box and opens the success screen, whose OK button closes it.
		PandoraSendSuccessActivity success = next(box, PandoraSendSuccessActivity.class);
		assertTrue(box.isFinishing());
		success.findViewById(R.id.okBtn).performClick();
		assertTrue(success.isFinishing());
		// Sending stores a second box, addressed to su and carrying the typed message.
		JSONObject sent = boxes().get(1);
		assertEquals(1, sent.getInt("IsSend"));
		assertEquals(su.getString("UserId"), sent.getString("TargetId"));
		assertEquals("今晚试试这个", sent.getString("Message"));
		// The last chat message has type 10, and its ExtraId links it to the sent box.
		JSONObject chat = server.store.chats.get(server.store.chats.size() - 1);
		assertEquals(10, chat.getInt("Type"));
		assertEquals(sent.getInt("Id"), chat.getInt("ExtraId"));

		// the chat shows it on the sender's side and opens it
		ListView list = (ListView) home.getView().findViewById(R.id.myListView);
		// The newest row is rendered straight from the adapter; the right-hand views are the
		// sender's side.
		View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("点击看潘多拉", ((TextView) row.findViewById(R.id.rightChatYHJFText)).getText().toString());
		row.findViewById(R.id.rightYHJFLayout).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(sent.getInt("Id"), open.getIntExtra("PandoraExtraId", 0));
	}

	@Test
	public void sendWithoutAToolIsRefused() throws Exception {
		couple();
		// With no tools in the shop, the tool slot stays empty.
		soldOut("tools"); // no tool to choose
		PandoraSelActivity box = openFromChat();
		swipe(box.findViewById(R.id.toolsImageViewCache), 50, 100, 50, 100, 50); // a tap where no tool shows
		assertEquals(View.GONE, box.findViewById(R.id.pandoraDetailLayout).getVisibility());
		box.findViewById(R.id.saveBtn).performClick();
		// Saving is refused with a toast; the reset makes sure the toast checked after sending is
		// a new one.
		waitForToast("请先选好姿势、内衣和道具");
		ShadowToast.reset();
		box.findViewById(R.id.sendBtn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null && "请先选好姿势、内衣和道具".equals(toast());
			}
		});
		// Neither button may store a box or open the success screen.
		assertTrue(boxes().isEmpty());
		assertTrue(shadowOf(box).peekNextStartedActivity() == null);
	}

	@Test
	public void partnersBoxOpensFromTheChat() throws Exception {
		couple();
		// su sends a box to lin straight through the API. The message is the percent-encoded UTF-8
		// text that appears at 609, and code 200 is the success answer.
		assertEquals(200, post("Pandora/Send", "u=" + su.getString("UserId")
				+ "&PostureId=12&UnderwearMdseId=1003&ToolMdseId=2002&message=%E7%AD%89%E4%BD%A0&id=0").getInt("code"));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		final ListView list = (ListView) home.getView().findViewById(R.id.myListView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two chat rows; the box is at index 1, and on the left side, the partner's.
				return list.getAdapter().getCount() == 2;
			}
		});
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("点击看潘多拉", ((TextView) row.findViewById(R.id.leftChatYHJFText)).getText().toString());
		row.findViewById(R.id.leftYHJFLayout).performClick();
		PandoraSelActivity box = loaded(next(main, PandoraSelActivity.class), "12");
		assertEquals("1003", tag(box, R.id.undiesImageViewCache));
		assertEquals("2002", tag(box, R.id.toolsImageViewCache));
		assertEquals("等你", ((EditText) box.findViewById(R.id.messageEdit)).getText().toString());
		// Opening the box marks it as read on the server.
		assertEquals(1, boxes().get(0).getInt("IsRead"));

		// opened again once its underwear is sold out: the rest of the box still shows
		box.finish();
		// With the underwear gone from the shop, the box opens with the underwear tag at "0",
		// while its posture and tool still show.
		soldOut("neiyi");
		row.findViewById(R.id.leftYHJFLayout).performClick();
		box = loaded(next(main, PandoraSelActivity.class), "12");
		assertEquals("0", tag(box, R.id.undiesImageViewCache));
		assertEquals("2002", tag(box, R.id.toolsImageViewCache));
	}

	@Test
	public void buyTheChosenToolIntoTheCart() throws Exception {
		couple();
		final PandoraSelActivity box = openFromChat();
		// A tap on the tool opens its detail panel with name and price, and the cart button adds
		// it.
		swipe(box.findViewById(R.id.toolsImageViewCache), 50, 100, 50, 100, 50); // a tap on the tool
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return box.findViewById(R.id.pandoraDetailLayout).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("无线跳弹", ((TextView) box.findViewById(R.id.detailNameText)).getText().toString());
		assertEquals("￥99.00", ((TextView) box.findViewById(R.id.detailPriceText)).getText().toString());
		box.findViewById(R.id.shopCarBtn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null && "已加入购物车".equals(toast());
			}
		});
		// Reads lin's cart back over the API: one line of the chosen tool, with quantity 1.
		JSONObject item = post("Cart/Get", "u=" + lin.getString("UserId")).getJSONArray("list").getJSONObject(0);
		assertEquals(2001, item.getInt("ProductId"));
		assertEquals(1, item.getInt("Quantity"));
	}

	@Test
	public void myPandoraListsTheSavedBoxesAndShowsOne() throws Exception {
		couple();
		String u = "u=" + lin.getString("UserId");
		// Two boxes are saved, with postures 3 and then 40.
		post("Pandora/Save", u + "&PostureId=3&UnderwearMdseId=1001&ToolMdseId=2001&message=");
		post("Pandora/Save", u + "&PostureId=40&UnderwearMdseId=1002&ToolMdseId=2002&message=");
		PersonalMyPandoraActivity mine = Robolectric.buildActivity(PersonalMyPandoraActivity.class).setup().get();
		final GridView grid = (GridView) mine.findViewById(R.id.gridview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
			}
		});
		// The first grid cell is the second saved box, so the grid shows newest first. The cell
		// shows only the date part of Created, the text before the space.
		View first = grid.getAdapter().getView(0, null, grid);
		String today = boxes().get(1).getString("Created").split(" ")[0];
		assertEquals(today, ((TextView) first.findViewById(R.id.textview)).getText().toString());
		grid.performItemClick(null, 0, 0);
		PersonalMyPandoraDetailsActivity details = next(mine, PersonalMyPandoraDetailsActivity.class);
		// Opening cell 0 passes posture 40 on as a string extra, which confirms the order.
		assertEquals("40", details.getIntent().getStringExtra("postureId"));
		details.findViewById(R.id.iv_btn).performClick();
		assertTrue(details.isFinishing());
	}

	@Test
	public void testScreenLogsTouchesAndClicks() throws Exception {
		ShadowLog.clear();
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		View button = test.findViewById(R.id.randomBtn);
		long t = SystemClock.uptimeMillis();
		// DOWN, MOVE and UP, 10 ms apart, are followed by a click and a long click.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 8, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 8, 5, 0));
		button.performClick();
		button.performLongClick();
		List<String> logged = new ArrayList<String>();
		// Keeps only INFO entries under the tag "log"; they must appear in exactly the order the
		// events were sent.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("log")) {
			if (item.type == Log.INFO) {
				logged.add(item.msg);
			}
		}
		assertEquals("[action_down, action_move, action_up, click, long click]", logged.toString());
	}
}
