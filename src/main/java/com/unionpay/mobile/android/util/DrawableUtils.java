/*
 * Builds rounded-rectangle backgrounds from a corner bitmask, plus state lists and text color
 * lists, using a light fill for the normal state and a darker fill for the highlighted one.
 * createLayeredBackground draws the fill with an outline on top. createStateDrawable and
 * createTextColor map view states to those colors and drawables.
 */
package com.unionpay.mobile.android.util;

import android.content.res.ColorStateList;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

public final class DrawableUtils {
	/**
	 * Negating a state attribute, as in STATE_DISABLED, matches views that lack that state.
	 */
	private static final int STATE_ENABLED = android.R.attr.state_enabled;
	private static final int[] STATE_FOCUSED = { android.R.attr.state_focused };
	private static final int[] STATE_DISABLED = { -android.R.attr.state_enabled };
	private static final int[] STATE_ENABLED_PRESSED = { STATE_ENABLED, android.R.attr.state_pressed };
	private static final int[] STATE_ENABLED_FOCUSED = { STATE_ENABLED, android.R.attr.state_focused };
	private static final int[] STATE_ENABLED_CHECKED = { STATE_ENABLED, android.R.attr.state_checked };

	/**
	 * The first matching state set wins. Pressed or focused while enabled gives highlightColor,
	 * and enabled gives normalColor. The focused-only row is reached only when the view is not
	 * enabled, and the empty set is the fallback.
	 */
	public static ColorStateList createTextColor(int normalColor, int highlightColor) {
		int[] colors = { 
				highlightColor, highlightColor, 
				normalColor, highlightColor, 
				normalColor, normalColor };
		int[][] colorStates = { { 
				android.R.attr.state_pressed, 
				android.R.attr.state_enabled }, {
				android.R.attr.state_enabled, 
				android.R.attr.state_focused }, { 
				android.R.attr.state_enabled }, { 
				android.R.attr.state_focused }, {  
				android.R.attr.state_window_focused }, {} };

		return new ColorStateList(colorStates, colors);
	}

	/**
	 * The radius is fixed at 18 on the corners chosen by index. The gradient runs from
	 * (gradientX1, gradientY1) to (gradientX2, gradientY2) and clamps to the end colors beyond
	 * them. If gradientPositions is given, it must match colors in length.
	 */
	public static Drawable createGradientDrawable(int index, int[] colors, float[] gradientPositions, float gradientX1, float gradientY1,
			float gradientX2, float gradientY2) {
		float r = 18f;
		float[] outerRadii = createCornerRadii(index, r);
		RectF inset = null;
		float[] insetRadii = null;
		RoundRectShape roundRectShape = new RoundRectShape(outerRadii, inset, insetRadii);
		ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
		LinearGradient gradient = new LinearGradient(gradientX1, gradientY1, gradientX2, gradientY2, colors, gradientPositions,
				Shader.TileMode.CLAMP);
		shapeDrawable.getPaint().setShader(gradient);
		return shapeDrawable;
	}

	public static Drawable createStateDrawable(Drawable normal, Drawable highlight) {
		return createStateDrawable(normal, highlight, null, null);
	}

	/**
	 * The first match wins. For example, an enabled view that is both checked and pressed gets
	 * highlight, because the pressed set is added first. Without selected, checked views fall to
	 * normal. Focused-only applies only when the view is not enabled.
	 */
	public static Drawable createStateDrawable(Drawable normal, Drawable highlight, Drawable selected, Drawable disabled) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(STATE_ENABLED_PRESSED, highlight);
		stateListDrawable.addState(STATE_ENABLED_FOCUSED, highlight);
		if (selected != null)
			stateListDrawable.addState(STATE_ENABLED_CHECKED, selected);
		stateListDrawable.addState(new int[] { STATE_ENABLED }, normal);
		stateListDrawable.addState(STATE_FOCUSED, highlight);
		if (disabled != null)
			stateListDrawable.addState(STATE_DISABLED, disabled);
		return stateListDrawable;
	}

	/**
	 * 15 rounds all four corners. true gives the light fill and false the highlight fill.
	 */
	public static Drawable createButtonBackground(boolean normal) {
		int normalColor = 0xfff3f9fd;
		int highlightColor = 0xff3f9fdf;
		if (normal) {
			return createLayeredBackground(normalColor, 15);
		}
		return createLayeredBackground(highlightColor, 15);
	}

	/**
	 * Like createLayeredBackground but with a caller-chosen radius and no outline layer.
	 */
	public static ShapeDrawable createRoundRect(int color, int index, float radius) {
		float[] outerRadii = createCornerRadii(index, radius);
		RectF inset = null;
		float[] insetRadii = null;
		RoundRectShape roundRectShape = new RoundRectShape(outerRadii, inset, insetRadii);
		ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
		shapeDrawable.getPaint().setStrokeWidth(1);
		shapeDrawable.getPaint().setColor(color);
		shapeDrawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		return shapeDrawable;
	}

	// Bits 1, 2, 4 and 8 of index round the top-left, top-right, bottom-right and bottom-left corners.
	private static float[] createCornerRadii(int index, float radius) {
		// RoundRectShape reads these as x/y radius pairs clockwise from top-left. For example,
		// index 3 sets entries 0 to 3 to radius and leaves the bottom corners square.
		float[] outerRadii = new float[8];
		Arrays.fill(outerRadii, 0f);
		if (index != 0) {
			if ((index & 1) != 0) {
				outerRadii[1] = radius;
				outerRadii[0] = radius;
			}
			if ((index & 2) != 0) {
				outerRadii[3] = radius;
				outerRadii[2] = radius;
			}
			if ((index & 4) != 0) {
				outerRadii[5] = radius;
				outerRadii[4] = radius;
			}
			if ((index & 8) != 0) {
				outerRadii[7] = radius;
				outerRadii[6] = radius;
			}
		}
		return outerRadii;
	}

	/**
	 * Both layers share one shape with radius 18. The fill is drawn first, and a 1-pixel outline
	 * in a fixed color is drawn over it.
	 */
	public static Drawable createLayeredBackground(int color, int index) {
		float r = 18f;
		float[] outerRadii = createCornerRadii(index, r);
		RectF inset = null;
		float[] insetRadii = null;
		// A null inset gives a solid shape with no inner hole.
		RoundRectShape roundRectShape = new RoundRectShape(outerRadii, inset, insetRadii);

		ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
		shapeDrawable.getPaint().setStrokeWidth(1);
		shapeDrawable.getPaint().setColor(color);
		shapeDrawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);

		ShapeDrawable strokeShapeDrawable = new ShapeDrawable(roundRectShape);
		strokeShapeDrawable.getPaint().setColor(0xff95d2fe);
		strokeShapeDrawable.getPaint().setStrokeWidth(1);
		strokeShapeDrawable.getPaint().setStyle(Paint.Style.STROKE);

		LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { shapeDrawable, strokeShapeDrawable });
		return layerDrawable;
	}
}
