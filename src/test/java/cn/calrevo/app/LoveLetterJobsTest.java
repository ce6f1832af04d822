/*
 * Robolectric tests of love letters: choosing stationery, writing, paying for paid stationery
 * through UnionPay's PayActivity, sending, and reading letters from the chat and from the personal
 * letter list. The partner's letters are posted over HTTP as su to the server named by
 * calrevo.baseUrl. Results are read from the server's LetterArea (letters and trades) and its
 * chats. Each test calls couple itself before anything else, because there is no @Before.
 * PayActivity.payResult is a static that decides the payment outcome; the one test that changes it
 * restores it in a finally block.
 */
package cn.calrevo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrevo.app.fragment.HomeFragment;
import cn.calrevo.app.function.love.LoveLetterActivity;
import cn.calrevo.app.function.love.LoveLetterLookActivity;
import cn.calrevo.app.function.love.LoveSelBookActivity;
import cn.calrevo.app.function.personal.PersonalMyLoveLetterActivity;
import cn.calrevo.app.parser.LoveLetterParser;
import cn.calrevo.app.util.AppHelper;

import com.unionpay.uppay.PayActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.LetterArea;

@RunWith(RobolectricTestRunner.class)
public class LoveLetterJobsTest extends BackendTestCase {

	/**
	 * Set by couple; lin is this device's user and su the partner.
	 */
	JSONObject lin, su;

	void couple() throws Exception {
		JSONObject[] couple = givenCouple();
		lin = couple[0];
		su = couple[1];
		AppHelper.saveParam("HomeFragmentFirst", "1");
	}

