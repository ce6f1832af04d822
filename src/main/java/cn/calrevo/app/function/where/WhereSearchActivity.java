/*
 * Lets the user pick a point on a map and submit it as a marked target. The first location fix
 * starts a 2000 m nearby POI search and a reverse geocode, and each finished camera move
 * re-searches around the new map centre to fill nearResults. Typing runs input tips into
 * keyResults, and the search button switches between the nearby list and the keyword list. Each
 * nearby search sets markedPoint to its centre; the mark button posts that point with the
 * reverse-geocoded address to Location/MarkTarget, and MarkResultHandler handles the reply.
 */
package cn.calrevo.app.function.where;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.model.SearchContans;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class WhereSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnMapTouchListener, LocationSource,
GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener{
	
	private MapView mapView;
	private LocationSource.OnLocationChangedListener locationChangedListener;
	private LocationManagerProxy locationManager;
	private AMap map;
	private GeocodeSearch geocodeSearch;
	/**
	 * This stays null until the first reverse geocode succeeds, and it is sent both as the address
	 * parameter and inside the signature.
	 */
	private String nearbyAddress;
	/**
	 * This is read from the INSERT_ID extra, defaulting to 0, and is sent as "rid".
	 */
	private int insertId;
	//选点 Marker
	LatLonPoint markedPoint;
	
	RelativeLayout nearLayout;
	RelativeLayout keyLayout;
	TextView searchButton;
	private LinearLayout nearProgressLayout;
	LinearLayout keyProgressLayout;
	private ProgressBar nearProgress;
	private ProgressBar keyProgress;
	private TextView nearProgressText;
	private TextView keyProgressText;
	
	ListView nearListView;
	private ListView keyListView;
	private EditText searchText;
	
	MyAdapter nearAdapter = new MyAdapter();
	MyKeyAdapter keyAdapter = new MyKeyAdapter();
	
	private PoiSearch.Query poiQuery;// Poi查询条件类
	private PoiSearch poiSearch;
	private PoiResult poiResult; // poi返回的结果
	/**
	 * This is replaced by each matching POI result's own list, so it can hold null or the
	 * library's list rather than this initial one.
	 */
	private List<PoiItem> pois = new ArrayList<PoiItem>();// poi数据
	
	/**
	 * These rows back nearAdapter; only a non-empty POI result replaces them.
	 */
	List<SearchContans> nearResults = new ArrayList<SearchContans>();
	/**
	 * These rows back keyAdapter and are rebuilt by TipsListener.
	 */
	List<SearchContans> keyResults = new ArrayList<SearchContans>();
	
	/**
	 * Caches a row's views in the convertView tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {  
        public RelativeLayout itemLayout;
        public TextView addressView;  
        public TextView nameView;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_where_search);
		// A missing extra gives 0.
		insertId = getIntent().getIntExtra("INSERT_ID", 0);
		
		findViewById(R.id.cancelBtn).setOnClickListener(this);
		findViewById(R.id.markLocationLayout).setOnClickListener(this);
		searchButton = (TextView) findViewById(R.id.searchBtn);
		searchButton.setOnClickListener(this);
		
		nearLayout = (RelativeLayout) findViewById(R.id.poiNearLayout);
		keyLayout = (RelativeLayout) findViewById(R.id.poiKeyLayout);
		nearProgressLayout = (LinearLayout) findViewById(R.id.poiNearProgressLayout);
		keyProgressLayout = (LinearLayout) findViewById(R.id.poiKeyProgressLayout);
		nearProgress = (ProgressBar) findViewById(R.id.poiNearProgress);
		keyProgress = (ProgressBar) findViewById(R.id.poiKeyProgress);
		nearProgressText = (TextView) findViewById(R.id.poiNearProgressText);
		keyProgressText = (TextView) findViewById(R.id.poiKeyProgressText);
		
		searchText = (EditText) findViewById(R.id.searchText);
		searchText.addTextChangedListener(this);
		
		nearListView = (ListView) findViewById(R.id.myListView);
		nearListView.setAdapter(nearAdapter);
		
		keyListView = (ListView) findViewById(R.id.myKeyListView);
		keyListView.setAdapter(keyAdapter);
		
		mapView = (MapView) findViewById(R.id.mapView);
		// The MapView lifecycle has to be forwarded from this activity, which is why onResume,
		// onPause, onSaveInstanceState and onDestroy below call into it.
		mapView.onCreate(savedInstanceState);
		
		// This must run after mapView.onCreate, because the map object is only fetched from the
		// created view.
		initMap();
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
		
	}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		nearProgressLayout.setVisibility(View.GONE);
		if (rcode == 0) {
			if (result != null && result.getQuery() != null) {
				// Each searchNearby replaces poiQuery, so results from an older query fail this
				// equality test and are dropped.
				if (result.getQuery().equals(poiQuery)) {
					poiResult = result;
					pois = poiResult.getPois();
					
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();
					// When the result has no POIs, nearResults is left as it was; suggested cities
					// are shown only in that case.
					if (pois != null && pois.size() > 0) {
						nearResults.clear();
						for(int i = 0; i < pois.size(); i++){
							SearchContans sc = new SearchContans();
							sc.name = pois.get(i).getTitle();
							sc.info = pois.get(i).getSnippet();
							sc.latLonPoint = pois.get(i).getLatLonPoint();
							nearResults.add(sc);
						}
						nearAdapter.notifyDataSetChanged();
					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						showSuggestionCities(suggestionCities);
					}
				}
			}
		}
	}
	
	/**
	 * Builds one text with each suggested city's name, city code and adcode on its own line and
	 * shows it for 1000 ms.
	 */
	private void showSuggestionCities(List<SuggestionCity> cities) {
		String infomation = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}
		ToastUtils.showToastWithDuration(this, 1000, infomation);
	}
	
	/**
	 * 搜索附近
	 */
	protected void searchNearby(final LatLonPoint point) {
		// markedPoint is set before the query runs, so the mark button submits the centre of the
		// latest search, even a null one.
		markedPoint = point;
		nearProgressLayout.setVisibility(View.VISIBLE);
		// Removes any map click listener, so taps on the map do not compete with the search.
		map.setOnMapClickListener(null);
		
		// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		poiQuery = new PoiSearch.Query("", "", AppHelper.getParam("UserProvince", ""));
		// 设置每页最多返回多少条poiitem
		poiQuery.setPageSize(100);
		// 设置查第一页
		poiQuery.setPageNum(1);
		// For a null point the query is built, but no search is started.
		if (point != null) {
			poiSearch = new PoiSearch(this, poiQuery);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(point, 2000, true));// 设置搜索区域为以point点为圆心，其2000米范围
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}
	
	
	/**
	 * Registering this activity as the location source and enabling my-location makes the map call
	 * activate, which starts location updates.
	 */
	private void setupMapListeners() {
		map.setOnMapTouchListener(this);
		map.setOnCameraChangeListener(this);
        map.setLocationSource(this);
        map.setMyLocationEnabled(true);
        map.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	}

	private void initMap() {
		// The map and its listeners are set up only once, while geocodeSearch is rebuilt on each
		// call.
		if (map == null) {
			map = mapView.getMap();
			setupMapListeners();
			map.moveCamera(CameraUpdateFactory.zoomTo(15));// 设置地图zoom级别
		}
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}
	@Override
	public void onPause()
	{
		super.onPause();
		mapView.onPause();
	}
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mapView.onDestroy();
	}
	
	/**
	 * This ensures that only the first location fix triggers the nearby search and the reverse
	 * geocode.
	 */
	private boolean located = false;
	@Override
	public void onTouch(MotionEvent arg0) {
		// A user touch clears the skip flag, so the camera move that follows always triggers a new
		// nearby search.
		ignoreCameraChange = false;
	}
	
	/**
	 * When this is true, the next finished camera move is ignored once and the flag is reset.
	 */
	boolean ignoreCameraChange = false;
	@Override
	public void onCameraChange(CameraPosition arg0) {
		
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		if(ignoreCameraChange) {
			ignoreCameraChange = false;
		} else {
			// This clears the previous POI list before searching at the new camera centre.
			if (pois != null) {
				pois.clear();
				nearAdapter.notifyDataSetChanged();
			}
			searchNearby(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude));
		}
	}
	
	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// After deactivate the listener is null, so fixes that still arrive are ignored.
		if (locationChangedListener != null && amapLocation != null) {
			if(!located) {
				// Order matters: searchNearby sets markedPoint, which the reverse geocode call
				// below then reads.
				searchNearby(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()));
				located = true;
				regeocodeLocation(markedPoint);//初始定位逆向定位
			}
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		locationChangedListener = listener;
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
			// Updates are requested from the "lbs" provider at most every 2000 ms or every 10 m of
			// movement.
			locationManager.requestLocationUpdates(
					"lbs", 2000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		locationChangedListener = null;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			// destory is the location library's own method name; the manager is nulled afterwards,
			// so the next activate creates a new one.
			locationManager.destory();
		}
		locationManager = null;
	}

	/**
	 * onGeocodeSearched(地理编码查询回调)
	 * onRegeocodeSearched(逆向地理编码查询回调)
	 */
	public void geocodeAddress(String addressName) {
		GeocodeQuery query = new GeocodeQuery(addressName, "010");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
		geocodeSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}

	/**
	 * 地理编码查询回调
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// The first geocode match is used; animating the camera to it ends in
		// onCameraChangeFinish, which starts a new nearby search unless ignoreCameraChange is set.
		hideLoading();
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0){
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLonConverter.toLatLng(address.getLatLonPoint()), 15));
			} else { 
                ToastUtils.showToast(this, "无数据");
            }
		} else if (rCode == 27) {
			ToastUtils.showToast(this, getResources().getString(R.string.error_http));
		} else if (rCode == 32) {
			ToastUtils.showToast(this, "Key不正确");
		}
	}

	/**
	 * 逆向地理编码
	 */

	public void regeocodeLocation(LatLonPoint latlonPoint) {
		// The reverse geocode searches within 200 m of the point, using the map's own coordinate
		// system.
		RegeocodeQuery query = new RegeocodeQuery(latlonPoint, 200,GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	/**
	 * 逆向地理编码回调
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// A failed reverse geocode leaves nearbyAddress unchanged, so it can still be null when a
		// location is marked.
		hideLoading();
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null){
				// The saved province becomes the region for later POI searches and input tips.
				AppHelper.saveParam("UserProvince", result.getRegeocodeAddress().getProvince());
				nearbyAddress = result.getRegeocodeAddress().getFormatAddress() + "附近";
				// Moving the camera to markedPoint ends in onCameraChangeFinish, which searches
				// again around the same point unless ignoreCameraChange is set.
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLonConverter.toLatLng(markedPoint), 15));
			} else { 
                ToastUtils.showToast(this, "无数据");
            }
		} else if (rCode == 27) {
			ToastUtils.showToast(this, getResources().getString(R.string.error_http));
		} else if (rCode == 32) {
			ToastUtils.showToast(this, "Key不正确");
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancelBtn:
			finish();
			break;
		case R.id.markLocationLayout:
			// markLocation reads markedPoint without checking it, so this guard is what keeps it
			// from failing on null.
			if(markedPoint != null) {
				markLocation();
			} else {
				ToastUtils.showToast(this, "没有标记选定位置");
			}
			break;
		case R.id.searchBtn:
			// The mode is read from the button text: "搜索" switches to the keyword list; any other
			// text returns to the nearby list.
			if("搜索".equals(searchButton.getText())) {
				nearLayout.setVisibility(View.GONE);
				keyLayout.setVisibility(View.VISIBLE);
				searchButton.setText("取消");
			} else {
				nearLayout.setVisibility(View.VISIBLE);
				keyLayout.setVisibility(View.GONE);
				searchButton.setText("搜索");
				// Clearing the text fires onTextChanged, but searchTips skips the request because
				// the text is now empty.
				searchText.setText("");
			}
			break;
		}
	}
	
	/**
	 * Binds nearResults rows and highlights them; each row's click goes to
	 * WhereAdapterClickListener.
	 */
	public class MyAdapter extends BaseAdapter{
	    //设置选中下标
	    private int selectItem = -1;   
    
	    /**
	     * The new index only shows up when rows are next bound in getView.
	     */
	    public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		@Override
	    public int getCount() {
			return nearResults.size();
	    }
	    
	    @Override
	    public Object getItem(int position) {
			return nearResults.get(position);
	    }
	    
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    @Override 
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	ViewHolder holder;  
	          if (convertView == null) {  
	        	  holder = new ViewHolder();
	        	  convertView = LayoutInflater.from(WhereSearchActivity.this).inflate(  
	                      R.layout.fragment_where_search_item, null);  
	        	  holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.whereItemLayout);
				  holder.addressView = (TextView) convertView
							.findViewById(R.id.locationAddress);
				  holder.nameView = (TextView) convertView
							.findViewById(R.id.locationName);
				  convertView.setTag(holder);
	          } else {  
	              holder = (ViewHolder) convertView.getTag();  
	          }
	          SearchContans sc = nearResults.get(position);
	          // The row's position is stored as a tag so that the click listener can find its
	          // entry.
	          holder.itemLayout.setTag(position);
			  holder.addressView.setText(sc.info);
			  holder.nameView.setText(sc.name);
	          // The selected row gets the purple shape and the others are transparent; a row with
	          // isSel set is then painted red over either one.
	          if (position == selectItem) {
	        	  holder.itemLayout.setBackgroundResource(R.drawable.shape_purple_solid_rect);
	          } else{
	        	  holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
	          } 
	          if(sc.isSel){
	        	  holder.itemLayout.setBackgroundResource(R.color.red);
	          }
	          // A new listener is attached on every bind, so recycled rows never keep an old
	          // adapter position.
	          holder.itemLayout.setOnClickListener(new WhereAdapterClickListener(MyAdapter.this));  
	          return convertView;   
	    }   
    
	}

	/**
	 * Binds keyResults rows without any highlight; each row's click goes to
	 * WhereKeyAdapterClickListener.
	 */
	public class MyKeyAdapter extends BaseAdapter{
	    @Override
	    public int getCount() {
			return keyResults.size();
	    }
	    
	    @Override
	    public Object getItem(int position) {
			return keyResults.get(position);
	    }
	    
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    @Override 
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	ViewHolder holder;  
	          if (convertView == null) {  
	        	  holder = new ViewHolder();
	        	  convertView = LayoutInflater.from(WhereSearchActivity.this).inflate(  
	                      R.layout.fragment_where_search_item, null);  
	        	  holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.whereItemLayout);
				  holder.addressView = (TextView) convertView
							.findViewById(R.id.locationAddress);
				  holder.nameView = (TextView) convertView
							.findViewById(R.id.locationName);
				  convertView.setTag(holder);
	          } else {  
	              holder = (ViewHolder) convertView.getTag();  
	          }
	          SearchContans sc = keyResults.get(position);
	          holder.itemLayout.setTag(position);
			  holder.addressView.setText(sc.info);
			  holder.nameView.setText(sc.name);
	          // A click on a tip row is handed to WhereKeyAdapterClickListener together with this
	          // adapter.
	          holder.itemLayout.setOnClickListener(new WhereKeyAdapterClickListener(MyKeyAdapter.this));  
	          return convertView;   
	    }   
    
	}
	
	/**
	 * Needs a non-null markedPoint; onClick checks it before calling. The loading indicator shown
	 * here is hidden in MarkResultHandler.onSuccess.
	 */
	public void markLocation(){
		showLoading(getResources().getString(R.string.request_data));
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(this);
		// The timestamp is in whole seconds and is used in both the parameters and the signature.
		long timestamp = System.currentTimeMillis() / 1000;
		params.put("timestamp", timestamp);
		params.put("rid", insertId);
		params.put("x", markedPoint.getLatitude());
		params.put("y", markedPoint.getLongitude());
		params.put("address", nearbyAddress);
		// The signature list repeats each posted value with its key name as a prefix, plus
		// "clientandroid", so any change to a parameter must be made in both places.
		String sign = ApiConfig.sign(new String[]{"clientandroid", "timestamp" + timestamp, "x" + markedPoint.getLatitude(),
				"y" + markedPoint.getLongitude(), "rid" + insertId, "address" + nearbyAddress});
		params.put("sign", sign);
		client.post(ApiConfig.apiUrl + "Location/MarkTarget", params, new MarkResultHandler(this));
	}
	
	/**
	 * Requests input tips for the current text within the saved province; an AMapException is only
	 * printed.
	 */
	public void searchTips(){
		String newText = searchText.getText().toString();
		// When StringUtil.isEmpty reports the text empty, no request is made and the keyword list
		// keeps its old rows.
		if(!StringUtil.isEmpty(newText)){
			keyProgressLayout.setVisibility(View.VISIBLE);
			Inputtips inputTips = new Inputtips(this, new TipsListener(this));
			try {
				// 第一个参数表示提示关键字，第二个参数默认代表全国，也可以为城市区号
				inputTips.requestInputtips(newText, AppHelper.getParam("UserProvince", ""));
			} catch (AMapException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each edit of the text sends a new tip request, and TipsListener rebuilds keyResults from
		// the reply.
		searchTips();
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
}
