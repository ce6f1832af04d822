/*
 * Handles one page of the message list reply for PersonalMyMessageActivity. Both callbacks stop
 * the list's refresh and load-more indicators. On code 200, it records hasNextPage in the
 * activity's hasMore, then appends each entry as an ItemInfoModel to tempMessages and passes the
 * accumulated list to fillList. An empty page shows the no-data layout. Other codes, HTTP failure
 * and JSON errors hide loading and show a toast.
 */
package cn.calrevo.app.function.personal;

import android.view.View;

import cn.calrevo.app.R;
import cn.calrevo.app.model.ItemInfoModel;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PersonalMyMessageHandler extends JsonHttpResponseHandler{
    PersonalMyMessageHandler(PersonalMyMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        activity.hideLoading();
        ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_http));
        activity.listView.stopLoadMore();
        activity.listView.stopRefresh();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        // The indicators are stopped before parsing, so they end even when the reply carries an
        // error code or fails to parse.
        activity.listView.stopLoadMore();
        activity.listView.stopRefresh();
        try {
            if(response.getInt("code")!=200){
                activity.hideLoading();
                ToastUtils.showToast(activity, response.getString("message"));
            }else{
                JSONObject page=response.getJSONObject("page");
                // The page object and hasNextPage are required here; if either is missing, the
                // catch block runs before any item is read.
                activity.hasMore=page.getBoolean("hasNextPage");
                JSONArray list=response.getJSONArray("list");
                // Any empty page, including one reached by load-more after earlier pages, switches
                // to the no-data layout.
                if(list!=null&&list.length()==0){
                    activity.noDataLayout.setVisibility(View.VISIBLE);
                    activity.listView.setVisibility(View.GONE);
                }

                if(list!=null&&list.length()>0){
                    for(int i=0, length=list.length();i<length;i++){
                        // ItemInfoModel fields hold other data: name holds Id, code holds Tips,
                        // type holds Content, remark holds SendTime and status holds Type.
                        ItemInfoModel item=new ItemInfoModel();
                        JSONObject object=list.getJSONObject(i);
                        item.setName(object.getString("Id"));
                        item.setCode(object.getString("Tips"));
                        item.setType(object.getString("Content"));
                        item.setRemark(object.getString("SendTime"));
                        item.setStatus(object.getString("Type"));
                        // Items are appended to tempMessages, which this handler never clears, so
                        // pages build up across calls.
                        activity.tempMessages.add(item);
                    }
                    activity.fillList(activity.tempMessages);
                }
                activity.hideLoading();
            }
        } catch (JSONException e) {
            activity.hideLoading();
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_try_catch));
            e.printStackTrace();
        }
    }

    final PersonalMyMessageActivity activity;
}
