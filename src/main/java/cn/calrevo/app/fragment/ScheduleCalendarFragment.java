/*
 * Shows a month calendar with a list of schedule items below it, and lets the user step month by
 * month through a fixed 36-month window covering last year, this year and next year. onCreateView
 * builds the screen in order: widgets and the list adapter, then the calendar view, then the month
 * list (which reads monthText from the root view), then the date click listener. Each month change
 * rebuilds the calendar, requests the dates that have schedules, and empties the item list.
 * onResume repeats both requests. scheduleItems feeds the list through MyAdapter, and
 * markDatesWithRecords turns the strings in scheduleDates into marks on the calendar's cells.
 */
package cn.calrevo.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrevo.app.R;
import cn.calrevo.app.function.schedule.ScheduleAddActivity;
import cn.calrevo.app.function.schedule.ScheduleEventReviewActivity;
import cn.calrevo.app.parser.ScheduleParser;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.DateUtil;
import cn.calrevo.app.util.DeviceUtils;
import cn.calrevo.app.view.calendar.CalendarCell;
import cn.calrevo.app.view.calendar.CalendarView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings("deprecation")
public class ScheduleCalendarFragment extends BaseFragment implements View.OnClickListener {

	private View rootView;

	CalendarView calendarView = null;

	/**
	 * Starts at 42 and is overwritten in initCalendarView with the pixel size of 42dp. Because the
	 * field is static, every instance shares the value.
	 */
	public static int horizontalPadding = 42;

	public static int headerTextSize = 13;
	/** 月份数据源 */
	private List monthList = null;
	/** 当前月份索引值 */
	private int monthIndex = 0;
	/** 日历中间月份显示 */
	private TextView monthText = null;

	/** 当前显示的日期 **/
	private String currentMonth = null;

	private ListView listView;

	/**
	 * Backing list for MyAdapter. It is cleared on every month change, followed by
	 * notifyDataSetChanged, so the list never shows items from the previous month.
	 */
	List<ScheduleParser.ScheduleModle.ScheduleItem> scheduleItems = new ArrayList<ScheduleParser.ScheduleModle.ScheduleItem>();

	MyAdapter adapter = new MyAdapter();

	String selectedDate = "";

	private ImageView leftBtn;

	private ImageView rightBtn;

	DisplayImageOptions imageOptions;

	ImageView leftImage;

	ImageView rightImage;

	TextView cjText;
	TextView tnText;
	TextView ffText;
	TextView ndText;

