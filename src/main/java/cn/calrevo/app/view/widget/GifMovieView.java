/*
 * Loops a GIF resource through android.graphics.Movie. setMovieResource decodes it and clears
 * movieStart, and onMeasure asks for the movie size plus padding. onLayout picks a uniform scale
 * and a centring offset. onDraw draws the frame for the time elapsed since the first draw, then
 * invalidates itself while visible so the next frame follows.
 */
package cn.calrevo.app.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 循环播放GIF（android.graphics.Movie）
 */
@SuppressWarnings("deprecation")
public class GifMovieView extends View {

	/** 无帧时长的GIF按此时长循环 */
	private static final int DEFAULT_DURATION = 1000;

	private Movie movie;
	private long movieStart;
	private float scale = 1f;
	private float left, top;

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie不能在硬件加速下绘制
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/** 显示drawable/raw中的gif资源 */
	public void setMovieResource(int resId) {
		InputStream is = getResources().openRawResource(resId);
		try {
			movie = Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int movieWidth = movie.width();
		int movieHeight = movie.height();
		int width = resolveSize(movieWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(movieHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (movie == null || movie.width() <= 0 || movie.height() <= 0)
			return;
		// 等比缩放居中
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		scale = Math.min(w / movie.width(), h / movie.height());
		// left and top are divided by scale because onDraw applies canvas.scale before movie.draw.
		// Take a 100x50 movie in a 200x200 content area: scale is 2, left is (0 + (200 - 200) / 2)
		// / 2 = 0 and top is (0 + (200 - 100) / 2) / 2 = 25, which lands 50 pixels down on screen.
		left = (getPaddingLeft() + (w - movie.width() * scale) / 2f) / scale;
		top = (getPaddingTop() + (h - movie.height() * scale) / 2f) / scale;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null)
			return;
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0)
			movieStart = now;
		int duration = movie.duration();
		if (duration <= 0)
			duration = DEFAULT_DURATION;
		// Elapsed time wraps at the duration: 2500 ms into a 1000 ms movie shows frame time 500.
		movie.setTime((int) ((now - movieStart) % duration));
		canvas.save();
		canvas.scale(scale, scale);
		movie.draw(canvas, left, top);
		canvas.restore();
		if (getVisibility() == View.VISIBLE)
			invalidate();
	}
}
