/*
 * Shows the user's personal center: the cached user name and head image, plus entries that open
 * the message, order, address, settings and other screens. onCreateView wires every entry to
 * onClick and fires two signed POST requests, one for the cart count and one for a version check,
 * each answered by a handler that is given this fragment. The head image screen is opened for a
 * result, and onActivityResult refreshes the header from the cached values. The cart entry swaps
 * the cart fragment into the host's content container instead of starting an activity.
 */
package cn.calrevo.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevo.app.R;
import cn.calrevo.app.function.personal.PersonalDataMainActivity;
import cn.calrevo.app.function.personal.PersonalMyLoveLetterActivity;
import cn.calrevo.app.function.personal.PersonalMyMessageActivity;
import cn.calrevo.app.function.personal.PersonalMyPandoraActivity;
import cn.calrevo.app.function.personal.PersonalOrderActivity;
import cn.calrevo.app.function.personal.PersonalSettingMainActivity;
import cn.calrevo.app.function.store.StoreSelectAdressActivity;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.AppHelper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/*我*/
public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Built once in onCreateView and reused by onActivityResult, so the header can only be
	 * refreshed after the view has been created.
	 */
	private DisplayImageOptions displayOptions = null;
	private ImageView headImage;
	private TextView nameView;
	/**
	 * These two badge views have package access, unlike the other views; settingNumView is hidden
	 * when settings is opened.
	 */
	TextView cartNumView;
	TextView settingNumView;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_personal_center,null);
		headImage = (ImageView) rootView.findViewById(R.id.headImgBut);
		nameView = (TextView) rootView.findViewById(R.id.textview);
		cartNumView = (TextView) rootView.findViewById(R.id.cartNum);
		settingNumView = (TextView) rootView.findViewById(R.id.settingNum);
		
		nameView.setText(AppHelper.getParam("UserName", ""));
		displayOptions = getImageOptions(R.drawable.head_img, R.drawable.head_img,R.drawable.head_img, 180);
		// Name and head image URL come from AppHelper's stored parameters and default to empty
		// strings when nothing is stored.
		activity.imageLoader.displayImage(AppHelper.getParam("HeadImgUrl",""), headImage, displayOptions);
		headImage.setOnClickListener(this);
		rootView.findViewById(R.id.my_love_letter).setOnClickListener(this);
		rootView.findViewById(R.id.my_pandora).setOnClickListener(this);
		rootView.findViewById(R.id.shopping_cart).setOnClickListener(this);
		rootView.findViewById(R.id.now_order).setOnClickListener(this);
		rootView.findViewById(R.id.privious_order).setOnClickListener(this);
		rootView.findViewById(R.id.my_address).setOnClickListener(this);
		rootView.findViewById(R.id.setting).setOnClickListener(this);
		rootView.findViewById(R.id.my_message).setOnClickListener(this);
		// Both requests run asynchronously, so the view is returned before either reply arrives.
		loadCartCount();
		checkVersion(getActivity());
		return rootView;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not request code 23, so any result of 100 delivered to
		// this fragment re-reads the cached name and image.
		if (resultCode == 100) {
			nameView.setText(AppHelper.getParam("UserName", ""));
			activity.imageLoader.displayImage(AppHelper.getParam("HeadImgUrl",""), headImage,displayOptions);
		}
	}

	@Override
	protected void onLoadData() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headImgBut:
			Intent headIntent = new Intent();
			headIntent.setClass(getActivity(), PersonalDataMainActivity.class);
			// Started for a result so that onActivityResult can pick up edits to the name or head
			// image on return.
			startActivityForResult(headIntent, 23);
			break;
		case R.id.my_love_letter:
			openActivity(PersonalMyLoveLetterActivity.class);
			break;
		case R.id.my_pandora:
			openActivity(PersonalMyPandoraActivity.class);
			break;
		case R.id.shopping_cart://购物车
			openCart();
			break;
		case R.id.now_order://未结订单
			Intent currentOrderIntent = new Intent();
			// One order screen serves both lists; the postUrl extra picks the API path,
			// Order/Current here and Order/All below.
			currentOrderIntent.putExtra("postUrl", "Order/Current");
			currentOrderIntent.setClass(getActivity(),PersonalOrderActivity.class);
			startActivity(currentOrderIntent);
			break;
		case R.id.privious_order://全部订单
			Intent allOrderIntent = new Intent();
			allOrderIntent.putExtra("postUrl", "Order/All");
			allOrderIntent.setClass(getActivity(),PersonalOrderActivity.class);
			startActivity(allOrderIntent);
			break;
		case R.id.my_address:
			Intent addressIntent = new Intent();
    		addressIntent.putExtra("isFromPersonalCenter", true);//是否从个人中心进入
			addressIntent.setClass(getActivity(), StoreSelectAdressActivity.class);
			startActivity(addressIntent);
			break;
		case R.id.setting://设置
        	settingNumView.setVisibility(View.INVISIBLE);
			openActivity(PersonalSettingMainActivity.class);
			break;
		case R.id.my_message://消息
			AppHelper.sendMonitorEvent(8, "");
			openActivity(PersonalMyMessageActivity.class);
			break;
		default:
			break;
		}
	}

	public void openCart(){
		// Reuses a cart fragment already held by FragmentStack so its state is kept; a new one is
		// made only when none is found. replace removes whatever fragment was in R.id.content,
		// including this one.
		StoreCartFragment f = (StoreCartFragment) FragmentStack.getInstance().find(StoreCartFragment.class);
		if (f == null) {
			f = new StoreCartFragment();
		}
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content,f).commit();
	}
    private void checkVersion(Context ctx) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiConfig.apiUrl + "Version/Detech";
		RequestParams params = ApiConfig.commonParams(ctx);
		// Seconds since the epoch; the signature covers the fixed client tag and the timestamp, so
		// a timestamp of 1500 gives the signed parts clientandroid and timestamp1500.
		long timestamp = System.currentTimeMillis() / 1000;
		params.put("timestamp", timestamp);
		String sign = ApiConfig.sign(new String[]{"clientandroid", "timestamp" + timestamp});
		params.put("sign", sign);
		client.post(url, params, new PersonalNewHandler(this));
	}
	private void loadCartCount() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(getActivity());
		long timestamp = System.currentTimeMillis() / 1000;
		params.put("timestamp", timestamp);
		// Signed the same way as checkVersion; only the endpoint Cart/Get and the reply handler
		// differ.
		String sign = ApiConfig.sign(new String[]{"clientandroid", "timestamp" + timestamp});
		params.put("sign", sign);
		client.post(ApiConfig.apiUrl + "Cart/Get", params,new PersonalCartCountHandler(this));
	}
}
