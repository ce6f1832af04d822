/*
 * Interprets the login-state reply requested by the main screen and may open one follow-up screen
 * over it. A failed request only shows the network error toast. With code 200, the online flag is
 * checked first and the history-match flags second; anything else does nothing.
 */
package cn.calrevo.app;

import android.content.Intent;

import cn.calrevo.app.function.OtherDeviceLoginActivity;
import cn.calrevo.app.function.personal.PersonalMateActivity;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class MainLoginResponseHandler extends JsonHttpResponseHandler {
    final MainActivity activity;

    MainLoginResponseHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);

        ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_http));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);

        try {
            if (response.getInt("code") == 200) {
                //在其他设备上登录 或者 历史匹配
                JSONObject onlineObj = response.getJSONObject("data");
                // "IsOnline" false means the account is logged in elsewhere, so the notice screen
                // opens with the server's tip text. This branch wins even when the match flags are
                // set.
                if(!onlineObj.getBoolean("IsOnline")){
                    Intent otherIntent = new Intent(activity, OtherDeviceLoginActivity.class);
                    otherIntent.putExtra("OtherDeviceLoginTip", onlineObj.getString("OtherDeviceLogonTips"));
                    otherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(otherIntent);
                }else if(!onlineObj.getBoolean("HasMatch") && onlineObj.getBoolean("HasHistoryMatch")){
                    Intent mateIntent = new Intent(activity, PersonalMateActivity.class);
                    mateIntent.putExtra("MateObjStrFromMainActivity", onlineObj.getJSONObject("data").toString());
                    //设置打开模式
                    mateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(mateIntent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
