/*
 * Vertical month grid: a weekday header row, then six rows of seven CalendarCell views created
 * once and reused. rebuildCalendar fills cellDates and the cells for one month, starting at the
 * Sunday on or before the 1st. onCellClick takes a cell index, moves the highlight and notifies
 * the listener, and getStrDateAtPosition maps an index back to its date.
 */
package cn.calrevo.app.view.calendar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrevo.app.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 月历：顶部星期栏，下面6行7列日期格（周日在前）
 */
public class CalendarView extends LinearLayout {

	/** 日期格点击回调，position为0~41 */
	public interface OnItemClickListener {
		public void onClick(int position);
	}

	private static final int CELL_COUNT = 42;

	private LinearLayout header;
	/**
	 * Cells in grid order, index row * 7 + col; rebuildCalendar and onCellClick rely on that
	 * order.
	 */
	private ArrayList calendarCells = new ArrayList();
	/** 每个格子对应的日期 */
	private Calendar[] cellDates = new Calendar[CELL_COUNT];
	private OnItemClickListener onItemClickListener;
	/**
	 * Index of the highlighted cell, or -1 when none.
	 */
	private int selectedPosition = -1;

	public CalendarView(Context context) {
		super(context);
		setOrientation(VERTICAL);

		header = new LinearLayout(context);
		String[] weekdays = getResources().getStringArray(R.array.calendar_weekdays);
		for (int i = 0; i < weekdays.length; i++) {
			TextView dayText = new TextView(context);
			dayText.setGravity(Gravity.CENTER);
			dayText.setText(weekdays[i]);
			dayText.setTextColor(getResources().getColor(R.color.calendar_text_other_month));
			header.addView(dayText, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		int cellHeight = getResources().getDimensionPixelSize(R.dimen.calendar_cell_height);
		for (int row = 0; row < CELL_COUNT / 7; row++) {
			LinearLayout rowLayout = new LinearLayout(context);
			for (int col = 0; col < 7; col++) {
				CalendarCell cell = new CalendarCell(context);
				// Each cell's listener carries its index; row 2, column 3 is 17.
				cell.setOnClickListener(new CellClickListener(this, row * 7 + col));
				calendarCells.add(cell);
				rowLayout.addView(cell, new LayoutParams(0, cellHeight, 1));
			}
			addView(rowLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Shows the current month at once, so cellDates is filled before any lookup.
		rebuildCalendar(Calendar.getInstance());
	}

	public void setHeaderHeight(int height) {
		// This works because the header was added with layout params in the constructor.
		header.getLayoutParams().height = height;
		header.requestLayout();
	}

	/** 星期栏字号（px） */
	public void setHeaderTextSize(int size) {
		for (int i = 0; i < header.getChildCount(); i++) {
			((TextView) header.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	public void setHeaderBackgroundResource(int resid) {
		header.setBackgroundResource(resid);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/** 按calendar所在的月份重排日期格，清除选中与记录标记 */
	public void rebuildCalendar(Calendar calendar) {
		// Cloned so the caller's calendar is not moved.
		Calendar first = (Calendar) calendar.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		int month = first.get(Calendar.MONTH);
		Calendar day = (Calendar) first.clone();
		// SUNDAY is 1, so a 1st falling on Wednesday (4) moves back 3 days, and a Sunday 1st lands
		// in cell 0. At most 6 leading days plus 31 fit in 42 cells.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - first.get(Calendar.DAY_OF_WEEK));
		Calendar today = Calendar.getInstance();
		// Selection is dropped here and setDay clears the record dots, so callers must mark
		// records again after each rebuild.
		selectedPosition = -1;
		for (int i = 0; i < CELL_COUNT; i++) {
			cellDates[i] = (Calendar) day.clone();
			boolean isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
			((CalendarCell) calendarCells.get(i)).setDay(day.get(Calendar.DAY_OF_MONTH),
					day.get(Calendar.MONTH) == month, isToday);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	public ArrayList getCalendarCells() {
		return calendarCells;
	}

	/** 格子的日期，yyyy-MM-dd */
	public String getStrDateAtPosition(int position) {
		Calendar date = cellDates[position];
		// MONTH is zero-based, hence + 1; position must be from 0 to 41.
		return String.format("%04d-%02d-%02d", date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
				date.get(Calendar.DAY_OF_MONTH));
	}

	final void onCellClick(int position) {
		// Tapping the selected cell again deselects and reselects it, and still notifies the
		// listener.
		if (selectedPosition >= 0)
			((CalendarCell) calendarCells.get(selectedPosition)).setSelected(false);
		selectedPosition = position;
		((CalendarCell) calendarCells.get(position)).setSelected(true);
		if (onItemClickListener != null)
			onItemClickListener.onClick(position);
	}
}
