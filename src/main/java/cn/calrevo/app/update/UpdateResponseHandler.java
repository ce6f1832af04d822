/*
 * Turns the version-check JSON into a call on UpdateChecker's static listener.
 */
package cn.calrevo.app.update;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class UpdateResponseHandler extends JsonHttpResponseHandler {
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			// A missing IsNew, data, downlink or remark key throws JSONException, which is only
			// printed, so the listener is not called.
			boolean isNew = response.getBoolean("IsNew");
			if (isNew) {
				UpdateChecker.listener.onUpdateChecked(true,
						response.getJSONObject("data").getString("downlink"),
						response.getJSONObject("data").getString("remark"));
			} else {
				UpdateChecker.listener.onUpdateChecked(false, null, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		// Failures only reach the base class, so the listener is not called.
		super.onFailure(statusCode, headers, throwable, errorResponse);
	}
}
