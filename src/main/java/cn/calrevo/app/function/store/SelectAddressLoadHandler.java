/*
 * Populates StoreSelectAdressActivity from an address-list reply. On code 200 it switches between
 * the empty layout and the main layout, and rebuilds the addresses list with one StoreAddressModel
 * per JSON entry. It then installs a fresh AddressAdapter on the list view and hides the loading
 * indicator. Other codes, network failures and parse errors hide the indicator and show a toast.
 */
package cn.calrevo.app.function.store;

import android.view.View;

import cn.calrevo.app.R;
import cn.calrevo.app.model.StoreAddressModel;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SelectAddressLoadHandler extends JsonHttpResponseHandler {
	
	final StoreSelectAdressActivity activity;
	
	SelectAddressLoadHandler(StoreSelectAdressActivity activity){
		this.activity=activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {

		super.onFailure(statusCode, headers, throwable, errorResponse);

		activity.hideLoading();
		ToastUtils.showToast(
				activity,
				activity.getResources().getString(
						R.string.error_http));

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {

		super.onSuccess(statusCode, headers, response);

		try {

			int code = response.getInt("code");
			if (code == 200) {

				JSONArray jsonArray = response.getJSONArray("list");
				// Visibility is set before any entry is parsed. If an entry later fails, the main
				// layout stays visible with the previous adapter still attached.
				if (jsonArray.length() <= 0) {
					
					activity.emptyLayout.setVisibility(View.VISIBLE);
					activity.mainLayout.setVisibility(View.GONE);
					
				}else{
					
					activity.emptyLayout.setVisibility(View.GONE);
					activity.mainLayout.setVisibility(View.VISIBLE);
					
				}

				// A new list replaces the old one instead of clearing it, so the previous adapter
				// keeps its old data until it is replaced below.
				activity.addresses = new ArrayList<StoreAddressModel>();

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject = jsonArray.getJSONObject(i);
					
					StoreAddressModel model = new StoreAddressModel();
					model.setPhone(jsonObject.getString("Phone"));
					model.setCreated(jsonObject.getString("Created"));
					// IsDefault, Id and UserId are read as ints. A non-numeric value throws, and
					// the whole reply falls into the catch branch.
					model.setIsDefault(jsonObject.getInt("IsDefault"));
					model.setAddress(jsonObject.getString("Address"));
					model.setArea(jsonObject.getString("Area"));
					model.setId(jsonObject.getInt("Id"));
					model.setUserId(jsonObject.getInt("UserId"));
					model.setConsignee(jsonObject.getString("Consignee"));
					model.setProv(jsonObject.getString("Prov"));
					model.setCity(jsonObject.getString("City"));
					model.setOldAddress(jsonObject.getString("OldAddress"));
					
					activity.addresses.add(model);

				}
				
				// AddressAdapter is an inner class of the activity, so it is created with
				// activity.new. It also receives fromPersonalCenter.
				activity.addressAdapter = activity.new AddressAdapter(activity,
						activity.addresses, activity.fromPersonalCenter);
				activity.listView.setAdapter(activity.addressAdapter);
				
				activity.hideLoading();

			} else {

				activity.hideLoading();
				String message = response.getString("message");
				ToastUtils.showToast(activity, message);

			}

		} catch (JSONException e) {
			activity.hideLoading();
			ToastUtils.showToast(
					activity,
					activity.getResources().getString(
							R.string.error_try_catch));
			e.printStackTrace();
		}

	}
}
