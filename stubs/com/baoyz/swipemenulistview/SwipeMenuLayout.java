// Stands in for com.baoyz.swipemenulistview.SwipeMenuLayout of SwipeMenuListView (baoyz), not on Maven Central.
package com.baoyz.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A list row: the adapter's view above, the menu at the right behind it, shown when the row is swiped left
 */
class SwipeMenuLayout extends FrameLayout implements View.OnClickListener {
	final View content;
	final SwipeMenu menu;
	final SwipeMenuListView listView;
	private LinearLayout menuView;
	int position;
	int menuWidth;

	SwipeMenuLayout(View content, SwipeMenu menu, SwipeMenuListView listView) {
		super(content.getContext());
		this.content = content;
		this.menu = menu;
		this.listView = listView;
		menuView = new LinearLayout(getContext());
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			ImageView itemView = new ImageView(getContext());
			itemView.setBackgroundDrawable(item.getBackground());
			itemView.setImageDrawable(item.getIcon());
			itemView.setScaleType(ImageView.ScaleType.CENTER);
			itemView.setTag(Integer.valueOf(i));
			itemView.setOnClickListener(this);
			menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			menuWidth += item.getWidth();
		}
		menuView.setVisibility(INVISIBLE);
		addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		addView(content);
	}

	// moves the row to x (0 closed, -menuWidth open)
	void swipe(float x) {
		float to = Math.max(-menuWidth, Math.min(0, x));
		content.setTranslationX(to);
		menuView.setVisibility(to == 0 ? INVISIBLE : VISIBLE);
	}

	void open() {
		swipe(-menuWidth);
	}

	void close() {
		swipe(0);
	}

	@Override
	public void onClick(View v) {
		if (!listView.onMenuItemClick(position, menu, ((Integer) v.getTag()).intValue())) {
			close();
		}
	}
}
