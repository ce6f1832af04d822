/*
 * Crop view that shows a bitmap fitted and centred, with a frame over it that can be moved and
 * resized. layoutImage works out the fit scale, the image rectangle and a starting frame whenever
 * the image or the view size changes. onTouchEvent picks a mode on touch-down and applies each
 * drag step through moveBy or resizeBy, which keep the frame inside the image. getCropRect uses
 * the same scale to turn the frame from view coordinates back into bitmap pixels.
 */
package cn.calrevo.app.cope;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 居中显示图片和裁剪框：拖动框内移动，拖动右下角缩放（保持比例）
 */
public class CropImageView extends View {

	private static final int MODE_NONE = 0;
	private static final int MODE_MOVE = 1;
	private static final int MODE_RESIZE = 2;

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint maskPaint = new Paint();
	private final RectF imageRect = new RectF();
	private final RectF cropRect = new RectF();
	/**
	 * Grab distance for the corner handle, 24 dp in pixels; twice this value is also the smallest
	 * frame side when resizing.
	 */
	private final float touchRadius;

	private Bitmap bitmap;
	private int aspectX, aspectY;
	/**
	 * View pixels per bitmap pixel, set by layoutImage.
	 */
	private float scale = 1f;
	private int mode = MODE_NONE;
	/**
	 * Previous touch position; each move step applies only the change since the last event.
	 */
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		touchRadius = 24 * density;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
		borderPaint.setColor(Color.WHITE);
		maskPaint.setColor(0x99000000);
	}

	/** aspectX、aspectY为0时裁剪框不限比例 */
	public void setImage(Bitmap bitmap, int aspectX, int aspectY) {
		this.bitmap = bitmap;
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		layoutImage();
		invalidate();
	}

	/** 裁剪框在原图中的位置 */
	public Rect getCropRect() {
		// Example: the image is drawn from x=40 at scale 0.5 and the frame's left edge is at 140,
		// so the bitmap column is (140-40)/0.5 = 200.
		int left = Math.max(0, Math.round((cropRect.left - imageRect.left) / scale));
		int top = Math.max(0, Math.round((cropRect.top - imageRect.top) / scale));
		int right = Math.min(bitmap.getWidth(), Math.round((cropRect.right - imageRect.left) / scale));
		int bottom = Math.min(bitmap.getHeight(), Math.round((cropRect.bottom - imageRect.top) / scale));
		// Forces a width and height of at least one pixel.
		return new Rect(left, top, Math.max(right, left + 1), Math.max(bottom, top + 1));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutImage();
	}

	/** 图片等比居中，裁剪框取图片短边的4/5并居中 */
	private void layoutImage() {
		// Until there is a bitmap and a measured size, there is nothing to fit; onSizeChanged
		// calls this again once the view has a size.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0)
			return;
		// The smaller ratio makes the whole bitmap fit: a 2000x1000 bitmap in a 1000x1000 view
		// gives scale 0.5 and a 1000x500 image centred vertically.
		scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		float w = bitmap.getWidth() * scale;
		float h = bitmap.getHeight() * scale;
		imageRect.set((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);

		// Continuing that example, the frame starts at 4/5 of the shorter side, which is 400x400.
		float cropW = Math.min(w, h) * 4 / 5f;
		float cropH = cropW;
		// With a ratio set, height follows width, capped at 4/5 of the image height with width
		// derived back from it. For example, 1:2 on a 1000x500 image would need 800 high for a
		// 400-wide frame, so height becomes 400 and width becomes 200.
		if (aspectX > 0 && aspectY > 0) {
			cropH = cropW * aspectY / aspectX;
			if (cropH > h * 4 / 5f) {
				cropH = h * 4 / 5f;
				cropW = cropH * aspectX / aspectY;
			}
		}
		cropRect.set(imageRect.centerX() - cropW / 2f, imageRect.centerY() - cropH / 2f,
				imageRect.centerX() + cropW / 2f, imageRect.centerY() + cropH / 2f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null)
			return;
		// A null source rect draws the whole bitmap scaled into imageRect.
		canvas.drawBitmap(bitmap, null, imageRect, null);
		// 框外变暗
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, maskPaint);
		canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, maskPaint);
		canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, maskPaint);
		canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, maskPaint);
		canvas.drawRect(cropRect, borderPaint);
		// The small circle marks the bottom-right resize handle.
		canvas.drawCircle(cropRect.right, cropRect.bottom, touchRadius / 3f, borderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false before an image is set lets touches go to other views.
		if (bitmap == null)
			return false;
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The corner test runs first, so a touch near the corner resizes even when it is
			// inside the frame.
			if (Math.abs(x - cropRect.right) < touchRadius && Math.abs(y - cropRect.bottom) < touchRadius) {
				mode = MODE_RESIZE;
			} else if (cropRect.contains(x, y)) {
				mode = MODE_MOVE;
			} else {
				mode = MODE_NONE;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_MOVE) {
				moveBy(x - lastX, y - lastY);
			} else if (mode == MODE_RESIZE) {
				resizeBy(x - lastX, y - lastY);
			}
			invalidate();
			break;
		// Up, cancel and any other action end the drag.
		default:
			mode = MODE_NONE;
			break;
		}
		// Stored on every event, including down, so the first move step is measured from the
		// touch-down point.
		lastX = x;
		lastY = y;
		// Consuming every event, even one outside the frame, keeps the rest of the gesture coming
		// to this view.
		return true;
	}

	private void moveBy(float dx, float dy) {
		// Clamps the step so no edge leaves the image: if the frame is 10 px from the right edge,
		// dx=30 becomes 10.
		dx = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
		dy = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
		cropRect.offset(dx, dy);
	}

	private void resizeBy(float dx, float dy) {
		// Only the right and bottom edges move; the top-left corner stays fixed.
		float minSide = touchRadius * 2;
		// Width stays between minSide and the room left to the image's right edge; height is
		// bounded the same way on the line below.
		float width = Math.max(minSide, Math.min(cropRect.width() + dx, imageRect.right - cropRect.left));
		float height = Math.max(minSide, Math.min(cropRect.height() + dy, imageRect.bottom - cropRect.top));
		// With a ratio, width drives height. If the frame would then run past the image bottom,
		// height is cut to fit and width recomputed, so the ratio still holds.
		if (aspectX > 0 && aspectY > 0) {
			height = width * aspectY / aspectX;
			if (cropRect.top + height > imageRect.bottom) {
				height = imageRect.bottom - cropRect.top;
				width = height * aspectX / aspectY;
			}
		}
		cropRect.right = cropRect.left + width;
		cropRect.bottom = cropRect.top + height;
	}
}
