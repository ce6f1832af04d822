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
    public void onFailure(int arg0, Header[] arg1, Throwable arg2, JSONObject arg3) {
        super.onFailure(arg0, arg1, arg2, arg3);

        activity.hideLoading();

        ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_http));

    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, JSONObject arg2) {
        super.onSuccess(arg0, arg1, arg2);

        activity.hideLoading();

        try {
            if (arg2.getInt("code") != 200) {
                ToastUtils.showToast(activity, arg2.getString("message"));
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
