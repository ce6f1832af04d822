/*
 * Processes the reply to a request sent from StoreAddAdressActivity. Code 200 finishes the
 * activity with result code 100. Other codes toast the server's message, and network or parse
 * failures toast a generic error string.
 */
package cn.calrevo.app.function.store;

import cn.calrevo.app.R;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class DeleteAddressResultHandler extends JsonHttpResponseHandler {
	
	final StoreAddAdressActivity activity; 
	
	DeleteAddressResultHandler(StoreAddAdressActivity storeAddAdressActivity){
		this.activity=storeAddAdressActivity;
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
			// In every branch hideLoading runs before the toast or finish, so the indicator is
			// cleared even when an error keeps the activity open.
			if (code != 200) {

				activity.hideLoading();
				String message = response.getString("message");
				ToastUtils.showToast(activity, message);

			} else {
				
				activity.hideLoading();
				
				activity.setResult(100);
				activity.finish();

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
