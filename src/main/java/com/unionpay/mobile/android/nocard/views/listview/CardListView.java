/*
 * Stacks one row per entry of a shared list in a vertical LinearLayout and uses ItemAdapter only
 * as a factory for row views. populateViews discards and rebuilds every row on each call. show
 * must run before the first populateViews, because it creates the adapter. Each row is tagged with
 * its position. Row clicks reach listener through CardClickListener, and icon clicks reach it
 * through RemoveClickListener, both carrying that position.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

import com.unionpay.mobile.android.model.ListItemData;
import com.unionpay.mobile.android.ui.UiConstants;
import com.unionpay.mobile.android.util.DrawableUtils;

public final class CardListView extends LinearLayout {
	/**
	 * height is only ever -1 in this class, so every row uses this height.
	 */
	private static final int ITEM_HEIGHT = UiConstants.itemHeight;
	private Context context;
	private List items;
	private ItemAdapter adapter;
	private int height;
	ItemActionListener listener;
	private Drawable backgroundDrawable;
	private List itemDrawables;
	private Drawable iconDrawable;

	public CardListView(Context context, List items, ItemActionListener listener) {
		super(context);
		this.context = null;
		this.items = null;
		this.adapter = null;
		this.height = -1;
		this.listener = null;
		this.backgroundDrawable = null;
		this.itemDrawables = null;
		this.iconDrawable = null;
		this.context = context;
		this.items = items;
		this.listener = listener;
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * All existing rows are removed first, so repeated calls never duplicate rows. Any change to
	 * items shows only after this runs.
	 */
	public final void populateViews() {
		removeAllViews();
		int itemCount = adapter.getCount();
		int itemHeight = height != -1 ? height : ITEM_HEIGHT;
		// A single LayoutParams instance is shared by all rows.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
		for (int i = 0; i < itemCount; i++) {
			Drawable normalDrawable = null;
			Drawable highlightDrawable = null;
			View itemView = adapter.getView(i, null, null);
			itemView.setOnClickListener(new CardClickListener(this));
			addView(itemView, params);
			// The corner bitmask picks the rounding. A single row rounds all corners (15), the
			// first row its top corners (3), the last row its bottom corners (12) and middle rows
			// none (0). For example, three rows get 3, 0, 12.
			if (itemCount == 1) {
				normalDrawable = DrawableUtils.createButtonBackground(true);
				highlightDrawable = DrawableUtils.createButtonBackground(false);
			} else if (i == 0) {
				final int color = 0xfff3f9fd;
				final int highlightColor = 0xff3f9fdf;
				normalDrawable = DrawableUtils.createLayeredBackground(color, 3);
				highlightDrawable = DrawableUtils.createLayeredBackground(highlightColor, 3);
			} else if (i == itemCount - 1) {
				normalDrawable = DrawableUtils.createLayeredBackground(0xfff3f9fd, 12);
				highlightDrawable = DrawableUtils.createLayeredBackground(0xff3f9fdf, 12);
			} else {
				normalDrawable = DrawableUtils.createLayeredBackground(0xfff3f9fd, 0);
				highlightDrawable = DrawableUtils.createLayeredBackground(0xff3f9fdf, 0);
			}
			itemView.setBackgroundDrawable(DrawableUtils.createStateDrawable(normalDrawable, highlightDrawable));
		}
	}

	/**
	 * The background and the third drawable slot are cleared, so rows start with no background and
	 * populateViews supplies it.
	 */
	public final void setItemDrawables(List drawables) {
		backgroundDrawable = null;
		itemDrawables = drawables;
		iconDrawable = null;
	}

	public final void show() {
		if (adapter == null) {
			adapter = new ItemAdapter();
		}
		populateViews();
	}
	
	/**
	 * index is the row position read from the clicked view's tag.
	 */
	public static interface ItemActionListener {
		void onItemClick(int index);
		void onItemRemove(int index);
	}

	final class ItemAdapter extends BaseAdapter {

		public final int getCount() {
			// Returns 0 for a null or empty list, otherwise the list size.
			return items != null ? items.size() > 0 ? items.size() : 0 : 0;
		}

		public final Object getItem(int position) {
			return null;
		}

		public final long getItemId(int position) {
			return 0;
		}

		public final View getView(int position, View convertView, ViewGroup parent) {
			// populateViews passes a null parent, so this step is skipped there.
			if (parent != null) {
				parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			}
			ItemView itemView = null;
			if (convertView == null) {
				Drawable leftDrawable = null;
				// itemDrawables must hold at least one element when it is non-null and an entry
				// has type 0.
				if (((ListItemData) items.get(position)).getType() == 0 && itemDrawables != null) {
					leftDrawable = (Drawable) itemDrawables.get(0);
				}
				// leftDrawable fills ItemView's second drawable slot, which becomes the icon that
				// gets the remove listener. iconDrawable is always null here.
				convertView = new ItemView(context, backgroundDrawable, leftDrawable, iconDrawable);
				itemView = (ItemView) convertView;
				itemView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			} else {
				itemView = (ItemView) convertView;
			}
			// CardClickListener reads this tag as the row position.
			convertView.setTag(Integer.valueOf(position));
			itemView.setTitle(((ListItemData) items.get(position)).getTitle());
			itemView.setRemoveClickListener(new RemoveClickListener(this));
			// The icon carries its own copy of the position for RemoveClickListener.
			itemView.setPosition(position);
			return convertView;
		}

		/**
		 * Lets RemoveClickListener reach the outer list's listener.
		 */
		final CardListView cardListView = CardListView.this;
	}

}
