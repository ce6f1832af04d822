/*
 * Parses a page of the order list reply for PersonalOrderActivity. Both callbacks stop the list's
 * refresh and load-more indicators. On code 200, it updates hasMore when hasNextPage is present,
 * then builds a new tempOrders list of PersonalProviceOrderModel. Each order holds its nested
 * PersonalProviceOrderListModel items and, for return state 3, an optional logistics entry, and
 * the list is handed to showData. An empty list shows the no-data layout instead. Other codes,
 * HTTP failure and JSON errors hide loading and show a toast.
 */
package cn.calrevo.app.function.personal;

import android.view.View;

import cn.calrevo.app.R;
import cn.calrevo.app.model.PersonalOrderLogisticsModel;
import cn.calrevo.app.model.PersonalProviceOrderListModel;
import cn.calrevo.app.model.PersonalProviceOrderModel;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PersonalOrderHandler extends JsonHttpResponseHandler{
    PersonalOrderHandler(PersonalOrderActivity activity) {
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
        activity.listView.stopLoadMore();
        activity.listView.stopRefresh();
        try {
            if(response.getInt("code")!=200){
                activity.hideLoading();
                ToastUtils.showToast(activity, response.getString("message"));
            }else{
                // page and hasNextPage are both optional here; if either is missing, hasMore keeps
                // its previous value.
                if(response.has("page")){
                    JSONObject page=response.getJSONObject("page");
                    if(page.has("hasNextPage")){
                        activity.hasMore=page.getBoolean("hasNextPage");
                    }
                }
                JSONArray list=response.getJSONArray("list");
                int length=list.length();
                // On an empty array, showData is not called and tempOrders is left as it was.
                if(length==0){
                    activity.noDataLayout.setVisibility(View.VISIBLE);
                    activity.listView.setVisibility(View.GONE);
                }else{
                    activity.noDataLayout.setVisibility(View.GONE);
                    activity.listView.setVisibility(View.VISIBLE);
                    // tempOrders is recreated for each reply, so showData receives only this
                    // page's orders.
                    activity.tempOrders=new ArrayList<PersonalProviceOrderModel>();
                    for(int i=0;i<length;i++){
                        JSONObject item=list.getJSONObject(i);
                        PersonalProviceOrderModel order=new PersonalProviceOrderModel();
                        order.setOrderCode(item.getString("OrderCode"));
                        order.setCreatedDate(item.getString("CreatedDate"));
                        order.setPayTime(item.getString("PayTime"));
                        // RetutnOrderState is optional; when it is absent, the model keeps
                        // whatever state it starts with, and the state 3 logistics branch below
                        // depends on it.
                        if(item.has("RetutnOrderState")){
                            order.setRetutnOrderState(item.getInt("RetutnOrderState"));
                        }
                        order.setOrderStatusDesc(item.getString("OrderStatusDesc"));
                        JSONArray itemList=item.getJSONArray("OrderItems");
                        int itemTotal=itemList.length();
                        List<PersonalProviceOrderListModel> tempItemList=new ArrayList<PersonalProviceOrderListModel>();
                        // All seven item fields are required; one missing key in any item sends
                        // the whole reply to the catch block and no order is shown.
                        for(int i1=0,l=itemTotal;i1<l;i1++){
                            PersonalProviceOrderListModel innerItem=new PersonalProviceOrderListModel();
                            innerItem.setProductId(itemList.getJSONObject(i1).getInt("ProductId"));
                            innerItem.setSKU(itemList.getJSONObject(i1).getString("SKU"));
                            innerItem.setHasSKU(itemList.getJSONObject(i1).getBoolean("HasSKU"));
                            innerItem.setQuantity(itemList.getJSONObject(i1).getInt("Quantity"));
                            innerItem.setSellPrice(itemList.getJSONObject(i1).getString("SellPrice"));
                            innerItem.setProductName(itemList.getJSONObject(i1).getString("ProductName"));
                            innerItem.setImageUrl(itemList.getJSONObject(i1).getString("ImageUrl"));
                            tempItemList.add(innerItem);
                        }
                        order.setOrderItems(tempItemList);
                        order.setConsigneeName(item.getString("ConsigneeName"));
                        order.setConsigneeAddress(item.getString("ConsigneeAddress"));
                        order.setConsigneeCellPhone(item.getString("ConsigneeCellPhone"));
                        order.setProductsTotalNum(item.getInt("ProductsTotalNum"));
                        order.setProductsTotalMoney(item.getString("ProductsTotalMoney"));
                        // Only orders in return state 3 read Logistics, which is then required. A
                        // logistics object lacking Time or Context leaves the order without
                        // logistics.
                        if(3==order.getRetutnOrderState()){
                            JSONObject logisticsObject=item.getJSONObject("Logistics");
                            if(logisticsObject.has("Time")&&logisticsObject.has("Context")){
                                PersonalOrderLogisticsModel logistics=new PersonalOrderLogisticsModel();
                                logistics.setTime(logisticsObject.getString("Time"));
                                logistics.setContext(logisticsObject.getString("Context"));
                                order.setLogistics(logistics);
                            }
                        }
                        activity.tempOrders.add(order);
                    }

                    activity.showData(activity.tempOrders);
                }
            }
            // Loading is hidden here for both the empty and the filled list.
            activity.hideLoading();
        } catch (JSONException e) {
            activity.hideLoading();
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_try_catch));
            e.printStackTrace();
        }
    }
    final PersonalOrderActivity activity;
}
