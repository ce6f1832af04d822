// Stands in for com.baoyz.swipemenulistview.SwipeMenuListView of SwipeMenuListView (baoyz), not on Maven Central.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows, swiped left, show a menu made by the SwipeMenuCreator
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private SwipeMenuLayout touchView;
	private SwipeMenuLayout openView;
	private float downX;
	private float downY;
	private float startX;
	private boolean swiping;
	private int touchSlop;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter, this));
	}

	SwipeMenuLayout createMenuLayout(View content) {
		SwipeMenu menu = new SwipeMenu();
		if (menuCreator != null) {
			menuCreator.create(menu);
		}
		return new SwipeMenuLayout(content, menu, this);
	}

	// true keeps the menu open
	boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		return onMenuItemClickListener != null && onMenuItemClickListener.onMenuItemClick(position, menu, index);
	}

	private void touchDown(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		swiping = false;
		View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
		touchView = row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
		if (openView != null && openView != touchView) {
			openView.close();
		}
		startX = touchView == null ? 0 : touchView.content.getTranslationX();
	}

	private boolean isSideways(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		return touchView != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchDown(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSideways(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touchDown(ev);
		}
		if (action == MotionEvent.ACTION_MOVE && !swiping && isSideways(ev)) {
			swiping = true;
			// the list stops its own scroll or click
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		float x = startX + ev.getX() - downX;
		touchView.swipe(x);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			swiping = false;
			if (x < -touchView.menuWidth / 2) {
				// The row jumps open at once here, where the library slides it open with a scroll
				// animation.
				touchView.open();
				openView = touchView;
			} else {
				touchView.close();
			}
		}
		return true;
	}
}
