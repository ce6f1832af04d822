// Stands in for me.imid.swipebacklayout.lib.SwipeBackLayout of SwipeBackLayout (ikew0ng), not on Maven Central.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's window content: dragging it from a tracked edge past a third of the width finishes the activity
 */
public class SwipeBackLayout extends FrameLayout {
	public static final int EDGE_LEFT = 1;
	public static final int EDGE_RIGHT = 2;
	private static final float SCROLL_THRESHOLD = 0.3f;

	private Activity activity;
	private View content;
	private int edgeFlags = EDGE_LEFT;
	private int trackingEdge;
	private float downX;
	private int edgeSize;
	private int touchSlop;

	public SwipeBackLayout(Context context) {
		super(context);
		edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setEdgeTrackingEnabled(int edgeFlags) {
		this.edgeFlags = edgeFlags;
	}

	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			if ((edgeFlags & EDGE_LEFT) != 0 && downX < edgeSize) {
				trackingEdge = EDGE_LEFT;
			} else if ((edgeFlags & EDGE_RIGHT) != 0 && downX > getWidth() - edgeSize) {
				trackingEdge = EDGE_RIGHT;
			} else {
				trackingEdge = 0;
			}
		}
		return trackingEdge != 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (trackingEdge == 0 || content == null) {
			return false;
		}
		float dx = ev.getX() - downX;
		dx = trackingEdge == EDGE_LEFT ? Math.max(0, dx) : Math.min(0, dx);
		content.setTranslationX(dx);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			trackingEdge = 0;
			if (Math.abs(dx) > getWidth() * SCROLL_THRESHOLD) {
				// This stub finishes at once on release, while the library first lets the content
				// slide off screen; below the threshold this stub snaps back without the library's
				// settle animation.
				activity.finish();
			} else {
				content.setTranslationX(0);
			}
		}
		return true;
	}
}
