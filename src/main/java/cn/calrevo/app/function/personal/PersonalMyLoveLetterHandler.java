/*
 * Fills the love letter list of PersonalMyLoveLetterActivity from a JSON reply. On code 200, it
 * clears the activity's letters. An empty list array shows the no-data layout; otherwise each
 * entry is mapped into an AddressInfoModel, the list is shown and the adapter is refreshed. Other
 * codes, HTTP failure and parse errors hide loading and show a toast.
 */
package cn.calrevo.app.function.personal;

import android.view.View;

import cn.calrevo.app.R;
import cn.calrevo.app.model.AddressInfoModel;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PersonalMyLoveLetterHandler extends JsonHttpResponseHandler{
    PersonalMyLoveLetterHandler(PersonalMyLoveLetterActivity activity) {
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
            if (response.getInt("code") != 200) {
                activity.hideLoading();
                ToastUtils.showToast(activity, response.getString("message"));
            } else {
                // Clearing first makes each reply replace the whole list instead of appending to
                // it.
                activity.letters.clear();
                JSONArray list = response.getJSONArray("list");
                // With an empty array only the visibility changes; refreshAdapter is not called on
                // this path.
                if (list != null && list.length() == 0) {
                    activity.listView.setVisibility(View.GONE);
                    activity.noDataLayout.setVisibility(View.VISIBLE);
                }

                if (list != null && list.length() > 0) {
                    for (int i = 0, length = list.length(); i < length; i++) {
                        // AddressInfoModel fields hold other data here: name holds IsRead, code
                        // holds Created, phone holds Content, address holds IconImgUrl, province
                        // holds LetterId and city holds Id. PersonalMyLoveLetterItemClickListener
                        // reads the letter id back from city.
                        AddressInfoModel model = new AddressInfoModel();
                        JSONObject object = list.getJSONObject(i);
                        model.setName(object.getString("IsRead"));
                        model.setCode(object.getString("Created"));
                        model.setPhone(object.getString("Content"));
                        model.setAddress(object.getString("IconImgUrl"));
                        model.setProvince(object.getString("LetterId"));
                        model.setCity(object.getString("Id"));
                        activity.letters.add(model);
                    }
                    activity.listView.setVisibility(View.VISIBLE);
                    activity.noDataLayout.setVisibility(View.GONE);
                    activity.refreshAdapter();
                }
                // Loading is hidden after rendering on both the empty and the filled path.
                activity.hideLoading();
            }
        } catch (JSONException e) {
            activity.hideLoading();
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_try_catch));
            e.printStackTrace();
        }
    }

    final PersonalMyLoveLetterActivity activity;
}
