package cn.calrevo.app.fragment;

class CalendarDateClickListener implements com.ab.view.b.c {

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
