/*
 * Row click listener made by PersonalOrderActivity.OrderAdapter for one fixed position. It opens
 * PersonalOrderDetailActivity with the order at that position, put in a Bundle as the serializable
 * extra OrderDetailData.
 */
package cn.calrevo.app.function.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.Serializable;

class PersonalOrderItemClickListener implements View.OnClickListener{
    PersonalOrderItemClickListener(PersonalOrderActivity.OrderAdapter adapter, int position) {
        this.adapter=adapter;
        this.position=position;
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        intent.setClass(adapter.activity, PersonalOrderDetailActivity.class);

        Bundle bundle=new Bundle();
        // The position is captured when the listener is built and indexes activity.orders at click
        // time. The cast needs the stored order to implement Serializable, or it throws
        // ClassCastException.
        bundle.putSerializable("OrderDetailData", (Serializable) adapter.activity.orders.get(position));

        intent.putExtras(bundle);
        adapter.activity.startActivity(intent);
    }

    final PersonalOrderActivity.OrderAdapter adapter;
    private final int position;
}
