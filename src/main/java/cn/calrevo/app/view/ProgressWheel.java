/*
 * Draws a circular progress ring: a faint full rim, a white arc starting at the top whose sweep in
 * degrees is the progress, and text in the center. The setters change volatile fields and call
 * postInvalidate, so they can be called from a worker thread while the redraw runs on the UI
 * thread.
 */
package cn.calrevo.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度（0~360度），中间显示文字；可在非UI线程中更新
 */
public class ProgressWheel extends View {

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circleBounds = new RectF();
	/**
	 * Ring stroke width, 4 dp. It is also taken off the circle size, so half the stroke on each
	 * side stays inside the padded area.
	 */
	private final float barWidth;

	private volatile int progress = 0;
	private volatile String text = "";

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		barWidth = 4 * density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(barWidth);
		// Translucent white (alpha 0x44) for the unfilled rim.
		rimPaint.setColor(0x44FFFFFF);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);
		barPaint.setColor(Color.WHITE);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(16 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setText(String text) {
		this.text = text;
		postInvalidate();
	}

	/** 进度加一度 */
	public synchronized void incrementProgress() {
		// 360 draws a full circle, and the next call after that wraps to 0, an empty ring.
		progress++;
		if (progress > 360)
			progress = 0;
		postInvalidate();
	}

	/** 进度归零 */
	public synchronized void resetCount() {
		progress = 0;
		postInvalidate();
	}

	/** 停止转动，圆环清空 */
	public synchronized void stopSpinning() {
		progress = 0;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) - barWidth;
		// Centers the square in the padded area; e.g. width 200, height 100, no padding and
		// barWidth 8 give size 92, left 54 and top 4.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
		circleBounds.set(left, top, left + size, top + size);
		// A start of 360 is the same as 0, and a 360 sweep draws the whole rim. The progress arc
		// starts at -90, the top of the circle, and runs clockwise.
		canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
		canvas.drawArc(circleBounds, -90, progress, false, barPaint);
		// The baseline is shifted by half of ascent plus descent (ascent is negative), which
		// centers the text vertically on the circle.
		float textY = circleBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(text, circleBounds.centerX(), textY, textPaint);
	}
}
