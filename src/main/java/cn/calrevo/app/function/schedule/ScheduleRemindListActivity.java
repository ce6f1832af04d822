/*
 * Lists reminder labels passed in through the intent extra showStrItim and returns the user's
 * choice. A row tap hands the label back with result code 9 via ReminderItemClickListener. The
 * close button finishes with RESULT_OK via CloseClickListener. remindItems is package-visible
 * because that item listener reads it by position.
 */
package cn.calrevo.app.function.schedule;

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

public class ScheduleRemindListActivity extends BaseActivity {
	private ListView listView;
	private ImageView closeButton;

	private ReminderListAdapter adapter;
	String[] remindItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_remind_list);
		initBaseView();
		bindViews();
		setListeners();
	}

	private void bindViews() {
		listView = (ListView) findViewById(R.id.lv_main);
		closeButton = (ImageView) findViewById(R.id.image_close);
		// getCount reads the length of this array, so the caller must supply the extra.
		remindItems = getIntent().getStringArrayExtra("showStrItim");
		adapter = new ReminderListAdapter(this,remindItems);
		listView.setAdapter(adapter);
	}

	private void setListeners() {
		closeButton.setOnClickListener(new CloseClickListener(this));
		listView.setOnItemClickListener(new ReminderItemClickListener(this));
	}

	private class ReminderListAdapter extends BaseAdapter {
		private Context context;
		private String[] items;
		public ReminderListAdapter(Context context,String[] items) {
			super();
			this.context = context;
			this.items = items;
		}
		@Override
		public int getCount() {
			// Counts the activity's remindItems, the same array passed in as items, so the count
			// and the rows agree.
			return remindItems.length;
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
		public View getView(int position, View convertView,ViewGroup parent) {
			ReminderItemViewHolder holder;
			// Inflates a row only when no recycled view is offered, keeping its TextView in a
			// holder tag so reused rows skip findViewById.
			if(convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.schedule_remind_list_item, null);
				holder = new ReminderItemViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.textview);
				convertView.setTag(holder);
			} else {
				holder = (ReminderItemViewHolder) convertView.getTag();
			}
			holder.textView.setText(items[position]);
			return convertView;
		}
	}

	class ReminderItemViewHolder {
		TextView textView;
	}

}
