/*
 * One day cell of the month grid: setDay resets every flag together, setSelected picks the text
 * color, and onDraw adds a selection circle and a record dot.
 */
package cn.calrevo.app.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

import cn.calrevo.app.R;

/**
 * 月历中的一天：日期数字，选中时圆形底色，有日程时下方圆点
 */
public class CalendarCell extends TextView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean inMonth;
	private boolean isToday;
	private boolean hasRecord;

	public CalendarCell(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	final void setDay(int day, boolean inMonth, boolean isToday) {
		this.inMonth = inMonth;
		this.isToday = isToday;
		this.hasRecord = false;
		setText(String.valueOf(day));
		// Called after the flags are set, so the text color reflects the new day.
		setSelected(false);
	}

	public void setHasRecord(boolean hasRecord) {
		this.hasRecord = hasRecord;
		invalidate();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		int color;
		// Color precedence: selected, then today, then days of the shown month, then other months.
		if (selected)
			color = R.color.calendar_text_selected;
		else if (isToday)
			color = R.color.calendar_mark;
		else if (inMonth)
			color = R.color.calendar_text;
		else
			color = R.color.calendar_text_other_month;
		setTextColor(getResources().getColor(color));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		if (isSelected()) {
			paint.setColor(getResources().getColor(R.color.calendar_mark));
			// Drawn before super.onDraw so the number sits over the circle; the radius is 0.8 of
			// half the shorter side.
			canvas.drawCircle(cx, cy, Math.min(cx, cy) * 0.8f, paint);
		}
		super.onDraw(canvas);
		if (hasRecord) {
			paint.setColor(getResources().getColor(isSelected() ? R.color.calendar_text_selected : R.color.calendar_mark));
			// The dot sits at 7/8 of the height with radius height/24 + 1, so a 48 px cell gives y
			// 42 and radius 3.
			canvas.drawCircle(cx, getHeight() - getHeight() / 8f, getHeight() / 24f + 1, paint);
		}
	}
}
