/*
 * Shows the Pandora combinations returned by Pandora/GetSaved in a grid, where each cell is a
 * title plus three images. onCreate binds the views and image options, then loadData clears the
 * lists and posts a timestamp-signed request handled by PersonalMyPandoraHandler. refreshAdapter
 * puts the current items into GridAdapter. Because the adapter holds the same list object as the
 * activity, clearing items in loadData also empties what the grid reads. Cell clicks go to
 * PersonalMyPandoraItemClickListener.
 */
package cn.calrevo.app.function.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.function.pandora.PandoraImageMap;
import cn.calrevo.app.model.ProductDetailModel;
import cn.calrevo.app.util.ApiConfig;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的Pandora列表页
 */
public class PersonalMyPandoraActivity extends BaseActivity {

	TextView stimulationView;
	TextView staminaView;
	TextView richnessView;
	TextView difficultyView;
	/**
	 * Shared with GridAdapter by reference once refreshAdapter has run.
	 */
	List items;
	private List tempItems;
	private DisplayImageOptions undiesOptions;
	private DisplayImageOptions toolsOptions;
	private DisplayImageOptions postureOptions;
	private GridAdapter adapter;
	LinearLayout noDataLayout;
	GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_pandora);
		initViews();
		loadData();
	}

	private void initViews() {
		initBaseView();
		gridView = (GridView) findViewById(R.id.gridview);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
		items = new ArrayList();
		tempItems = new ArrayList();
		stimulationView = (TextView) findViewById(R.id.blacklinearlayout_cj);
		staminaView = (TextView) findViewById(R.id.blacklinearlayout_tn);
		richnessView = (TextView) findViewById(R.id.blacklinearlayout_ff);
		difficultyView = (TextView) findViewById(R.id.blacklinearlayout_nd);
		// Each image slot gets its own options object from getImageOptions, so the three can be
		// changed independently.
		undiesOptions = getImageOptions();
		postureOptions = getImageOptions();
		toolsOptions = getImageOptions();
		gridView.setOnItemClickListener(new PersonalMyPandoraItemClickListener(this));
	}

	/**
	 * The first call builds the adapter, which also initialises the ImageLoader singleton; later
	 * calls hand over the list and invalidate the old views. setAdapter runs on both paths. The
	 * method is final and not private, so other classes in the package can call it.
	 */
	final void refreshAdapter() {
		if (adapter == null) {
			adapter = new GridAdapter(this, items);
		} else {
			adapter.setItems(items);
			adapter.notifyDataSetInvalidated();
		}
		gridView.setAdapter(adapter);
	}

	private void loadData() {
		items.clear();
		tempItems.clear();
		showLoading(getResources().getString(R.string.get_data));
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(this);
		long timestamp = System.currentTimeMillis() / 1000;
		params.put("timestamp", timestamp);
		// Only the client tag and the timestamp in seconds are signed, because this request sends
		// no paging parameters.
		params.put("sign", ApiConfig.sign(new String[] {
				"clientandroid", "timestamp" + timestamp
		}));
		client.post(ApiConfig.apiUrl + "Pandora/GetSaved", params, new PersonalMyPandoraHandler(this));
	}

	private class GridAdapter extends BaseAdapter {
		Context context;
		/**
		 * Overwritten by the constructor argument, so this empty list is never read.
		 */
		private List items = new ArrayList();
		public ImageLoader imageLoader;

		public GridAdapter(Context context, List items) {
			this.context = context;
			this.items = items;
			// ImageLoader is a process-wide singleton; init here configures it with default
			// settings built from this context.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}

		public void setItems(List items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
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
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.personalcenter_pandora_gridview_item, null);
				GridItemHolder holder = new GridItemHolder();
				holder.title = (TextView) convertView.findViewById(R.id.textview);
				holder.postureView = (ImageView) convertView.findViewById(R.id.postureImageView);
				holder.toolsView = (ImageView) convertView.findViewById(R.id.toolsImageView);
				holder.undiesView = (ImageView) convertView.findViewById(R.id.undiesImageView);
				convertView.setTag(holder);
			}
			GridItemHolder holder = (GridItemHolder) convertView.getTag();
			// Weight is split on single spaces and only the first token is shown, e.g. "3 kg"
			// shows "3"; a weight with no space is shown whole.
			String weight[] = ((ProductDetailModel) items.get(position)).getWeight().split(" ");
			holder.title.setText(weight[0]);
			imageLoader.displayImage("drawable://"
					+ PandoraImageMap.imageMap.get(Integer.valueOf(Integer.parseInt(((ProductDetailModel) items
							.get(position)).getRemark()))), holder.postureView, postureOptions);
			// Origin and color hold the image URIs for the tools and undies slots, and each slot
			// uses its own options.
			imageLoader.displayImage(((ProductDetailModel) items.get(position)).getOrigin(), holder.toolsView, toolsOptions);
			imageLoader.displayImage(((ProductDetailModel) items.get(position)).getColor(), holder.undiesView, undiesOptions);
			return convertView;
		}
	}

	class GridItemHolder {
		TextView title;
		ImageView postureView;
		ImageView toolsView;
		ImageView undiesView;
	}

}
