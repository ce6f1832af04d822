/*
 * Updates the settings screen's new-version badge from a silent version check. The badge is shown
 * when the reply's top-level IsNew flag is true and hidden otherwise.
 */
package cn.calrevo.app.function.personal;

import android.view.View;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;

class VersionCheckResponseHandler extends JsonHttpResponseHandler {
    final PersonalSettingMainActivity activity;

    VersionCheckResponseHandler(PersonalSettingMainActivity hostActivity) {
        activity = hostActivity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // A failed request leaves the badge as it was and shows nothing to the user.
        super.onFailure(statusCode, headers, throwable, errorResponse);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            if (response.getBoolean("IsNew")) {
                activity.newBadge.setVisibility(View.VISIBLE);
            } else {
                activity.newBadge.setVisibility(View.INVISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
