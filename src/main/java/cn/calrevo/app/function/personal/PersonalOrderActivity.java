/*
 * Lists orders in a pull-to-refresh list, where each row has the status, date, totals and a nested
 * list of its products. The launching Intent chooses one of two modes. With an OrderId extra, a
 * single order is requested by id and paging is switched off; otherwise, pages of ten are
 * requested. The endpoint path also comes from the Intent, as the postUrl extra appended to
 * ApiConfig.apiUrl. Replies go to PersonalOrderHandler, and showData merges them into orders,
 * which OrderAdapter reads and ProductAdapter splits into product rows.
 */
package cn.calrevo.app.function.personal;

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
import cn.calrevo.app.model.PersonalProviceOrderListModel;
import cn.calrevo.app.model.PersonalProviceOrderModel;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.DeviceUtils;
import cn.calrevo.app.util.ListViewUtils;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;
import cn.calrevo.app.view.XListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单信息
 */
public class PersonalOrderActivity extends BaseActivity implements XListView.IXListViewListener {

	List tempOrders;
	List orders;
	XListView listView;
	LinearLayout noDataLayout;
	private int page = 1;
	boolean hasMore = true;
	OrderAdapter adapter = new OrderAdapter();
	/**
	 * Endpoint path read from the postUrl extra in initViews; loadData sends no request while it
	 * is empty.
	 */
	private String postUrl = "";
	/**
	 * True when the OrderId extra is non-empty; it switches loadData to the by-id request.
	 */
	private boolean singleOrder = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the message screen's layout, which supplies the same myListView and ll_no_data
		// ids.
		setContentView(R.layout.activity_personal_my_message);
		initViews();
		loadData();
	}

	private void initViews() {
		initBaseView();
		orders = new ArrayList();
		tempOrders = new ArrayList();
		listView = (XListView) findViewById(R.id.myListView);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		if (StringUtil.isEmpty(getIntent().getStringExtra("OrderId"))) {
			singleOrder = false;
		} else {
			singleOrder = true;
		}
		postUrl = getIntent().getStringExtra("postUrl");
	}

	private void loadData() {
		// With no endpoint the method returns without showing the loading indicator, so refresh
		// and load-more also do nothing.
		if (!StringUtil.isEmpty(postUrl)) {
			tempOrders.clear();
			showLoading(getResources().getString(R.string.get_data));
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = ApiConfig.commonParams(this);
			long timestamp = System.currentTimeMillis() / 1000;
			// Paged mode signs page and limit as name plus value, e.g. page 3 gives "page3" and
			// "limit10"; these must match the sent parameters.
			if (!singleOrder) {
				params.put("timestamp", timestamp);
				params.put("page", page + "");
				params.put("limit", "10");
				params.put("sign", ApiConfig.sign(new String[] {
						"clientandroid", "timestamp" + timestamp, "page" + page, "limit10"
				}));
			} else {
				// A single order has no further pages, so onLoadMore will only show a toast and
				// stop the indicators.
				hasMore = false;
				params.put("timestamp", timestamp);
				params.put("id", getIntent().getStringExtra("OrderId"));
				// The signed id string is built from the same extra as the id parameter, e.g. id
				// 42 signs "id42".
				params.put("sign", ApiConfig.sign(new String[] {
						"clientandroid", "timestamp" + timestamp, "id" + getIntent().getStringExtra("OrderId")
				}));
			}
			client.post(ApiConfig.apiUrl + postUrl, params, new PersonalOrderHandler(this));
		}
	}

	void showData(List models) {
		if (models != null && models.size() > 0) {
			// Page 1 replaces the list and later pages append; a null or empty reply leaves the
			// list as it is but still notifies the adapter.
			if (page == 1) {
				orders.clear();
			}
			int size = models.size();
			for (int i = 0; i < size; i++) {
				// Each element must be a PersonalProviceOrderModel or the cast throws
				// ClassCastException.
				orders.add((PersonalProviceOrderModel) models.get(i));
			}
		}
		adapter.notifyDataSetChanged();
	}

	class OrderAdapter extends BaseAdapter {

		/**
		 * Outer activity reference, passed to PersonalOrderItemClickListener together with the row
		 * position.
		 */
		final PersonalOrderActivity activity = PersonalOrderActivity.this;

		private OrderAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PersonalOrderActivity.this).inflate(
						R.layout.personalcenter_provice_order_list_item, null);
				OrderHolder holder = new OrderHolder();
				holder.stateView = (TextView) convertView.findViewById(R.id.orderState);
				holder.timeView = (TextView) convertView.findViewById(R.id.orderTime);
				holder.countView = (TextView) convertView.findViewById(R.id.storeAllNum);
				holder.priceView = (TextView) convertView.findViewById(R.id.priceAll);
				holder.deleteView = (TextView) convertView.findViewById(R.id.delect);
				holder.detailButton = (ImageView) convertView.findViewById(R.id.detail);
				holder.itemsList = (ListView) convertView.findViewById(R.id.listView_item);
				convertView.setTag(holder);
			}
			OrderHolder holder = (OrderHolder) convertView.getTag();
			holder.stateView.setText("订单状态：" + ((PersonalProviceOrderModel) orders.get(position)).getOrderStatusDesc());
			holder.timeView.setText(((PersonalProviceOrderModel) orders.get(position)).getCreatedDate());
			// Count and total are wrapped in fixed Chinese labels; the total goes through
			// DeviceUtils.formatDecimal before the currency suffix is added.
			holder.countView.setText("共" + ((PersonalProviceOrderModel) orders.get(position)).getProductsTotalNum() + "件商品，");
			holder.priceView.setText("合计："
					+ DeviceUtils.formatDecimal(((PersonalProviceOrderModel) orders.get(position)).getProductsTotalMoney()) + "元");
			// A fresh ProductAdapter is built on each bind, so a recycled row never shows another
			// order's products.
			ProductAdapter adapter = new ProductAdapter(((PersonalProviceOrderModel) orders.get(position)).getOrderItems());
			holder.itemsList.setAdapter(adapter);
			// Runs after setAdapter so the helper works on this order's product rows.
			ListViewUtils.setListViewHeightByChildren(holder.itemsList);
			// The listener carries the row position, so it must be set on every bind, not only
			// when the view is inflated.
			holder.detailButton.setOnClickListener(new PersonalOrderItemClickListener(this, position));
			return convertView;
		}
	}

	class OrderHolder {
		TextView stateView;
		TextView timeView;
		TextView countView;
		TextView priceView;
		TextView deleteView;
		ListView itemsList;
		ImageView detailButton;
	}

	class ProductAdapter extends BaseAdapter {
		private List products = new ArrayList();
		private ImageLoader imageLoader;

		public ProductAdapter(List products) {
			this.products = products;
			imageLoader = getImageLoader();
		}

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is made on every call, but it is swapped for the cached one when the
			// view is recycled, so only inflation uses it.
			ProductHolder holder = new ProductHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(PersonalOrderActivity.this).inflate(R.layout.store_order_list_item, null);
				holder.productImage = (ImageView) convertView.findViewById(R.id.imageView);
				holder.productName = (TextView) convertView.findViewById(R.id.details);
				holder.priceView = (TextView) convertView.findViewById(R.id.price);
				holder.quantityView = (TextView) convertView.findViewById(R.id.num);
				convertView.setTag(holder);
			} else {
				holder = (ProductHolder) convertView.getTag();
			}
			// Loaded without display options, so the loader's defaults apply here.
			imageLoader.displayImage(((PersonalProviceOrderListModel) products.get(position)).getImageUrl(),
					holder.productImage);
			holder.productName.setText(((PersonalProviceOrderListModel) products.get(position)).getProductName());
			holder.priceView.setText("￥"
					+ DeviceUtils.formatDecimal(((PersonalProviceOrderListModel) products.get(position)).getSellPrice()));
			// Appending an empty string turns the quantity into a String, so setText never gets a
			// bare int, which it would treat as a resource id.
			holder.quantityView.setText(((PersonalProviceOrderListModel) products.get(position)).getQuantity() + "");
			return convertView;
		}

		class ProductHolder {
			ImageView productImage;
			TextView productName;
			TextView priceView;
			TextView quantityView;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// In single-order mode hasMore is already false, so pulling up only shows the
		// all-orders-shown toast and stops the indicators.
		if (hasMore) {
			page++;
			loadData();
		} else {
			ToastUtils.showToast(this, "已显示全部订单");
			listView.stopLoadMore();
			listView.stopRefresh();
		}
	}
}
