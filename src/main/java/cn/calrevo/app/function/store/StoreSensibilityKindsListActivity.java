/*
 * Shows a closable list of eight fixed category labels, the first of which shows all, using a
 * simple text row. Taps go to SensibilityKindsItemClickListener and the close icon to
 * SensibilityKindsCancelListener, each given this activity.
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

public class StoreSensibilityKindsListActivity extends BaseActivity {

	private ListView listView;
	private ImageView closeButton;
	
	private KindsAdapter kindsAdapter;
	String[] kinds = {"显示全部", "性感内衣",
    		"丝袜美腿",
    		"制服诱惑",
    		"性感睡裙",
    		"性感内裤",
    		"开档连体",
    		"束缚游戏"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_sensibility_kinds_list);
	    initBaseView();
	    // initViews must run before bindListeners, because bindListeners attaches handlers to the
	    // views that initViews looks up.
	    initViews();
	    bindListeners();

	}

	private void initViews()
	{
		listView = (ListView) this.findViewById(R.id.lv_main);
		closeButton = (ImageView)this.findViewById(R.id.image_close);
		kindsAdapter = new KindsAdapter();
		// The adapter takes no constructor arguments, so its context and labels are set here
		// before it is attached to the list; getView inflates rows with that context.
		kindsAdapter.context = this;
		kindsAdapter.kinds = kinds;
		listView.setAdapter(kindsAdapter);
	}
	
	private void bindListeners()
	{
		closeButton.setOnClickListener(new SensibilityKindsCancelListener(this));
		listView.setOnItemClickListener(new SensibilityKindsItemClickListener(this));
	}
	

	private class KindsAdapter extends BaseAdapter
	{
		private Context context;
		private String[] kinds;

		@Override
		public int getCount() {
			// The count reads the activity's array while getView reads the adapter's own field;
			// after initViews both point to the same array.
			return StoreSensibilityKindsListActivity.this.kinds.length;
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
			
			if (view == null) {
				// Reuses the schedule reminder row layout for these labels.
				view = LayoutInflater.from(context).inflate(R.layout.schedule_remind_list_item, null);
				KindViewHolder holder = new KindViewHolder();
				holder.label = (TextView) view.findViewById(R.id.textview);
				view.setTag(holder);
			}
			KindViewHolder holder = (KindViewHolder) view.getTag();
			holder.label.setText(kinds[position].toString());
			return view;
		}
	}
	
	class KindViewHolder {
        TextView label;
    }
	
}
