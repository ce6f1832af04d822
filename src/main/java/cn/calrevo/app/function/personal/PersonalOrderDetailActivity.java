/*
 * Shows one order passed in through the "OrderDetailData" intent extra: initViews fills the header
 * fields from it, then attaches a list adapter that reads the same order's items each time a row
 * is drawn. The order must be read before the adapter is set, because getCount and getView use the
 * field directly. The return state picks what is shown: 3 shows the logistics block and pay time,
 * 2 shows pay time only, and any other value marks the order unpaid.
 */
package cn.calrevo.app.function.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.model.PersonalProviceOrderModel;
import cn.calrevo.app.util.DeviceUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 普通订单详细
 * 
 */
public class PersonalOrderDetailActivity extends BaseActivity {

	/**
	 * Set once in initViews and then read by the adapter; nothing checks it for null, so a missing
	 * extra fails on the first getter call.
	 */
	private PersonalProviceOrderModel order;
	private OrderItemAdapter adapter;
	private ListView orderList;

	private TextView orderIdView;
	private TextView payTimeView;
	private TextView timeView;
	private TextView contextView;
	private TextView messageView;
	private TextView nameView;
	private TextView addressView;
	private LinearLayout logisticsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_now_order);
		initViews();
	}

	private void initViews() {
		initBaseView();
		order = (PersonalProviceOrderModel) getIntent().getSerializableExtra("OrderDetailData");
		orderIdView = (TextView) findViewById(R.id.orderId);
		payTimeView = (TextView) findViewById(R.id.payForTime);
		messageView = (TextView) findViewById(R.id.message);
		nameView = (TextView) findViewById(R.id.name);
		addressView = (TextView) findViewById(R.id.address);
		timeView = (TextView) findViewById(R.id.time);
		contextView = (TextView) findViewById(R.id.Context);
		logisticsLayout = (LinearLayout) findViewById(R.id.Logistics);

		orderIdView.setText("订单号：" + order.getOrderCode());

		// Example: state 1 hides the logistics layout and shows "支付时间：未支付"; only state 3 reaches
		// the getLogistics() calls, which expect a non-null logistics object.
		if (order.getRetutnOrderState() == 3) {
			logisticsLayout.setVisibility(View.VISIBLE);
			payTimeView.setText("支付时间：" + order.getPayTime());
			timeView.setText(order.getLogistics().getTime());
			contextView.setText(order.getLogistics().getContext());
		} else {
			logisticsLayout.setVisibility(View.GONE);
			if (order.getRetutnOrderState() == 2) {
				payTimeView.setText("支付时间：" + order.getPayTime());
			} else {
				payTimeView.setText("支付时间：未支付");
			}
		}

		// Shows the item count and the total money, formatted by DeviceUtils, on one line.
		messageView.setText("共" + order.getProductsTotalNum() + "件商品，合计："
				+ DeviceUtils.formatDecimal(order.getProductsTotalMoney()) + "元");

		nameView.setText(order.getConsigneeName());
		addressView.setText(order.getConsigneeAddress());
		
		// Created after all header fields are set; the adapter reads the outer order field rather
		// than taking its own copy of the items.
		adapter = new OrderItemAdapter(this);
		orderList = (ListView) findViewById(R.id.orderList);
		orderList.setAdapter(adapter);
	}

	class OrderItemAdapter extends BaseAdapter {

		private ImageLoader imageLoader = ImageLoader.getInstance();
		private Context context;

		public OrderItemAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The row count comes straight from the order's item list, so an empty list gives an
			// empty ListView.
			return order.getOrderItems().size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0 for every position, so callers must not
			// rely on them; getView indexes the order items directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			// A fresh holder is made on each call but is dropped in favour of the tagged one
			// whenever a recycled view is passed in.
			ItemViewHolder holder = new ItemViewHolder();
			if (view == null) {
				// Inflated without a parent; the holder is stored as the tag so later recycled
				// rows skip the findViewById lookups.
				view = LayoutInflater.from(context).inflate(R.layout.store_order_list_item, null);
				holder.imageView = (ImageView) view.findViewById(R.id.imageView);
				holder.detailsView = (TextView) view.findViewById(R.id.details);
				holder.priceView = (TextView) view.findViewById(R.id.price);
				holder.numView = (TextView) view.findViewById(R.id.num);
				view.setTag(holder);
			} else {
				holder = (ItemViewHolder) view.getTag();
			}

			//预览图
			imageLoader.displayImage(order.getOrderItems().get(position).getImageUrl(), holder.imageView);
			holder.detailsView.setText(order.getOrderItems().get(position).getProductName());
			// 价格
			holder.priceView.setText("\uffe5" + DeviceUtils.formatDecimal(order.getOrderItems().get(position).getSellPrice()));

			// Appending "" turns the int quantity into text, because TextView.setText(int) would
			// treat the number as a resource id.
			holder.numView.setText(order.getOrderItems().get(position).getQuantity() + "");
			return view;
		}

		/**
		 * Caches the four child views of one row.
		 */
		class ItemViewHolder {
			ImageView imageView;

			TextView detailsView;
			TextView priceView;
			TextView numView;
		}
	}
}
