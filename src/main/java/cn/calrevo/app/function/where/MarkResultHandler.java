/*
 * Handles the reply to the mark-target request sent by WhereSearchActivity. On code 200 it
 * broadcasts the activity's marked point under WhereFragment.MARKER_MESSAGE_ACTION, if one is set,
 * and then closes the activity. Any other code shows a "mark failed" toast and leaves the activity
 * open.
 */
package cn.calrevo.app.function.where;

import android.content.Intent;

import cn.calrevo.app.R;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class MarkResultHandler extends JsonHttpResponseHandler {
	final WhereSearchActivity activity;

	MarkResultHandler(WhereSearchActivity wsa) {
	    activity = wsa;
	}
	
	@Override
    public void onFailure(int statusCode, org.apache.http.Header[] headers,
            Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_http));
	}
    
    @Override
    public void onSuccess(int statusCode, org.apache.http.Header[] headers,
    		JSONObject response) {
    	super.onSuccess(statusCode, headers, response);
    	// The loading indicator is hidden before parsing, so it is already gone if the JSON cannot
    	// be read.
    	activity.hideLoading();
    	try {
			int code = response.getInt("code");
	    	if(200 == code) {
	    		if(activity.markedPoint != null) {
	    			Intent serviceIntent = new Intent(WhereFragment.MARKER_MESSAGE_ACTION);
	    			// Coordinates travel as strings through string concatenation, latitude under
	    			// MARKER_X and longitude under MARKER_Y, so a receiver has to parse them back
	    			// to numbers.
	    			serviceIntent.putExtra("MARKER_X", activity.markedPoint.getLatitude() + "");
	    			serviceIntent.putExtra("MARKER_Y", activity.markedPoint.getLongitude() + "");
	    			activity.sendBroadcast(serviceIntent);
	    		}
	    		// The activity closes on success even when markedPoint is null, in which case
	    		// nothing is broadcast.
	    		activity.finish();
	    	} else {
                ToastUtils.showToast(activity, "标记失败");
	    	}
    	} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
}
