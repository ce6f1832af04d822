/*
 * Shows a header row holding the selected entry's title, with a CardListView of all entries of a
 * CardData placed below it and hidden at first. toggle flips the list's visibility: while the list
 * is open the header title is blank, and when it closes the title is read back from
 * cardData.selectedIndex. Picking a row stores its position as selectedIndex and closes the list.
 * Remove requests from rows go to the ItemRemoveListener. removeItem then applies a removal to the
 * shared cardItems list, shifts the selection and rebuilds the rows.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import com.unionpay.mobile.android.model.CardData;
import com.unionpay.mobile.android.model.ListItemData;
import com.unionpay.mobile.android.resource.ResourceCache;
import com.unionpay.mobile.android.ui.UiConstants;
import com.unionpay.mobile.android.util.DrawableUtils;

public final class CardItemView extends LinearLayout implements CardListView.ItemActionListener {
	private ItemView itemView;
	private CardListView listView;
	private CardData cardData;
	private ItemRemoveListener listener;

	public CardItemView(Context context, CardData cardData, ItemRemoveListener listener) {
		super(context);
		itemView = null;
		listView = null;
		this.cardData = null;
		this.listener = null;
		this.cardData = cardData;
		this.listener = listener;
		ResourceCache cache = ResourceCache.getInstance(context);
		Drawable stateListDrawable = DrawableUtils.createStateDrawable(DrawableUtils.createButtonBackground(true),
				DrawableUtils.createButtonBackground(false));
		int cardIconSize = UiConstants.cardIconSize;
		cache.getScaledDrawable(1017, cardIconSize, cardIconSize);
		Drawable decorateCardIcon = cache.getDrawable(1012);
		setOrientation(LinearLayout.VERTICAL);
		// Selection starts at the first entry, so cardItems must hold at least one entry or the
		// title lookup below fails.
		this.cardData.selectedIndex = 0;
		Drawable removeIconDrawable = cache.getDrawable(1032);
		itemView = new ItemView(context, stateListDrawable, removeIconDrawable, decorateCardIcon);
		itemView.setTitle(((ListItemData) this.cardData.cardItems.get(0)).getTitle());
		itemView.setOnClickListener(new CardItemClickListener(this));
		addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiConstants.headerHeight));
		listView = new CardListView(context, this.cardData.cardItems, this);
		// The adapter uses only element 0 of this list, and only for entries whose type is 0.
		ArrayList drawables = new ArrayList();
		drawables.add(cache.getScaledDrawable(1017, cardIconSize, cardIconSize));
		listView.setItemDrawables(drawables);
		listView.show();
		// The rows are built now but stay hidden until the first toggle.
		listView.setVisibility(View.GONE);
		addView(listView);
	}

	final void toggleList() {
		if (listView != null) {
			int visibility = listView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
			listView.setVisibility(visibility);

			if (visibility == View.GONE) {
				// Closing the list shows the title at selectedIndex, so selectedIndex must be a
				// valid index here.
				itemView.setTitle(((ListItemData) cardData.cardItems.get(cardData.selectedIndex)).getTitle());
			} else {
				itemView.setTitle("");
			}
		}
	}
	
	public final void toggle() {
		toggleList();
	}
	
	public final void onItemClick(int position) {
		// The choice is stored before toggling, so the closing branch of toggleList already reads
		// the new index.
		cardData.selectedIndex = position;
		toggleList();
		itemView.setTitle(((ListItemData) cardData.cardItems.get(position)).getTitle());
	}
	
	public final void onItemRemove(int index) {
		if(listener != null)
		{
			listener.onItemRemove(index);
		}		
	}

	/**
	 * If index is out of range, nothing is removed but the selection is still adjusted. For
	 * example, with selectedIndex 3, removing index 1 moves the selection to 2 so it stays on the
	 * same entry. Removing index 3 resets it to 0. Removing the last remaining entry sets -1 and
	 * leaves the old rows on screen.
	 */
	public final void removeItem(int index) {
		if (cardData.cardItems != null && index < cardData.cardItems.size()) {
			cardData.cardItems.remove(index);
		}
		if (cardData.cardItems != null && cardData.cardItems.size() > 0) {
			if (index == cardData.selectedIndex) {
				cardData.selectedIndex = 0;
			} else if (index < cardData.selectedIndex) {
				cardData.selectedIndex--;
			}
			listView.populateViews();
		} else {
			cardData.selectedIndex = -1;
		}
	}
	
	/**
	 * Receives the position of a row whose remove icon was clicked.
	 */
	public static interface ItemRemoveListener {
		void onItemRemove(int position);
	}
	
}
