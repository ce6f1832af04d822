/*
 * Shows schedule statistics as a chart loaded into a web view. Four text tabs pick the period. A
 * tap highlights that tab, greys the other three and reloads the chart with the tab's type number.
 * Each load builds a signed URL from the current time, the stored user id and the type.
 */
package cn.calrevo.app.function.schedule;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.view.PPWebView;

/**
 * 日程事件回顾
 */
public class ScheduleEventReviewActivity extends BaseActivity implements View.OnClickListener {

	private TextView monthText;
	private TextView quarterText;
	private TextView yearText;
	private TextView allText;
	private PPWebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_event_review);
		initBaseView();
		bindViews();
		// Opens on type 0, the all tab's type, without recolouring any tab.
		loadStatistics(0);
	}

	private void bindViews() {
		monthText = (TextView) findViewById(R.id.tv_mouth);
		quarterText = (TextView) findViewById(R.id.tv_quarter);
		yearText = (TextView) findViewById(R.id.tv_year);
		allText = (TextView) findViewById(R.id.tv_all);
		monthText.setOnClickListener(this);
		quarterText.setOnClickListener(this);
		yearText.setOnClickListener(this);
		allText.setOnClickListener(this);

		webView = (PPWebView) findViewById(R.id.ppwebView);
	}

	@Override
	public void onClick(View view) {
		// Each tab maps to a type (month 1, quarter 2, year 3, all 0); the chosen tab gets
		// left_font_color and the rest get gray_chat_time.
		switch (view.getId()) {
			case R.id.tv_mouth:
				monthText.setTextColor(getResources().getColor(R.color.left_font_color));
				quarterText.setTextColor(getResources().getColor(R.color.gray_chat_time));
				yearText.setTextColor(getResources().getColor(R.color.gray_chat_time));
				allText.setTextColor(getResources().getColor(R.color.gray_chat_time));

				loadStatistics(1);
				break;
			case R.id.tv_quarter:
				monthText.setTextColor(getResources().getColor(R.color.gray_chat_time));
				quarterText.setTextColor(getResources().getColor(R.color.left_font_color));
				yearText.setTextColor(getResources().getColor(R.color.gray_chat_time));
				allText.setTextColor(getResources().getColor(R.color.gray_chat_time));

				loadStatistics(2);
				break;
			case R.id.tv_year:
				monthText.setTextColor(getResources().getColor(R.color.gray_chat_time));
				quarterText.setTextColor(getResources().getColor(R.color.gray_chat_time));
				yearText.setTextColor(getResources().getColor(R.color.left_font_color));
				allText.setTextColor(getResources().getColor(R.color.gray_chat_time));

				loadStatistics(3);
				break;
			case R.id.tv_all:
				monthText.setTextColor(getResources().getColor(R.color.gray_chat_time));
				quarterText.setTextColor(getResources().getColor(R.color.gray_chat_time));
				yearText.setTextColor(getResources().getColor(R.color.gray_chat_time));
				allText.setTextColor(getResources().getColor(R.color.left_font_color));

				loadStatistics(0);
				break;
			default:
				break;
		}
	}

	private void loadStatistics(int type) {

		// Seconds, not milliseconds, are sent as the timestamp; the same value goes into both the
		// signed list and the query so the two match.
		long timestamp = System.currentTimeMillis() / 1000;

		// The signed strings join each name directly to its value, such as type2 for type 2; the
		// user id is in the URL but not in this list.
		String[] need = {"clientandroid", "timestamp" + timestamp, "type" + type};
		String chartUrl = ApiConfig.baseUrl
				+ "iChart/ScheduleChart?"
				+ "u=" + AppHelper.getParam("UserId", "")
				+ "&type=" + type
				+ "&timestamp=" + timestamp
				+ "&sign=" + ApiConfig.sign(need)
				+ "&client=android";

		webView.loadUrl(chartUrl);
	}
}
