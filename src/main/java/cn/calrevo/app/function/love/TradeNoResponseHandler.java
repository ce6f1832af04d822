/*
 * Handles the reply that supplies a payment trade number. Loading is hidden either way. Code 200
 * passes data.tn to the activity's startPay, and other codes or HTTP failures end with a toast.
 */
package cn.calrevo.app.function.love;

import cn.calrevo.app.R;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class TradeNoResponseHandler extends JsonHttpResponseHandler {
    final LoveLetterActivity activity;

    TradeNoResponseHandler(LoveLetterActivity loveLetterActivity) {
        this.activity = loveLetterActivity;
    }

    public void onFailure(int i, Header[] headerArr, Throwable th, JSONObject jSONObject) {
        super.onFailure(i, headerArr, th, jSONObject);
        this.activity.hideLoading();
        ToastUtils.showToast(this.activity, this.activity.getResources().getString(R.string.error_http));
    }

    public void onSuccess(int i, Header[] headerArr, JSONObject jSONObject) {
        super.onSuccess(i, headerArr, jSONObject);
        try {
            this.activity.hideLoading();
            if (jSONObject.getInt("code") == 200) {
                // A missing data object or tn field throws into the catch, so payment does not
                // start and no message is shown.
                this.activity.startPay(jSONObject.getJSONObject("data").getString("tn"));
            } else {
                ToastUtils.showToast(this.activity, jSONObject.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
