/*
 * Side-menu fragment that turns taps on eight layout rows into index and tag pairs for the host
 * activity, which must implement OnMenuItemSelectedListener. It also owns the cart badge, which is
 * filled asynchronously: refreshCartCount posts a signed request to Cart/Get, and CartCountHandler
 * writes the result into cartCountView. A separate setter shows or hides the personal-news marker.
 */
package cn.calrevo.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrevo.app.R;
import cn.calrevo.app.util.ApiConfig;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class HomeMenuFragment extends BaseFragment implements OnClickListener {

	/**
	 * Implemented by the host activity. The index and the tag name the same row, for example 3
	 * with "loveshop".
	 */
	public interface OnMenuItemSelectedListener {
		public void onMenuItemSelected(int index, String tag);
	}

	/**
	 * Assigned in onAttach from the host activity.
	 */
	private OnMenuItemSelectedListener menuListener;

	private LinearLayout chatLayout;
	private LinearLayout datelineLayout;
	private LinearLayout calendarLayout;
	private LinearLayout loveshopLayout;
	private LinearLayout shopcarLayout;
	private LinearLayout personLayout;
	private LinearLayout redRoseLayout;
	private LinearLayout whiteRoseLayout;
	/**
	 * Package-visible so CartCountHandler can show it, hide it and set its text.
	 */
	TextView cartCountView;
	private TextView personalNewView;

	@Override
	public void onAttach(Activity activity) {
		// Casting at attach time makes a host that lacks the interface fail here rather than on
		// the first click.
		try {
			menuListener = (OnMenuItemSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					activity.toString()
							+ " must implement OnResolveTelsCompletedListener");
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu, null);
		chatLayout = (LinearLayout) view.findViewById(R.id.chatLayout);
		datelineLayout = (LinearLayout) view.findViewById(R.id.datelineLayout);
		calendarLayout = (LinearLayout) view.findViewById(R.id.calendarLayout);
		loveshopLayout = (LinearLayout) view.findViewById(R.id.loveshopLayout);
		shopcarLayout = (LinearLayout) view.findViewById(R.id.shopcarLayout);
		personLayout = (LinearLayout) view.findViewById(R.id.personLayout);
		redRoseLayout = (LinearLayout) view.findViewById(R.id.redRoseLayout);
		whiteRoseLayout = (LinearLayout) view.findViewById(R.id.whiteRoseLayout);
		chatLayout.setOnClickListener(this);
		datelineLayout.setOnClickListener(this);
		calendarLayout.setOnClickListener(this);
		loveshopLayout.setOnClickListener(this);
		shopcarLayout.setOnClickListener(this);
		personLayout.setOnClickListener(this);
		redRoseLayout.setOnClickListener(this);
		whiteRoseLayout.setOnClickListener(this);

		cartCountView = (TextView) view.findViewById(R.id.cartNum);
		personalNewView = (TextView) view.findViewById(R.id.personalNew);
		return view;
	}

	@Override
	protected void onLoadData() {
	}

	@Override
	public void onClick(View v) {
		// Indices do not follow layout order: redRose and whiteRose map to 6 and 7, after person
		// at 5. Ids not listed do nothing.
		switch (v.getId()) {
		case R.id.chatLayout:
			menuListener.onMenuItemSelected(0, "chat");
			break;
		case R.id.redRoseLayout:
			menuListener.onMenuItemSelected(6, "redRose");
			break;
		case R.id.whiteRoseLayout:
			menuListener.onMenuItemSelected(7, "whiteRose");
			break;
		case R.id.datelineLayout:
			menuListener.onMenuItemSelected(1, "dateline");
			break;
		case R.id.calendarLayout:
			menuListener.onMenuItemSelected(2, "calendar");
			break;
		case R.id.loveshopLayout:
			menuListener.onMenuItemSelected(3, "loveshop");
			break;
		case R.id.shopcarLayout:
			menuListener.onMenuItemSelected(4, "shopcar");
			break;
		case R.id.personLayout:
			menuListener.onMenuItemSelected(5, "person");
			break;
		}
	}

	/**
	 * Adds a seconds timestamp and its signature to the common params, then posts to Cart/Get. The
	 * result is applied later, on response, by CartCountHandler.
	 */
	private void loadCartCount() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(getActivity());
		// 发送请求
		long time = System.currentTimeMillis();
		// Converts to seconds, not milliseconds; for example, 12345 ms becomes 12.
		long timestamp = time / 1000;
		params.put("timestamp", timestamp);
		// The signature covers the fixed client string and the same timestamp that was put in
		// params, so the two must stay in step.
		String sign = ApiConfig.sign(new String[] {"clientandroid", "timestamp" + timestamp});
		params.put("sign", sign);
		client.post(ApiConfig.apiUrl + "Cart/Get", params,
				new CartCountHandler(this));
	}

	/**
	 * Public entry point for other classes to refresh the badge.
	 */
	public void refreshCartCount() {
		loadCartCount();
	}

	/**
	 * Works only after onCreateView, because personalNewView is assigned there. GONE frees the
	 * marker's layout space when hidden.
	 */
	public void setPersonalNewVisible(boolean isVisible) {
		if (isVisible)
			personalNewView.setVisibility(View.VISIBLE);
		else
			personalNewView.setVisibility(View.GONE);
	}

}
