/*
 * Shows a commodity's link in a web view; the commodity comes from a Serializable intent extra.
 * Back closes the screen, kinds opens the kinds list, and the title asks the running main screen
 * to show the store cart before closing.
 */
package cn.calrevo.app.function.store;

import android.os.Bundle;
import android.view.View;

import cn.calrevo.app.AppManager;
import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.MainActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.model.PandroaCommodityModel;
import cn.calrevo.app.view.PPWebView;

public class StoreDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private PPWebView webView;
	private PandroaCommodityModel commodity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_details);
		initViews();
	}

	private void initViews() {
		initBaseView();
		// The extra must be present, because its link is loaded right away and a null commodity
		// would fail.
		this.commodity = (PandroaCommodityModel) getIntent()
				.getSerializableExtra("PandroaCommodityModel");
		this.findViewById(R.id.back).setOnClickListener(this);
		this.findViewById(R.id.title).setOnClickListener(this);
		this.findViewById(R.id.kinds).setOnClickListener(this);
		this.webView = (PPWebView) this.findViewById(R.id.webview);
		this.webView.loadUrl(this.commodity.getLink());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.kinds:
			openActivity(StoreKindsListActivity.class);
			break;
		case R.id.title:
			// 购物车在主界面中显示
			MainActivity mainActivity = (MainActivity) AppManager.getInstance().getActivity(MainActivity.class);
			if (mainActivity != null) {
				mainActivity.showStoreCart();
			}
			finish();
			break;
		}
	}

	/**
	 * Pausing and then destroying the web view releases it together with this activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.webView.onPause();
		this.webView.destroy();
	}
}
