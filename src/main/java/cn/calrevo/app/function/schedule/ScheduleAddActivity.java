/*
 * Creates or edits one calendar schedule entry, then sends it to the server. onCreate runs
 * initViews, initListeners, initWheels and initData in that order. An intent flag picks edit mode,
 * which fills the fields from intent extras and shows the change/delete buttons. Start and end
 * times live in the startTime and endTime strings as "yyyy-MM-dd weekday HH:mm:ss". The date, hour
 * and minute wheels rewrite these through updateTimeText, and timePickTarget chooses which one
 * they rewrite. Saving, deleting and the sync check each post signed parameters with
 * AsyncHttpClient to a handler built with this activity; setAlarm and cancelAlarm manage a
 * broadcast alarm keyed by scheduleId.
 */
package cn.calrevo.app.function.schedule;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.receiver.NoticeBroadcaseReciver;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.DateUtil;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import kankan.wheel.widget.WheelView;

/**
 * Handles every click and touch registered in initListeners, so onClick and onTouch dispatch on
 * the view id.
 */
public class ScheduleAddActivity extends BaseActivity  implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Tag labels for the grid, matched by position with tagDrawables; the ninth entry has an empty
	 * label and pairs with the cancel icon.
	 */
	String tagString [] = {"逛街","吃饭","电影","娱乐",	"生日", "纪念日",	"旅行","音乐会",""};
	/**
	 * setTagView indexes this array with the tag id minus one, so tag "1" shows schedule_gj.
	 */
	int tagDrawables []= {R.drawable.schedule_gj,R.drawable.schedule_cf,R.drawable.schedule_dy,
            R.drawable.schedule_yl,R.drawable.schedule_sr,R.drawable.schedule_jnr,R.drawable.schedule_lx,
            R.drawable.schedule_yyh,R.drawable.cancel_circle};
	
	/**
	 * 简单的效果判断：模式（新增或编辑）
	 */
	boolean isChangeOrDelete = false;
	/**
	 * 全天
	 */
	boolean isAllDay = false;
	
	/**
	 * The order matters: initViews sets startTime, initWheels builds dateList, and initData needs
	 * both to place the wheels.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_schedule_add);
		
		// The loading indicator stays up until initData calls hideLoading at the end of setup.
		showLoading("请稍后");
		initViews();
		initListeners();
		initWheels();
		initData();
		
	}
	
	
	/**
	 * All view lookups run before fillEditData, because edit mode writes into these views.
	 */
	private void initViews(){
		initBaseView();
		// 添加日程标题的文本框
		titleEdit = (EditText) findViewById(R.id.titleText);
		
		allDayToggle = (ToggleButton)findViewById(R.id.allDayToggle);
		allDayToggle.setOnCheckedChangeListener(new AllDayCheckedListener(ScheduleAddActivity.this));
		syncToggle = (ToggleButton)findViewById(R.id.syncToggle);
		
		repeatToggle = (ToggleButton)findViewById(R.id.repeatToggle);
		
		
		addLayout = (LinearLayout) findViewById(R.id.ll_add);
		changeDeleteLayout = (LinearLayout) findViewById(R.id.ll_change_delect);
		
		wheelLayout = (RelativeLayout) findViewById(R.id.wheelLayout);
		dateWheel = (WheelView) findViewById(R.id.dateWheel);
		hourWheel = (WheelView) findViewById(R.id.hourWheel);
		minuteWheel = (WheelView) findViewById(R.id.minuteWheel);
		// 设置为可循环模式
		hourWheel.setCyclic(true);
		minuteWheel.setCyclic(true);
		startTimeText = (TextView) findViewById(R.id.startTimeText);
		stopTimeText = (TextView) findViewById(R.id.stopTimeText);
		timeZoneText = (TextView) findViewById(R.id.timeZoneText);
		remindText = (TextView) findViewById(R.id.remindText);
		
		tagLayout = (LinearLayout) findViewById(R.id.tagLayout);
		tagText = (TextView) findViewById(R.id.tagText);
		tagText.setOnClickListener(this);
		tagGrid = (GridView)findViewById(R.id.gridview);
		tagAdapter = new TagGridAdapter(this);
		tagGrid.setAdapter(tagAdapter);
		
		
		// The extra key is spelled "isChangeOrDelect"; a missing extra means add mode.
		isChangeOrDelete = getIntent().getBooleanExtra("isChangeOrDelect", false);
		if(isChangeOrDelete == true){
			fillEditData();
		}else{
			// Add mode defaults to today from 09:00 to 12:00; the shown text drops the last three
			// characters, so "... 09:00:00" appears as "... 09:00".
			calendar = Calendar.getInstance();
			String todayStr = DateUtil.getFormatDateyyyyMMdd(calendar);
			String currentDate = DateUtil.getChinaDayOfWeek(todayStr);
			startTime = todayStr+" "+currentDate+" "+"09:00:00" ;
			startTimeText.setText(startTime.substring(0,startTime.length()-3));
			endTime = todayStr+" "+currentDate+" "+"12:00:00" ;
			stopTimeText.setText(endTime.substring(0,endTime.length()-3));
		}
		
	
	}
	
	private void initListeners(){
		
		tagGrid.setOnItemClickListener(new TagItemClickListener(this));

		// Touching the root or the scroll view hides the soft keyboard; onTouch returns false, so
		// scrolling still works.
		findViewById(R.id.relativeLayout_main).setOnTouchListener(this);
		findViewById(R.id.scrollview_main).setOnTouchListener(this);
		// 设置开始时间的点击事件
		findViewById(R.id.startTimeLayout).setOnClickListener(this);
		ScheduleAddActivity.this.findViewById(R.id.stopTimeLayout).setOnClickListener(this);

		// 时间选择器的事件监听
		findViewById(R.id.wheelLayout).setOnClickListener(this);
		// 确定按钮的事件监听
		findViewById(R.id.wheelCofirmBtn).setOnClickListener(this);
		
		findViewById(R.id.timeZoneLayout).setOnClickListener(this);
		// 设置提醒的点击事件
		findViewById(R.id.remindLayout).setOnClickListener(this);
		
		findViewById(R.id.confirmBut).setOnClickListener(this);

		findViewById(R.id.change).setOnClickListener(this);

		findViewById(R.id.delect).setOnClickListener(this);
		
		// A click listener is used rather than a change listener, so setChecked in fillEditData
		// does not start a match query.
		syncToggle.setOnClickListener(this);
	}
	
	/**
	 * Fills dateList with one entry per day of the current year and the next, 730 or 731 entries,
	 * and records where today falls.
	 */
	@SuppressWarnings("unchecked")
    private void initWheels(){
		calendar = Calendar.getInstance();
		WheelChangeListener wheelChangeListener = new WheelChangeListener(ScheduleAddActivity.this);
		String todayStr = DateUtil.getFormatDateyyyyMMdd(calendar);
		currentYear = calendar.get(Calendar.YEAR);
		// 日期显示的名称
		dateList = new ArrayList();
		int currentDateIndex = 0;
		int dateIndex = 0;
		// 生成两年份的数据
		for (int j = 0; j < 2; j++) {
			// 获取当前的年份与月份//月份要减1
			calendar.set(Calendar.YEAR, currentYear);
			for (int i = 1; i <= 12; i++) {
				// Day 1 is set before the month, so a day such as the 31st cannot roll a shorter
				// month over into the next month before getActualMaximum reads it.
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.MONTH, i - 1);
				int monthMax = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				for (int k = 1; k <= monthMax; k++) {
					// Today's index is found by normalising the unpadded "y-m-d" text through
					// DateUtil.dateFormat and comparing it with todayStr.
					if(todayStr.equals(DateUtil.dateFormat(currentYear+"-"+i+"-"+k))){
						currentDateIndex =dateIndex; 
					}
					String m ,n;
					// Zero-padding makes each entry start with "yyyy-MM-dd", the prefix that
					// initData matches against startTime.
					if(i<=9){m = "0"+i;  }else{ m = ""+i;}
					if(k<=9){n = "0"+k;  }else{ n = ""+k;}
					dateList.add(currentYear + "-" + m + "-" + n+" "+DateUtil.getChinaDayOfWeek(currentYear+"-"+i+"-"+k));
                    dateIndex++;
				}
			}
			currentYear ++;
		}
		dateWheel.setViewAdapter(new DateWheelAdapter(ScheduleAddActivity.this, dateList,currentDateIndex));
		// 默认为当前日期的位置
		dateWheel.setCurrentItem(currentDateIndex);
		

		// 小时的数据
		hourWheel.setViewAdapter(new NumericWheelAdapter(ScheduleAddActivity.this,0, 23,0));
		// 默认为00点的位置
		hourWheel.setCurrentItem(0);

		// 分钟的数据
		minuteWheel.setViewAdapter(new NumericWheelAdapter(ScheduleAddActivity.this,0, 59,0));
		minuteWheel.setCurrentItem(0);
        //轮子的监听事件
       dateWheel.addChangingListener(wheelChangeListener);
       hourWheel.addChangingListener(wheelChangeListener);
       minuteWheel.addChangingListener(wheelChangeListener);
       
}

	// 轮子定位到开始时间
	private void initData() {
		// The date is the first space-separated part and the time the last, which fits both "date
		// weekday time" and the edit-mode "date time".
		String[] parts = startTime.split(" ");
		String time = parts[parts.length - 1];
		for (int i = 0; i < dateList.size(); i++) {
			// If the date is not in the two-year list, the date wheel keeps today's position from
			// initWheels.
			if (((String) dateList.get(i)).startsWith(parts[0])) {
				dateWheel.setCurrentItem(i);
			}
		}
		// From "HH:mm:ss", characters 0–2 give the hour and 3–5 the minute: "09:30:00" sets hour 9
		// and minute 30.
		hourWheel.setCurrentItem(Integer.parseInt(time.substring(0, 2)));
		minuteWheel.setCurrentItem(Integer.parseInt(time.substring(3, 5)));
		hideLoading();
	}
	

	/**
	 * 界面原来显示的内容
	 */
	private void fillEditData(){
		// Edit mode swaps the add button for the change and delete buttons.
		addLayout.setVisibility(View.GONE);
        changeDeleteLayout.setVisibility(View.VISIBLE);
        
        scheduleId = getIntent().getIntExtra("Id", 0);
        // The Tag extra is a numeric string: setTagView shows its icon and tagIndex keeps the
        // number for checkInput and the request.
        setTagView(getIntent().getStringExtra("Tag"),tagText);
        tagIndex = Integer.parseInt(getIntent().getStringExtra("Tag"));
        titleEdit.setText(getIntent().getStringExtra("Title"));
        timeZoneText.setText(getIntent().getStringExtra("TimeZone"));
        remindText.setText(getIntent().getStringExtra("Remind"));
        // These extras hold "date time" with no weekday; formatTime inserts the weekday only for
        // display.
        startTime =  getIntent().getStringExtra("StartTime");
        endTime = getIntent().getStringExtra("EndTime");
       
        
        // isAllDay is set along with the toggle because onClick and updateTimeText read the field,
        // not the toggle.
        if(getIntent().getIntExtra("OnDay", 0) == 0 ){
        	allDayToggle.setChecked(false);
        	isAllDay = false;
        	
        	startTimeText.setText(formatTime(startTime).substring(0,formatTime(startTime).length()-3));
			stopTimeText.setText(formatTime(endTime).substring(0,formatTime(endTime).length()-3));
    	
        }else{
        	allDayToggle.setChecked(true);
        	
        	isAllDay = true;
        	// All-day entries cut the last eight characters, the HH:mm:ss time, so only date and
        	// weekday show.
        	startTimeText.setText(formatTime(startTime).substring(0,formatTime(startTime).length()-8));
			stopTimeText.setText(formatTime(endTime).substring(0,formatTime(endTime).length()-8));
        }
        
        // IsSync and Isrepeat are 0/1 extras; any non-zero value checks the toggle.
        if(getIntent().getIntExtra("IsSync", 0)== 0 ){
        	syncToggle.setChecked(false);
        }else{
        	syncToggle.setChecked(true);
        }
        
        if(getIntent().getIntExtra("Isrepeat", 0)== 0 ){
        	repeatToggle.setChecked(false);
        }else{
        	repeatToggle.setChecked(true);
        }
        
	}
	//根据轮子的选择更新开始/结束时间
    final void updateTimeText() {
     	//先获取年月日
     	StringBuilder time = new StringBuilder();
     	time.append(dateList.get(dateWheel.getCurrentItem())); 
     	time.append(" ");
        //再获取小时+分钟
     	if(isAllDay == false){
	    	int h = hourWheel.getCurrentItem();
	        if(h < 10)time.append("0");
	        time.append(h+":");
	        int m = minuteWheel.getCurrentItem();
	    	if(m < 10)time.append("0");
	    	time.append(m+":00");
     	}else{
     		time.append("09:00:00");
     	}
    	
	    	// Target 1 (start) also moves the end to three hours later. The weekday is stripped
	    	// for DateUtil.getAfterByHour, then recomputed for the new end date.
	    	if(timePickTarget == 1){
	    		//更换开始时间
	    		startTime = time.toString(); 
	    		String startTimeString = DateUtil.dateFormatReplaceWeekday(startTime);
	    		String [] endTimeString = DateUtil.getAfterByHour(startTimeString, 3).split(" ");
	    		String week = DateUtil.getChinaDayOfWeek(endTimeString[0]);
	    		endTime = endTimeString[0]+" "+week+" "+endTimeString[1];
	        	//更换结束时间
	    		if(isAllDay == true){
	    		// The cut positions come from the built string's length, so the start and end text
	    		// are trimmed at the same place.
	    		startTimeText.setText(startTime.substring(0,time.toString().length()-8));
	    		stopTimeText.setText(endTime.substring(0,time.toString().length()-8));
	    		}else{
	    			startTimeText.setText(startTime.substring(0,time.toString().length()-3));
		    		stopTimeText.setText(endTime.substring(0,time.toString().length()-3));
	    		}
	    	
	    	} else if(timePickTarget == 2){
	    	//更换结束时间
	    		endTime = time.toString(); 
	    		if(isAllDay == true){
	    			stopTimeText.setText(endTime.substring(0,time.toString().length()-8));
	    		}else{
	    			stopTimeText.setText(endTime.substring(0,time.toString().length()-3));
	    		}
	    	}
	    	
    
    }
 /**
  * 校验输入
  */
    private boolean checkInput(){
    	boolean chk = true;
    	// tagIndex stays -1 until a tag is picked or loaded from the edit extras.
    	if(tagText.getBackground()==null ||(tagIndex == -1)){
		    ToastUtils.showToast(ScheduleAddActivity.this, "请选择标签");
		    return false;
		}
		
        // The title is kept in the field because submitSchedule and setAlarm send it.
        title = titleEdit.getText().toString();
        if (StringUtil.isEmpty(title)) {
        	ToastUtils.showToast(this, "请填写标题");
            chk = false;
            return false;
        }
        
      	
      	if (StringUtil.isEmpty(startTime)) {
          	ToastUtils.showToast(this, "请填写开始时间");
              chk = false;
              return false;
          }
        if (StringUtil.isEmpty(endTime)) {
        	ToastUtils.showToast(this, "请填写结束时间"); 
        	chk = false;
        	return false;
        }
        
        
        // Removing every non-digit turns "yyyy-MM-dd … HH:mm:ss" into a yyyyMMddHHmmss number, so
        // numeric order follows time order.
        Pattern nonDigit = Pattern.compile("[^0-9]");
		String startTimeStamp = nonDigit.matcher(startTime).replaceAll("").trim(); //获取所有数字
		String endTimeStamp = nonDigit.matcher(endTime).replaceAll("").trim(); //获取所有数字
		long startTimeStampLong = Long.parseLong(startTimeStamp);
		long endTimeStampLong = Long.parseLong(endTimeStamp);
        if(startTimeStampLong >= endTimeStampLong ){
			ToastUtils.showToast(this, "开始时间应早于结束时间");
			chk= false ;
			return false;
		}else if(repeatToggle.isChecked()){
			// 数字串中相隔一年即相差 10000000000
			if(endTimeStampLong-startTimeStampLong >10000000000L){
				chk= false ;
				ToastUtils.showToast(this, "重复活动持续时间应在一年之内");
				return false;
			}
		}
        
        return chk;
    }

		
    /**
     * type 1 adds and type 2 edits; a type-2 call with scheduleId 0 falls back to an add.
     */
    private void submitSchedule(int type) {
        if(checkInput() == true){
	        	
	        int onDay = 0;
			if (allDayToggle.isChecked() == true) {
				onDay = 1;
			}
			int isRepeat = 0;
			 if (repeatToggle.isChecked() == true) {
					isRepeat = 1;
				}
			int isSync = 0;
			 if (syncToggle.isChecked() == true) {
					isSync = 1;
				}
			String timeZone = timeZoneText.getText().toString();
			// remind is stored in the field so that setAlarm can put it into the notification.
			remind = remindText.getText().toString();
			showLoading(getResources().getString(R.string.request_data));
			AsyncHttpClient httpClient = new AsyncHttpClient();
	        RequestParams params = ApiConfig.commonParams(ScheduleAddActivity.this);
	        // The timestamp is in seconds and appears both as a parameter and inside the
	        // signature.
	        long timestamp = System.currentTimeMillis() / 1000;
			params.put("timestamp", timestamp);
			params.put("tag", tagIndex+"");
			params.put("title", title);
			params.put("onday", onDay+"");
			params.put("starttime", DateUtil.dateFormatReplaceWeekday(startTime));
			params.put("endtime", DateUtil.dateFormatReplaceWeekday(endTime));
			params.put("timezone", timeZone);
			params.put("remind", remind);
			params.put("isrepeat", isRepeat);
			params.put("issync", isSync+"");
			String url = "Schedule/Add";
			// Each sign entry is a parameter name joined to the same value that was put in params,
			// after "clientandroid"; a change to any parameter must be made in the matching sign
			// array, and edit adds "sid" last.
			if(type == 2  &&  scheduleId!=0){
				url = "Schedule/Edit";
				params.put("sid", scheduleId);
				params.put("sign", ApiConfig.sign(new String[]{"clientandroid", "timestamp"+timestamp, "tag"+tagIndex,"title"+title, "onday"+onDay,
		        		"starttime"+DateUtil.dateFormatReplaceWeekday(startTime), "endtime"+DateUtil.dateFormatReplaceWeekday(endTime), "timezone"+timeZone,
		        		"remind"+remind,"isrepeat"+isRepeat,"issync"+isSync,"sid"+scheduleId}));
			}else{
				params.put("sign", ApiConfig.sign(new String[]{"clientandroid", "timestamp"+timestamp, "tag"+tagIndex,"title"+title, "onday"+onDay,
		        		"starttime"+DateUtil.dateFormatReplaceWeekday(startTime), "endtime"+DateUtil.dateFormatReplaceWeekday(endTime), "timezone"+timeZone,
		        		"remind"+remind,"isrepeat"+isRepeat,"issync"+isSync}));
				
				}
			
	        httpClient.post(ApiConfig.apiUrl + url, params, new ScheduleSaveResponseHandler(ScheduleAddActivity.this));

        }

	    }
    
    /**
     * Only the timestamp and the schedule id are sent and signed.
     */
    void deleteSchedule(int type){
    	showLoading(getResources().getString(R.string.request_data));
		AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = ApiConfig.commonParams(ScheduleAddActivity.this);
        long timestamp = System.currentTimeMillis() / 1000; 
		params.put("timestamp", timestamp);
		params.put("sid", scheduleId);
		params.put("sign", ApiConfig.sign(new String[]{"clientandroid", "timestamp"+timestamp,"sid"+scheduleId}));
		 String url = "Schedule/Delete";
		 httpClient.post(ApiConfig.apiUrl + url, params, new ScheduleDeleteResponseHandler(ScheduleAddActivity.this));
    }
    
    
	@Override
	public void onClick(View v) {
		// The keyboard is hidden before every click is dispatched.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
        imm.hideSoftInputFromWindow(titleEdit.getWindowToken(),0); 
		
		switch (v.getId()) {
		case R.id.wheelLayout:
			// Tapping the picker overlay closes it only while it is visible.
			if (wheelLayout.getVisibility() == View.VISIBLE) {
				wheelLayout.startAnimation(AnimationUtils.loadAnimation(ScheduleAddActivity.this, R.anim.umspay_slide_down_out));
				wheelLayout.setVisibility(View.GONE);
			}
			break;

		case R.id.wheelCofirmBtn:
		    wheelLayout.startAnimation(AnimationUtils.loadAnimation(ScheduleAddActivity.this, R.anim.umspay_slide_down_out));
		    wheelLayout.setVisibility(View.GONE);
			break;
			
		case R.id.confirmBut:
			submitSchedule(1);
			break;
			
		// The tag grid toggles between shown and hidden, with a slide animation each way.
		case R.id.tagText:
			if(tagLayout.getVisibility() == View.GONE){
			    tagLayout.setVisibility(View.VISIBLE);
			    tagLayout.startAnimation(AnimationUtils.loadAnimation(ScheduleAddActivity.this, R.anim.umspay_push_up_in));
			   
			}else{
				tagLayout.startAnimation(AnimationUtils.loadAnimation(ScheduleAddActivity.this, R.anim.umspay_slide_down_out));
			    tagLayout.setVisibility(View.GONE);
			}
			
			break;
			
		case R.id.startTimeLayout:
			// All-day picks hide the hour and minute wheels, so only a date is chosen.
			if(isAllDay == true){
				hourWheel.setVisibility(View.GONE);
				minuteWheel.setVisibility(View.GONE);
			}else{
				hourWheel.setVisibility(View.VISIBLE);
				minuteWheel.setVisibility(View.VISIBLE);
			}
			
			// timePickTarget is set only when the picker opens, so the wheels then edit the start
			// time (1) or the end time (2).
			if (wheelLayout.getVisibility() == View.GONE) {
				timePickTarget = 1;
				wheelLayout.setVisibility(View.VISIBLE);
				wheelLayout.startAnimation(AnimationUtils.loadAnimation(ScheduleAddActivity.this, R.anim.umspay_push_up_in));
			} else {
				wheelLayout.startAnimation(AnimationUtils.loadAnimation(ScheduleAddActivity.this, R.anim.umspay_slide_down_out));
				wheelLayout.setVisibility(View.GONE);
			}
			
			break;

		case R.id.stopTimeLayout:
			if(isAllDay == true){
				hourWheel.setVisibility(View.GONE);
				minuteWheel.setVisibility(View.GONE);
			}else{
				hourWheel.setVisibility(View.VISIBLE);
				minuteWheel.setVisibility(View.VISIBLE);
			}
			
			if (wheelLayout.getVisibility() == View.GONE) {
				timePickTarget = 2;
				wheelLayout.setVisibility(View.VISIBLE);
				wheelLayout.startAnimation(AnimationUtils.loadAnimation(ScheduleAddActivity.this, R.anim.umspay_push_up_in));
			} else {
				wheelLayout.startAnimation(AnimationUtils.loadAnimation(ScheduleAddActivity.this, R.anim.umspay_slide_down_out));
				wheelLayout.setVisibility(View.GONE);
			}
			break;

		case R.id.timeZoneLayout:
			// Request codes 8 (time zone) and 9 (reminder) send the picked text back to
			// onActivityResult.
			String [] timeZones= {"北京时间"};
			openRemindList(timeZones,1);
			break;

		case R.id.remindLayout:
			String [] remindOptions= {"无","15分钟前","30分钟前","1小时前","1天前","1个星期前","1个月前"};
			openRemindList(remindOptions,2);
	        
			break;

		case R.id.syncToggle:
			// By the time onClick runs, the toggle already shows its new state, so the match query
			// runs only when sync is being turned on.
			if(syncToggle.isChecked() == true){
			  queryMatch(ScheduleAddActivity.this);
			}
			break;
			
		case R.id.change:
		    submitSchedule(2);
			break;

		case R.id.delect:
			// Deletion waits for the confirm dialog's listener; this click sends nothing.
			showConfirmDialog(7, "是否删除？", new ScheduleDeleteConfirmListener(ScheduleAddActivity.this), null);

			break;
			
		}
	}
	
	/**
	 * Expects "date time" with a single space and returns "date weekday time"; any extra parts
	 * after the time are dropped.
	 */
	private String formatTime(String time){
		 String [] parts = time.split(" ");
	     String week = DateUtil.getChinaDayOfWeek(parts[0]);
    	return parts[0]+" "+week+" "+parts[1];
	}
	
	private AlarmManager alarmManager;
	//轮子
	private RelativeLayout wheelLayout;
	private WheelView dateWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private Calendar calendar;
	/**
	 * 1 means the wheels edit startTime and 2 means endTime; while it is still 0, updateTimeText
	 * changes neither.
	 */
	private int timePickTarget;
	/**
	 * Holds "yyyy-MM-dd weekday" strings built by initWheels, indexed by the date wheel position.
	 */
	private List dateList;
	private int currentYear ;
		
    LinearLayout tagLayout;	
	private LinearLayout addLayout;
	private LinearLayout changeDeleteLayout;
	private TextView startTimeText;
	private TextView stopTimeText;
	private TextView timeZoneText;
	private TextView remindText;
	
	TagGridAdapter tagAdapter;
	TextView tagText;
	private EditText titleEdit;
	private ToggleButton allDayToggle;
	ToggleButton syncToggle;
	private ToggleButton repeatToggle;
	GridView tagGrid;
	
	/**
	 * -1 means no tag is chosen yet; otherwise it holds the tag id sent to the server.
	 */
	int tagIndex = -1;
	String startTime =	"";
	private String endTime = "";
	private String title = "新建日程";
	String remind = "无";
	/**
	 * 0 means a new entry; the id is also the request code of the alarm PendingIntent.
	 */
	int scheduleId= 0;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
        imm.hideSoftInputFromWindow(titleEdit.getWindowToken(),0); 
		// Returning false lets the touched view go on handling the event.
		return false;
	}
	
	
	/**
	 * One alarm per schedule: the same request code with FLAG_CANCEL_CURRENT replaces any earlier
	 * PendingIntent, and cancel clears a pending alarm first.
	 */
	void setAlarm(Long timeStamp){
		Intent intent = new Intent();
		intent.setClass(ScheduleAddActivity.this, NoticeBroadcaseReciver.class);
		intent.putExtra("contentTitle", title);
		intent.putExtra("contentText", remind.replace("前", "后"));
		intent.putExtra("id", scheduleId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ScheduleAddActivity.this,scheduleId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		Calendar calendar = Calendar.getInstance();	
        // The DateUtil.getDiff result is scaled by 1000 and the argument subtracted. For example,
        // 7200 minus 1800000 gives 5400000, an alarm 90 minutes from now.
        Long offsetTime = (DateUtil.getDiff(DateUtil.getCurrentTime(), DateUtil.dateFormatReplaceWeekday(startTime)) * 1000 - timeStamp);
        // A negative offset means the trigger time has passed, so no alarm is set.
        if(offsetTime>=0){
        	if(!repeatToggle.isChecked()){
            	alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()+offsetTime,0, pendingIntent);
            }else{
            	// Repeating entries fire again every 365 days; otherwise the interval is 0.
            	alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()+offsetTime,AlarmManager.INTERVAL_DAY * 365, pendingIntent);
            }
        }
        
	}

	/**
	 * Asks the server whether the user has a match, signing only the timestamp; the handler also
	 * gets the host activity.
	 */
	private void queryMatch(Activity host){
		showLoading(getResources().getString(R.string.get_data));
		AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = ApiConfig.commonParams(ScheduleAddActivity.this);
        long timestamp = System.currentTimeMillis() / 1000; 
		params.put("timestamp", timestamp);
		params.put("sign", ApiConfig.sign(new String[]{"clientandroid", "timestamp"+timestamp}));
		 String url = "User/HasMatch";
		 httpClient.post(ApiConfig.apiUrl + url, params, new HasMatchResponseHandler(ScheduleAddActivity.this,host));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results count only when the list screen returns result code 9; the request code picks
		// which text view takes the chosen string.
		if(requestCode == 8 && resultCode == 9){
			timeZoneText.setText(data.getStringExtra("remindOrAreaText"));
		}
		
		if(requestCode == 9 && resultCode == 9){
			remindText.setText(data.getStringExtra("remindOrAreaText"));
		}
		
	}
	
	/**
	 * Numeric wheel with 16-point text that records the last index drawn in lastItemIndex.
	 */
	private class NumericWheelAdapter extends kankan.wheel.widget.adapters.NumericWheelAdapter {
		int lastItemIndex;
		int currentItem;

		public NumericWheelAdapter(Context context, int minValue, int maxValue,
				int currentItem) {
			super(context, minValue, maxValue);
			this.currentItem = currentItem;
			setTextSize(16);
		}

		@Override
		protected void configureTextView(TextView textview) {
			super.configureTextView(textview);
		}

		@Override
		public View getItem(int i, View view, ViewGroup viewgroup) {
			lastItemIndex = i;
			return super.getItem(i, view, viewgroup);
		}
	}
	
	/**
	 * Date wheel fed from dateList; it records the last index drawn.
	 */
	private class DateWheelAdapter extends kankan.wheel.widget.adapters.ListWheelAdapter {
		int lastItemIndex;
		int currentItem;

		public DateWheelAdapter(Context context, List list,int index) {
			super(context, list);
			currentItem = index;
			setTextSize(16);
		}

		@Override
		protected void configureTextView(TextView textview) {
			super.configureTextView(textview);
			String date = textview.getText().toString();
			// Removing the first five characters ("yyyy-") shows "MM-dd weekday" on the wheel.
			textview.setText(date.substring(5,date.length()));

		}

		@Override
		public View getItem(int i, View view, ViewGroup viewgroup) {
			lastItemIndex = i;
			return super.getItem(i, view, viewgroup);
		}
	}
	
	class TagViewHolder {
		ImageView icon;
		TextView label;
	}
	
	 /**
	  * Draws one grid cell per tagString entry. getItem and getItemId return fixed values, so
	  * click handling has to go by position.
	  */
	 private class TagGridAdapter extends BaseAdapter {
	        Context context;
	        public TagGridAdapter(Context c) {
	            context = c;
	           }
	        @Override
	        public int getCount() {  
	        	
	            return tagString.length;  
	        } //该 adapter 包含的 item 个数
	         
	        @Override
	        public Object getItem(int position) {
	            return null;
	        } //根据给定的 position 返回一个 item
	         
	        @Override
	        public long getItemId(int position) {  
	            return 0;  
	        } //获得 position 位置的 item 的id
	         
	        // 获得 position 位置的 item 要显示的 view
	        @Override
	        public View getView(int position, View view, ViewGroup parent) {
	        	TagViewHolder holder;
	            // New cells are inflated once and keep their holder in the view tag; recycled
	            // cells reuse it.
	            if (view == null) {
	                LayoutInflater inflater = LayoutInflater.from(context);  
                    view = inflater.inflate(R.layout.schedule_addtag_gridview_item, null); 
                    holder = new TagViewHolder();
                    
                    holder.label = (TextView) view.findViewById(R.id.textview);
                    holder.icon = (ImageView) view.findViewById(R.id.image);
                    view.setTag(holder);   
	            }
	            holder = (TagViewHolder)view.getTag();
	            holder.icon.setImageResource(tagDrawables[position]);
                holder.label.setText(tagString[position]);   
	            return view;  
	        }  
	    }
		
		/**
		 * tagId is one-based: "1" sets the first drawable as the background. The text is cleared
		 * so that only the icon shows, and a non-numeric id throws NumberFormatException.
		 */
		private void setTagView(String tagId,TextView tagLabelView){
			tagLabelView.setBackgroundResource(tagDrawables[Integer.parseInt(tagId)-1]);	
			tagLabelView.setText(""); 
		}
		
		private void openRemindList(String [] str,int target){
			Intent intent = new Intent();
			intent.setClass(ScheduleAddActivity.this, ScheduleRemindListActivity.class);
			intent.putExtra("showStrItim", str);
			// target 1 uses request code 8 and target 2 uses 9; any other value starts nothing.
			if(target == 1){
				startActivityForResult(intent, 8);
			}else if(target ==2){
                 startActivityForResult(intent, 9);
			}
		}
	    
	    
	    /**
	     * PendingIntent matching ignores extras, so the same receiver class and scheduleId request
	     * code find the alarm set by setAlarm.
	     */
	    final void cancelAlarm(){
	    	Intent intent = new Intent();
			intent.setClass(ScheduleAddActivity.this, NoticeBroadcaseReciver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(ScheduleAddActivity.this,scheduleId, intent, 0);
			AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			manager.cancel(pendingIntent);
	    }
	


}
