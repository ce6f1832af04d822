/*
 * Handles the JSON reply to a mate request from PersonalMateActivity. Loading is hidden before the
 * code is read. With code 200 and status 1, the partner's id, head image URL and name are saved
 * through AppHelper, and the activity finishes. Any other code opens a fullscreen dialog with the
 * server message, and its close icon finishes the activity through MateDialogCloseListener. HTTP
 * failure and any exception show a toast.
 */
package cn.calrevo.app.function.personal;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevo.app.R;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class PersonalMateInfoHandler extends JsonHttpResponseHandler{
    /**
     * status chooses whether a successful reply carries partner data to store; only 1 does, and
     * any other value just finishes.
     */
    PersonalMateInfoHandler(PersonalMateActivity activity, int status) {
        this.activity = activity;
        this.status=status;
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
            if(response.getInt("code")==200){
                if(status==1){
                    JSONObject object=response.getJSONObject("data");
                    // Each of the three keys falls back to an empty string when absent, so a
                    // partial data object still stores all three values.
                    AppHelper.saveParam("P_UserId",object.has("P_UserId")? object.getString("P_UserId"):"");
                    AppHelper.saveParam("P_HeadImgUrl",object.has("P_HeadImgUrl")? object.getString("P_HeadImgUrl"):"");
                    AppHelper.saveParam("P_UserName",object.has("P_UserName")? object.getString("P_UserName"):"");
                }
                activity.finish();
            }else{
                // Outside touches do not cancel this dialog, so its close icon, which ends the
                // whole activity, is the way out offered on screen.
                Dialog dialog=new Dialog(activity, R.style.CustomFullscreenProgressDialog);
                dialog.setContentView(R.layout.alartdialog_process_monitoring_1);
                ImageView close=(ImageView) dialog.findViewById(R.id.close);
                // The listener gets this handler and reaches the activity through its
                // package-visible activity field.
                close.setOnClickListener(new MateDialogCloseListener(this));
                TextView message=(TextView) dialog.findViewById(R.id.message);
                message.setText(response.getString("message"));
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        } catch (Exception e) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_try_catch));
            e.printStackTrace();
        }
    }
    final PersonalMateActivity activity;
    private final int status;
}
