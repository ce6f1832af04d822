/*
 * Shows both partners' positions and a chosen target on a map, and keeps the server updated with
 * this device's location. Each location fix is forwarded to the map's location dot and
 * reverse-geocoded. The geocode callback then uploads the point with its formatted address and
 * centres the camera. The fields lastPoint, address and headTapped carry state from one step to
 * the next. A head-image tap reuses the same geocode path, but the flag suppresses the upload. A
 * broadcast receiver, registered on attach and unregistered on destroy, either drops a marker or
 * re-uploads the last point.
 */
package cn.calrevo.app.function.where;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calrevo.app.R;
import cn.calrevo.app.fragment.BaseFragment;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class WhereFragment extends BaseFragment implements View.OnClickListener, AMapLocationListener, AMap.OnMarkerClickListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Action string that MarkerReceiver filters on; other screens must broadcast with exactly this
     * value for markers to arrive.
     */
    public static String MARKER_MESSAGE_ACTION = "cn.dt.wiyoo.send.where.marker.message";
    ImageView myHeadImgView, loveHeadImgView, targetImgView;
    private String headImgUrl;// 头像地址
    private String partnerHeadImgUrl;// 头像地址

    // map
    private MapView mapView;
    AMap aMap;
    // location
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private LocationManagerProxy locationManager;
    /**
     * The point most recently passed to searchAddress, either a location fix or a tapped head
     * image's tag; the geocode callback and the receiver both read it.
     */
    private LatLonPoint lastPoint;

    // 地址解析
    private GeocodeSearch geocodeSearch;
    /**
     * Formatted address from the latest successful reverse geocode, with a suffix appended; sent
     * as the address parameter of every upload.
     */
    private String address;
    DisplayImageOptions displayOptions;

    private MarkerReceiver markerReceiver;
    /**
     * Set by head-image taps and cleared at the end of every reverse-geocode callback, so it
     * affects only the next result.
     */
    private boolean headTapped = false;
    /**
     * Sent as rid in uploads and quits and as INSERT_ID to the search screen; stays -1 until
     * setLocationId is called.
     */
    private int locationId = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The receiver is registered here, before any view exists, and removed in onDestroy; the
        // two calls must stay paired or the activity leaks a receiver.
        registerMarkerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View thisView = inflater.inflate(R.layout.fragment_where, null);
        showLoading(getResources().getString(R.string.get_data));
        displayOptions = getImageOptions(R.drawable.head_img, R.drawable.head_img, R.drawable.head_img, 90);
        headImgUrl = AppHelper.getParam("HeadImgUrl", "");
        partnerHeadImgUrl = AppHelper.getParam("P_HeadImgUrl", "");

        myHeadImgView = (ImageView) thisView.findViewById(R.id.myHeadImgBtn);
        loveHeadImgView = (ImageView) thisView.findViewById(R.id.loveHeadImgBtn);
        targetImgView = (ImageView) thisView.findViewById(R.id.targetImgBtn);
        myHeadImgView.setOnClickListener(this);
        loveHeadImgView.setOnClickListener(this);
        targetImgView.setOnClickListener(this);
        thisView.findViewById(R.id.packUpBtn).setOnClickListener(this);
        thisView.findViewById(R.id.removeLocationLayout).setOnClickListener(this);
        thisView.findViewById(R.id.markLocationLayout).setOnClickListener(this);
        mapView = (MapView) thisView.findViewById(R.id.mapView);
        // The MapView needs onCreate with the saved state before initMap calls getMap.
        mapView.onCreate(savedInstanceState);
        initMap();
        headTapped = false;
        return thisView;
    }

    /**
     * Maps a status code to the heads shown: 2 shows mine and the partner's, 3 adds the target, 4
     * shows mine and the target, and any other value shows only mine. An image is loaded only when
     * its view is GONE, so repeated calls with the same status never reload. Views that are
     * INVISIBLE are left untouched.
     */
    void updateHeadImages(int status) {
        if (status == 2) {
            if (myHeadImgView.getVisibility() == View.GONE) {
                myHeadImgView.setVisibility(View.VISIBLE);
                activity.imageLoader.displayImage(headImgUrl, myHeadImgView, displayOptions);
            }
            if (loveHeadImgView.getVisibility() == View.GONE) {
                loveHeadImgView.setVisibility(View.VISIBLE);
                activity.imageLoader.displayImage(partnerHeadImgUrl, loveHeadImgView, displayOptions);
            }
        } else if (status == 3) {
            if (myHeadImgView.getVisibility() == View.GONE) {
                myHeadImgView.setVisibility(View.VISIBLE);
                activity.imageLoader.displayImage(headImgUrl, myHeadImgView, displayOptions);
            }
            if (loveHeadImgView.getVisibility() == View.GONE) {
                loveHeadImgView.setVisibility(View.VISIBLE);
                activity.imageLoader.displayImage(partnerHeadImgUrl, loveHeadImgView, displayOptions);
            }
            if (targetImgView.getVisibility() == View.GONE) {
                targetImgView.setVisibility(View.VISIBLE);
                activity.imageLoader.displayImage("drawable://2130838298", targetImgView);
            }
        } else if (status == 4) {
            if (myHeadImgView.getVisibility() == View.GONE) {
                myHeadImgView.setVisibility(View.VISIBLE);
                activity.imageLoader.displayImage(headImgUrl, myHeadImgView, displayOptions);
            }
            if (targetImgView.getVisibility() == View.GONE) {
                targetImgView.setVisibility(View.VISIBLE);
                activity.imageLoader.displayImage("drawable://2130838298", targetImgView);
            }
        } else {
            if (myHeadImgView.getVisibility() == View.GONE) {
                myHeadImgView.setVisibility(View.VISIBLE);
                activity.imageLoader.displayImage(headImgUrl, myHeadImgView, displayOptions);
            }
        }
    }

    private void initMap() {
        // The map is configured and zoomed only once. The geocoder, however, is rebuilt on every
        // call with this fragment as its listener.
        if (aMap == null) {
            aMap = mapView.getMap();
            configureMap();
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        }
        geocodeSearch = new GeocodeSearch(activity);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    private void configureMap() {
        // Registering this fragment as the location source makes the map call activate and
        // deactivate, which start and stop the location updates.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMarkerClickListener(this);
        aMap.setMyLocationType(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the map is visible the sliding menu takes no touches, so drags reach the map;
        // onPause restores full-screen touch mode.
        activity.setSlidingTouchMode(SlidingMenu.TOUCHMODE_NONE);
        // MapView needs each lifecycle call forwarded to it, here and in onPause,
        // onSaveInstanceState and onDestroy.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.setSlidingTouchMode(SlidingMenu.TOUCHMODE_FULLSCREEN);
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        activity.unregisterReceiver(markerReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.packUpBtn:
                getFragmentManager().popBackStack();
                break;
            case R.id.removeLocationLayout:
                cancelLocation();
                break;
            case R.id.markLocationLayout:
                Intent searchIntent = new Intent(activity, WhereSearchActivity.class);
                // Passes the current locationId, which is still -1 if setLocationId was never
                // called.
                searchIntent.putExtra("INSERT_ID", locationId);
                startActivity(searchIntent);
                break;
            case R.id.myHeadImgBtn:
                headTapped = true;
                // Head views are expected to carry a LatLonPoint as their tag; the reverse geocode
                // for it only moves the camera, because headTapped is set.
                LatLonPoint myPoint = (LatLonPoint) myHeadImgView.getTag();
                searchAddress(myPoint);
                break;
            case R.id.loveHeadImgBtn:
                headTapped = true;
                LatLonPoint lovePoint = (LatLonPoint) loveHeadImgView.getTag();
                searchAddress(lovePoint);
                break;
            case R.id.targetImgBtn:
                headTapped = true;
                LatLonPoint targetPoint = (LatLonPoint) targetImgView.getTag();
                searchAddress(targetPoint);
            default:
                break;
        }
    }

    @Override
    protected void onLoadData() {

    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    /**
     * Left empty: fixes arrive through the AMapLocation overload below.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix is used only while the map has an active listener, so fixes after deactivate are
        // ignored.
        if (locationChangedListener != null && aMapLocation != null) {
            locationChangedListener.onLocationChanged(aMapLocation);// 显示我的位置
            lastPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            // The upload happens in onRegeocodeSearched, once the address for this point is known.
            searchAddress(lastPoint);
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        // Location updates are requested only once per activation: at most every 30 * 1000 = 30000
        // ms, and after at least 10 units of movement.
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(activity);
            locationManager.requestLocationUpdates("lbs", 30 * 1000, 10, this);
        }
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationManager != null) {
            // Updates are removed before the proxy is destroyed, and the field is nulled so the
            // next activate creates a fresh proxy.
            locationManager.removeUpdates(this);
            locationManager.destory();
        }
        locationManager = null;
    }

    private void uploadLocation(LatLonPoint p) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = ApiConfig.commonParams(activity);
        // The timestamp is in whole seconds and is used both as a parameter and inside the
        // signature.
        long time = System.currentTimeMillis() / 1000;
        params.put("timestamp", time);
        params.put("rid", locationId);
        params.put("x", p.getLatitude());
        params.put("y", p.getLongitude());
        params.put("address", address);
        // Each signed entry is a parameter name joined directly to its value, preceded by a fixed
        // client entry. For example, time 1000 and rid -1 give "timestamp1000" and "rid-1". The
        // lat/long and address entries must match the values put above, or the signature will not
        // match them.
        params.put("sign", ApiConfig.sign(new String[]{"clientandroid", "timestamp" + time, "x" + p.getLatitude(),
                "y" + p.getLongitude(), "rid" + locationId, "address" + address}));
        client.post(ApiConfig.apiUrl + "Location/Upload", params, new LocationResultHandler(this));
    }

    /**
     * Action 1 builds the icon from an inflated layout showing the image at url; every other
     * action uses a fixed marker drawable. The content becomes the marker title shown in its info
     * window.
     */
    void addMarker(int action, LatLng latLng, String url, String content) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.draggable(true);
        markerOptions.title(content);
        if (action == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.map_marker_icon, null);
            ImageView otherImageView = (ImageView) view.findViewById(R.id.otherImageView);
            loadImageInto(url, otherImageView);
            // The icon is captured from the view at this moment, before the image loader has
            // necessarily finished.
            markerOptions.icon(BitmapDescriptorFactory.fromView(view));
        } else {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.where_marker));
        }
        aMap.addMarker(markerOptions);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        // Returning true consumes the click, so only the toggle above happens and the map's
        // default marker handling is skipped.
        return true;
    }

    public void loadImageInto(String url, ImageView imageView) {
        activity.imageLoader.displayImage(url, imageView, displayOptions, new HeadImgLoadListener(this, url, imageView));
    }

    public void registerMarkerReceiver() {
        markerReceiver = new MarkerReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority 1000 puts this receiver early in the delivery order for ordered broadcasts of
        // this action.
        filter.setPriority(1000);
        filter.addAction(MARKER_MESSAGE_ACTION);
        activity.registerReceiver(markerReceiver, filter);
    }

    final void cancelLocation() {
        showLoading("正在解除定位");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = ApiConfig.commonParams(activity);
        long time = System.currentTimeMillis() / 1000;
        params.put("timestamp", time);
        params.put("rid", locationId);
        // The signature covers only the timestamp and rid, which matches the two fields this
        // request adds to the common parameters.
        params.put("sign", ApiConfig.sign(new String[]{"clientandroid", "timestamp" + time, "rid" + locationId}));
        client.post(ApiConfig.apiUrl + "Location/Quit", params, new QuitResultHandler(this));
    }

    public void searchAddress(LatLonPoint p) {
        // Storing the point here is what lets onRegeocodeSearched upload and centre on the same
        // point the query was made for.
        this.lastPoint = p;
        // The query asks for addresses within a radius of 200 around the point, using the AMAP
        // coordinate type.
        RegeocodeQuery query = new RegeocodeQuery(p, 200f, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // Only result code 0 is treated as success. Codes 27 and 32 each show a toast, and any
        // other code is silently ignored.
        if (rCode == 0) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {
                // Only the first geocoded address is used; the camera moves to it at zoom 15.
                GeocodeAddress addr = geocodeResult.getGeocodeAddressList().get(0);
                LatLonPoint point = addr.getLatLonPoint();
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLonConverter.toLatLng(point), 15));
            } else {
                ToastUtils.showToast(activity, "无数据");
            }
        } else if (rCode == 27) {
            ToastUtils.showToast(activity, getResources().getString(R.string.error_http));
        } else if (rCode == 32) {
            ToastUtils.showToast(activity, "Key不正确");
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (rCode == 0) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                // The province is saved on every successful lookup, including lookups for tapped
                // head images.
                AppHelper.saveParam("UserProvince", regeocodeResult.getRegeocodeAddress().getProvince());
                // The appended text marks the address as approximate; every later upload sends
                // this value until the next successful lookup.
                address = regeocodeResult.getRegeocodeAddress().getFormatAddress() + "附近";
                // a tap on a head image only moves the camera once, without uploading
                if (!headTapped) {
                    uploadLocation(lastPoint);
                }
                // The camera moves to lastPoint, not to a point from the result, so it lands on
                // the exact fix or tapped point.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLonConverter.toLatLng(lastPoint), 15));
            } else {
                ToastUtils.showToast(activity, "无数据");
            }
        } else if (rCode == 27) {
            ToastUtils.showToast(activity, getResources().getString(R.string.error_http));
        } else if (rCode == 32) {
            ToastUtils.showToast(activity, "Key不正确");
        }
        // Reset regardless of outcome, so a failed lookup after a head tap does not block the next
        // fix from uploading.
        headTapped = false;
    }

    public class MarkerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MARKER_MESSAGE_ACTION.equals(intent.getAction())) {
                // Both coordinates must be non-empty strings; MARKER_X is used as latitude and
                // MARKER_Y as longitude.
                if (StringUtil.isEmpty(intent.getStringExtra("MARKER_X"))
                        || StringUtil.isEmpty(intent.getStringExtra("MARKER_Y"))) {
                    return;
                }
                if (lastPoint == null) {
                    // 还未定位：先标出目标点，定位上传后随结果刷新
                    addMarker(0, new LatLng(Double.parseDouble(intent.getStringExtra("MARKER_X")),
                            Double.parseDouble(intent.getStringExtra("MARKER_Y"))), "", "");
                    return;
                }
                // Once a fix exists, the broadcast only triggers a fresh upload of the last point
                // with the current address; no marker is added.
                uploadLocation(lastPoint);
            }
        }
    }
}
