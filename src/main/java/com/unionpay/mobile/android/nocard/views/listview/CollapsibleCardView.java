/*
 * Shows a header row titled from a CardData's listItems, with a CardListView of those entries
 * below it, hidden at first. toggle flips the list, tells the CardToggleListener which view
 * changed, and clears or restores the header title. A row click is passed to the listener's
 * onItemRemove with the row position, and this view's own onItemRemove does nothing. The title is
 * cached by updateTitle, so toggle can restore it after clearing the header.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.unionpay.mobile.android.model.CardData;
import com.unionpay.mobile.android.model.ListItemData;
import com.unionpay.mobile.android.resource.ResourceCache;
import com.unionpay.mobile.android.ui.UiConstants;
import com.unionpay.mobile.android.util.DrawableUtils;

public final class CollapsibleCardView extends LinearLayout implements CardListView.ItemActionListener {
	private ItemView itemView;
	private CardListView listView;
	private CardData cardData;
	private CardToggleListener listener;
	private String title;

	public CollapsibleCardView(Context context, CardData cardData, CardToggleListener listener) {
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
		Drawable removeIconDrawable = cache.getDrawable(1032);
		
		itemView = new ItemView(context, stateListDrawable, removeIconDrawable, decorateCardIcon);
		// Derives the header's id from its hash; getId reports this id.
		itemView.setId(itemView.hashCode());
		// This must follow the header's creation, and listItems must hold at least one entry.
		updateTitle(0);
		itemView.setOnClickListener(new CollapsibleCardClickListener(this));
		addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiConstants.itemHeight));
		listView = new CardListView(context, this.cardData.listItems, this);
		// With null drawables, type-0 rows get no icon, so rows have no remove icon.
		listView.setItemDrawables(null);
		listView.show();
		listView.setVisibility(View.GONE);
		addView(listView);
	}
	

	/**
	 * The listener is called after the visibility change, so it sees the new state.
	 */
	public final void toggle() {
		if (listView != null) {
			int visibility = listView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
			// Logs the new visibility constant at error level on every toggle.
			Log.e("uppay", "visible = " + visibility);
			listView.setVisibility(visibility);
			if(listener != null)
			{
				listener.onListViewToggled(listView);
			}

			if (visibility != View.GONE) {
				itemView.setTitle("");
			} else {
				itemView.setTitle(title);
			}
		}
	}
	
	/**
	 * The list stays open, and the title is not changed here.
	 */
	public final void onItemClick(int index) {
		if(listener != null)
		{
			listener.onItemRemove(index);
		}
	}

	public final void onItemRemove(int index) {		
	}

	/**
	 * Caches the title so toggle can restore it, and shows it at once even while the list is open.
	 */
	public final void updateTitle(int index) {
		title = ((ListItemData) cardData.listItems.get(index)).getTitle();
		itemView.setTitle(title);
	}

	/**
	 * Reports the header row's id instead of this layout's own id.
	 */
	public final int getId() {
		return itemView.getId();
	}
	public static interface CardToggleListener {
		void onListViewToggled(View listView);
		void onItemRemove(int position);
	}
	
}
