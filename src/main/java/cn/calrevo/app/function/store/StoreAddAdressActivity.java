/*
 * Edits, creates or deletes a delivery address, or marks one as the default. Three linked wheels
 * for province, city and area are filled from RegionRepository, and turning a wheel reloads the
 * wheels below it. The confirm button copies the chosen names into the region text views. On save,
 * validateInput checks the text fields, then submitAddress reads the wheel positions again to get
 * region codes and posts a signed request. Intent extras decide which buttons show, whether save
 * posts an add or an edit, and which address is prefilled.
 */
package cn.calrevo.app.function.store;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.region.RegionRepository;
import cn.calrevo.app.model.Area;
import cn.calrevo.app.model.City;
import cn.calrevo.app.model.Countries;
import cn.calrevo.app.model.StoreAddressModel;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class StoreAddAdressActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	private Button setDefaultButton;
	private StoreAddressModel addressModel;

	/**
	 * consignee, phone and address hold trimmed user input after validateInput. province, city and
	 * area hold display names at first and are overwritten with region codes in submitAddress.
	 */
	private String consignee;
	private String phone;
	private String address;
	private String province;
	private String city;
	private String area;

	private EditText nameInput;
	private EditText phoneInput;
	private EditText addressInput;
	private TextView countryText;
	private TextView cityText;
	private TextView areaText;
	private RelativeLayout wheelLayout;

	WheelView countryWheel;
	WheelView cityWheel;
	WheelView areaWheel;
	private TextView confirmButton;
	private Button cancelButton;
	private Button deleteButton;
	private Button saveButton;

	/**
	 * These raw lists hold Countries, City and Area objects. The adapters read these fields on
	 * every call, so a field is always reassigned before a new adapter is set on its wheel.
	 */
	private List countries = new ArrayList();
	private List cities = new ArrayList();
	private List areas = new ArrayList();

	private Boolean fromPersonalCenter = false;
	private Boolean isAddData = false;
	/**
	 * A value of -1 means there is no existing address. It is sent as the id for edit, delete and
	 * set-default requests.
	 */
	private int dataId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_add_adress);
		initViews();
	}

	private void initViews() {
		initBaseView();
		findViewById(R.id.relativeLayout).setOnTouchListener(this);
		wheelLayout = (RelativeLayout) this.findViewById(R.id.wheelLayout);
		countryWheel = (WheelView) findViewById(R.id.dateWheel);
		cityWheel = (WheelView) findViewById(R.id.hourWheel);
		areaWheel = (WheelView) findViewById(R.id.minuteWheel);
		// This must run before the prefill loops below, because those loops search the lists that
		// setupWheels fills.
		setupWheels();
		confirmButton = (TextView) findViewById(R.id.wheelCofirmBtn);
		nameInput = (EditText) findViewById(R.id.getName);
		phoneInput = (EditText) findViewById(R.id.telephone);
		addressInput = (EditText) findViewById(R.id.address);
		countryText = (TextView) findViewById(R.id.country);
		cityText = (TextView) findViewById(R.id.city);
		areaText = (TextView) findViewById(R.id.area);
		findViewById(R.id.selectCity).setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.save);
		setDefaultButton = (Button) findViewById(R.id.defout);
		cancelButton = (Button) findViewById(R.id.cancel);
		deleteButton = (Button) findViewById(R.id.delete);
		saveButton.setOnClickListener(this);
		setDefaultButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		fromPersonalCenter = getIntent().getBooleanExtra(
				"isFromPersonalCenter", false);
		isAddData = getIntent().getBooleanExtra("isAddData",false);
		dataId = getIntent().getIntExtra("dataId", -1);
		if (fromPersonalCenter) {
			deleteButton.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.VISIBLE);
			setDefaultButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
		}
		
		// When adding from the personal center, this block runs after the one above and overrides
		// it: cancel is shown and delete is hidden.
		if (fromPersonalCenter && isAddData) {
			cancelButton.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
			setDefaultButton.setVisibility(View.VISIBLE);
		}
		// Prefilling needs both a real dataId and the "listAddressModel" extra. If the extra is
		// absent, the model is null and the first setText call fails.
		if (dataId != -1) {
			addressModel = (StoreAddressModel) getIntent().getSerializableExtra(
					"listAddressModel");
			nameInput.setText(addressModel.getConsignee());
			phoneInput.setText(addressModel.getPhone());
			addressInput.setText(addressModel.getOldAddress());
			countryText.setText(addressModel.getProv());
			cityText.setText(addressModel.getCity());
			areaText.setText(addressModel.getArea());
			// 滚轮转到地址自己的省市区，保存时读的是滚轮
			for (int i = 0; i < countries.size(); i++) {
				if (((Countries) countries.get(i)).provinceName.equals(addressModel.getProv())) countryWheel.setCurrentItem(i);
			}
			for (int i = 0; i < cities.size(); i++) {
				if (((City) cities.get(i)).cityName.equals(addressModel.getCity())) cityWheel.setCurrentItem(i);
			}
			for (int i = 0; i < areas.size(); i++) {
				if (((Area) areas.get(i)).getAreaName().equals(addressModel.getArea())) areaWheel.setCurrentItem(i);
			}
		}
		confirmButton.setOnClickListener(this);
	}

	/**
	 * Points every wheel at index 0 of its list: the cities are those of province 0, and the areas
	 * are those of city 0. If no provinces come back, the city and area wheels get no adapter and
	 * their lists stay empty. The change listeners are attached last, so these setCurrentItem(0)
	 * calls run before any listener is attached.
	 */
	private void setupWheels() {
		countries = RegionRepository.getProvinces();
		countryWheel.setViewAdapter(new CountryAdapter(this));
		countryWheel.setCurrentItem(0);
		if (countries != null && countries.size() > 0) {
			cities = RegionRepository.getCities(((Countries) countries.get(0)).provinceCode);
			cityWheel.setViewAdapter(new CityAdapter(this));
			cityWheel.setCurrentItem(0);
		}
		if (cities != null && cities.size() > 0) {
			areas = RegionRepository.getAreas(((City) cities.get(0)).cityCode);
			areaWheel.setViewAdapter(new AreaAdapter(this));
			areaWheel.setCurrentItem(0);
		}
		countryWheel.addChangingListener(countryListener);
		cityWheel.addChangingListener(cityListener);
	}

	/**
	 * A province change reloads that province's cities and then the areas of city 0. This keeps
	 * all three wheels consistent after the city wheel is reset.
	 */
	OnWheelChangedListener countryListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			loadCities(cityWheel, newValue);
			loadAreas(areaWheel, 0);
		}
	};
	OnWheelChangedListener cityListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			loadAreas(areaWheel, newValue);
		}
	};

	/**
	 * Clears the old list and replaces it with the repository's list for the province at position,
	 * then installs a fresh adapter and rewinds to index 0. position must be a valid index into
	 * countries.
	 */
	void loadCities(WheelView wheel, int position) {
		cities.clear();
		if (countries != null && countries.size() > 0) {
			cities = RegionRepository.getCities(((Countries) countries.get(position)).provinceCode);
			wheel.setViewAdapter(new CityAdapter(this));
			wheel.setCurrentItem(0);
		}
	}

	/**
	 * Works the same way for areas: they are keyed by the cityCode at position. If cities is
	 * empty, areas is left empty after the clear.
	 */
	final void loadAreas(WheelView wheel, int position) {
		areas.clear();
		if (cities != null && cities.size() > 0) {
			areas = RegionRepository.getAreas(((City) cities.get(position)).cityCode);
			wheel.setViewAdapter(new AreaAdapter(this));
			wheel.setCurrentItem(0);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the wheel panel and hides the keyboard from each of the three inputs, so the
		// keyboard cannot cover the panel.
		case R.id.selectCity:
			wheelLayout.setVisibility(View.VISIBLE);
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
			manager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
			manager.hideSoftInputFromWindow(addressInput.getWindowToken(), 0);
			break;
		case R.id.wheelCofirmBtn:
			wheelLayout.setVisibility(View.GONE);
			if (getCurrentFocus() != null) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// Copies the names at the current wheel indices into the text views. Each list must be
			// non-empty here, or get throws an IndexOutOfBoundsException.
			countryText.setText(((Countries) countries.get(countryWheel
					.getCurrentItem())).provinceName);
			cityText.setText(((City) cities.get(cityWheel.getCurrentItem())).cityName);
			areaText.setText(((Area) areas.get(areaWheel.getCurrentItem())).getAreaName());
			break;
		case R.id.cancel:
			finish();
			break;
		case R.id.delete:
			showConfirmDialog(7, "是否删除？", new DeleteAddressClickListener(this),
					null);
			break;
		case R.id.save:
			// order 2 means edit: it applies only to an existing address opened from the personal
			// center. Every other case adds a new address. The 0 sends isdefault as 0.
			if (fromPersonalCenter && !isAddData) {
				submitAddress(2, 0);
			} else
				submitAddress(1, 0);
			break;
		case R.id.defout:
			// From the personal center this saves the whole form with isdefault 1, as an add or an
			// edit. Otherwise only the id is posted to SetDefault, and the form is not read.
			if (fromPersonalCenter) {
				if(isAddData) submitAddress(1,1);
				else submitAddress(2,1);
			} else
				setDefaultAddress();
			break;
		}

	}

	/**
	 * Reads and trims all six fields, then checks them in a fixed order. The first failure shows a
	 * toast and returns false. The region check uses the text views, which are filled only by
	 * confirm or by prefill. An address of "Road1" has length 5 and passes; "Rd1" fails.
	 */
	private Boolean validateInput() {
		consignee = nameInput.getText().toString().trim();
		phone = phoneInput.getText().toString().trim();
		address = addressInput.getText().toString().trim();
		province = countryText.getText().toString().trim();
		city = cityText.getText().toString().trim();
		area = areaText.getText().toString().trim();
		if (StringUtil.isEmpty(consignee)) {
			ToastUtils.showToast(this, "请填写收货人姓名");
			return false;
		} else if (StringUtil.isEmpty(phone)) {
			ToastUtils.showToast(this, "请填写手机号码");
			return false;
		} else if (!StringUtil.isMobileNo(phone)) {
			ToastUtils.showToast(this, "请填写正确的手机号码");
			return false;
		} else if (StringUtil.isEmpty(province) || StringUtil.isEmpty(city)
				|| StringUtil.isEmpty(area)) {
			ToastUtils.showToast(this, "请选择所在地区");
			return false;
		} else if (StringUtil.isEmpty(address)) {
			ToastUtils.showToast(this, "请填写详细地址");
			return false;
		} else if (address.length()<5){
			ToastUtils.showToast(this, "请填写完整的详细地址");
			return false;
		} else
			return true;
	}

	/**
	 * order 2 posts to Address/Edit with the id and 10 signing entries; any other value posts to
	 * Address/Add with 9. The codes are taken from the wheels, not the text views, so the wheel
	 * positions are what is sent.
	 */
	private void submitAddress(int order, int isDefault) {
		if (!validateInput()) {
			return;
		}
		province = ((Countries) countries.get(countryWheel.getCurrentItem())).provinceCode;
		city = ((City) cities.get(cityWheel.getCurrentItem())).cityCode;
		area = ((Area) areas.get(areaWheel.getCurrentItem())).getAreaCode();
		showLoading("操作提交中");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(this);
		// The timestamp is in whole seconds. The same value goes into both the request and the
		// signature, so they match.
		long time = System.currentTimeMillis() / 1000;
		params.put("timestamp", time);
		params.put("consignee", consignee);
		params.put("phone", phone);
		params.put("prov", province);
		params.put("city", city);
		params.put("area", area);
		params.put("address", address);
		params.put("isdefault", String.valueOf(isDefault));
		if (order == 2) {
			params.put("id", String.valueOf(dataId));
		}
		// one "key" + value entry per request parameter, used to build the signature
		String[] tempData = null;
		if (order == 2) {
			tempData = new String[10];
		} else {
			tempData = new String[9];
		}

		// This fixed first entry has no matching put in this method. Each later entry joins a key
		// with its value; for example, isDefault 1 gives "isdefault1".
		tempData[0] = "clientandroid";
		tempData[1] = "timestamp" + time;
		tempData[2] = "consignee" + consignee;
		tempData[3] = "phone" + phone;
		tempData[4] = "prov" + province;
		tempData[5] = "city" + city;
		tempData[6] = "area" + area;
		tempData[7] = "address" + address;
		tempData[8] = "isdefault" + isDefault;
		if (order == 2) {
			tempData[9] = "id" + dataId;
		}
		String targetUrl = "";
		if (order == 2) {
			targetUrl = "Address/Edit";
		} else {
			targetUrl = "Address/Add";
		}
		// The signature is computed last, after every signed value is fixed.
		params.put("sign", ApiConfig.sign(tempData));

		client.post(ApiConfig.apiUrl + targetUrl, params,
				new AddAddressSaveHandler(this));
	}

	/**
	 * Signs a fixed entry, the timestamp and the id, then posts to Address/Delete. The result goes
	 * to DeleteAddressResultHandler.
	 */
	final void deleteAddress() {
		showLoading("操作提交中");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(this);
		long time = System.currentTimeMillis() / 1000;
		params.put("timestamp", time);
		params.put("id", String.valueOf(dataId));
		String[] tempData = new String[3];
		tempData[0] = "clientandroid";
		tempData[1] = "timestamp" + time;
		tempData[2] = "id" + dataId;
		params.put("sign", ApiConfig.sign(tempData));
		client.post(ApiConfig.apiUrl + "Address/Delete", params,
				new DeleteAddressResultHandler(this));
	}

	/**
	 * Uses the same three-entry signing as deleteAddress, but posts to Address/SetDefault with its
	 * own handler.
	 */
	private void setDefaultAddress() {
		showLoading("操作提交中");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(this);
		long time = System.currentTimeMillis() / 1000;
		params.put("timestamp", time);
		params.put("id", String.valueOf(dataId));
		String[] tempData = new String[3];
		tempData[0] = "clientandroid";
		tempData[1] = "timestamp" + time;
		tempData[2] = "id" + dataId;
		params.put("sign", ApiConfig.sign(tempData));
		client.post(ApiConfig.apiUrl + "Address/SetDefault", params,
				new DefaultAddressResultHandler(this));
	}

	// Adapter
	private class CountryAdapter extends
			AbstractWheelTextAdapter {
		protected CountryAdapter(Context context) {
			super(context, R.layout.area, 0);
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index,
				View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);

			return view;
		}

		@Override
		public int getItemsCount() {
			return countries.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return ((Countries) countries.get(index)).provinceName;
		}
	}

	private class CityAdapter extends AbstractWheelTextAdapter {
		protected CityAdapter(Context context) {
			super(context, R.layout.area, 0);
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index,
				View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return cities.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return ((City) cities.get(index)).cityName;
		}
	}

	private class AreaAdapter extends AbstractWheelTextAdapter {
		protected AreaAdapter(Context context) {
			super(context, R.layout.area, 0);
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index,
				View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);

			return view;
		}

		@Override
		public int getItemsCount() {
			return areas.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return ((Area) areas.get(index)).getAreaName();
		}
	}

	/**
	 * Touching the background hides the keyboard from all three inputs. Returning true consumes
	 * the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
		manager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
		manager.hideSoftInputFromWindow(addressInput.getWindowToken(), 0);
		return true;
	}

}
