/*
 * Drives a CardItemView with simulated clicks under Robolectric and prints its state after each
 * step; nothing is asserted. The header row toggles the list, rows pick a card, and a row's remove
 * icon goes through CardRemoveListener back to the view's removeItem. print reads the titles back
 * from the live child views, so its output shows what the view currently holds rather than only
 * the data.
 */
package cn.calrevo.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unionpay.mobile.android.model.CardData;
import com.unionpay.mobile.android.model.ListItemData;
import com.unionpay.mobile.android.nocard.views.listview.CardItemView;
import com.unionpay.mobile.android.nocard.views.listview.CardListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example of UnionPay's card list (nothing in the app opens it): a CardItemView with two cards is
 * expanded and collapsed, a card is picked and one removed, and the list is printed after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class CardListExample {

	@Test
	public void run() {
		Context context = RuntimeEnvironment.getApplication();
		CardData cards = new CardData();
		cards.cardItems.add(new ListItemData(0, "招商银行 储蓄卡 尾号1234"));
		cards.cardItems.add(new ListItemData(0, "工商银行 信用卡 尾号5678"));
		CardRemoveListener remover = new CardRemoveListener();
		CardItemView view = new CardItemView(context, cards, remover);
		// The view takes the listener in its constructor, so the listener can only learn the view
		// afterwards; a removal fired before this assignment would find the field null.
		remover.view = view;
		// The layout is read by position: child 0 is the clickable header and child 1 the
		// CardListView, and the cast fails if that order changes.
		View header = view.getChildAt(0);
		CardListView list = (CardListView) view.getChildAt(1);
		print("created", view, list, cards);
		header.performClick();
		print("expanded", view, list, cards);
		header.performClick();
		print("collapsed", view, list, cards);
		// The list was just collapsed, so it is opened again before a row can be clicked.
		header.performClick();
		list.getChildAt(1).performClick();
		print("picked the second card", view, list, cards);
		header.performClick();
		// the first row's remove icon
		((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
		print("removed the first card", view, list, cards);
		header.performClick();
		print("collapsed", view, list, cards);
	}

	/**
	 * Rows are joined with ", " in child order and followed by selectedIndex and the card count,
	 * giving a line of the form step: header "title", list shown [row, row], chosen i of n.
	 */
	static void print(String step, CardItemView view, CardListView list, CardData cards) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.append(i == 0 ? "" : ", ").append(title(list.getChildAt(i)));
		}
		System.out.println(step + ": header \"" + title(view.getChildAt(0)) + "\", list "
				+ (list.getVisibility() == View.VISIBLE ? "shown" : "hidden") + " [" + rows + "], chosen "
				+ cards.selectedIndex + " of " + cards.cardItems.size());
	}

	static String title(View item) {
		ViewGroup row = (ViewGroup) item;
		// A row's title is its last child, so a row whose last child is not a TextView throws
		// ClassCastException.
		return ((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString();
	}

	/** Removes the card whose remove icon was clicked. */
	static class CardRemoveListener implements CardItemView.ItemRemoveListener {
		CardItemView view;

		@Override
		public void onItemRemove(int position) {
			view.removeItem(position);
		}
	}
}
