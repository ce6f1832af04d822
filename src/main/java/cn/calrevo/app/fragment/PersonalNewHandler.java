/*
 * Shows settingNumView when the response's IsNew flag is true and hides it otherwise. Failures go
 * only to the superclass, with no toast.
 */
package cn.calrevo.app.fragment;

import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class PersonalNewHandler extends JsonHttpResponseHandler {

	final PersonalCenterFragment personalFragment;
	
	PersonalNewHandler(PersonalCenterFragment fragment) {
		this.personalFragment=fragment;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			// A missing IsNew key throws and is only logged, so the marker keeps its previous
			// visibility.
			if(response.getBoolean("IsNew")) {
				personalFragment.settingNumView.setVisibility(View.VISIBLE);
			}else {
				personalFragment.settingNumView.setVisibility(View.INVISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
