/*
 * Handles the JSON reply to saving the personal data page. On HTTP failure or a code other than
 * 200, it hides the loading indicator and shows a toast. On code 200, it stores the returned head
 * image URL, the activity's user name, the local photo path and, if a password was entered, its
 * encrypted form through AppHelper. It then sets result 100 and finishes the activity. A JSON
 * parse error shows the generic error toast.
 */
package cn.calrevo.app.function.personal;

import cn.calrevo.app.R;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.EncryptUtil;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class PersonalDataMainHandler extends JsonHttpResponseHandler{
    PersonalDataMainHandler(PersonalDataMainActivity activity) {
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
            if(response.getInt("code")!=200){
                activity.hideLoading();
                ToastUtils.showToast(activity, response.getString("message"));
            }else{
                JSONObject object=response.getJSONObject("data");
                // HeadImgUrl is optional in data; when it is absent, the saved HeadImgUrl is not
                // overwritten here.
                if(object.has("HeadImgUrl")){
                    AppHelper.saveParam("HeadImgUrl", object.getString("HeadImgUrl"));
                }
                AppHelper.saveParam("UserName", activity.userName);
                // The saved value is the local file path of tempPhotoFile, not the server URL
                // stored above.
                AppHelper.saveParam("headimg", activity.tempPhotoFile.getPath());
                if(!StringUtil.isEmpty(activity.confirmPassword)){
                    // The password goes through EncryptUtil.encrypt twice, so the stored LoginPW
                    // is the doubly encrypted string.
                    AppHelper.saveParam("LoginPW", EncryptUtil.encrypt(EncryptUtil.encrypt(activity.confirmPassword)));
                }
                activity.hideLoading();
                // Result 100 is the code the starting activity receives in onActivityResult.
                activity.setResult(100);
                activity.finish();
            }
        } catch (JSONException e) {
            activity.hideLoading();
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_try_catch));
            e.printStackTrace();
        }
    }

    final PersonalDataMainActivity activity;
}
