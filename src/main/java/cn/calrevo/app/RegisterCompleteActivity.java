/*
 * Completes the user's profile after registration: three linked wheels pick a province, a city and
 * a district, and submit posts the selected codes with the stored user name to User/UpdateInfo.
 * The lists load from RegionRepository in cascade. Changing the province reloads the cities and
 * then the districts for the first city, and changing the city reloads the districts. The
 * provinces, cities and areas lists back the wheel adapters and are read back by index at submit
 * time, so each list must stay in step with the adapter on its wheel.
 */
package cn.calrevo.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.calrevo.app.model.Area;
import cn.calrevo.app.model.City;
import cn.calrevo.app.model.Countries;
import cn.calrevo.app.region.RegionRepository;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 注册完成：完善资料，选择所在地区
 */
public class RegisterCompleteActivity extends BaseActivity implements View.OnClickListener {

	WheelView provinceWheel;  //省
	WheelView cityWheel; //市
	WheelView areaWheel;  //区

	/**
	 * Raw lists: provinces holds Countries, cities holds City and areas holds Area objects.
	 */
	private List provinces = new ArrayList();
	private List cities = new ArrayList();
	private List areas = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_complete);
		initBaseView();

		//邀请成功提示
		String tip = getIntent().getStringExtra("YQSuccessTip");
		// The tip view only appears when the YQSuccessTip extra is non-empty.
		if (!StringUtil.isEmpty(tip)) {
			TextView tipText = (TextView) findViewById(R.id.tipText);
			tipText.setText(tip);
			tipText.setVisibility(View.VISIBLE);
		}

		provinceWheel = (WheelView) findViewById(R.id.provinceWheel);
		cityWheel = (WheelView) findViewById(R.id.cityWheel);
		areaWheel = (WheelView) findViewById(R.id.areaWheel);
		provinces = RegionRepository.getProvinces();
		provinceWheel.setViewAdapter(new RegionAdapter(this, provinces));
		provinceWheel.setCurrentItem(0);
		// Fills the cities and areas for province 0 before the change listeners are attached.
		refreshWheels(provinceWheel, cityWheel, areaWheel);
		provinceWheel.addChangingListener(new ProvinceWheelListener(this));
		cityWheel.addChangingListener(new CityWheelListener(this));

		findViewById(R.id.completeBut).setOnClickListener(this);
	}

	/**
	 * 省份变化时重新加载市、区
	 */
	final void refreshWheels(WheelView provinceWheel, WheelView cityWheel, WheelView areaWheel) {
		// An empty province list yields an empty city list. Otherwise the selected province's code
		// keys the lookup.
		cities = provinces.isEmpty() ? new ArrayList()
				: RegionRepository.getCities(((Countries) provinces.get(provinceWheel.getCurrentItem())).provinceCode);
		cityWheel.setViewAdapter(new RegionAdapter(this, cities));
		// The city is reset to 0, which is why the districts are reloaded for index 0 on the next
		// line.
		cityWheel.setCurrentItem(0);
		updateChildWheel(areaWheel, 0);
	}

	/**
	 * 城市变化时重新加载区
	 */
	final void updateChildWheel(WheelView areaWheel, int cityIndex) {
		// The caller's index must be within the range of cities.
		areas = cities.isEmpty() ? new ArrayList() : RegionRepository.getAreas(((City) cities.get(cityIndex)).cityCode);
		areaWheel.setViewAdapter(new RegionAdapter(this, areas));
		areaWheel.setCurrentItem(0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.completeBut://完成
			submit();
			break;
		}
	}

	private void submit() {
		// Areas is non-empty only if cities was, and cities only if provinces was, so this single
		// check guards all three get calls below.
		if (areas.isEmpty()) {
			ToastUtils.showToast(this, "请选择所在地区");
			return;
		}
		String userName = AppHelper.getParam("UserName", "");
		String province = ((Countries) provinces.get(provinceWheel.getCurrentItem())).provinceCode;
		String city = ((City) cities.get(cityWheel.getCurrentItem())).cityCode;
		String area = ((Area) areas.get(areaWheel.getCurrentItem())).getAreaCode();

		showLoading(getResources().getString(R.string.request_data));

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(this);
		long timestamp = System.currentTimeMillis() / 1000;
		params.put("timestamp", timestamp);
		params.put("username", userName);
		params.put("prov", province);
		params.put("city", city);
		params.put("area", area);
		// The signed strings follow the same order and name-plus-value form as the posted fields.
		params.put("sign", ApiConfig.sign(new String[]{"clientandroid", "timestamp" + timestamp, "username" + userName,
				"prov" + province, "city" + city, "area" + area}));
		client.post(ApiConfig.apiUrl + "User/UpdateInfo", params, new CompleteResponseHandler(this));
	}

	// 地区滚轮适配器
	private class RegionAdapter extends AbstractWheelTextAdapter {
		private List items;

		protected RegionAdapter(Context context, List items) {
			super(context, R.layout.area, 0);
			setItemTextResource(R.id.country_name);
			this.items = items;
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Picks the display name by element type; anything that is neither Countries nor City
			// is cast to Area.
			Object item = items.get(index);
			if (item instanceof Countries) {
				return ((Countries) item).provinceName;
			} else if (item instanceof City) {
				return ((City) item).cityName;
			}
			return ((Area) item).getAreaName();
		}
	}
}
