/*
 * Handles the server reply to the profile-completion submit, hiding the loading indicator on every
 * outcome. A code of 200 opens the main screen and finishes the completion screen. Any other code
 * shows the server's message, and a failed request shows the generic network error.
 */
package cn.calrevo.app;

import android.content.Intent;

import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善资料提交
 */

class CompleteResponseHandler extends JsonHttpResponseHandler {
    final RegisterCompleteActivity activity;

    CompleteResponseHandler(RegisterCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);

        activity.hideLoading();

        ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_http));

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);

        activity.hideLoading();

        try {
            // Only code 200 counts as success. A body missing "code" or "message" throws and is
            // only logged, so the user stays on the form with no toast.
            if (response.getInt("code") != 200) {
                ToastUtils.showToast(activity, response.getString("message"));
                return;
            }

            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
