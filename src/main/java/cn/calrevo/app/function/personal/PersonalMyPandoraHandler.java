/*
 * Loads the Pandora records and four rating values for PersonalMyPandoraActivity from one JSON
 * reply. On code 200, it switches between the grid and the no-data layout by the size of list, and
 * maps each list entry into a ProductDetailModel appended to items. Each loves entry is matched by
 * Title to set one of the stimulation, stamina, difficulty or richness views to the title and
 * Degree on two lines. The adapter is then refreshed. Other codes, HTTP failure and JSON errors
 * hide loading and show a toast.
 */
package cn.calrevo.app.function.personal;

import android.view.View;

import cn.calrevo.app.R;
import cn.calrevo.app.model.ProductDetailModel;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PersonalMyPandoraHandler extends JsonHttpResponseHandler{
    PersonalMyPandoraHandler(PersonalMyPandoraActivity activity) {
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
                JSONArray list = response.getJSONArray("list");
                // An empty list shows the no-data layout, but the loves array below is still read
                // and applied.
                if (list.length() == 0) {
                    activity.gridView.setVisibility(View.GONE);
                    activity.noDataLayout.setVisibility(View.VISIBLE);
                }
                if (list != null && list.length() > 0) {
                    activity.gridView.setVisibility(View.VISIBLE);
                    activity.noDataLayout.setVisibility(View.GONE);
                    for (int i = 0, length = list.length(); i < length; i++) {
                        // ProductDetailModel fields hold other data: note holds Id, remark holds
                        // PostureId, size holds PostureImgUrl, title holds UnderwearMdseId,
                        // subtitle holds Message and description holds SendTime. Likewise brand
                        // holds TargetId, model holds ToolMdseId, color holds
                        // UnderwearProductImgUrl, weight holds Created, material holds IsSend,
                        // origin holds ToolProductImgUrl, category holds FromId and tag holds
                        // IsRead.
                        ProductDetailModel model = new ProductDetailModel();
                        JSONObject object = list.getJSONObject(i);
                        model.setNote(object.getString("Id"));
                        model.setRemark(object.getString("PostureId"));
                        model.setSize(object.getString("PostureImgUrl"));
                        model.setTitle(object.getString("UnderwearMdseId"));
                        model.setSubtitle(object.getString("Message"));
                        model.setDescription(object.getString("SendTime"));
                        model.setBrand(object.getString("TargetId"));
                        model.setModel(object.getString("ToolMdseId"));
                        model.setColor(object.getString("UnderwearProductImgUrl"));
                        model.setWeight(object.getString("Created"));
                        model.setMaterial(object.getString("IsSend"));
                        model.setOrigin(object.getString("ToolProductImgUrl"));
                        model.setCategory(object.getString("FromId"));
                        model.setTag(object.getString("IsRead"));
                        // Entries are appended; items is not cleared in this handler, so repeated
                        // replies add to it.
                        activity.items.add(model);
                    }
                }
                // loves is required; if the key is missing, getJSONArray throws and the error
                // toast shows even though items were already added.
                JSONArray loves=response.getJSONArray("loves");
                if(loves!=null&&loves.length()>0){
                    for(int i=0,length=loves.length();i<length;i++){
                        JSONObject object=loves.getJSONObject(i);
                        // Titles are compared exactly, so an unmatched Title changes no view and a
                        // repeated one overwrites the earlier text. For example, Title 刺激
                        // (stimulation) with Degree 80 sets stimulationView to 刺激, a line break,
                        // then 80.
                        if("刺激".equals(object.getString("Title"))){
                            activity.stimulationView.setText("刺激\n"+object.getString("Degree"));
                        }else if("体能".equals(object.getString("Title"))){
                            activity.staminaView.setText("体能\n"+object.getString("Degree"));
                        }else if("难度".equals(object.getString("Title"))){
                            activity.difficultyView.setText("难度\n"+object.getString("Degree"));
                        }else if("丰富".equals(object.getString("Title"))){
                            activity.richnessView.setText("丰富\n"+object.getString("Degree"));
                        }
                    }
                }
                // refreshAdapter runs only when both arrays were parsed without error.
                activity.refreshAdapter();
                activity.hideLoading();
            }
        } catch (JSONException e) {
            activity.hideLoading();
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_try_catch));
            e.printStackTrace();
        }
    }
    final PersonalMyPandoraActivity activity;
}
