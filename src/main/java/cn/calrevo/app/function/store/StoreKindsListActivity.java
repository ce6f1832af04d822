/*
 * Lists a fixed set of kind names in a ListView, one text row per name. Closing and item clicks
 * are handled by separate listener classes that are given this activity.
 */
package cn.calrevo.app.function.store;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;

public class StoreKindsListActivity extends BaseActivity {

	private ListView listView;
	private ImageView closeButton;
	private KindsAdapter adapter;
	String[] kindNames = new String[] { "显示全部", "性感内衣", "丝袜美腿", "制服诱惑", "性感睡裙",
			"性感内裤", "开档连体", "束缚游戏" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_kinds_list);
		initBaseView();
		initViews();
		bindListeners();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_main);
		closeButton = (ImageView) findViewById(R.id.image_close);
		adapter = new KindsAdapter(this, kindNames);
		listView.setAdapter(adapter);
	}

	private void bindListeners() {
		closeButton.setOnClickListener(new KindsListCancelListener(this));
		listView.setOnItemClickListener(new KindsListItemClickListener(this));
	}

	/**
	 * Caches a row's TextView in the row's tag, so reused rows skip findViewById.
	 */
	class ViewHolder {
		TextView title;

	}

	private class KindsAdapter extends BaseAdapter {
		private Context context; // 运行上下文
		private String[] items;// 信息集合

		public KindsAdapter(Context context, String[] items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			// The count uses kindNames rather than items; here both are the same array, since
			// onCreate passes kindNames in.
			return kindNames.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns null and 0 because rows are looked up by position only.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; otherwise its cached
			// holder is reused.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						R.layout.schedule_remind_list_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.textview);
				convertView.setTag(holder);
			}

			else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(items[position].toString());
			return convertView;
		}
	}
}
