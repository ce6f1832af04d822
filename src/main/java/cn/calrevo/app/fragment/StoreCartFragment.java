/*
 * Shows the shopping cart. Each onResume fetches the cart from Cart/Get, parses it with CartParser
 * into cartItems, and binds that list to a swipe-menu list through CartItemAdapter. cartItems is
 * shared state: the adapter's plus and minus buttons change quantities in place, deleteItem
 * removes an entry after Cart/Delete succeeds, and updateTotal recomputes the price label from it.
 * submitCart turns the items into a JSON array and checks them against Cart/Detech, then opens
 * order submission, opens address entry or shows a toast, depending on the result code. Every
 * request carries the common parameters, a timestamp in seconds and a sign built from the same
 * name-value strings.
 */
package cn.calrevo.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrevo.app.R;
import cn.calrevo.app.function.store.StoreAddAdressActivity;
import cn.calrevo.app.function.store.StoreOrderSubmitActivity;
import cn.calrevo.app.model.PandroaCommodityModel;
import cn.calrevo.app.model.WebViewParamsModel;
import cn.calrevo.app.parser.CartParser;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.DeviceUtils;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreCartFragment extends BaseFragment {
	/**
	 * Holds the PandroaCommodityModel entries from the last successful Cart/Get and stays null
	 * until then, which is why submitCart checks it first.
	 */
	List cartItems;
	SwipeMenuListView listView;
	CartItemAdapter adapter;
	TextView totalPrice;
	/**
	 * Exactly one of these is shown: hasList when Cart/Get returns data, noList when data is null.
	 */
	LinearLayout hasListLayout, noListLayout;
	PandroaCommodityModel selectedCommodity;

	/**
	 * Wires the swipe menu, menu clicks, the submit button and both rose buttons to helper
	 * listeners that receive this fragment; the cart itself is loaded later, in onResume.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_store_cart, null);
		listView = (SwipeMenuListView) view
				.findViewById(R.id.example_lv_list);
		totalPrice = (TextView) view.findViewById(R.id.priceAll);
		hasListLayout = (LinearLayout) view
				.findViewById(R.id.hasList);
		noListLayout = (LinearLayout) view.findViewById(R.id.noList);
		SwipeMenuCreator creator = new CartSwipeMenuCreator(this);
		listView.setMenuCreator(creator);
		
		listView.setOnMenuItemClickListener(new CartSwipeItemListener(this));
		view.findViewById(R.id.sure).setOnClickListener(
				new CartClickListener(this));
		
		view.findViewById(R.id.redRose).setOnClickListener(new RedRoseClickListener(this));
		
		view.findViewById(R.id.writeRose).setOnClickListener(new WhiteRoseClickListener(this));
		return view;
	}
	
	 /**
	  * Adds a white-rose web view on top of R.id.content; because it is added and not replaced,
	  * this fragment's view stays underneath.
	  */
	 public void showWhiteRoseFragment(WebViewParamsModel paramsModel) {
		 final WhiteRoseWebViewFragment fragment = new WhiteRoseWebViewFragment();
         
         // Params must be set before the transaction runs, since the white-rose fragment loads
         // params.getTitle() while it builds its view.
         fragment.setParams(paramsModel);
         getActivity()
                 .getSupportFragmentManager().beginTransaction()
                 .add(R.id.content, fragment).commit();
	 }
	 
	 
	 /**
	  * Same as showWhiteRoseFragment, but for the red-rose web view.
	  */
	 public void showRedRoseFragment(WebViewParamsModel paramsModel) {
		 
		 final RedRoseWebViewFragment fragment = new RedRoseWebViewFragment();
         
         fragment.setParamsModel(paramsModel);
         getActivity()
                 .getSupportFragmentManager().beginTransaction()
                 .add(R.id.content, fragment).commit();
	 }

	/**
	 * Nothing is loaded here; loading happens in onResume so the cart refreshes every time the
	 * fragment comes back.
	 */
	@Override
	protected void onLoadData() {

	}

	/**
	 * Does nothing until the cart has loaded; an empty string from buildItemsJson means an item is
	 * sold out or over stock, and this is reported without sending a request.
	 */
	final void submitCart() {
		if (cartItems != null) {
			if (StringUtil.isEmpty(buildItemsJson())) {
				ToastUtils.showToast(getActivity(), "所选商品库存不足，暂缺商品请移除");
			} else {
				
				showLoading("操作提交中");

				/**
				 * 配置请求参数
				 */
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = ApiConfig
						.commonParams(getActivity());
				// The timestamp is in whole seconds, and the same variable feeds both the posted
				// params and the sign string, so the two always agree.
				long timestamp = (System.currentTimeMillis() / 1000);
				params.put("timestamp", timestamp);
				params.put("Items", buildItemsJson());

				/**
				 * 加密
				 */
				String sign = ApiConfig
						.sign(new String[] { "clientandroid",
								"timestamp" + timestamp,
								"Items" + buildItemsJson() });
				params.put("sign", sign);
				/**
				 * 发送请求
				 */
				client.post(ApiConfig.apiUrl + "Cart/Detech", params,
						new JsonHttpResponseHandler() {
							/**
							 * 自定义处理请求数据
							 */
							public void onSuccess(int statusCode,
									org.apache.http.Header[] headers,
									JSONObject jsonObject) {
								super.onSuccess(statusCode, headers,
										jsonObject);
								try {
									/**
									 * 获取请求回来的JSON
									 */
									int code = jsonObject.getInt("code");
									switch (code) {
									// On success data holds the user's profile; ordering goes on
									// only when RealName, Phone and Address are all non-empty,
									// otherwise only a toast is shown.
									case 200:
										JSONObject data = jsonObject
												.getJSONObject("data");
										if (StringUtil.isEmpty(data
												.getString("RealName"))
												|| StringUtil.isEmpty(data
														.getString("Phone"))
												|| StringUtil.isEmpty(data
														.getString("Address"))) {
											ToastUtils
													.showToast(getActivity(), "用戶信息不完整，下單失敗");

										} else {
											Intent intent = new Intent(getActivity(),
													StoreOrderSubmitActivity.class);
											intent.putExtra("Items",
													buildItemsJson());
											// The total label reads "<amount> 元", so splitting on
											// the space and taking piece 0 sends just the number,
											// e.g. "37.50 元" gives "37.50".
											intent.putExtra("Totoal",
													totalPrice.getText()
															.toString()
															.split(" ")[0]);
											intent.putExtra("userinfo", 
													data.toString());
											getActivity().startActivity(intent);
										}

										break;
									// The server says user info is incomplete, so the cart items
									// and the label text go to the address screen, flagged as
									// coming from the cart.
									case 20301:
										ToastUtils
												.showToast(getActivity(), "用戶信息不完整，下單失敗");
										// 先填收货地址，保存后进入订单支付
										Intent addressIntent = new Intent(getActivity(), StoreAddAdressActivity.class);
										addressIntent.putExtra("isFromCart", true);
										// The cast needs the parsed list to be Serializable at run
										// time, or it throws ClassCastException.
										addressIntent.putExtra("PandroaCommodityModel", (Serializable) cartItems);
										addressIntent.putExtra("priceAll", totalPrice.getText().toString());
										getActivity().startActivity(addressIntent);
										break;
									case 20302:
										ToastUtils
												.showToast(getActivity(), "所选商品库存不足，暂缺商品请移除");
										break;
									default:
										ToastUtils
												.showToast(getActivity(), "未知错误");
									}
									// Hides the loading dialog for every code handled above; the
									// catch below does the same when a field is missing.
									hideLoading();
								} catch (JSONException e) {
									ToastUtils
											.showToast(getActivity(), "未知错误");
									hideLoading();
									e.printStackTrace();
								}
							}

							/**
							 * 出错的处理
							 */
							public void onFailure(int statusCode,
									org.apache.http.Header[] headers,
									Throwable throwable,
									JSONObject errorResponse) {
								super.onFailure(statusCode, headers,
										throwable, errorResponse);
								ToastUtils
										.showToast(
												getActivity(),
												getResources().getString(
														R.string.error_http));
								hideLoading();
							}

						});
			}
		}
	}

	/**
	 * 获取包含了所有商品信息的JSON
	 */
	private String buildItemsJson() {
		// Builds one {ProductId, Quantity, SKU} object per item, in cart order, but returns "" as
		// soon as any item has stock 0 or a quantity above its stock; e.g. stock "3" with quantity
		// 4 gives "". Callers treat "" as meaning the order can't be placed.
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < cartItems.size(); i++) {
				// Stock is a string parsed here; a non-numeric value throws NumberFormatException
				// out of this method.
				if (Integer.parseInt(((PandroaCommodityModel) cartItems.get(i))
						.getStock()) == 0) {
					return "";
				}
				if (((PandroaCommodityModel) cartItems.get(i)).getQuantity() > Integer
						.parseInt(((PandroaCommodityModel) cartItems.get(i))
								.getStock())) {
					return "";
				}
				JSONObject json = new JSONObject();
				json.put("ProductId",
						((PandroaCommodityModel) cartItems.get(i))
								.getProductId());
				json.put("Quantity", ((PandroaCommodityModel) cartItems.get(i))
						.getQuantity());
				json.put("SKU", ((PandroaCommodityModel) cartItems.get(i))
						.getSKU());
				array.put(json);
			}
		} catch (JSONException e) {
			// On a JSONException the array built so far is still returned below.
			e.printStackTrace();
		}

		return array.toString();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume means that returning from another screen shows the server's
		// current cart.
		loadCart();
	}

	/**
	 * Fetches the cart and replaces cartItems and the adapter as a whole, so quantity changes held
	 * only on this device are overwritten by the server's values.
	 */
	private void loadCart() {
		/**
		 * 展示信息加载的描述
		 */
		showLoading("信息加载中");

		/**
		 * 配置请求参数
		 */
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig
				.commonParams(getActivity());
		long timestamp = System.currentTimeMillis() / 1000;
		params.put("timestamp", timestamp);

		/**
		 * 加密
		 */
		String sign = ApiConfig.sign(new String[] { "clientandroid",
				"timestamp" + timestamp });
		params.put("sign", sign);

		/**
		 * 发送请求
		 */
		client.post(ApiConfig.apiUrl + "Cart/Get",
				params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject json) {
						super.onSuccess(statusCode, headers, json);
						try {
							int key = json.getInt("code");
							switch (key) {
							case 200:
								// getJSONArray throws instead of returning null when data isn't an
								// array; that case ends in the catch below as an unknown-error
								// toast.
								if (json.isNull("data")
										|| json.getJSONArray("data") == null) {
									hasListLayout.setVisibility(View.GONE);
									noListLayout.setVisibility(View.VISIBLE);
								} else {
									hasListLayout.setVisibility(View.VISIBLE);
									noListLayout.setVisibility(View.GONE);
									JSONArray array = json.getJSONArray("data");
									cartItems = CartParser.parserCart(array);
									adapter = new CartItemAdapter(getActivity(),
											cartItems);
									listView.setAdapter(adapter);
									// The total is recomputed only after the new list is in place,
									// because updateTotal reads cartItems.
									updateTotal();
								}
								break;
							default:
								// Other codes show the server's message field; if message is
								// missing the lookup throws and the catch shows a generic toast.
								ToastUtils.showToast(getActivity(), json.getString("message"));
							}
						} catch (JSONException e) {
							ToastUtils.showToast(getActivity(), "未知错误");
							e.printStackTrace();
						}
						// Runs after both the switch and the catch, so the loading dialog always
						// closes once a response is parsed.
						hideLoading();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						ToastUtils.showToast(getActivity(), getResources()
								.getString(R.string.error_http));
						hideLoading();

					}
				});
	}

	/**
	 * 删除购物项
	 * 
	 * @param position
	 */
	void deleteItem(final int position) {
		// Asks the server to delete the row at position by its id; the list and the total change
		// only once the server answers 200.
		showLoading("操作提交中");

		/**
		 * 配置请求参数
		 */
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig
				.commonParams(getActivity());
		long timestamp = (System.currentTimeMillis() / 1000);
		params.put("timestamp", timestamp);
		// The id is posted as a string, and the sign string uses the same id text after "id".
		params.put("id", ((PandroaCommodityModel) cartItems.get(position))
				.getId() + "");

		/**
		 * 加密
		 */
		String sign = ApiConfig.sign(new String[] {
				"clientandroid",
				"timestamp" + timestamp,
				"id"
						+ ((PandroaCommodityModel) cartItems.get(position))
								.getId() });
		params.put("sign", sign);
		/**
		 * 发送请求
		 */
		client.post(ApiConfig.apiUrl + "Cart/Delete",
				params, new JsonHttpResponseHandler() {
					/**
					 * 自定义处理请求数据
					 */
					public void onSuccess(int statusCode,
							org.apache.http.Header[] headers,
							JSONObject jsonObject) {
						super.onSuccess(statusCode, headers, jsonObject);
						try {
							/**
							 * 获取请求回来的JSON
							 */
							int code = jsonObject.getInt("code");
							switch (code) {
							case 200:
								// Removes the same index that was sent, then refreshes the rows
								// and the total from the shorter list.
								cartItems.remove(position);
								adapter.notifyDataSetChanged();

								updateTotal();
								break;
							default:
								// This endpoint's error text is read from msg, not message as in
								// Cart/Get; optional lookups aren't used, so a missing msg ends in
								// the catch.
								ToastUtils.showToast(getActivity(),
										jsonObject.getString("msg"));
								break;
							}
							hideLoading();
						} catch (JSONException e) {
							ToastUtils.showToast(getActivity(), "未知错误");
							hideLoading();
							e.printStackTrace();
						}
					}

					/**
					 * 出错的处理
					 */
					public void onFailure(int statusCode,
							org.apache.http.Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						ToastUtils.showToast(getActivity(), getResources()
								.getString(R.string.error_http));
						hideLoading();
					}

				});
	}

	/**
	 * Sums in whole cents: each item adds round(price × 100 × quantity), and the label shows sum /
	 * 100 followed by " 元". E.g. price "12.5" with quantity 3 adds 3750, giving 37.5 before
	 * formatting. cartItems must be loaded before this runs.
	 */
	final void updateTotal() {
		int size = cartItems.size();
		float sum = 0;
		for (int i = 0; i < size; i++) {
			sum = sum
					+ (Math.round(Float.parseFloat(((PandroaCommodityModel) cartItems
							.get(i)).getSalePrice()) * 100f * ((PandroaCommodityModel) cartItems
							.get(i)).getQuantity()));
		}
		totalPrice.setText(DeviceUtils.formatDecimal(sum / 100.0 + "")
				+ " 元");
	}

	/**
	 * Binds each cart entry to a row; items is the same list object as cartItems, so the
	 * quantities changed here are the ones updateTotal and buildItemsJson read.
	 */
	class CartItemAdapter extends BaseAdapter {
		private Context context;
		List items;
		private DisplayImageOptions imageOptions;

		public CartItemAdapter(Context context, List items) {
			this.context = context;
			this.items = items;
			
			imageOptions = getImageOptions(R.color.white_chat,
					R.color.white_chat, R.color.white_chat, 2);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemInfo(position);
		}

		public ApplicationInfo getItemInfo(int position) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final CartItemHolder holder;

			// Usual view recycling: a new row finds its child views once and keeps them in a
			// CartItemHolder stored as the view's tag, and recycled rows reuse that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.store_cart_list_item, null);
				holder = new CartItemHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.details = (TextView) convertView
						.findViewById(R.id.details);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.numText = (TextView) convertView
						.findViewById(R.id.pandora_num);
				holder.surplusText = (TextView) convertView
						.findViewById(R.id.surplus);
				holder.addButton = (ImageView) convertView
						.findViewById(R.id.pandora_add);
				holder.subButton = (ImageView) convertView
						.findViewById(R.id.pandora_sub);
				holder.loadingLayout = (LinearLayout) convertView
						.findViewById(R.id.leftImageViewLoading);
				convertView.setTag(holder);
			} else {
				holder = (CartItemHolder) convertView.getTag();
			}
			holder.details.setText(((PandroaCommodityModel) items.get(position))
					.getProductName());
			holder.price.setText("￥"
					+ DeviceUtils
							.formatDecimal(((PandroaCommodityModel) items.get(position)).getSalePrice()));
			holder.price.setTag(position);
			holder.numText
					.setText(((PandroaCommodityModel) items.get(position)).getQuantity()
							+ "");
			holder.numText.setTag(position);
			// count is read back from the text just set, so it equals the item's quantity at bind
			// time. The click listeners below capture count and stock; they stay correct because
			// every click calls notifyDataSetChanged, which binds the row again with fresh values.
			final int count = Integer.parseInt(holder.numText.getText()
					.toString());
			final int stock = Integer
					.parseInt(((PandroaCommodityModel) items.get(position))
							.getStock().toString());
			int alertStock = ((PandroaCommodityModel) items.get(position))
					.getAlertStock();

			/**
			 * 修改显示
			 */
			if (stock == 0) {
				holder.surplusText.setText("被抢光了");
				holder.surplusText.setVisibility(View.VISIBLE);

			} else {
				/**
				 * 判断是否需要显示库存不足的提示
				 */
				if (stock < alertStock) {
					holder.surplusText.setText("仅剩" + stock + "件");
					holder.surplusText.setVisibility(View.VISIBLE);
				} else {
					holder.surplusText.setVisibility(View.GONE);
				}
			}

			/**
			 * 判断购买数量是否需要禁用或者隐藏按钮
			 */
			if (count <= 1) {
				holder.subButton.setImageResource(R.drawable.store_num_sub_no);
				holder.subButton.setClickable(false);
				holder.addButton.setImageResource(count < stock ? R.drawable.store_num_add
						: R.drawable.store_num_add_no);
				if (count <= 0) {
					holder.numText
							.setBackgroundResource(R.drawable.store_num_background_red);
				} else {
					holder.numText
							.setBackgroundResource(R.drawable.store_num_background);
				}
			} else {
				holder.subButton.setImageResource(R.drawable.store_num_sub);
				holder.subButton.setClickable(true);
				if (count >= stock) {
					holder.addButton.setClickable(false);
					holder.addButton
							.setImageResource(R.drawable.store_num_add_no);
					if (count > stock) {
						holder.numText
								.setBackgroundResource(R.drawable.store_num_background_red);
					} else {
						holder.numText
								.setBackgroundResource(R.drawable.store_num_background);
					}
				} else {
					holder.addButton.setImageResource(R.drawable.store_num_add);
					holder.addButton.setClickable(true);
					holder.numText
							.setBackgroundResource(R.drawable.store_num_background);
				}
			}

			// A sold-out item overrides the states above: both buttons are greyed and the count is
			// red, whatever the quantity.
			if (stock == 0) {
				holder.addButton.setImageResource(R.drawable.store_num_add_no);
				holder.subButton.setImageResource(R.drawable.store_num_sub_no);
				holder.numText
						.setBackgroundResource(R.drawable.store_num_background_red);
			}
			/**
			 * 减号的处理
			 */
			holder.subButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Lowering is allowed only from 2 up. The model changes first, so the total
					// and the rebind see the new value, and then this holder is patched directly
					// for immediate feedback.
					if (count > 1) {
						/**
						 * 修改ADAPTER中的数值
						 */
						((PandroaCommodityModel) items.get(position))
								.setQuantity(count - 1);
						/**
						 * 修改按钮的数字
						 */
						updateTotal();
						notifyDataSetChanged();
						holder.numText.setText(count - 1 + "");

						/**
						 * 修改减号的背景
						 */
						if (count - 1 <= 1) {
							holder.subButton
									.setImageResource(R.drawable.store_num_sub_no);
							holder.subButton.setClickable(false);
						}

						/**
						 * 修改加号的背景
						 */
						if (count - 1 < stock) {
							holder.addButton
									.setImageResource(R.drawable.store_num_add);
							holder.addButton.setClickable(true);
							holder.numText
									.setBackgroundResource(R.drawable.store_num_background);
						} else if (stock == 0) {
							holder.addButton
									.setImageResource(R.drawable.store_num_add_no);
							holder.addButton.setClickable(false);
							holder.numText
									.setBackgroundResource(R.drawable.store_num_background_red);
						} else {
							holder.addButton
									.setImageResource(R.drawable.store_num_add_no);
							holder.addButton.setClickable(false);
							holder.numText
									.setBackgroundResource(R.drawable.store_num_background);
						}

					}
				}
			});
			/**
			 * 加号的处理
			 */
			holder.addButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Raising is allowed only below stock; e.g. count 2 with stock 3 becomes 3,
					// and plus is then disabled because 3 >= 3.
					if (count < stock) {
						/**
						 * 修改ADAPTER中的数值
						 */
						((PandroaCommodityModel) items.get(position))
								.setQuantity(count + 1);
						/**
						 * 修改按钮的数字
						 */
						updateTotal();
						notifyDataSetChanged();
						holder.numText.setText(count + 1 + "");

						/**
						 * 修改减号的背景
						 */
						if (count + 1 > 1) {
							holder.subButton
									.setImageResource(R.drawable.store_num_sub);
							holder.subButton.setClickable(true);
						}
						/**
						 * 修改加号的背景
						 */
						if (count + 1 >= stock) {
							holder.addButton
									.setImageResource(R.drawable.store_num_add_no);
							holder.addButton.setClickable(false);
						}
					}
				}
			});
			/**
			 * 设置缩略图
			 **/

			loadImage(holder.imageView, ((PandroaCommodityModel) items.get(position))
					.getImageUrl(), holder.loadingLayout);
			return convertView;
		}

		/**
		 * Shows the row's loading layout while activity.imageLoader fetches the url, and hides it
		 * again on completion, failure or cancellation.
		 */
		private void loadImage(final ImageView view, final String url,
				final LinearLayout loading) {
			activity.imageLoader.displayImage(url, view,
					imageOptions, new ImageLoadingListener() {

						@Override
						public void onLoadingCancelled(String url, View view) {
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String url, View view,
								Bitmap bitmap) {
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String url, View view,
								FailReason reason) {
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingStarted(String url, View view) {
							loading.setVisibility(View.VISIBLE);
						}
					});
		}

		/**
		 * View references for one row, kept as the row view's tag so recycled rows skip
		 * findViewById.
		 */
		class CartItemHolder {
			ImageView imageView, addButton, subButton;
			TextView details, price, numText, surplusText;
			LinearLayout loadingLayout;
		}
	}
}
