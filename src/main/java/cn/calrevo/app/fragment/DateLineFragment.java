/*
 * Shows a paginated two-column timeline of photo, voice and text entries that are loaded from the
 * Timeline/Get endpoint and removed through Timeline/Delete. Each element of items is a two-slot
 * LinkedList holding a left and a right DateLineModel, either of which may be null, and MyAdapter
 * draws one such pair per list row. The text of selectButton doubles as a selection-mode flag:
 * while it reads 取消, taps flip an entry's isSel flag instead of opening it, and the delete button
 * gathers the flagged ids for a confirm dialog. Pull-to-refresh resets page to 1 and load-more
 * increments it, and setItems reads page to decide between replacing and appending rows.
 */
package cn.calrevo.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calrevo.app.R;
import cn.calrevo.app.function.dateline.DateLineAddActivity;
import cn.calrevo.app.function.dateline.DateLineImageActivity;
import cn.calrevo.app.voice.VoicePlayer;
import cn.calrevo.app.parser.DateLineParser.DateLineModel;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.DeviceUtils;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;
import cn.calrevo.app.view.XListView;
import cn.calrevo.app.view.XListView.IXListViewListener;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.LinkedList;

public class DateLineFragment extends BaseFragment implements OnClickListener, IXListViewListener {

	XListView listView = null;
	/**
	 * The adapter reads items directly, so every change to items must be followed by
	 * notifyDataSetChanged, as setItems, clearSelection and clearItems do.
	 */
	private MyAdapter adapter = new MyAdapter();
	/**
	 * One-based page number sent with each request; setItems also treats page 1 as "replace
	 * everything" rather than "append".
	 */
	private int page = 1;
	/**
	 * Only read here, by onLoadMore; while it is false a load-more gesture just stops the list's
	 * indicators without requesting anything.
	 */
	boolean hasMore = true;
	/**
	 * Raw list of rows, each itself a LinkedList whose get(0) is the left entry and get(1) the
	 * right; getView, clearSelection and getSelectedIds all index both slots, so every row must
	 * have two elements even when one is null.
	 */
	private LinkedList items = new LinkedList();
	private DisplayImageOptions imageOptions;
	/**
	 * contentMaxWidth is half the screen width and baseBubbleWidth half of that, both in pixels;
	 * they are set in onCreateView and used by getView to size voice bubbles and photos.
	 */
	private int contentMaxWidth, baseBubbleWidth;
	/**
	 * Its label is the selection-mode state read by both onClick methods: "取消" while selecting,
	 * "选择" otherwise.
	 */
	private TextView selectButton;
	LinearLayout selectLayout, deleteLayout;
	int userId = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Requests the guide image under the DateLineFirst-style key as soon as the fragment
		// attaches, before its view is created.
		showGuide("DateLineFragmentFirst", R.drawable.point_date_line);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.date_line, null);
		// parseInt requires the stored LoginUID value to be a decimal integer string.
		userId = Integer.parseInt(AppHelper.getParam("LoginUID", ""));
		// For example, a 1080 px wide screen gives contentMaxWidth 540 and baseBubbleWidth 270.
		contentMaxWidth = DeviceUtils.getScreenWidth(activity) / 2;
		baseBubbleWidth = contentMaxWidth / 2;
		imageOptions = getImageOptions(R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher, 10);
		selectButton = (TextView) mView.findViewById(R.id.selText);
		mView.findViewById(R.id.addLayout).setOnClickListener(this);
		selectLayout = (LinearLayout) mView.findViewById(R.id.selLayout);
		selectLayout.setOnClickListener(this);
		deleteLayout = (LinearLayout) mView.findViewById(R.id.delLayout);
		deleteLayout.setOnClickListener(this);
		listView = (XListView) mView.findViewById(R.id.myListView);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		// Enabling both pull directions is what makes XListView call back into onRefresh and
		// onLoadMore below.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		return mView;
	}

	@Override
	protected void onLoadData() {
		// The loading indicator is shown first, then onRefresh resets page to 1 so the first
		// response replaces any existing rows.
		showLoading(getResources().getString(R.string.request_data));
		onRefresh();
	}

	public void loadTimeline() {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(activity);
		// Unix time in seconds; the same value is posted and folded into the signature.
		long now = System.currentTimeMillis() / 1000;
		params.put("timestamp", now);
		params.put("page", page);
		params.put("limit", ApiConfig.pageSize);
		// Each sign entry is a parameter name joined to the exact value that is posted, so a
		// parameter changed above must be changed here in step.
		String[] sign = { "clientandroid", "page" + page, "limit" + ApiConfig.pageSize, "timestamp" + now };
		params.put("sign", ApiConfig.sign(sign));
		// The response goes to a TimelineResponseHandler built with this fragment, so results
		// arrive asynchronously after this method returns.
		client.post(ApiConfig.apiUrl + "Timeline/Get", params, new TimelineResponseHandler(this));
	}

	/**
	 * Merges one page of rows into items: a non-empty page 1 replaces the list, a non-empty later
	 * page is appended in order, and an empty or null result only empties the list when page is 1.
	 */
	void setItems(LinkedList rows) {
		if (rows != null && rows.size() > 0) {
			// These controls become visible once any rows arrive and are never hidden again by
			// this method.
			selectLayout.setVisibility(View.VISIBLE);
			deleteLayout.setVisibility(View.VISIBLE);
			if (page == 1) {
				items.clear();
			}
			for (int i = 0, len = rows.size(); i < len; i++) {
				items.addLast(rows.get(i));
			}
		} else if (page == 1) {
			// An empty first page empties the list, whereas an empty later page leaves the rows
			// already shown untouched.
			items.clear();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addLayout:
			openActivity(DateLineAddActivity.class);
			break;
		case R.id.delLayout:
			// Outside selection mode nothing can be flagged, so the same toast is shown without
			// scanning items.
			if ("取消".equals(selectButton.getText().toString())) {
				String ids = getSelectedIds();
				if (StringUtil.isEmpty(ids)) {
					ToastUtils.showToast(activity, "请先选择要删除的内容");
				} else {
					// The listener receives the id string built now, so selection changes made
					// while the dialog is open do not alter what is deleted.
					showConfirmDialog(7, "是否确认删除？", new DeleteConfirmListener(DateLineFragment.this, ids), null);
				}
			} else {
				ToastUtils.showToast(activity, "请先选择要删除的内容");
			}
			break;
		case R.id.selLayout:
			// Leaving selection mode clears every isSel flag, so stale selections do not reappear
			// the next time the mode is entered.
			if ("选择".equals(selectButton.getText().toString())) {
				selectButton.setText("取消");
			} else {
				selectButton.setText("选择");
				clearSelection();
			}
			break;
		}
	}

	/**
	 * Builds a signed request the same way loadTimeline does, but carrying the comma-separated
	 * ids; the loading indicator is shown before posting and the result goes to
	 * DateLineDeleteResponseHandler.
	 */
	final void deleteByIds(final String ids) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(activity);
		long now = System.currentTimeMillis() / 1000;
		params.put("timestamp", now);
		params.put("ids", ids);
		// For ids "12,15" the entries are "clientandroid", "ids12,15" and "timestamp" plus the
		// seconds value.
		String[] sign = { "clientandroid", "ids" + ids, "timestamp" + now };
		showLoading(getResources().getString(R.string.request_data));
		params.put("sign", ApiConfig.sign(sign));
		client.post(ApiConfig.apiUrl + "Timeline/Delete", params, new DateLineDeleteResponseHandler(this));
	}

	/**
	 * Resets isSel on both slots of every row, skipping null slots, then redraws; it is
	 * synchronized on the fragment instance.
	 */
	synchronized void clearSelection() {
		if (items != null && items.size() > 0) {
			LinkedList temp;
			for (int i = 0, len = items.size(); i < len; i++) {
				temp = (LinkedList) items.get(i);
				if (temp.get(0) != null) {
					((DateLineModel) temp.get(0)).isSel = false;
				}
				if (temp.get(1) != null) {
					((DateLineModel) temp.get(1)).isSel = false;
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Walks rows in order, left slot before right, and collects the id of each flagged entry;
	 * flagged ids 12 (left) and 15 (right) of one row give "12,15", and no flagged entries give an
	 * empty string.
	 */
	private String getSelectedIds() {
		StringBuilder builder = new StringBuilder();
		if (items != null && items.size() > 0) {
			LinkedList temp;
			for (int i = 0, len = items.size(); i < len; i++) {
				temp = (LinkedList) items.get(i);
				if (temp.get(0) != null && ((DateLineModel) temp.get(0)).isSel) {
					builder.append(((DateLineModel) temp.get(0)).id + ",");
				}
				if (temp.get(1) != null && ((DateLineModel) temp.get(1)).isSel) {
					builder.append(((DateLineModel) temp.get(1)).id + ",");
				}
			}
		}
		// drop the trailing separator
		if (builder != null && builder.length() > 0) {
			// Every id was appended with a following comma, so trimming one character removes only
			// the last separator.
			builder.setLength(builder.length() - 1);
		}
		return builder.toString();
	}

	/**
	 * Draws one items row as a left and right column and acts as the click and long-click listener
	 * for the child views it wires; each handler recovers its DateLineModel from view tags set in
	 * getView.
	 */
	public class MyAdapter extends BaseAdapter implements OnClickListener, OnLongClickListener {
		final DateLineFragment fragment = DateLineFragment.this;

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position is used as the id, so ids are not stable across refreshes that replace
			// items.
			return position;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parentView) {
			ViewHolder holder = new ViewHolder();
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.date_line_item, null);
			holder.leftContentBg = view.findViewById(R.id.leftMyContentBg);
			holder.rightContentBg = view.findViewById(R.id.rightMyContentBg);
			holder.leftImage = (ImageView) view.findViewById(R.id.leftImageView);
			holder.leftImageLoading = (LinearLayout) view.findViewById(R.id.leftImageViewLoading);
			holder.rightImage = (ImageView) view.findViewById(R.id.rightImageView);
			holder.rightImageLoading = (LinearLayout) view.findViewById(R.id.rightImageViewLoading);
			holder.leftVoiceImage = (ImageView) view.findViewById(R.id.leftVoiceImage);
			holder.rightVoiceImage = (ImageView) view.findViewById(R.id.rightVoiceImage);
			holder.leftVoiceIcon = (ImageView) view.findViewById(R.id.leftVoiceImageView);
			holder.rightVoiceIcon = (ImageView) view.findViewById(R.id.rightVoiceImageView);
			holder.leftVoiceBgImage = (ImageView) view.findViewById(R.id.leftVoiceBgImage);
			holder.rightVoiceBgImage = (ImageView) view.findViewById(R.id.rightVoiceBgImage);
			holder.leftLayout = (RelativeLayout) view.findViewById(R.id.leftLayout);
			holder.rightLayout = (RelativeLayout) view.findViewById(R.id.rightLayout);
			holder.leftDateLayout = (RelativeLayout) view.findViewById(R.id.leftDateLayout);
			holder.rightDateLayout = (RelativeLayout) view.findViewById(R.id.rightDateLayout);
			holder.leftMyContentLayout = (RelativeLayout) view.findViewById(R.id.leftMyContentLayout);
			holder.rightMyContentLayout = (RelativeLayout) view.findViewById(R.id.rightMyContentLayout);
			holder.leftLoveContentLayout = (RelativeLayout) view.findViewById(R.id.leftLoveContentLayout);
			holder.rightLoveContentLayout = (RelativeLayout) view.findViewById(R.id.rightLoveContentLayout);
			holder.rightSelImage = (ImageView) view.findViewById(R.id.rightSelImage);
			holder.rightSelLayout = (RelativeLayout) view.findViewById(R.id.rightSelLayout);
			holder.leftVoiceLayout = (RelativeLayout) view.findViewById(R.id.leftVoiceLayout);
			holder.rightVoiceLayout = (RelativeLayout) view.findViewById(R.id.rightVoiceLayout);
			holder.leftLoveEditLayout = (LinearLayout) view.findViewById(R.id.leftLoveEditLayout);
			holder.rightLoveEditLayout = (LinearLayout) view.findViewById(R.id.rightLoveEditLayout);
			holder.leftImageVoiceLayout = (LinearLayout) view.findViewById(R.id.leftImageVoiceLayout);
			holder.leftVoiceOnlyLayout = (RelativeLayout) view.findViewById(R.id.leftVoiceOnlyLayout);
			holder.rightImageVoiceLayout = (LinearLayout) view.findViewById(R.id.rightImageVoiceLayout);
			holder.rightVoiceOnlyLayout = (RelativeLayout) view.findViewById(R.id.rightVoiceOnlyLayout);
			holder.leftMyContentText = (TextView) view.findViewById(R.id.leftMyContentText);
			holder.leftLoveContentText = (TextView) view.findViewById(R.id.leftLoveContentText);
			holder.rightMyContentText = (TextView) view.findViewById(R.id.rightMyContentText);
			holder.rightLoveContentText = (TextView) view.findViewById(R.id.rightLoveContentText);
			holder.leftDateText = (TextView) view.findViewById(R.id.leftDateText);
			holder.rightDateText = (TextView) view.findViewById(R.id.rightDateText);
			holder.leftVoiceDuration = (TextView) view.findViewById(R.id.leftVoiceDuration);
			holder.rightVoiceDuration = (TextView) view.findViewById(R.id.rightVoiceDuration);
			view.setTag(holder);
			// A null slot hides that side of the row further down, using INVISIBLE so the other
			// column keeps its place.
			LinkedList temp = (LinkedList) items.get(index);
			final DateLineModel leftModel = (DateLineModel) temp.get(0);
			final DateLineModel rightModel = (DateLineModel) temp.get(1);
			// The first row has no previous row to compare with, so the left date is always shown
			// and the right date is compared against the left one.
			if (index == 0) {
				if (leftModel != null) {
					holder.leftDateLayout.setVisibility(View.VISIBLE);
					holder.leftDateText.setText(leftModel.createdPart(0, 10).replace("-", "."));
				}
				if (rightModel != null) {
					// If the left slot is null the comparison is against "", so the right entry
					// shows its full date part.
					if (rightModel.createdPart(0, 10).equals((leftModel != null ? leftModel.createdPart(0, 10) : ""))) {
						holder.rightDateLayout.setVisibility(View.GONE);
						// Same day as the left entry: the date layout is hidden and only the 11–16
						// part is set, with its space widened to three spaces.
						holder.rightDateText.setText(rightModel.createdPart(11, 16).replace("-", ".").replace(" ", "   "));
					} else {
						holder.rightDateLayout.setVisibility(View.VISIBLE);
						holder.rightDateText.setText(rightModel.createdPart(0, 10).replace("-", "."));
					}
				}
			} else if (index > 0) {
				// Later rows compare with the previous row's left entry, or its right entry when
				// the left is null.
				DateLineModel beforeDateLineModel = ((DateLineModel) ((LinkedList) items.get(index - 1)).get(0));
				if (beforeDateLineModel == null) {
					beforeDateLineModel = ((DateLineModel) ((LinkedList) items.get(index - 1)).get(1));
				}
				if (leftModel != null) {
					// Same day as the previous row: the date layout becomes INVISIBLE, which keeps
					// its space, and only the 11–16 part is set.
					if (leftModel.createdPart(0, 10).equals(beforeDateLineModel.createdPart(0, 10))) {
						holder.leftDateLayout.setVisibility(View.INVISIBLE);
						holder.leftDateText.setText(leftModel.createdPart(11, 16).replace("-", "."));
					} else {
						holder.leftDateText.setText(leftModel.createdPart(0, 10));
						holder.leftDateLayout.setVisibility(View.VISIBLE);
					}
				}
				if (rightModel != null) {
					if (rightModel.createdPart(0, 10).equals(beforeDateLineModel.createdPart(0, 10))) {
						holder.rightDateLayout.setVisibility(View.INVISIBLE);
						holder.rightDateText.setText(rightModel.createdPart(11, 16).replace("-", "."));
					} else {
						// A new day on the right shows the 0–16 part, date and time, with hyphens
						// turned into dots and the space widened.
						holder.rightDateText.setText(rightModel.createdPart(0, 16).replace("-", ".").replace(" ", "   "));
						holder.rightDateLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			if (leftModel != null) {
				holder.leftLayout.setVisibility(View.VISIBLE);
				// An entry without a photo is drawn as a voice-only bubble, and every photo and
				// text layout is hidden.
				if (StringUtil.isEmpty(leftModel.photoUrl)) {
					holder.leftImageVoiceLayout.setVisibility(View.GONE);
					holder.leftMyContentLayout.setVisibility(View.GONE);
					holder.leftLoveContentLayout.setVisibility(View.GONE);
					holder.leftVoiceOnlyLayout.setVisibility(View.VISIBLE);
					holder.leftLoveEditLayout.setVisibility(View.GONE);
					// Two-level tag chain: the bubble holds the icon and the icon holds the model,
					// which is how the click handler finds both the icon to animate and the clip
					// to play.
					holder.leftVoiceBgImage.setTag(holder.leftVoiceIcon);
					holder.leftVoiceIcon.setTag(leftModel);
					holder.leftVoiceDuration.setText(leftModel.duration + "″");
					ViewGroup.LayoutParams params = holder.leftVoiceBgImage.getLayoutParams();
					// Width grows by 15 px per duration unit and is capped at contentMaxWidth
					// minus 50; with contentMaxWidth 540 and base 270, duration 10 gives 420,
					// while duration 20 gives 570, capped to 490.
					params.width = baseBubbleWidth + leftModel.duration * 15;
					if (params.width > contentMaxWidth - 50) {
						params.width = contentMaxWidth - 50;
					}
					holder.leftVoiceBgImage.setLayoutParams(params);
					holder.leftVoiceBgImage.setTag(holder.leftVoiceIcon);
					holder.leftVoiceIcon.setTag(leftModel);
					holder.leftVoiceBgImage.setOnClickListener(this);
				} else {
					holder.leftVoiceOnlyLayout.setVisibility(View.GONE);
					holder.leftImageVoiceLayout.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams params = holder.leftImage.getLayoutParams();
					// Photos fill the column less 14 dp of padding; the height stays as in the
					// layout unless the photo size is known.
					params.width = contentMaxWidth - DeviceUtils.dpToPx(activity, 14.0F);
					if (leftModel.photoSizeObject != null) {
						// Keeps the photo's aspect ratio: with divideDouble as division, a
						// 1000×600 photo in a 500 px slot gives ratio 2.0 and height 300.
						double mobileToImage = DeviceUtils.divideDouble(leftModel.photoSizeObject.w, contentMaxWidth - DeviceUtils.dpToPx(activity, 14.0F));
						params.height = (int) DeviceUtils.divideDouble(leftModel.photoSizeObject.h, mobileToImage);
					}
					holder.leftImage.setLayoutParams(params);
					// The loading placeholder gets the same size as the image so the row does not
					// change height when the image arrives.
					holder.leftImageLoading.setLayoutParams(params);
					loadImage(holder.leftImage, leftModel.photoUrl, holder.leftImageLoading);
					holder.leftImage.setTag(leftModel);
					holder.leftImage.setOnClickListener(this);
					// The voice button under a photo appears only when the entry has a voiceUrl.
					if (StringUtil.isEmpty(leftModel.voiceUrl)) {
						holder.leftVoiceLayout.setVisibility(View.GONE);
					} else {
						holder.leftVoiceLayout.setVisibility(View.VISIBLE);
						holder.leftVoiceLayout.setTag(holder.leftVoiceImage);
						holder.leftVoiceImage.setTag(leftModel);
						holder.leftVoiceLayout.setOnClickListener(this);
					}
					holder.leftMyContentLayout.setTag(leftModel);
					holder.leftLoveContentLayout.setTag(leftModel);
					holder.leftMyContentLayout.setOnClickListener(this);
					holder.leftLoveContentLayout.setOnClickListener(this);
					holder.leftLoveEditLayout.setTag(leftModel);
					holder.leftLoveEditLayout.setOnClickListener(this);
					// One message goes to the "my" layout when its isSelf is 1 and to the "love"
					// layout otherwise; two messages fill both, first in "my" and second in
					// "love".
					if (leftModel.messageList != null && leftModel.messageList.size() > 0) {
						int type = leftModel.messageList.size();
						if (type == 1) {
							if (((DateLineModel.MessageObject) leftModel.messageList.get(0)).isSelf == 1) {
								holder.leftMyContentLayout.setVisibility(View.VISIBLE);
								holder.leftLoveContentLayout.setVisibility(View.GONE);
								holder.leftLoveEditLayout.setVisibility(View.GONE);
								holder.leftMyContentText.setText(((DateLineModel.MessageObject) leftModel.messageList.get(0)).message);
								holder.leftMyContentLayout.setVisibility(View.VISIBLE);
								holder.leftMyContentLayout.setBackgroundResource(R.drawable.date_line_text_bg);
								holder.leftLoveContentLayout.setBackgroundResource(R.color.white);
								holder.leftContentBg.setVisibility(View.VISIBLE);
							} else {
								holder.leftContentBg.setVisibility(View.GONE);
								holder.leftMyContentLayout.setVisibility(View.GONE);
								holder.leftLoveContentLayout.setVisibility(View.VISIBLE);
								holder.leftLoveEditLayout.setVisibility(View.GONE);
								holder.leftLoveContentText.setText(((DateLineModel.MessageObject) leftModel.messageList.get(0)).message);
								holder.leftLoveContentLayout.setVisibility(View.VISIBLE);
								holder.leftLoveContentLayout.setBackgroundResource(R.drawable.date_line_text_bg);
								holder.leftMyContentLayout.setBackgroundResource(R.color.white);
							}
						} else if (type == 2) {
							holder.leftMyContentLayout.setBackgroundResource(R.color.white);
							holder.leftLoveContentLayout.setBackgroundResource(R.drawable.date_line_text_bg);
							holder.leftMyContentText.setText(((DateLineModel.MessageObject) leftModel.messageList.get(0)).message);
							holder.leftMyContentLayout.setVisibility(View.VISIBLE);
							holder.leftLoveContentText.setText(((DateLineModel.MessageObject) leftModel.messageList.get(1)).message);
							holder.leftLoveContentLayout.setVisibility(View.VISIBLE);
							holder.leftLoveEditLayout.setVisibility(View.GONE);
						}
					} else {
						// With no messages, both text layouts are hidden and the edit layout is
						// shown instead.
						holder.leftMyContentLayout.setVisibility(View.GONE);
						holder.leftLoveContentLayout.setVisibility(View.GONE);
						holder.leftLoveEditLayout.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// INVISIBLE rather than GONE keeps the right column in its place when this side is
				// empty.
				holder.leftLayout.setVisibility(View.INVISIBLE);
			}

			if (rightModel != null) {
				holder.rightLayout.setVisibility(View.VISIBLE);
				// The whole right column is tagged and clickable so that in selection mode a tap
				// anywhere on it toggles the entry.
				holder.rightLayout.setTag(rightModel);
				holder.rightLayout.setOnClickListener(this);
				// The selection marker exists only on the right column, so a flagged left entry
				// shows no marker.
				if (rightModel.isSel) {
					holder.rightSelLayout.setVisibility(View.VISIBLE);
				} else {
					holder.rightSelLayout.setVisibility(View.GONE);
				}
				if (StringUtil.isEmpty(rightModel.photoUrl)) {
					holder.rightImageVoiceLayout.setVisibility(View.GONE);
					holder.rightMyContentLayout.setVisibility(View.GONE);
					holder.rightLoveContentLayout.setVisibility(View.GONE);
					holder.rightLoveEditLayout.setVisibility(View.GONE);
					holder.rightVoiceOnlyLayout.setVisibility(View.VISIBLE);
					holder.rightVoiceOnlyLayout.setTag(rightModel);
					holder.rightVoiceDuration.setText(rightModel.duration + "″");
					ViewGroup.LayoutParams params = holder.rightVoiceBgImage.getLayoutParams();
					params.width = baseBubbleWidth + rightModel.duration * 15;
					if (params.width > contentMaxWidth - 50) {
						params.width = contentMaxWidth - 50;
					}
					holder.rightVoiceBgImage.setLayoutParams(params);
					holder.rightVoiceBgImage.setTag(holder.rightVoiceIcon);
					holder.rightVoiceIcon.setTag(rightModel);
					holder.rightVoiceBgImage.setOnClickListener(this);
					// Only the right voice bubble gets a long-click listener that does something;
					// the voice-only layout's long click falls through in onLongClick.
					holder.rightVoiceBgImage.setOnLongClickListener(this);
					holder.rightVoiceOnlyLayout.setOnLongClickListener(this);
				} else {
					holder.rightVoiceOnlyLayout.setVisibility(View.GONE);
					holder.rightImageVoiceLayout.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams params = holder.rightImage.getLayoutParams();
					params.width = contentMaxWidth - DeviceUtils.dpToPx(activity, 14.0F);
					// Same aspect-ratio scaling as on the left side.
					if (rightModel.photoSizeObject != null) {
						double mobileToImage = DeviceUtils.divideDouble(rightModel.photoSizeObject.w, contentMaxWidth - DeviceUtils.dpToPx(activity, 14.0F));
						params.height = (int) DeviceUtils.divideDouble(rightModel.photoSizeObject.h, mobileToImage);
					}
					holder.rightImage.setLayoutParams(params);
					holder.rightImageLoading.setLayoutParams(params);
					loadImage(holder.rightImage, rightModel.photoUrl, holder.rightImageLoading);
					holder.rightImage.setTag(rightModel);
					holder.rightImage.setOnClickListener(this);
					if (StringUtil.isEmpty(rightModel.voiceUrl)) {
						holder.rightVoiceLayout.setVisibility(View.GONE);
					} else {
						holder.rightVoiceLayout.setVisibility(View.VISIBLE);
						holder.rightVoiceLayout.setTag(holder.rightVoiceImage);
						holder.rightVoiceImage.setTag(rightModel);
						holder.rightVoiceLayout.setOnClickListener(this);
					}
					holder.rightMyContentLayout.setTag(rightModel);
					holder.rightLoveContentLayout.setTag(rightModel);
					holder.rightMyContentLayout.setOnClickListener(this);
					holder.rightLoveContentLayout.setOnClickListener(this);
					holder.rightLoveEditLayout.setTag(rightModel);
					holder.rightLoveEditLayout.setClickable(true);
					holder.rightLoveEditLayout.setOnClickListener(this);
					// Same message rules as on the left, except that two messages also hide
					// rightContentBg.
					if (rightModel.messageList != null && rightModel.messageList.size() > 0) {
						int type = rightModel.messageList.size();
						if (type == 1) {
							if (((DateLineModel.MessageObject) rightModel.messageList.get(0)).isSelf == 1) {
								holder.rightMyContentLayout.setVisibility(View.VISIBLE);
								holder.rightLoveContentLayout.setVisibility(View.GONE);
								holder.rightMyContentText.setText(((DateLineModel.MessageObject) rightModel.messageList.get(0)).message);
								holder.rightMyContentLayout.setVisibility(View.VISIBLE);
								holder.rightMyContentLayout.setBackgroundResource(R.drawable.date_line_text_bg);
								holder.rightLoveContentLayout.setBackgroundResource(R.color.white);
								holder.rightLoveEditLayout.setVisibility(View.GONE);
								holder.rightContentBg.setVisibility(View.VISIBLE);
							} else {
								holder.rightContentBg.setVisibility(View.GONE);
								holder.rightMyContentLayout.setVisibility(View.GONE);
								holder.rightLoveContentLayout.setVisibility(View.VISIBLE);
								holder.rightLoveContentText.setText(((DateLineModel.MessageObject) rightModel.messageList.get(0)).message);
								holder.rightLoveContentLayout.setVisibility(View.VISIBLE);
								holder.rightLoveContentLayout.setBackgroundResource(R.drawable.date_line_text_bg);
								holder.rightMyContentLayout.setBackgroundResource(R.color.white);
								holder.rightLoveEditLayout.setVisibility(View.GONE);
							}
						} else if (type == 2) {
							holder.rightContentBg.setVisibility(View.GONE);
							holder.rightMyContentLayout.setBackgroundResource(R.color.white);
							holder.rightLoveContentLayout.setBackgroundResource(R.drawable.date_line_text_bg);
							holder.rightMyContentText.setText(((DateLineModel.MessageObject) rightModel.messageList.get(0)).message);
							holder.rightMyContentLayout.setVisibility(View.VISIBLE);
							holder.rightLoveContentLayout.setVisibility(View.VISIBLE);
							holder.rightLoveContentText.setText(((DateLineModel.MessageObject) rightModel.messageList.get(1)).message);
							holder.rightLoveEditLayout.setVisibility(View.GONE);
						}
					} else {
						holder.rightMyContentLayout.setVisibility(View.GONE);
						holder.rightLoveContentLayout.setVisibility(View.GONE);
						holder.rightLoveEditLayout.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// An empty right slot keeps its column width through INVISIBLE.
				holder.rightLayout.setVisibility(View.INVISIBLE);
			}

			return view;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftLoveEditLayout:
			case R.id.rightLoveEditLayout:
			case R.id.leftLoveContentLayout:
			case R.id.rightLoveContentLayout:
			case R.id.leftMyContentLayout:
			case R.id.rightMyContentLayout:
				DateLineModel model = (DateLineModel) v.getTag();
				if ("取消".equals(selectButton.getText().toString())) {
					model.isSel = (model.isSel ? false : true);
					adapter.notifyDataSetChanged();
				} else {
					// Outside selection mode only entries with a photo open the update screen;
					// text taps on photo-less entries do nothing.
					if (!StringUtil.isEmpty(model.photoUrl)) {
						activity.openDateLineUpdate(model);
					}
				}
				break;
			case R.id.leftImageView:
			case R.id.rightImageView:
				model = (DateLineModel) v.getTag();
				if ("取消".equals(selectButton.getText().toString())) {
					model.isSel = (model.isSel ? false : true);
					adapter.notifyDataSetChanged();
				} else {
					// Outside selection mode an image tap opens the full-size image screen for
					// that entry.
					openImage(model);
				}
				break;
			case R.id.rightLayout:
				model = (DateLineModel) v.getTag();
				// The right column only reacts in selection mode; outside it this tap does
				// nothing.
				if ("取消".equals(selectButton.getText().toString())) {
					model.isSel = (model.isSel ? false : true);
					adapter.notifyDataSetChanged();
				}
				break;
			case R.id.rightVoiceBgImage:
				ImageView voiceIcon = (ImageView) v.getTag();
				DateLineModel dateLineModel = (DateLineModel) voiceIcon.getTag();
				// VoicePlayer.playing is static, so a tap while any clip is playing stops playback
				// instead of starting this entry's clip.
				if (!VoicePlayer.playing) {
					VoicePlayer.playAsset(dateLineModel.voiceUrl, 3, voiceIcon);
				} else {
					VoicePlayer.stopPlayback();
				}
				break;
			case R.id.leftVoiceBgImage:
				voiceIcon = (ImageView) v.getTag();
				dateLineModel = (DateLineModel) voiceIcon.getTag();
				if (!VoicePlayer.playing) {
					VoicePlayer.playAsset(dateLineModel.voiceUrl, 4, voiceIcon);
				} else {
					VoicePlayer.stopPlayback();
				}
				break;
			case R.id.rightVoiceLayout:
				ImageView voiceImageView = (ImageView) v.getTag();
				DateLineModel data = (DateLineModel) voiceImageView.getTag();
				if (!VoicePlayer.playing) {
					VoicePlayer.playAsset(data.voiceUrl, 5, voiceImageView);
				} else {
					VoicePlayer.stopPlayback();
				}
				break;
			case R.id.leftVoiceLayout:
				voiceImageView = (ImageView) v.getTag();
				data = (DateLineModel) voiceImageView.getTag();
				if (!VoicePlayer.playing) {
					VoicePlayer.playAsset(data.voiceUrl, 5, voiceImageView);
				} else {
					VoicePlayer.stopPlayback();
				}
				break;
			}
		}

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.rightVoiceOnlyLayout:
				break;
			case R.id.rightVoiceBgImage:
				// only this view is tagged with the voice icon that carries the model
				ImageView voiceIcon = (ImageView) v.getTag();
				final DateLineModel dateLineModel = (DateLineModel) voiceIcon.getTag();
				// The confirm dialog is given the adapter and this single model, independent of
				// the selection flags.
				showConfirmDialog(7, "是否确认删除？", new DateLineItemDeleteListener(MyAdapter.this, dateLineModel), null);
				return true;
			}
			return false;
		}
	}

	/**
	 * Plain holder for every child view of a row; getView tags it onto the row but builds a new
	 * one on each call.
	 */
	static class ViewHolder {
		public RelativeLayout leftMyContentLayout, rightMyContentLayout, leftLoveContentLayout, rightLoveContentLayout,
				leftLayout, leftDateLayout, rightDateLayout, rightLayout, leftVoiceLayout, rightVoiceLayout,
				leftVoiceOnlyLayout, rightVoiceOnlyLayout, rightSelLayout;
		public LinearLayout leftLoveEditLayout, rightLoveEditLayout, leftImageLoading, rightImageLoading,
				leftImageVoiceLayout, rightImageVoiceLayout;
		public ImageView leftImage, rightImage, leftVoiceImage, rightVoiceImage, leftVoiceIcon, rightVoiceIcon,
				leftVoiceBgImage, rightVoiceBgImage, rightSelImage;
		public TextView leftMyContentText, leftLoveContentText, rightMyContentText, rightLoveContentText, leftDateText,
				rightDateText, leftVoiceDuration, rightVoiceDuration;
		public View leftContentBg, rightContentBg;

	}

	private void loadImage(ImageView imageView, String url, LinearLayout loading) {
		// The image loader comes from the host activity, and the progress listener receives the
		// loading layout that getView sized to match the image.
		activity.imageLoader.displayImage(url, imageView, imageOptions, new ProgressImageLoadingListener(DateLineFragment.this, loading));
	}

	public void openImage(DateLineModel model) {
		Intent intent = new Intent(activity, DateLineImageActivity.class);
		// Putting the model into the Intent requires DateLineModel to be Serializable or
		// Parcelable.
		intent.putExtra("DateLineModel", model);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Resetting page to 1 makes setItems replace the list when the response arrives.
		page = 1;
		loadTimeline();
	}

	@Override
	public void onLoadMore() {
		if (hasMore) {
			// page is incremented before the request, so the response for the next page is
			// appended by setItems.
			page++;
			loadTimeline();
		} else {
			listView.stopLoadMore();
			listView.stopRefresh();
		}
	}

	public void clearItems() {
		// Empties the list immediately, without any request, and redraws so the list shows no
		// rows.
		items.clear();
		adapter.notifyDataSetChanged();
	}

}
