/*
 * Fills the address section of StoreOrderActivity from an address-list reply. On code 200 the
 * first entry of list supplies the address text, the consignee name and addressId, and then the
 * loading indicator is hidden. Failures and non-200 codes hide the indicator and show a toast.
 */
package cn.calrevo.app.function.store;

import cn.calrevo.app.R;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderAddressLoadHandler extends JsonHttpResponseHandler {
	
	final StoreOrderActivity activity;
	
	OrderAddressLoadHandler(StoreOrderActivity activity){
		this.activity=activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {

		super.onFailure(statusCode, headers, throwable, errorResponse);

		activity.hideLoading();
		ToastUtils.showToast(
				activity,
				activity.getResources().getString(
						R.string.error_http));

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {

		super.onSuccess(statusCode, headers, response);

		try {

			int code = response.getInt("code");
			if (code != 200) {

				activity.hideLoading();
				String message = response.getString("message");
				ToastUtils.showToast(activity, message);

			} else {
				
				JSONArray jsonArray = response.getJSONArray("list");
				// An empty list leaves the address views and addressId unchanged, so the order
				// screen keeps what it showed before.
				if (jsonArray.length() > 0) {
					
					// Only index 0 is used. If the Address, Consignee or Id key is missing, a
					// JSONException goes to the catch branch, but any setText that already ran
					// stays applied.
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					
					activity.addressView.setText(jsonObject.getString("Address"));
					activity.nameView.setText(jsonObject.getString("Consignee"));
					
					activity.addressId=jsonObject.getInt("Id");
					
				}
				activity.hideLoading();
			}

		} catch (JSONException e) {
			activity.hideLoading();
			ToastUtils.showToast(
					activity,
					activity.getResources().getString(
							R.string.error_try_catch));
			e.printStackTrace();
		}

	}
}
