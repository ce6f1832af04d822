/*
 * On a calendar cell tap, turns the position into a date string, stores it as the fragment's
 * selected date, then loads that day's schedule.
 */
package cn.calrevo.app.fragment;

import cn.calrevo.app.view.calendar.CalendarView;

class CalendarDateClickListener implements CalendarView.OnItemClickListener {

	final ScheduleCalendarFragment calendarFragment;
	
	CalendarDateClickListener(ScheduleCalendarFragment fragment) {
		this.calendarFragment=fragment;
	}
	
	@Override
	public void onClick(int position) {
		calendarFragment.selectedDate = calendarFragment.calendarView.getStrDateAtPosition(position);
        calendarFragment.loadSchedule(calendarFragment.selectedDate);
	}

}
