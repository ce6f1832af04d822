/*
 * Handles the load reply for StoreRationalMainActivity. The loading indicator is hidden as soon as
 * any reply arrives, before the JSON is read. Network failures show the HTTP error string and a
 * non-200 code shows the server's message. On code 200 each element of list is read into a new
 * AddressInfoModel.
 */
package cn.calrevo.app.function.store;

import cn.calrevo.app.R;
import cn.calrevo.app.model.AddressInfoModel;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RationalMainLoadHandler extends JsonHttpResponseHandler {
	
	final StoreRationalMainActivity activity; 
	
	RationalMainLoadHandler(StoreRationalMainActivity activity){
		this.activity=activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {

		super.onFailure(statusCode, headers, throwable, errorResponse);

		activity.hideLoading();

		ToastUtils.showToast(
				activity,
				activity.getResources().getString(R.string.error_http));
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

		super.onSuccess(statusCode, headers, response);

		// Hiding before parsing means a reply that throws partway through still leaves the
		// indicator hidden. The catch branch then calls hideLoading a second time.
		activity.hideLoading();
		
		try {
			int code = response.getInt("code");

			if (code != 200) {
				String message = response.getString("message");

				ToastUtils.showToast(activity, message);

			} else {
				
				JSONArray jsonArray = response.getJSONArray("list");

				// getJSONArray throws rather than returning null, so an absent list goes to the
				// catch branch, while an empty list simply skips the loop.
				if (jsonArray != null && jsonArray.length() >0) {
					
					int length=jsonArray.length();
					
					for(int i=0;i<length;i++){
						
						AddressInfoModel model=new AddressInfoModel();
						
						// Each of the five keys read below is required. One missing key throws and
						// stops processing of the remaining elements.
						JSONObject jsonData=jsonArray.getJSONObject(i);
						
						model.setName(jsonData.getString("IsRead"));
						model.setCode(jsonData.getString("Created"));
						model.setPhone(jsonData.getString("Content"));
						model.setAddress(jsonData.getString("IconImgUrl"));
						model.setProvince(jsonData.getString("LetterId"));
						
					}
					
				}

			}

		} catch (JSONException e) {

			activity.hideLoading();
			ToastUtils.showToast(activity,
					activity.getResources().getString(R.string.error_try_catch));
			e.printStackTrace();

		}
	}

}
