/*
 * Handles the server's reply to a logout request made from the settings screen, reaching that
 * activity through the owner listener's activity field. A code of 200 opens the login screen with
 * an extra marking the settings exit and then calls AppHelper.logout. Any other code, an HTTP
 * failure or unparseable JSON only hides the loading indicator and shows a toast, and the user
 * stays logged in.
 */
package cn.calrevo.app.function.personal;

import android.content.Intent;

import cn.calrevo.app.LoginActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class LogoutResponseHandler extends JsonHttpResponseHandler {
    final ConfirmLogoutListener owner;

    LogoutResponseHandler(ConfirmLogoutListener owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        owner.activity.hideLoading();
        ToastUtils.showToast(owner.activity, owner.activity.getResources().getString(R.string.error_http));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            // Success is judged by the code field in the body, not by the HTTP status.
            if (response.getInt("code") != 200) {
                owner.activity.hideLoading();
                ToastUtils.showToast(owner.activity, response.getString("message"));
            } else {
                // The login screen is started first, and AppHelper.logout runs last, after the
                // loading indicator is hidden.
                Intent intent = new Intent(owner.activity, LoginActivity.class);
                intent.putExtra("FromPersonalSettingMainActivityExit", "exit");
                owner.activity.startActivity(intent);
                owner.activity.hideLoading();
                AppHelper.logout();
            }
        } catch (JSONException e) {
            owner.activity.hideLoading();
            ToastUtils.showToast(owner.activity, owner.activity.getResources().getString(R.string.error_try_catch));
            e.printStackTrace();
        }
    }
}
