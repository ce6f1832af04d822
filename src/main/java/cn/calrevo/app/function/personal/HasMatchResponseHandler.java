/*
 * Handles the reply to the friend-match query sent by the settings screen, writing the match state
 * and the matched user name back into that activity and relabelling its match entry. Every outcome
 * hides the loading indicator that checkFriendMatch showed, and each error path also shows a toast
 * on the host activity.
 */
package cn.calrevo.app.function.personal;

import android.app.Activity;

import cn.calrevo.app.R;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class HasMatchResponseHandler extends JsonHttpResponseHandler {
    final PersonalSettingMainActivity activity;

    /**
     * Context for the toasts; checkFriendMatch passes the settings activity itself, so both fields
     * name the same object there.
     */
    private final Activity hostActivity;

    HasMatchResponseHandler(PersonalSettingMainActivity activity, Activity hostActivity) {
        this.activity = activity;
        this.hostActivity = hostActivity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        activity.hideLoading();
        ToastUtils.showToast(hostActivity, activity.getResources().getString(R.string.error_http));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            // Success is decided by the code field in the body rather than by the HTTP status, so
            // an HTTP 200 reply can still reach the message toast.
            if (response.getInt("code") != 200) {
                activity.hideLoading();
                ToastUtils.showToast(hostActivity, response.getString("message"));
            } else {
                JSONObject userdata = response.getJSONObject("data");

                activity.hasMatch = userdata.getBoolean("HasMatch");
                if (activity.hasMatch) {
                    activity.friendMatchText.setText("解除关系");
                    // The matched user's details sit in a second data object nested in the first;
                    // if it or its UserName key is missing, control jumps to the JSONException
                    // branch.
                    JSONObject wantdata = userdata.getJSONObject("data");
                    // An empty name leaves matchUserName at its previous value, which starts as an
                    // empty string.
                    if (!StringUtil.isEmpty(wantdata.getString("UserName")))
                        activity.matchUserName = wantdata.getString("UserName");
                } else
                    activity.friendMatchText.setText("邀TA加入");

                activity.hideLoading();
            }
        } catch (JSONException e) {
            activity.hideLoading();
            ToastUtils.showToast(hostActivity, activity.getResources().getString(R.string.error_try_catch));
            e.printStackTrace();
        }
    }
}
