/*
 * Handles the JSON reply to a location request made for WhereFragment. On code 200 it clears the
 * map, places a marker for the optional target and one for each returned location, and stores
 * coordinates as tags on the fragment's targetImgView, myHeadImgView and loveHeadImgView. Any
 * other code shows the HTTP error toast. The fragment's loading indicator is hidden after a
 * failure, after any parsed success and when the JSON cannot be read.
 */
package cn.calrevo.app.function.where;

import cn.calrevo.app.R;
import cn.calrevo.app.util.ToastUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LocationResultHandler extends JsonHttpResponseHandler {
	final WhereFragment fragment;

	LocationResultHandler(WhereFragment wf) {
		fragment = wf;
	}
	
	@Override
    public void onFailure(int statusCode, org.apache.http.Header[] headers,
            Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		fragment.hideLoading();
		ToastUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.error_http));
	}
    
    @Override
    public void onSuccess(int statusCode, org.apache.http.Header[] headers,
    		JSONObject response) {
    	super.onSuccess(statusCode, headers, response);
    	try {
			// A missing "code" key throws JSONException, which skips all map updates but still
			// hides the loading indicator.
			int code = response.getInt("code");
	    	if(200 == code) {
	    		//清空地图图标
				fragment.aMap.clear();
				// isNull is true for both an absent key and a JSON null, so either case leaves
				// locations or target as null.
				JSONArray locations = response.isNull("locations") ? null : response.getJSONArray("locations");
				JSONObject target = response.isNull("target") ? null : response.getJSONObject("target");
				if(target != null) {
					//标记目标点
					fragment.addMarker(0, new LatLng(target.getDouble("x"), target.getDouble("y")), "", target.isNull("address") ? "" : target.getString("address"));
					fragment.targetImgView.setTag(new LatLonPoint(target.getDouble("x"), target.getDouble("y")));
					if(locations != null) {
						//更新头像图标
						if(locations.length() == 1) {
						    fragment.updateHeadImages(4);
						} else if(locations.length() == 2) {
						    fragment.updateHeadImages(3);
						}
					}
				} else {
					// Without a target, the location count itself is passed, so an empty array
					// gives updateHeadImages(0).
					if(locations != null) {
						//更新头像图标
						fragment.updateHeadImages(locations.length());
					}
				}
				if(locations != null && locations.length() > 0) {
					for(int i = 0; i < locations.length(); i ++) {
						fragment.addMarker(1, 
								new LatLng(locations.getJSONObject(i).getDouble("moveX"), locations.getJSONObject(i).getDouble("moveY")), 
								locations.getJSONObject(i).getString("HeadImgUrl"), locations.getJSONObject(i).isNull("Address") ? "" : locations.getJSONObject(i).getString("Address"));
						//记录头像图标对应的位置
						if(i == 0) {
							fragment.myHeadImgView.setTag(new LatLonPoint(locations.getJSONObject(i).getDouble("moveX"), locations.getJSONObject(i).getDouble("moveY")));
						} else {
							fragment.loveHeadImgView.setTag(new LatLonPoint(locations.getJSONObject(i).getDouble("moveX"), locations.getJSONObject(i).getDouble("moveY")));
						}
					}
				}
	    	} else {
                ToastUtils.showToast(fragment.activity,
                        fragment.getResources().getString(R.string.error_http));
	    	}
	    	fragment.hideLoading();
    	} catch (JSONException e) {
			e.printStackTrace();
			fragment.hideLoading();
		}
    }
    
}
