/*
 * Handles the reply to the first registration step's phone check, hiding the loading indicator on
 * every outcome. A failed request shows the network error, and a non-200 code shows the server
 * message. Otherwise "IsRegister" true means the number is taken, while false moves on through
 * goToNextStep with the activity's user model.
 */
package cn.calrevo.app;

import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交验证返回
 */

class RegisterResponseHandler extends JsonHttpResponseHandler {
    final RegisterActivity activity;

    RegisterResponseHandler(RegisterActivity activity) {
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
            if (response.getInt("code") != 200) {
                ToastUtils.showToast(activity, response.getString("message"));
                return;
            }

            if(response.getJSONObject("data").getBoolean("IsRegister")){
                ToastUtils.showToast(activity, "该手机号码已注册");
            }else{
                activity.goToNextStep(activity.userModel);
            }

        } catch (JSONException exception) {
            // A reply missing "code", "message", "data" or "IsRegister" lands here and gets a
            // generic submission error instead of the server text.
            activity.hideLoading();
            ToastUtils.showToast(activity, "提交信息异常");
        }
    }
}
