/*
 * Lists the user's saved addresses from Address/Get, lets the user add one or pick one, and can
 * mark an address as default through Address/SetDefault. Server replies and clicks are handled by
 * separate handler and listener classes that receive this activity; nothing in this class assigns
 * addresses or addressAdapter. A child screen that finishes with result code 100 triggers a fresh
 * load.
 */
package cn.calrevo.app.function.store;

import android.content.Context;
import android.content.Intent;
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
import cn.calrevo.app.model.StoreAddressModel;
import cn.calrevo.app.util.ApiConfig;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class StoreSelectAdressActivity extends BaseActivity {

	ListView listView;
	List addresses;
	AddressAdapter addressAdapter;
	LinearLayout mainLayout;
	LinearLayout emptyLayout;
	
	/**
	 * Read from the isFromPersonalCenter extra, and false when that extra is absent.
	 */
	Boolean fromPersonalCenter = false; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_select_adress);
		initViews();
	}

	private void initViews() {
		initBaseView();
		// The request is sent before the views are looked up; this client delivers its reply later
		// on the main thread, after initViews returns, so the views are in place by then.
		loadAddresses();
		fromPersonalCenter = getIntent().getBooleanExtra("isFromPersonalCenter", false);
		listView = (ListView) findViewById(R.id.listview);
		mainLayout = (LinearLayout) findViewById(R.id.linearLayoutMain);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_no_data);
		
		findViewById(R.id.addAddress).setOnClickListener(new SelectAddressAddClickListener(this));
		listView.setOnItemClickListener(new  SelectAddressItemClickListener(this));
	}
	
	/**
	 * Asks for page 1 with a limit of 100, so at most 100 addresses are requested.
	 */
	private void loadAddresses()
	{
		showLoading("信息加载中");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(this);
		long time = System.currentTimeMillis() / 1000;
		params.put("timestamp", time);
		params.put("page", "1");
		params.put("limit", "100");
		params.put("sign", ApiConfig.sign(new String[]{"clientandroid", 
				"timestamp" + time, 
				"page1",
				"limit100"}));
		client.post(ApiConfig.apiUrl + "Address/Get", params, new SelectAddressLoadHandler(this));
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 100){
			loadAddresses();
		}
	}
	
	/**
	 * Binds each StoreAddressModel to a row showing name, phone and address. showSelectMark
	 * chooses between a check mark on every row and an on/off marker for the default address.
	 */
	class AddressAdapter extends BaseAdapter {
		private Boolean showSelectMark = false;  
		private Context context;
		/**
		 * Separate from the activity's addresses field; this adapter reads only the list it was
		 * constructed with.
		 */
		private List addresses;

		public AddressAdapter(Context context, List addresses, Boolean showSelectMark) {
			this.context = context;
			this.addresses = addresses;
			this.showSelectMark = showSelectMark;
		}

		@Override
		public int getCount() {
			return addresses.size();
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
		public View getView(int position, View view, ViewGroup parent) {
			// A new holder is built on every call, but it is replaced by the tagged one when a
			// view is recycled.
			AddressViewHolder holder = new AddressViewHolder();
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.store_adress_select_list_item, null);
				
				holder.nameView = (TextView) view.findViewById(R.id.name);
				holder.phoneView = (TextView) view.findViewById(R.id.telephone);
				holder.addressView = (TextView) view.findViewById(R.id.address);
				holder.selectIcon = (ImageView) view.findViewById(R.id.selectIvBtn);
				view.setTag(holder);
			} else {
				holder = (AddressViewHolder) view.getTag();
			}

			holder.nameView.setText(((StoreAddressModel)addresses.get(position)).getConsignee());
			holder.phoneView.setText(((StoreAddressModel)addresses.get(position)).getPhone());
			holder.addressView.setText(((StoreAddressModel)addresses.get(position)).getAddress());
		 
			// With showSelectMark set, every row shows the same icon; otherwise an isDefault of 1
			// shows the on marker and any other value shows the off marker.
			if(showSelectMark)
			{
				holder.selectIcon.setBackgroundResource(R.drawable.store_order_right);
			}
			else
			{
				if(((StoreAddressModel)addresses.get(position)).getIsDefault() == 1)
				{
					holder.selectIcon.setBackgroundResource(R.drawable.store_address_select_btn_on);
				}
				else
				{
					holder.selectIcon.setBackgroundResource(R.drawable.store_address_select_btn_off);
				}
			}
			return view;
		}

		class AddressViewHolder {
	        TextView nameView;
	        TextView phoneView;
	        TextView addressView;
	        ImageView selectIcon;
	    }
	}

	/**
	 * Posts Address/SetDefault for the entry at position in the activity's addresses list, which
	 * must already be loaded with that index in range; SelectAddressResultHandler receives the
	 * reply.
	 */
	void setDefaultAddress(int position)
	{
		showLoading("操作提交中");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(this);
		long time = System.currentTimeMillis() / 1000;
		params.put("timestamp", time);
		params.put("id", ((StoreAddressModel)addresses.get(position)).getId());
		params.put("sign", ApiConfig.sign(new String[]{"clientandroid", 
				"timestamp" + time, 
				"id" + ((StoreAddressModel)addresses.get(position)).getId()}));
		client.post(ApiConfig.apiUrl + "Address/SetDefault", params, new SelectAddressResultHandler(this));
	}
}
