// Stands in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu of SlidingMenu (jfeinstein10), not on Maven Central.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A menu behind the content: showMenu slides the content aside to uncover it, showContent slides it back
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenListener {
		void onOpen();
	}

	private View above;
	private View behind;
	private int mode = LEFT;
	private int behindOffset;
	private Drawable shadow;
	private Drawable secondaryShadow;
	private int shadowWidth;
	private float fadeDegree;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private OnOpenListener onOpenListener;
	private boolean open;
	private float downX;
	private int touchSlop;
	private Paint fadePaint = new Paint();

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(View view) {
		if (above != null) {
			removeView(above);
		}
		above = view;
		addView(above);
	}

	public void setMenu(View view) {
		if (behind != null) {
			removeView(behind);
		}
		behind = view;
		addView(behind, 0);
		placeBehind();
	}

	public void setMode(int mode) {
		this.mode = mode;
		placeBehind();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		placeBehind();
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setSecondaryShadowDrawable(int resId) {
		secondaryShadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		onOpenListener = listener;
	}

	/**
	 * showMenu and showContent move the content at once, where SlidingMenu slides it there with an
	 * animation.
	 */
	public void showMenu() {
		open = true;
		slideAbove(openDistance());
		if (onOpenListener != null) {
			onOpenListener.onOpen();
		}
	}

	public void showContent() {
		open = false;
		slideAbove(0);
	}

	public void toggle() {
		if (open) {
			showContent();
		} else {
			showMenu();
		}
	}

	// the menu is as wide as the screen less the offset, on the side of the mode
	private void placeBehind() {
		if (behind != null) {
			LayoutParams params = (LayoutParams) behind.getLayoutParams();
			params.leftMargin = mode == RIGHT ? behindOffset : 0;
			params.rightMargin = mode == RIGHT ? 0 : behindOffset;
			behind.setLayoutParams(params);
		}
	}

	private int openDistance() {
		int distance = Math.max(0, getWidth() - behindOffset);
		return mode == RIGHT ? -distance : distance;
	}

	private void slideAbove(float x) {
		if (above != null) {
			above.setTranslationX(x);
		}
		if (behind != null) {
			behind.setVisibility(x == 0 ? INVISIBLE : VISIBLE);
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		slideAbove(open ? openDistance() : 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (above == null) {
			return;
		}
		int left = (int) above.getTranslationX();
		int right = left + getWidth();
		if (shadow != null) {
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		}
		if (secondaryShadow != null) {
			secondaryShadow.setBounds(right, 0, right + shadowWidth, getHeight());
			secondaryShadow.draw(canvas);
		}
		// the menu darkens as the content covers it
		int distance = Math.abs(openDistance());
		if (left != 0 && distance > 0) {
			fadePaint.setColor(Color.argb((int) (255 * fadeDegree * (distance - Math.abs(left)) / distance), 0, 0, 0));
			canvas.drawRect(left > 0 ? 0 : right, 0, left > 0 ? left : getWidth(), getHeight(), fadePaint);
		}
	}

	private boolean onContent(float x) {
		float contentX = x - above.getTranslationX();
		return contentX >= 0 && contentX <= getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (above == null) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			// a touch on the uncovered content closes the menu
			return open && onContent(downX);
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && (open || touchModeAbove == TOUCHMODE_FULLSCREEN)
				&& Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (above == null || !open && touchModeAbove == TOUCHMODE_NONE) {
			return false;
		}
		float moved = ev.getX() - downX;
		int distance = openDistance();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE :
				float x = (open ? distance : 0) + moved;
				slideAbove(distance > 0 ? Math.max(0, Math.min(distance, x)) : Math.min(0, Math.max(distance, x)));
				break;
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				if (Math.abs(moved) <= touchSlop) {
					if (open && onContent(downX)) {
						showContent();
					}
				} else if (Math.abs(above.getTranslationX()) > Math.abs(distance) / 2) {
					showMenu();
				} else {
					showContent();
				}
				break;
		}
		return true;
	}
}
