/*
 * Lists messages fetched page by page from the Message/GetList endpoint in a pull-to-refresh
 * XListView. onCreate binds the views and requests page 1. onRefresh resets the page to 1 and
 * onLoadMore advances it, and both go through loadData, which posts a signed request and hands the
 * reply to PersonalMyMessageHandler. fillList merges a page of ItemInfoModel rows into messages,
 * which MessageAdapter reads directly, so the page counter, the list and the adapter share one
 * state.
 */
package cn.calrevo.app.function.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.model.ItemInfoModel;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.ToastUtils;
import cn.calrevo.app.view.XListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的信息
 */
public class PersonalMyMessageActivity extends BaseActivity implements XListView.IXListViewListener {

	List tempMessages;
	private List messages;
	XListView listView;
	LinearLayout noDataLayout;
	/**
	 * Page that loadData requests next; it starts at 1, onRefresh resets it and onLoadMore raises
	 * it before each extra request.
	 */
	private int page = 1;
	/**
	 * Checked by onLoadMore; while it is true, each pull-up fetches another page.
	 */
	boolean hasMore = true;
	MessageAdapter adapter = new MessageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_my_message);
		initViews();
		loadData();
	}

	private void initViews() {
		initBaseView();
		messages = new ArrayList();
		tempMessages = new ArrayList();
		listView = (XListView) findViewById(R.id.myListView);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
	}

	private void loadData() {
		tempMessages.clear();
		showLoading(getResources().getString(R.string.get_data));
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(this);
		// Unix time in seconds; the same value goes into the parameter and into the signed string,
		// so both must come from this one variable.
		long timestamp = System.currentTimeMillis() / 1000;
		params.put("timestamp", timestamp);
		params.put("page", page + "");
		params.put("limit", "10");
		// The signed strings mirror the sent parameters as name plus value, e.g. page 2 gives
		// "page2" and "limit10"; changing page or limit means changing both places.
		params.put("sign", ApiConfig.sign(new String[] {
				"clientandroid", "timestamp" + timestamp, "page" + page, "limit10"
		}));
		client.post(ApiConfig.apiUrl + "Message/GetList", params, new PersonalMyMessageHandler(this));
	}

	void fillList(List models) {
		if (models != null && models.size() > 0) {
			// Page 1 replaces the list, on the first load or a refresh; later pages append after
			// the rows already shown.
			if (page == 1) {
				messages.clear();
			}
			int size = models.size();
			for (int i = 0; i < size; i++) {
				ItemInfoModel model = new ItemInfoModel();
				model.setName(((ItemInfoModel) models.get(i)).getName());
				model.setCode(((ItemInfoModel) models.get(i)).getCode());
				model.setType(((ItemInfoModel) models.get(i)).getType());
				model.setRemark(((ItemInfoModel) models.get(i)).getRemark());
				model.setStatus(((ItemInfoModel) models.get(i)).getStatus());
				messages.add(model);
			}
		}
		// Runs even for a null or empty page, so the list redraws in every case.
		adapter.notifyDataSetChanged();
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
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
			// Rows are inflated once and their TextViews cached in a MessageHolder tag; recycled
			// rows skip the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(PersonalMyMessageActivity.this).inflate(
						R.layout.personalcenter_mymessage_list_item, null);
				MessageHolder holder = new MessageHolder();
				holder.messageView = (TextView) convertView.findViewById(R.id.message);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				holder.btnView = (TextView) convertView.findViewById(R.id.btn);
				convertView.setTag(holder);
			}
			MessageHolder holder = (MessageHolder) convertView.getTag();
			// The type field is shown as the message text and the remark as the time line.
			holder.messageView.setText(((ItemInfoModel) messages.get(position)).getType());
			holder.timeView.setText(((ItemInfoModel) messages.get(position)).getRemark());
			// Status must parse as an integer or NumberFormatException is thrown; only 201 to 299
			// show the button, e.g. "250" shows it while "200" and "300" hide it. Both branches
			// set visibility because a recycled row keeps its previous state.
			if (Integer.parseInt(((ItemInfoModel) messages.get(position))
					.getStatus()) < 300 && Integer.parseInt(((ItemInfoModel) messages.get(position))
					.getStatus()) > 200) {
				holder.btnView.setVisibility(View.VISIBLE);
			} else {
				holder.btnView.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	class MessageHolder {
		TextView messageView;
		TextView timeView;
		TextView btnView;
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// When no more pages are expected, a toast says all messages are shown and both loading
		// indicators are stopped, since no request will end them.
		if (hasMore) {
			page++;
			loadData();
		} else {
			ToastUtils.showToast(this, "已显示全部信息");
			listView.stopLoadMore();
			listView.stopRefresh();
		}
	}

}
