/*
 * Checkout screen for a list of commodities passed in through the intent: it shows their total
 * count and price, fetches the user's addresses, lets the user choose a payment method, then posts
 * the order to the server. Server replies go to separate handler classes that receive this
 * activity. Given a PayRequestInfo, startPayment launches UnionPay directly or Alipay on a
 * background thread, according to paymentType. Returning with result code 100 reloads the
 * addresses, while a UnionPay result opens the order detail and closes this screen.
 */
package cn.calrevo.app.function.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrevo.app.AppManager;
import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.MainActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.pay.PayRequestInfo;
import cn.calrevo.app.function.personal.PersonalOrderActivity;
import cn.calrevo.app.model.PandroaCommodityModel;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreOrderActivity extends BaseActivity implements View.OnClickListener {

	private List commodities = new ArrayList();
	private StoreOrderAdapter orderAdapter;
	private ListView orderList;
	private LinearLayout payForLayout;
	private int paymentType=2;//1银行卡；2支付宝，3微信,4货到付款
	private int totalQuantity = 0;
	private TextView totalNumView;
	private TextView priceView;
	private TextView payForTypeView;
	TextView nameView;
	TextView addressView;
	/**
	 * Package-visible, starting at -1; submitOrder sends whatever value it holds at that moment.
	 */
	int addressId = -1;
	/**
	 * Package-visible and not assigned in this class; openOrderDetail passes its current value as
	 * the OrderId extra.
	 */
	String orderId;

	Handler handler = new OrderPaymentHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_order);
		
		initViews();
	}

	private void initViews() {
		initBaseView();

		// Precondition: the caller must put a List of PandroaCommodityModel under this key,
		// because the adapter and the summing loop below use it directly.
		commodities = (List) getIntent().getSerializableExtra(
				"PandroaCommodityModel");

		orderAdapter = new StoreOrderAdapter(this, commodities);
		orderList = (ListView) findViewById(R.id.orderList);
		orderList.setAdapter(orderAdapter);

		// Sums quantities, not entries: items with quantities 1 and 3 give totalQuantity 4 and the
		// label 共4件商品. The field starts at 0 and is only added to here, so this relies on
		// initViews running once.
		for (int i = 0; i < commodities.size(); i++) {
			totalQuantity = ((PandroaCommodityModel) commodities.get(i))
					.getQuantity() + totalQuantity;
		}
		totalNumView = (TextView) findViewById(R.id.storeAllNum);
		totalNumView.setText("共"+totalQuantity+"件商品");
		
		priceView = (TextView) findViewById(R.id.priceAll);
		// The total price arrives from the caller already formatted as a string and is shown
		// exactly as given.
		priceView.setText("合计："
				+ getIntent().getStringExtra("priceAll"));
		addressView = (TextView) findViewById(R.id.address);
		nameView = (TextView) findViewById(R.id.name);
		// Sends the asynchronous address request; its reply arrives later, after the listeners
		// below have been wired.
		loadAddress();
		
		
		findViewById(R.id.SelectAddress).setOnClickListener(this);
		findViewById(R.id.selectPayFor).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);

		payForLayout = (LinearLayout) findViewById(R.id.llpayfor);
		payForTypeView = (TextView) findViewById(R.id.payForType);
		findViewById(R.id.faceToFace).setOnClickListener(this);
		findViewById(R.id.bankPayFor).setOnClickListener(this);
		findViewById(R.id.ZhiFuBao).setOnClickListener(this);
		findViewById(R.id.WXPayFor).setOnClickListener(this);
		// Both flags default to false, so a caller that omits them hides these options.
		if(!getIntent().getBooleanExtra("isSupportCOD", false))//不能货到付款
		{
			findViewById(R.id.faceToFace).setVisibility(View.GONE);
		}
		if(!getIntent().getBooleanExtra("isSupportWxpay", false))//不能微信支付
		{
			findViewById(R.id.WXPayFor).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			AppHelper.sendMonitorEvent(11,"");
			submitOrder();
			
			break;
		case R.id.SelectAddress:
			Intent intent = new Intent();
			intent.setClass(this, StoreSelectAdressActivity.class);
			// Request code 41 is not checked in onActivityResult, which reacts to result code 100
			// no matter which screen returned it.
			startActivityForResult(intent, 41);
			break;
		case R.id.selectPayFor:
			// The product list and the payment panel share the same space, and this toggles which
			// of the two is visible.
			if (orderList.getVisibility() == View.GONE) {
				orderList.setVisibility(View.VISIBLE);
				payForLayout.setVisibility(View.GONE);
			} else {
				orderList.setVisibility(View.GONE);
				payForLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.faceToFace:
			// Each payment option stores its code in paymentType, updates the label, then swaps
			// back to the product list.
			paymentType =4;
			payForTypeView.setText("货到付款");
			showProductList();
			break;
		case R.id.bankPayFor:
			paymentType =1;
			payForTypeView.setText("银行卡支付");
			showProductList();
			break;
		case R.id.ZhiFuBao:
			paymentType =2;
			payForTypeView.setText("支付宝支付");
			showProductList();
			break;
		case R.id.WXPayFor:
			paymentType =3;
			payForTypeView.setText("微信支付");
			showProductList();
			break;
		}

	}

	private void showProductList() {
		orderList.setVisibility(View.VISIBLE);
		payForLayout.setVisibility(View.GONE);
	}

	
	/**
	 * Requests the first page of up to 100 addresses from Address/Get; OrderAddressLoadHandler
	 * receives the reply along with this activity.
	 */
	private void loadAddress() {
  		showLoading("操作提交中");
  		AsyncHttpClient client = new AsyncHttpClient();
  		RequestParams params = ApiConfig.commonParams(this);
  		// The timestamp is taken once, in seconds, and reused in the sign input, so the signed
  		// value matches the one that is sent.
  		long time = System.currentTimeMillis() / 1000;
  		params.put("timestamp", time);
  		params.put("page", "1");
  		params.put("limit", "100");
  		// The sign input is a list of strings, each a key immediately followed by its value, such
  		// as page1, in the same order as the params and preceded by the client name.
  		params.put("sign", ApiConfig.sign(new String[]{"clientandroid",
  						"timestamp" + time,
  						"page1",
  						"limit100" }));
  		client.post(ApiConfig.apiUrl + "Address/Get", params, new OrderAddressLoadHandler(this));
 }

	/**
	 * Serializes each commodity as an object with ProductId, Quantity and SKU into a JSON array
	 * string. If a put throws, the error is printed and the items added so far are still returned.
	 */
	private String buildOrderItemsJson()
	{
		JSONArray jsonArr = new JSONArray();
		try {
			for (int i = 0; i < commodities.size(); i++) {
				JSONObject j = new JSONObject();
				j.put ("ProductId", ((PandroaCommodityModel)commodities.get(i)).getProductId());
				j.put("Quantity", ((PandroaCommodityModel) commodities.get(i))
						.getQuantity());
				j.put("SKU", ((PandroaCommodityModel)commodities.get(i)).getSKU());
				jsonArr.put(j);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArr.toString();
	}
	
    /**
     * Posts Order/Create with the current addressId and paymentType; OrderType is fixed at 1 in
     * both the params and the sign.
     */
    private void submitOrder()
    {
		showLoading("操作提交中");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(this);
		long time = System.currentTimeMillis() / 1000;
		params.put("timestamp", time);
		params.put("AddressId", String.valueOf(addressId));
		params.put("OrderType", "1");
		params.put("PaymentType", String.valueOf(paymentType));
		params.put("OrderItems", buildOrderItemsJson());

		// The sign must cover the same OrderItems text that is sent, which is why the same builder
		// runs again here on the same list.
		params.put("sign", ApiConfig.sign(new String[]{"clientandroid", 
				"timestamp" + time, 
				"AddressId" + addressId,
				"OrderType1",
				"PaymentType" + paymentType,
				"OrderItems" + buildOrderItemsJson()}));
		
		// OrderPayInfoHandler receives the server reply together with this activity.
		client.post(ApiConfig.apiUrl + "Order/Create", params, new OrderPayInfoHandler(this));
    }




	
	/**
	 * Dispatches on paymentType. Value 1 starts UnionPay with the transaction number and mode
	 * taken from info, or shows a failure toast when that number is empty. Value 2 hands info to
	 * PaymentRunnable on a new thread, keeping the payment call off the UI thread. Values 3 and 4
	 * start nothing here.
	 */
	final void startPayment(PayRequestInfo info)
	{
		if (paymentType == 1)
		{
			if (StringUtil.isEmpty(info.getTn()))
			{
				ToastUtils.showToast(this, "下单失败，请重试");
			}
			else{
				// 调用银联接口
				UPPayAssistEx.startPayByJAR(StoreOrderActivity.this, PayActivity.class, null, null, info.getTn(), info.getMode());
			}
		}
		else if (paymentType == 2)
		{
			PaymentRunnable pr = new PaymentRunnable(this, info);

			Thread payThread = new Thread(pr);
			payThread.start();
		}
		else if (paymentType == 3)
		{
			
		}
	}
	/**
	 * Builds an Alipay order string in which each field becomes key="value", joined by &, with
	 * keys in alphabetical order and sign and sign_type last. For example, a partner of P yields
	 * partner="P"&. Values are concatenated as returned, so a null getter result appears as the
	 * text null.
	 */
	public String buildAlipayParams(PayRequestInfo info) {

		String part = "";

		part = "_input_charset=" + "\"" + info.getInputCharset() + "\"" + "&";

		part += "body=" + "\"" + info.getBody() + "\"" + "&";

		part += "it_b_pay=" + "\"" + info.getItBPay() + "\"" + "&";

		part += "notify_url=" + "\"" + info.getNotifyUrl() + "\"" + "&";

		part += "out_trade_no=" + "\"" + info.getOutTradeNo() + "\"" + "&";

		part += "partner=" + "\"" + info.getPartner() + "\"" + "&";

		part += "payment_type=" + "\"" + info.getPaymentType() + "\"" + "&";

		part += "seller_id=" + "\"" + info.getSellerId() + "\"" + "&";

		part += "service=" + "\"" + info.getService() + "\"" + "&";

		part += "subject=" + "\"" + info.getSubject() + "\"" + "&";

		part += "total_fee=" + "\"" + info.getTotalFee() + "\"" + "&";

		part += "sign=" + "\"" + info.getSign() + "\"" + "&";

		part += "sign_type=" + "\"" + info.getSignType() + "\"";

		return part;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 100 triggers an address reload; any other result that carries data is read
		// as a payment result.
		if(resultCode == 100){
			loadAddress();
		}
		else if (null != data) {
			// The pay_result comparison ignores case. success, fail and cancel all open the order
			// detail, and only success first refreshes the personal center.
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {

				// The lookup returns null when no MainActivity instance is found, in which case
				// the refresh is skipped.
				MainActivity mainAct = (MainActivity) AppManager.getInstance().getActivity(MainActivity.class); 
				if(mainAct != null){
					mainAct.reloadPersonalCenter();
				}
				//跳转到订单详情
				openOrderDetail();
			} else if (str.equalsIgnoreCase("fail")) {
				openOrderDetail();
			} else if (str.equalsIgnoreCase("cancel")) {
				openOrderDetail();
			}
		}
	}
	/**
	 * Opens the order detail with orderId and the Order/Detail endpoint, then finishes so that
	 * Back does not return to this checkout screen.
	 */
	public void openOrderDetail()
	{
		Intent intent = new Intent(this, PersonalOrderActivity.class);
		intent.putExtra("OrderId", orderId);
		intent.putExtra("postUrl", "Order/Detail");
		startActivity(intent);
		finish();
	}
	
}
