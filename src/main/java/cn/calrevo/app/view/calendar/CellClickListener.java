/*
 * Passes a click on a calendar day cell to its CalendarView, along with the cell index fixed when
 * this listener was built.
 */
package cn.calrevo.app.view.calendar;

import android.view.View;

/**
 * 日期格点击
 */
class CellClickListener implements View.OnClickListener {
	final CalendarView calendarView;
	private final int position;

	CellClickListener(CalendarView calendarView, int position) {
		this.calendarView = calendarView;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		calendarView.onCellClick(position);
	}
}