	/**
	 * The server's letter store: letters sent and payment trades keyed by trade number.
	 */
	LetterArea letters() {
		return server.area(LetterArea.class);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The partner sends a letter through the stand-in, as su's phone would. */
	void partnerSendsLetter(int letterId, String content) throws Exception {
		// Fails the test unless the server answers 200; the reply body is only closed.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("calrevo.baseUrl") + "interface/Letter/Send").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("u=" + su.getString("UserId") + "&LetterId=" + letterId + "&Content=" + URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	LoveLetterActivity openLetter(int id, int isCharge) {
		// LoveLetterActivity reads this model from the LOVE_LETTER_MODEL extra. In these tests
		// isCharge 1 leads through payment and 0 sends directly.
		LoveLetterParser.LoveLetterModel model = new LoveLetterParser.LoveLetterModel();
		model.id = id;
		model.isCharge = isCharge;
		return Robolectric.buildActivity(LoveLetterActivity.class,
				new Intent().putExtra("LOVE_LETTER_MODEL", model)).setup().get();
	}

	void write(Activity letter, String text) {
		((EditText) letter.findViewById(R.id.contentEdit)).setText(text);
		letter.findViewById(R.id.sendBtn).performClick();
	}

	@Test
	public void writeOnAChosenStationeryAndSendFromTheChat() throws Exception {
		couple();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		// The top image opens the stationery chooser.
		home.getView().findViewById(R.id.topImage).performClick();
		LoveSelBookActivity books = next(main, LoveSelBookActivity.class);
		Gallery gallery = (Gallery) books.findViewById(R.id.bookGallery);
		// Position 3 shows "4/9": the index is shown one-based, out of nine stationeries.
		gallery.setSelection(3);
		idle();
		assertEquals("4/9", ((TextView) books.findViewById(R.id.indexText)).getText().toString());
		// The stationery at position 3 is the one the letter later carries as LetterId 3.
		gallery.performItemClick(null, 3, 3);
		final LoveLetterActivity letter = next(books, LoveLetterActivity.class);
		ImageView envelope = (ImageView) letter.findViewById(R.id.letterImage);
		assertEquals(R.drawable.envelope_snake, shadowOf(envelope.getDrawable()).getCreatedFromResId());

		// the watcher lights the send button and keeps the letter within 100 characters
		EditText edit = (EditText) letter.findViewById(R.id.contentEdit);
		// 120 copies of one character; the watcher cuts the text to 100, shows the limit toast and
		// switches the send button to its active drawable.
		edit.setText(new String(new char[120]).replace('\0', '爱'));
		assertEquals(100, edit.getText().length());
		assertEquals("情书需在100个字以内", toast());
		assertEquals(R.drawable.love_letter_send, shadowOf(letter.findViewById(R.id.sendBtn).getBackground()).getCreatedFromResId());

		write(letter, "今晚一起看星星");
		// The activity's dialog field is set once the send's answer arrives.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return letter.dialog != null;
			}
		});
		assertEquals("发送成功!", ((TextView) letter.dialog.findViewById(R.id.message)).getText().toString());
		JSONObject sent = letters().letters.get(0);
		assertEquals("今晚一起看星星", sent.getString("Content"));
		assertEquals(3, sent.getInt("LetterId"));
		assertEquals(su.getString("UserId"), sent.getString("TargetId"));
		// Sending also adds a type 9 chat whose ExtraId is the letter's Id.
		JSONObject chat = server.store.chats.get(server.store.chats.size() - 1);
		assertEquals(9, chat.getInt("Type"));
		assertEquals(sent.getInt("Id"), chat.getInt("ExtraId"));

		// Cancelling the success dialog finishes both the letter and the stationery chooser behind
		// it.
		letter.dialog.findViewById(R.id.cancel).performClick();
		assertTrue(letter.isFinishing());
		assertTrue(books.isFinishing());

		// the chat shows the letter on the sender's side; tapping it opens the letter
		ListView list = (ListView) home.getView().findViewById(R.id.myListView);
		// The last adapter position is the newest chat, the letter just sent.
		View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("点击看情书", ((TextView) row.findViewById(R.id.rightChatYHJFText)).getText().toString());
		row.findViewById(R.id.rightYHJFLayout).performClick();
		final LoveLetterLookActivity look = next(main, LoveLetterLookActivity.class);
		// The letter screen loads the letter first; letterLayout turns visible once it has.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return look.findViewById(R.id.letterLayout).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("今晚一起看星星", ((TextView) look.findViewById(R.id.contentText)).getText().toString());
		assertEquals(View.VISIBLE, look.findViewById(R.id.contentText).getVisibility());
	}

	@Test
	public void emptyLetterIsRefused() throws Exception {
		couple();
		LoveLetterActivity letter = openLetter(1, 0);
		write(letter, "");
		assertEquals("请填写情书内容", toast());
		// With no text, the send button keeps its gray drawable.
		assertEquals(R.drawable.love_letter_send_gray, shadowOf(letter.findViewById(R.id.sendBtn).getBackground()).getCreatedFromResId());
		// Sleeping and idling give any request time to reach the server before the store is
		// checked.
		Thread.sleep(200);
		idle();
		assertTrue(letters().letters.isEmpty());
	}

	/** Sends on a paid stationery and plays the UnionPay stand-in's answer back to the letter. */
	String payFor(final LoveLetterActivity letter) throws Exception {
		write(letter, "纸短情长");
		final ShadowActivity shadow = shadowOf(letter);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadow.peekNextStartedActivityForResult() != null;
			}
		});
		// The paydata extra is the trade number, which is also the key into the server's trades.
		Intent pay = shadow.getNextStartedActivityForResult().intent;
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// Building PayActivity makes it set its result, which is then handed back to the letter as
		// the answer to its request.
		Activity payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		shadow.receiveResult(pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
		return pay.getStringExtra("paydata");
	}

	@Test
	public void cancelledPaymentLeavesTheLetterUnsent() throws Exception {
		couple();
		// Stationery 3 marked paid, with payResult at its cancel value: the letter shows the
		// cancel message and the trade stays unpaid.
		String tn = payFor(openLetter(3, 1));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("用户取消了支付", shadowOf(dialog).getMessage().toString());
		assertFalse(letters().trades.get(tn).getBoolean("Paid"));
		Thread.sleep(200);
		idle();
		assertTrue(letters().letters.isEmpty());
	}

	@Test
	public void paidStationeryIsSentOncePaid() throws Exception {
		couple();
		final LoveLetterActivity letter = openLetter(5, 1);
		PayActivity.payResult = "success"; // this test's own call: UnionPay answers paid
		try {
			payFor(letter);
		} finally {
			PayActivity.payResult = "cancel";
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return letter.dialog != null;
			}
		});
		// After a successful payment the letter is stored with stationery 5.
		assertEquals("纸短情长", letters().letters.get(0).getString("Content"));
		assertEquals(5, letters().letters.get(0).getInt("LetterId"));
	}

	@Test
	public void partnersLetterIsReadFromTheChat() throws Exception {
		couple();
		partnerSendsLetter(8, "想你了");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		final ListView list = (ListView) home.getView().findViewById(R.id.myListView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Read by raw adapter position here, so position 1 is used without subtracting
				// header views.
				return list.getAdapter().getCount() == 2;
			}
		});
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("点击看情书", ((TextView) row.findViewById(R.id.leftChatYHJFText)).getText().toString());
		row.findViewById(R.id.leftYHJFLayout).performClick();
		final LoveLetterLookActivity look = next(main, LoveLetterLookActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return look.findViewById(R.id.letterLayout).getVisibility() == View.VISIBLE;
			}
		});
		// a received letter first shows its guide and its cover; tapping the cover opens it
		assertEquals(View.VISIBLE, look.findViewById(R.id.pointLayout).getVisibility());
		assertEquals(View.GONE, look.findViewById(R.id.contentText).getVisibility());
		look.findViewById(R.id.rightMovieView).performClick();
		assertEquals(View.VISIBLE, look.findViewById(R.id.contentText).getVisibility());
		assertEquals("想你了", ((TextView) look.findViewById(R.id.contentText)).getText().toString());
		// Opening the cover marks the letter read on the server.
		assertEquals(1, letters().letters.get(0).getInt("IsRead"));
	}

	@Test
	public void myLettersListBothWaysAndOpenOne() throws Exception {
		couple();
		partnerSendsLetter(2, "早安");
		partnerSendsLetter(7, "晚安");
		final PersonalMyLoveLetterActivity mine = Robolectric.buildActivity(PersonalMyLoveLetterActivity.class).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.listview_main);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		View first = list.getAdapter().getView(0, null, list);
		// The received tab lists the later letter first.
		assertEquals("晚安", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());

		// nothing sent yet
		mine.findViewById(R.id.tv_love_letter_out).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mine.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, list.getVisibility());

		mine.findViewById(R.id.tv_love_letter_in).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2;
			}
		});
		// Position 1 is the earlier letter, the one on stationery 2.
		list.performItemClick(null, 1, 1);
		final LoveLetterLookActivity look = next(mine, LoveLetterLookActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return look.findViewById(R.id.letterLayout).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("早安", ((TextView) look.findViewById(R.id.contentText)).getText().toString());
		assertEquals(View.VISIBLE, look.findViewById(R.id.contentText).getVisibility());

		// a tab the server refuses: its message shown, the loading closed, the list still lays out
		server.store.users.remove(lin.getString("UserId"));
		mine.findViewById(R.id.tv_love_letter_in).performClick();
		waitForToast("请先登录");
		// The loading dialog is closed even though the request was refused.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// touched again after the keys: the list lays out its rows at once
		list.onTouchModeChanged(true);
		assertEquals(0, list.getChildCount());
	}
}
