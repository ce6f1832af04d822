/*
 * Fills the personal center's cart badge from the cart-list response. With code 200 it totals each
 * entry's Quantity and shows it, capped at "99", or removes the badge when the list is empty. An
 * HTTP failure or bad JSON hides loading and shows an error toast.
 */
package cn.calrevo.app.fragment;

import android.view.View;

import cn.calrevo.app.R;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PersonalCartCountHandler extends JsonHttpResponseHandler {
	
	final PersonalCenterFragment personalFragment;
	
	PersonalCartCountHandler(PersonalCenterFragment fragment) {
		this.personalFragment=fragment;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		personalFragment.hideLoading();
		ToastUtils.showToast(personalFragment.activity, personalFragment.getResources().getString(R.string.error_http));
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			// Other codes leave the badge unchanged and show no message.
			if(response.getInt("code")==200) {
				JSONArray array=response.getJSONArray("list");
				if(array.length()!=0) {
					int countNum=0;
					for(int i=0;i<array.length();i++) {
						JSONObject ob=array.getJSONObject(i);
						int quantity=ob.getInt("Quantity");
						countNum+=quantity;
					}
					personalFragment.cartNumView.setVisibility(View.VISIBLE);
					// Example: quantities 98 and 5 total 103 and display 99, while 2 and 2 display
					// 4.
					if(countNum>99) {
						personalFragment.cartNumView.setText("99");
					}else
						personalFragment.cartNumView.setText(countNum+"");
				}else {
					// Uses GONE, unlike the menu badge's INVISIBLE, so an empty badge gives up its
					// layout space.
					personalFragment.cartNumView.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			personalFragment.hideLoading();
			ToastUtils.showToast(personalFragment.getActivity(), personalFragment.getResources().getString(R.string.error_try_catch));
			e.printStackTrace();
		}
	}

}
