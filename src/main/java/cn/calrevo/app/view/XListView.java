/*
 * ListView with a pull-down refresh header and a load-more footer that responds to a pull-up or a
 * tap. While the first or last row is visible, onTouchEvent grows the header height or the footer
 * bottom margin by the drag divided by OFFSET_RADIO. On release it calls onRefresh or onLoadMore
 * when the pull passed its threshold, then one shared Scroller animates the view back, stepped by
 * computeScroll. The host must call stopRefresh or stopLoadMore when its work ends, because a
 * running refresh or load blocks new ones.
 */
package cn.calrevo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import cn.calrevo.app.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 */
public class XListView extends ListView {

	/** 刷新、加载更多的回调 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/** 拉动距离的阻尼 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过此距离（px）松开即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	private static final int SCROLL_DURATION = 400;

	/**
	 * Raw Y of the previous touch event; -1 means no gesture is being tracked.
	 */
	private float lastY = -1;
	private Scroller scroller;
	/**
	 * Selects what the shared scroller animates: true for the header height, false for the footer
	 * margin.
	 */
	private boolean scrollingHeader;
	private IXListViewListener listViewListener;

	// 头部
	private LinearLayout headerView;
	private View headerContainer;
	private View headerContent;
	private TextView headerHintText;
	private View headerProgress;
	/**
	 * The header must be pulled past this height to refresh, and it rests at this height while
	 * refreshing.
	 */
	private int headerContentHeight;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;

	// 底部
	private View footerView;
	private View footerContent;
	private TextView footerHintText;
	private View footerProgress;
	private boolean enablePullLoad;
	private boolean pullLoading;
	private boolean footerAdded = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		LayoutInflater inflater = LayoutInflater.from(context);

		headerView = new LinearLayout(context);
		headerContainer = inflater.inflate(R.layout.xlistview_header, null);
		// Starts at height 0, so the header stays hidden until pulled.
		headerView.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		headerContent = headerContainer.findViewById(R.id.xlistview_header_content);
		headerHintText = (TextView) headerContainer.findViewById(R.id.xlistview_header_hint_textview);
		headerProgress = headerContainer.findViewById(R.id.xlistview_header_progressbar);
		// Read from the layout params, since nothing has been measured yet in the constructor.
		headerContentHeight = headerContent.getLayoutParams().height;
		addHeaderView(headerView, null, false);

		footerView = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerHintText = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
		// The footer starts hidden and unclickable until the host enables load-more.
		setPullLoadEnable(false);
	}

	/**
	 * The footer is added once, on the first call, so repeated adapters don't add it twice and it
	 * is in place before the adapter is set, which older ListView versions require.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部放在最后
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		listViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			pullLoading = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			footerView.setOnClickListener(new LoadMoreClickListener(this));
		} else {
			footerContent.setVisibility(View.GONE);
			footerView.setOnClickListener(null);
		}
	}

	/** 结束刷新，收起头部 */
	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/** 结束加载更多 */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * The single entry for both tap and pull: it returns early while disabled or loading, so
	 * onLoadMore fires once per load until stopLoadMore.
	 */
	final void startLoadMore() {
		if (!enablePullLoad || pullLoading)
			return;
		pullLoading = true;
		setFooterState(STATE_LOADING);
		if (listViewListener != null)
			listViewListener.onLoadMore();
	}

	private void setHeaderState(int state) {
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_READY) {
			headerHintText.setText(R.string.xlistview_header_hint_ready);
		} else if (state == STATE_LOADING) {
			headerHintText.setText(R.string.xlistview_header_hint_loading);
		} else {
			headerHintText.setText(R.string.xlistview_header_hint_normal);
		}
	}

	private void setFooterState(int state) {
		footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		footerHintText.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		footerHintText.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private int getHeaderHeight() {
		return headerContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
		lp.height = height < 0 ? 0 : height;
		headerContainer.setLayoutParams(lp);
	}

	private int getFooterBottomMargin() {
		return ((MarginLayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		MarginLayoutParams lp = (MarginLayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = margin < 0 ? 0 : margin;
		footerContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderHeight((int) delta + getHeaderHeight());
		if (enablePullRefresh && !pullRefreshing) {
			// The header is ready once taller than its content, e.g. 120 px against 100 px; its
			// height still follows the finger when refresh is off.
			setHeaderState(getHeaderHeight() > headerContentHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list at the top while the header grows.
		setSelection(0);
	}

	private void updateFooterHeight(float delta) {
		int margin = getFooterBottomMargin() + (int) delta;
		if (enablePullLoad && !pullLoading) {
			// The state is judged on the unclamped margin, which is then stored clamped at 0.
			setFooterState(margin > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(margin);
	}

	/** 头部回弹：刷新中停在内容高度，否则收起 */
	private void resetHeaderHeight() {
		int height = getHeaderHeight();
		// Nothing to do when the header is already closed, or when refreshing and not above
		// content height.
		if (height == 0 || (pullRefreshing && height <= headerContentHeight))
			return;
		int finalHeight = pullRefreshing ? headerContentHeight : 0;
		scrollingHeader = true;
		// Animates from the current height to the target; refreshing at 150 with content 100
		// scrolls by -50.
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		if (margin > 0) {
			scrollingHeader = false;
			scroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture whose DOWN was not seen here starts tracking from its first event.
		if (lastY == -1)
			lastY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// At the top, the header takes the drag when already open or pulled down; a 90 px pull
			// adds 50 px. Otherwise the footer takes it at the bottom, where getCount includes the
			// header and footer rows.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == getCount() - 1 && (getFooterBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// UP, CANCEL and any other action end the gesture: trigger the action if its threshold was
		// passed, then animate back.
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (enablePullRefresh && !pullRefreshing && getHeaderHeight() > headerContentHeight) {
					pullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (listViewListener != null)
						listViewListener.onRefresh();
				}
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == getCount() - 1) {
				if (getFooterBottomMargin() > PULL_LOAD_MORE_DELTA)
					startLoadMore();
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Runs during drawing; each step applies the scroller's Y as the height or margin and
		// posts another frame until the scroll finishes.
		if (scroller.computeScrollOffset()) {
			if (scrollingHeader)
				setHeaderHeight(scroller.getCurrY());
			else
				setFooterBottomMargin(scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}
}