	/**
	 * Holds the date strings that markDatesWithRecords compares against each calendar cell's
	 * formatted date.
	 */
	ArrayList scheduleDates = new ArrayList();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.calendar, null);
		initViews();
		initCalendarView();
		initMonthList();
		setupCalendarListener();
		return rootView;
	}

	private void initViews(){
		listView = (ListView)rootView.findViewById(R.id.myListView);
		leftImage = (ImageView)rootView.findViewById(R.id.leftImage);
		rightImage = (ImageView)rootView.findViewById(R.id.rightImage);
		imageOptions = getImageOptions(R.drawable.head_img,R.drawable.head_img,R.drawable.head_img,90);
		leftBtn = (ImageView)rootView.findViewById(R.id.leftBtn);
		rightBtn = (ImageView)rootView.findViewById(R.id.rightBtn);
		cjText = (TextView) rootView.findViewById(R.id.blacklinearlayout_cj);
		tnText = (TextView) rootView.findViewById(R.id.blacklinearlayout_tn);
		ffText = (TextView) rootView.findViewById(R.id.blacklinearlayout_ff);
		ndText = (TextView) rootView.findViewById(R.id.blacklinearlayout_nd);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ScheduleItemClickListener(this));
		rootView.findViewById(R.id.scheduleAddBtn).setOnClickListener(this);
		rootView.findViewById(R.id.scheduleEventReview).setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);

	}

	private void initCalendarView() {
		// Both branches compute the same dp-to-pixel values.
		if(DeviceUtils.getScreenHeight(getActivity())<500){
			horizontalPadding = DeviceUtils.dpToPx(getActivity(), 42);
			headerTextSize = DeviceUtils.dpToPx(getActivity(), 13);
		}else{
			horizontalPadding = DeviceUtils.dpToPx(getActivity(), 42);
			headerTextSize = DeviceUtils.dpToPx(getActivity(), 13);
		}

		LinearLayout layout01 = (LinearLayout) rootView.findViewById(R.id.layout01);
		calendarView = new CalendarView(getActivity());
		int headerHeight = DeviceUtils.dpToPx(getActivity(), 31);
		calendarView.setHeaderHeight(headerHeight);
		calendarView.setHeaderTextSize(headerTextSize);
		calendarView.setPadding(horizontalPadding, 0,horizontalPadding,0);
		calendarView.setBackgroundResource(R.color.appbg);
		calendarView.setHeaderBackgroundResource(R.color.appbg);
		layout01.addView(calendarView);
	}

	/**
	 * 初始化月份列表
	 */
	@SuppressWarnings("unchecked")
	private void initMonthList() {
		Calendar now = Calendar.getInstance(); // 当期日期
		String reg = "-";
		// Holds 36 "year-MM" strings in order: the twelve months of last year, then this year,
		// then next year.
		this.monthList = new ArrayList();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		int preYear = year - 1;
		int nextYear = year + 1;
		// "%02d" pads single-digit months, so each entry has the same year + "-" + two-digit month
		// form as currentDate below.
		for (int i = 1; i <= 12; i++) {
			this.monthList.add(preYear + reg + String.format("%02d", i));
		}
		for (int i = 1; i <= 12; i++) {
			this.monthList.add(year + reg + String.format("%02d", i));
		}
		for (int i = 1; i <= 12; i++) {
			this.monthList
					.add(nextYear + reg + String.format("%02d", i));
		}
		String currentDate = year + reg
				+ String.format("%02d", month);
		// 获取当前月份在数组中的索引值
		for (int i = 0; i < this.monthList.size(); i++) {
			if (currentDate.equals(this.monthList.get(i))) {
				this.monthIndex = i;
				break;
			}
		}
		// 设置默认日期为当前日期
		currentMonth = (String) monthList.get(monthIndex);
		monthText = (TextView) rootView.findViewById(R.id.monthText);
		// Replacing "-" gives the year, " 年 ", the two-digit month and " 月"; for example, the
		// "-03" part becomes " 年 03 月".
		monthText.setText(currentMonth.replace(reg, " 年 ") + " 月");
	}

	private void setupCalendarListener() {
		calendarView.setOnItemClickListener(new CalendarDateClickListener(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.leftBtn:
				// The index is decremented first and stepped back up if it went below 0. Pressing
				// left at index 0 therefore leaves the display unchanged.
				this.monthIndex--;
				if (this.monthIndex >= 0) {
					currentMonth = (String) monthList.get(this.monthIndex);
					monthText.setText(currentMonth.replace("-", " 年 ") + " 月");
					String[] date = currentMonth.split("-");
					Calendar calendar = Calendar.getInstance();
					// Calendar.MONTH is zero-based, hence the - 1. Setting DATE to 1 points the
					// calendar at the first day of that month before it is rebuilt.
					calendar.set(Calendar.YEAR, Integer.parseInt(date[0]));
					calendar.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
					calendar.set(Calendar.DATE, 1);
					calendarView.rebuildCalendar(calendar);
					loadDatesWithSchedule(currentMonth);
					scheduleItems.clear();
					adapter.notifyDataSetChanged();
				} else {
					this.monthIndex = this.monthIndex + 1;
				}
				break;
			case R.id.rightBtn:
				// Mirrors the left case: an index that reaches monthList.size() (36) is pulled
				// back to 35, so the last month stays shown.
				this.monthIndex++;
				if (this.monthIndex < monthList.size()) {
					currentMonth = (String) monthList.get(this.monthIndex);
					monthText.setText(currentMonth.replace("-", " 年 ") + " 月");
					String[] date = currentMonth.split("-");
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, Integer.parseInt(date[0]));
					calendar.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
					calendar.set(Calendar.DATE, 1);
					calendarView.rebuildCalendar(calendar);
					loadDatesWithSchedule(currentMonth);
					scheduleItems.clear();
					adapter.notifyDataSetChanged();
				} else {
					this.monthIndex = this.monthIndex - 1;
				}
				break;
			case R.id.scheduleEventReview:
				openActivity(ScheduleEventReviewActivity.class);
				break;
			case R.id.scheduleAddBtn:
				Intent intent = new Intent();
				intent.setClass(getActivity(), ScheduleAddActivity.class);
				// Request code 100 identifies results returned from the add screen.
				startActivityForResult(intent, 100);
				break;
		}
	}

	/**
	 * Posts a signed request for one date's schedules and passes the response to a
	 * ScheduleLoadHandler built with this fragment. The timestamp is in seconds and comes from one
	 * variable, so the sent value and the signed value always match.
	 */
	final void loadSchedule(String date) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(activity);
		long timestamp = System.currentTimeMillis() / 1000;
		params.put("timestamp", timestamp);
		params.put("date", date);
		String sign = ApiConfig.sign(new String[]{"clientandroid",
				"timestamp" + timestamp, "date" + date});

		params.put("sign", sign);

		String url = ApiConfig.apiUrl + "Schedule/Get";
		client.post(url, params, new ScheduleLoadHandler(this));
	}

	/**
	 * Uses the same signing scheme as loadSchedule, but sends a whole "year-MM" month to
	 * Schedule/GetDatesHasSchedule.
	 */
	private void loadDatesWithSchedule(String yearMonth) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(activity);
		long timestamp = System.currentTimeMillis() / 1000;
		params.put("timestamp", timestamp);
		params.put("date", yearMonth);
		String sign = ApiConfig.sign(new String[]{"clientandroid",
				"timestamp" + timestamp, "date" + yearMonth});

		params.put("sign", sign);

		String url = ApiConfig.apiUrl + "Schedule/GetDatesHasSchedule";
		client.post(url, params, new ScheduleDateListHandler(this));
	}

	@Override
	protected void onLoadData() {

	}

	final void markDatesWithRecords() {
		int dateCount = scheduleDates.size();
		// Both loops below index cells 0 to 41 directly, so the calendar must hold at least 42
		// cells.
		ArrayList calendarCells = calendarView.getCalendarCells();
		// a day whose schedules were deleted loses its mark
		for (int j = 0; j < 42; j++) {
			((CalendarCell) calendarCells.get(j)).setHasRecord(false);
		}
		// For each scheduled date, the first cell whose formatted date equals it is marked and the
		// inner loop stops. A date outside the 42 visible cells marks nothing.
		for (int i = 0; i < dateCount; i++) {
			for (int j = 0; j < 42; j++) {
				String datej = calendarView.getStrDateAtPosition(j);
				datej = DateUtil.dateFormat(datej);

				if (((String)scheduleDates.get(i)).equals(datej)) {
					((CalendarCell) calendarCells.get(j)).setHasRecord(true);
					break;
				}
			}
		}
		adapter.notifyDataSetChanged();
		// Ends by hiding the loading indicator, as well as refreshing the list.
		hideLoading();
	}

	public class MyAdapter extends BaseAdapter {
		public int getCount() {
			return scheduleItems.size();
		}

		public Object getItem(int position) {
			return scheduleItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * When the list hands back a recycled row, its convertView and ViewHolder are reused, so
		 * findViewById runs only for newly inflated rows.
		 */
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.schedule_list_item, null);
				holder.icon = (ImageView)convertView.findViewById(R.id.imageView);
				holder.timeText =  (TextView)convertView.findViewById(R.id.timeText);
				holder.contentText =  (TextView)convertView.findViewById(R.id.contextText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ScheduleParser.ScheduleModle.ScheduleItem item = scheduleItems.get(pos);
			// Takes characters 11 to 15 of startTime; in a "yyyy-MM-dd HH:mm" string that is the
			// "HH:mm" part. A startTime shorter than 16 characters throws
			// StringIndexOutOfBoundsException.
			holder.timeText.setText(item.startTime.substring(11, 16));
			holder.contentText.setText(item.title);
			setTypeIcon(item.tag,holder.icon);
			return convertView;
		}
	}

	static class ViewHolder {
		public ImageView icon;
		public TextView timeText;
		public TextView contentText;
	}

	/**
	 * Maps the tag strings "1" to "9" to icon backgrounds. Any other value, including null, sets
	 * nothing, so a recycled row keeps whatever icon it showed before.
	 */
	private void setTypeIcon(String type,ImageView icon){
		if("1".equals(type)){
			icon.setBackgroundResource(R.drawable.schedule_gj);
		}else if("2".equals(type)){
			icon.setBackgroundResource(R.drawable.schedule_cf);
		}else if("3".equals(type)){
			icon.setBackgroundResource(R.drawable.schedule_dy);
		}else if("4".equals(type)){
			icon.setBackgroundResource(R.drawable.schedule_yl);
		}else if("5".equals(type)){
			icon.setBackgroundResource(R.drawable.schedule_sr);
		}else if("6".equals(type)){
			icon.setBackgroundResource(R.drawable.schedule_jnr);
		}else if("7".equals(type)){
			icon.setBackgroundResource(R.drawable.schedule_lx);
		}else if("8".equals(type)){
			icon.setBackgroundResource(R.drawable.schedule_yyh);
		}else if("9".equals(type)){
			icon.setBackgroundResource(R.drawable.cancel_circle);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume runs after onCreateView, so initMonthList has already set currentMonth.
		// selectedDate is sent as it stands; it starts as the empty string.
		loadDatesWithSchedule(currentMonth);
		loadSchedule(selectedDate);
	}

}
