/*
 * Shows the cart total and the receiver's name, phone and address passed in by intent. When the
 * confirm button is clicked, it submits them with the item JSON as a signed Order/Create request.
 * OrderSubmitHandler takes the reply and, on success, calls openOrderDetail.
 */
package cn.calrevo.app.function.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.function.personal.PersonalOrderActivity;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车提交订单页面
 */
public class StoreOrderSubmitActivity extends BaseActivity implements View.OnClickListener {

	private String items;// 商品JSON
	private String realName;
	private String phone;
	private String address;
	String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_order_submit);
		initViews();
	}

	private void initViews() {
		initBaseView();
		items = getIntent().getStringExtra("Items");
		// 收货人信息
		try {
			// The userinfo extra is a JSON string, and a missing key leaves that field and the
			// later ones null. For example, no Phone leaves phone and address null and their text
			// views empty.
			JSONObject userInfo = new JSONObject(getIntent().getStringExtra("userinfo"));
			realName = userInfo.getString("RealName");
			phone = userInfo.getString("Phone");
			address = userInfo.getString("Address");
		} catch (JSONException e) {
			ToastUtils.showToast(this, getResources().getString(R.string.error_try_catch));
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.name)).setText(realName);
		((TextView) findViewById(R.id.telephone)).setText(phone);
		((TextView) findViewById(R.id.address)).setText(address);
		((TextView) findViewById(R.id.priceAll)).setText("合计：" + getIntent().getStringExtra("Totoal"));
		findViewById(R.id.sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		submitOrder();
	}

	private void submitOrder() {
		showLoading("操作提交中");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(this);
		long time = System.currentTimeMillis() / 1000;
		params.put("timestamp", time);
		// The order type is fixed to "1" and signed as "OrderType1".
		params.put("OrderType", "1");
		params.put("OrderItems", items);
		params.put("RealName", realName);
		params.put("Phone", phone);
		params.put("Address", address);
		// Sign entries follow the posted params in order, key then value; for example a time of
		// 1400000000 gives "timestamp1400000000".
		params.put("sign", ApiConfig.sign(new String[] { "clientandroid", "timestamp" + time, "OrderType1",
				"OrderItems" + items, "RealName" + realName, "Phone" + phone, "Address" + address }));
		client.post(ApiConfig.apiUrl + "Order/Create", params, new OrderSubmitHandler(this));
	}

	/**
	 * 跳转到订单详情
	 */
	final void openOrderDetail() {
		Intent intent = new Intent(this, PersonalOrderActivity.class);
		intent.putExtra("OrderId", orderId);
		intent.putExtra("postUrl", "Order/Detail");
		// finish removes this screen, so pressing Back from the detail does not return to the
		// submitted form.
		startActivity(intent);
		finish();
	}
}
