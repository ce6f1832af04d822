/*
 * Handles the JSON reply to a mate match request. On code 200, it saves the partner's id, head
 * image URL and name, unless the activity's second tip text reports a rejected invitation. It then
 * finishes the activity after 2.5 seconds through MateFinishTask. Any other code shows an
 * already-matched toast and finishes at once. HTTP failure hides loading and shows an error toast,
 * while other exceptions are only printed.
 */
package cn.calrevo.app.function.personal;

import android.os.Handler;

import cn.calrevo.app.R;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class PersonalMateMatchHandler extends JsonHttpResponseHandler{
    PersonalMateMatchHandler(PersonalMateActivity activity) {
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
        try {
            activity.hideLoading();
            if (response.getInt("code") == 200) {
                // When the tip text contains 拒绝了您的匹配邀请 (rejected your match invitation), no
                // partner data is stored, but the page still closes after the delay.
                if(!activity.tipTextSecond.getText().toString().contains("拒绝了您的匹配邀请")){
                    JSONObject object=response.getJSONObject("data");
                    AppHelper.saveParam("P_UserId",object.getString("P_UserId"));
                    AppHelper.saveParam("P_HeadImgUrl",object.getString("P_HeadImgUrl"));
                    // P_UserName may be JSON null and is then stored as an empty string; P_UserId
                    // and P_HeadImgUrl must be present, or the catch block runs and the page is
                    // not closed.
                    AppHelper.saveParam("P_UserName",object.isNull("P_UserName")?"":object.getString("P_UserName"));
                }
                // close the page after a short delay
                Handler handler=new Handler();
                // The Handler binds to the looper of the thread running this callback, and 2500 ms
                // later the task finishes the activity.
                handler.postDelayed(new MateFinishTask(this), 2500);
            } else {
                ToastUtils.showToast(activity, "您已有匹配关系");
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    final PersonalMateActivity activity;
}
