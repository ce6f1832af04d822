/*
 * Lets the user build a combination of one posture, one undies item and one tools item by swiping
 * through each or shaking all three at random, then save or send it to the server. onCreate binds
 * views and listeners, then loads either the single entry whose id came in the intent or the full
 * content list. pandoraData, the three current indices and the three current items are shared by
 * the show, randomize, touch and request methods. Each show method reads the item at its index,
 * stores the item id as the tag of its views and, for the directions it handles, starts an
 * animation; save and send later read those tags back. Every request is posted with
 * AsyncHttpClient and carries a timestamp and a sign, and each response handler is constructed
 * with this activity.
 */
package cn.calrevo.app.function.pandora;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.adapter.PandoraTypeAdapter;
import cn.calrevo.app.function.store.StoreDetailsActivity;
import cn.calrevo.app.model.PandroaCommodityModel;
import cn.calrevo.app.parser.PandoraParser;
import cn.calrevo.app.parser.PandoraParser.PandoraModel;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.DeviceUtils;
import cn.calrevo.app.util.ToastUtils;
import cn.calrevo.app.view.anim.Rotate3dAnimation;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 潘多拉盒选择
 * 
 */
public class PandoraSelActivity extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener {
	/**
	 * Touch start coordinates shared by all three touch listeners. Each ACTION_DOWN overwrites
	 * them, so only one gesture at a time is tracked.
	 */
	float startY;
	float startX;
	/**
	 * Positions into pandoraData's undies, tools and posture lists. The show methods read them;
	 * swipes wrap them around the ends of a list, and randomizeItems falls back to 0 for a null or
	 * empty list.
	 */
	int undiesIndex = 0;
	int toolsIndex = 0;
	int postureIndex = 0;
	ImageView postureImage;
	private ImageView toolsImageView;
	private ImageView undiesImage;
	private ImageView toolsCircleImage;
	private ImageView postureCircleImage;
	/**
	 * The show methods tag these views with the current item ids, and savePandora and sendPandora
	 * parse those tags, so the tags hold the selection that gets sent.
	 */
	ImageView toolsCacheImageView, undiesCacheImageView, postureCacheImageView;
	private ImageView undiesCircleImage;
	private ImageView tCacheImage, uCacheImage;
	public ImageLoader imageLoader;
	public static int longPressDelayMs = 500;
	/**
	 * Created during construction, so it posts to the thread that built the activity, the main
	 * thread. randomize uses it to schedule PandoraCycleTask.
	 */
	Handler randomHandler = new Handler();
	DisplayImageOptions displayOptions;

	private RelativeLayout rootLayout, typeLayout, detailLayout;
	private TextView detailNameView, detailPriceView, detailTextView;
	private ImageView detailImageView;
	private ImageButton shopCarButton;

	/**
	 * Must be non-null before addToCart or openDetail runs, since both read it. showDetail does
	 * not set it.
	 */
	PandroaCommodityModel commodity;

	private GridView typeGrid;
	private PandoraTypeAdapter typeAdapter;
	/**
	 * Sent as the id field of Pandora/Send and included in that request's sign. Its starting value
	 * is the text 0.
	 */
	String sendId = "0";

	// 盲按触屏后延迟
	int pendingX = 0, pendingY = 0, pendingIdx = 0;
	/**
	 * Positive only when the intent carried PandoraExtraId. In that case onCreate loads that
	 * single entry instead of the list.
	 */
	int extraId = 0;// 接受礼物id参数
	// 收到的礼物中已选的姿势、内衣、道具
	int postureId, underwearMdseId, toolMdseId;
	// 连续盲摇次数
	int cycleCount = 0;

	/**
	 * Its text is sent as message by savePandora and sendPandora; an empty field sends an empty
	 * string.
	 */
	EditText messageInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pandora_sel);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initBaseView();

		// imageLoader and displayOptions must be set before any show method runs, because each
		// show method passes them to displayImage.
		imageLoader = getImageLoader();
		displayOptions = getImageOptions();
		setUpLayout();
		setUpAction();
		// Extra
		if (getIntent() != null
				&& getIntent().getIntExtra("PandoraExtraId", 0) > 0) {

			// A missing extra or an extra of 0 takes the list branch, since getIntExtra then
			// returns the default 0. For example, an extra of 12 stores 12 and requests only that
			// entry.
			extraId = getIntent().getIntExtra("PandoraExtraId", 0);
			loadPandoraById(getIntent().getIntExtra("PandoraExtraId", 0));
		} else {
			// 载入数据
			String loadMsg = getResources().getString(R.string.get_data);
			// The list path shows its loading indicator here; loadPandoraById shows its own.
			showLoading(loadMsg);
			loadPandoraList();// 载入列表
		}

		DeviceUtils.cancelAllNotifications(this);

	}

	/**
	 * Requests one entry by id from Pandora/GetInfoById. The loading indicator shown first is not
	 * hidden in this method.
	 */
	private void loadPandoraById(int id) {
		// 载入数据
		String loadMsg = getResources().getString(R.string.get_data);
		showLoading(loadMsg);
		AsyncHttpClient client = new AsyncHttpClient();
		final RequestParams params = ApiConfig.commonParams(this);
		// The timestamp is in whole seconds, so 5,250 ms becomes 5 through long division. The same
		// ts goes into both the params and the keys, so both carry one value.
		long ts = System.currentTimeMillis() / 1000;

		// Auth
		params.put("timestamp", ts);
		params.put("ID", id);
		// Each key is the parameter name followed by its value, so an id of 12 gives ID12. The
		// list has to follow the params put above, or the sign is computed from different fields
		// than the ones sent.
		String keys[] = { "clientandroid", "timestamp" + ts, "ID" + id };

		params.put("sign", ApiConfig.sign(keys));

		String url = ApiConfig.apiUrl + "Pandora/GetInfoById";
		client.post(url, params, new PandoraIdsResponseHandler(this));

	}

	/**
	 * Binds views and creates the type grid adapter. It must run before setUpAction and the show
	 * methods, which use these fields without null checks.
	 */
	private void setUpLayout() {
		rootLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		undiesImage = (ImageView) findViewById(R.id.undiesImageView);
		undiesCacheImageView = (ImageView) findViewById(R.id.undiesImageViewCache);
		toolsImageView = (ImageView) findViewById(R.id.toolsImageView);
		toolsCacheImageView = (ImageView) findViewById(R.id.toolsImageViewCache);
		toolsCircleImage = (ImageView) findViewById(R.id.toolsImageViewCircle);
		undiesCircleImage = (ImageView) findViewById(R.id.undiesImageViewCircle);
		postureCircleImage = (ImageView) findViewById(R.id.postureImageViewCircle);
		postureImage = (ImageView) findViewById(R.id.postureImageView);
		postureCacheImageView = (ImageView) findViewById(R.id.postureImageViewCache);
		tCacheImage = (ImageView) findViewById(R.id.tCacheImageView);
		uCacheImage = (ImageView) findViewById(R.id.uCacheImageView);
		messageInput = (EditText) findViewById(R.id.messageEdit);
		typeLayout = (RelativeLayout) findViewById(R.id.pandoraTypeLayout);
		detailLayout = (RelativeLayout) findViewById(R.id.pandoraDetailLayout);

		typeGrid = (GridView) findViewById(R.id.gridview);
		typeAdapter = new PandoraTypeAdapter(PandoraSelActivity.this);
		typeGrid.setAdapter(typeAdapter);

		// The cancel, save and send buttons all go through onClick, which dispatches by view id.
		findViewById(R.id.cancelBtn).setOnClickListener(this);
		findViewById(R.id.saveBtn).setOnClickListener(this);
		findViewById(R.id.sendBtn).setOnClickListener(this);

		detailNameView = (TextView) findViewById(R.id.detailNameText);
		detailPriceView = (TextView) findViewById(R.id.detailPriceText);
		detailTextView = (TextView) findViewById(R.id.detailText);
		detailImageView = (ImageView) findViewById(R.id.detailImageView);
		shopCarButton = (ImageButton) findViewById(R.id.shopCarBtn);
		findViewById(R.id.layoutdetail).setOnClickListener(this);
	}

	/**
	 * Registers click and long-click handling on the three cache views and on postureImage, then a
	 * swipe listener for each image. The main view and the cache view of each category get
	 * separate listener instances, so a gesture on either image is handled.
	 */
	private void setUpAction() {
		// Add listener
		typeLayout.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		undiesCacheImageView.setOnClickListener(this);
		undiesCacheImageView.setOnLongClickListener(this);

		toolsCacheImageView.setOnClickListener(this);
		toolsCacheImageView.setOnLongClickListener(this);
		postureImage.setOnClickListener(this);
		postureImage.setOnLongClickListener(this);
		postureCacheImageView.setOnClickListener(this);
		postureCacheImageView.setOnLongClickListener(this);

		// 摇奖手势
		undiesImage.setOnTouchListener(new PandoraUnderwearSwipeListener(this));
		undiesCacheImageView.setOnTouchListener(new PandoraUnderwearSwipeListener(this));
		toolsImageView.setOnTouchListener(new PandoraToolsSwipeListener(this));
		toolsCacheImageView.setOnTouchListener(new PandoraToolsSwipeListener(this));
		postureImage.setOnTouchListener(new PandoraPostureSwipeListener(this));
		postureCacheImageView.setOnTouchListener(new PandoraPostureSwipeListener(this));

		findViewById(R.id.randomBtn).setOnClickListener(this);
	}

	/**
	 * 获取潘多拉模型，设置Layout
	 */
	final void loadPandoraList() {

		// Requests the whole content list from Utility/GetPandoraContentList, signed with only the
		// client key and the timestamp. PandoraInitResponseHandler receives this activity to
		// handle the reply.
		AsyncHttpClient client = new AsyncHttpClient();
		final RequestParams params = ApiConfig.commonParams(this);
		long ts = System.currentTimeMillis() / 1000;

		// Auth
		params.put("timestamp", ts);

		String keys[] = { "clientandroid", "timestamp" + ts };

		params.put("sign", ApiConfig.sign(keys));

		String url = ApiConfig.apiUrl + "Utility/GetPandoraContentList";
		client.post(url, params, new PandoraInitResponseHandler(this));
	}

	/**
	 * 默认第一个
	 */
	private void initAction() {
		showPosture(1);
		showUndies(1);
		showTools(1);
	}

	/**
	 * Shows the posture at postureIndex. When the posture list is null or empty it does nothing,
	 * so postureItem and the view tags keep their previous values. Direction 1 plays the
	 * left-to-right animations on the cache view and the circle, and any other value plays the
	 * right-to-left ones; both branches load the same image.
	 */
	final void showPosture(int dir) {

		if (pandoraData.postureList != null
				&& pandoraData.postureList.size() > 0) {
			postureItem = pandoraData.postureList.get(postureIndex);
			postureImage.setTag(Integer.valueOf(postureItem.id));
			postureCacheImageView.setTag(Integer.valueOf(postureItem.id));
			if (dir == 1) {

				imageLoader.displayImage("drawable://"
						+ PandoraImageMap.imageMap.get(postureItem.id),
						postureImage, displayOptions);
				postureImage.setVisibility(View.VISIBLE);
				postureCacheImageView.setVisibility(View.VISIBLE);

				Animation anim = AnimationUtils.loadAnimation(
						PandoraSelActivity.this,
						R.anim.pandora_top_left_to_right_ratote_cache);
				postureCacheImageView.startAnimation(anim);
				Animation circleAnim = AnimationUtils.loadAnimation(
						PandoraSelActivity.this,
						R.anim.pandora_top_left_to_right_circle);
				postureCircleImage.startAnimation(circleAnim);

				// Setting the listener right after startAnimation still catches its callbacks,
				// because the animation only begins running on the next draw.
				anim.setAnimationListener(new PandoraPostureLeftToRightEndListener(this));

			}else{

				imageLoader.displayImage("drawable://"
						+ PandoraImageMap.imageMap.get(postureItem.id),
						postureImage, displayOptions);
				postureImage.setVisibility(View.VISIBLE);
				postureCacheImageView.setVisibility(View.VISIBLE);

				Animation anim = AnimationUtils.loadAnimation(
						PandoraSelActivity.this,
						R.anim.pandora_top_right_to_left_ratote);
				postureCacheImageView.startAnimation(anim);
				Animation circleAnim = AnimationUtils.loadAnimation(
						PandoraSelActivity.this,
						R.anim.pandora_top_right_to_left_circle);
				postureCircleImage.startAnimation(circleAnim);

				anim.setAnimationListener(new PandoraPostureRightToLeftEndListener(this));
			}
		}

	}

	/**
	 * Follows the same flow as showPosture for undies, but the image comes from the item's
	 * imageUrl rather than the drawable map. Direction 1 plays the down-to-up animations and any
	 * other value the up-to-down ones.
	 */
	final void showUndies(int dir) {

		if (pandoraData.undiesList != null
				&& pandoraData.undiesList.size() > 0) {
			undiesItem = pandoraData.undiesList.get(undiesIndex);
			undiesImage.setTag(Integer.valueOf(undiesItem.id));
			undiesCacheImageView.setTag(Integer.valueOf(undiesItem.id));
			if (dir == 1) {

				imageLoader.displayImage(undiesItem.imageUrl, undiesImage,
						displayOptions);
				undiesImage.setVisibility(View.VISIBLE);
				undiesCacheImageView.setVisibility(View.VISIBLE);

				Animation anim = AnimationUtils.loadAnimation(
						PandoraSelActivity.this,
						R.anim.pandora_left_down_to_up_ratote);
				undiesCacheImageView.startAnimation(anim);
				Animation circleAnim = AnimationUtils.loadAnimation(
						PandoraSelActivity.this,
						R.anim.pandora_left_down_to_up_ratote_circle);
				undiesCircleImage.startAnimation(circleAnim);

				anim.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					// If Animation End
					public void onAnimationEnd(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}
				});

			} else {
				imageLoader.displayImage(undiesItem.imageUrl, undiesImage,
						displayOptions);
				undiesImage.setVisibility(View.VISIBLE);
				undiesCacheImageView.setVisibility(View.VISIBLE);

				Animation anim = AnimationUtils.loadAnimation(
						PandoraSelActivity.this,
						R.anim.pandora_left_up_to_down_ratote_cache);
				undiesCacheImageView.startAnimation(anim);
				Animation circleAnim = AnimationUtils.loadAnimation(
						PandoraSelActivity.this,
						R.anim.pandora_left_up_to_down_ratote_circle);
				undiesCircleImage.startAnimation(circleAnim);

				anim.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					// If Animation End
					public void onAnimationEnd(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}
				});

			}
		}

	}

	/**
	 * The tools version handles only directions 1 and 2. Any other value still updates toolsItem
	 * and the tags, but loads no image and runs no animation.
	 */
	final void showTools(int dir) {

		if (pandoraData.toolsList != null && pandoraData.toolsList.size() > 0) {
			toolsItem = pandoraData.toolsList.get(toolsIndex);
			toolsImageView.setTag(Integer.valueOf(toolsItem.id));
			toolsCacheImageView.setTag(Integer.valueOf(toolsItem.id));
			if (dir == 1) {

				imageLoader.displayImage(toolsItem.imageUrl, toolsImageView,
						displayOptions);
				toolsImageView.setVisibility(View.VISIBLE);
				toolsCacheImageView.setVisibility(View.VISIBLE);

				Animation anim = AnimationUtils.loadAnimation(
						PandoraSelActivity.this,
						R.anim.pandora_right_down_to_up_ratote);
				toolsCacheImageView.startAnimation(anim);
				Animation circleAnim = AnimationUtils.loadAnimation(
						PandoraSelActivity.this,
						R.anim.pandora_right_down_to_up_circle);
				toolsCircleImage.startAnimation(circleAnim);

				anim.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					// If Animation End
					public void onAnimationEnd(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}
				});

			} else if (dir == 2) {

				imageLoader.displayImage(toolsItem.imageUrl, toolsImageView,
						displayOptions);
				toolsImageView.setVisibility(View.VISIBLE);
				toolsCacheImageView.setVisibility(View.VISIBLE);

				Animation anim = AnimationUtils.loadAnimation(
						PandoraSelActivity.this,
						R.anim.pandora_right_up_to_down_ratote);
				toolsCacheImageView.startAnimation(anim);
				Animation circleAnim = AnimationUtils.loadAnimation(
						PandoraSelActivity.this,
						R.anim.pandora_right_up_to_down_circle);
				toolsCircleImage.startAnimation(circleAnim);

				anim.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					// If Animation End
					public void onAnimationEnd(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}
				});

			}
		}

	}

	/**
	 * Runs the long-press tasks, rotateTask and hideTask. The touch listeners remove longPressTask
	 * on release or cancel, which cancels a long press that has not fired yet.
	 */
	final Handler mainHandler = new Handler();
	/** if long pressed */
	boolean longPressed = false;

	// 长按事件：内衣、姿势、道具
	Runnable longPressTask = new PandoraLongPressTask(this);
	/**
	 * These tasks are built during construction, before onCreate binds any view.
	 * PandoraLongPressTask reads undiesCacheImageView only when it runs, so the view does not have
	 * to exist yet.
	 */
	Runnable postureLongPressTask = new PandoraPostureLongPressTask(this);
	Runnable toolsLongPressTask = new PandoraToolsLongPressTask(this);

	@Override
	public void onClick(View v) {
		// Dispatches on view id. Clicks on postureImage and postureImageViewCache reach this
		// method but match no case, so they do nothing.
		switch (v.getId()) {
		case R.id.cancelBtn:
			finish();
			break;

		case R.id.sendBtn:

			sendPandora();
			break;

		// An undies click only shows a fixed toast and never loads product info.
		case R.id.undiesImageViewCache:
			// 不点

			ToastUtils.showToast(this, "暂时缺货");
			break;

		case R.id.toolsImageViewCache:
			// 无道具时不载入
			if (pandoraData.toolsList != null) {
				loadMdseBySku(1);
			}
			break;

		case R.id.randomBtn:
			randomize();
			break;
		case R.id.saveBtn:
			savePandora();
			break;
		// Tapping the background of the detail overlay or the type overlay hides that overlay.
		case R.id.pandoraDetailLayout:
			detailLayout.setVisibility(View.GONE);
			break;
		case R.id.detailImageView:
			openDetail();
			break;
		case R.id.layoutdetail:
			openDetail();
			break;
		case R.id.shopCarBtn:
			addToCart();
			break;
		case R.id.pandoraTypeLayout:
			typeLayout.setVisibility(View.GONE);
			break;

		}

	}

	/**
	 * Adds one unit of commodity to the cart through Cart/Add. Quantity is sent as the text 1 and
	 * signed as Quantity1, and the reply goes to PandoraMessageResponseHandler.
	 */
	private void addToCart() {

		AsyncHttpClient client = new AsyncHttpClient();
		final RequestParams params = ApiConfig.commonParams(this);
		long ts = System.currentTimeMillis() / 1000;

		// Auth
		params.put("timestamp", ts);
		params.put("ProductId", commodity.getProductId());
		params.put("SKU", commodity.getSKU());
		params.put("Quantity", "1");
		String keys[] = { "clientandroid", "timestamp" + ts,
				"ProductId" + commodity.getProductId(),
				"SKU" + commodity.getSKU(), "Quantity" + 1 };

		params.put("sign", ApiConfig.sign(keys));

		String url = ApiConfig.apiUrl + "Cart/Add";
		client.post(url, params, new PandoraMessageResponseHandler(this));

	}

	/***
	 * 随机盲摇
	 */
	public void randomize() {
		// Randomizes once now, then posts a PandoraCycleTask to randomHandler 500 ms later.
		randomizeItems();
		// 连续盲摇
		randomHandler.postDelayed(new PandoraCycleTask(this), 500L);

	}

	private void openDetail() {
		// Passes commodity as a Serializable extra under the key PandroaCommodityModel, so the key
		// read by the receiving screen must match this one.
		Intent intent = new Intent();
		intent.setClass(this, StoreDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("PandroaCommodityModel", commodity);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 随机选择三种类型
	 */
	final void randomizeItems() {
		// Each index becomes a uniform pick from 0 to size minus 1. With 4 postures and
		// Math.random returning 0.73, 0.73 times 4 is 2.92, which the int cast truncates to 2.
		// Math.random is always below 1, so the result never reaches size.
		if (pandoraData.postureList != null
				&& pandoraData.postureList.size() > 0) {
			postureIndex = (int) (Math.random() * pandoraData.postureList
					.size());
		} else {
			// A null or empty list resets its index to 0, and the matching show method then leaves
			// that category unchanged.
			postureIndex = 0;

		}

		if (pandoraData.toolsList != null && pandoraData.toolsList.size() > 0) {
			toolsIndex = (int) (Math.random() * pandoraData.toolsList.size());
		} else {
			toolsIndex = 0;

		}
		if (pandoraData.undiesList != null
				&& pandoraData.undiesList.size() > 0) {
			undiesIndex = (int) (Math.random() * pandoraData.undiesList.size());
		} else {
			undiesIndex = 0;

		}
		// Direction 2 plays the second animation set in all three show methods, the same set used
		// after a swipe.
		showPosture(2);
		showUndies(2);
		showTools(2);
	}

	/**
	 * Must be assigned before any show, randomize, touch or tools-click path runs. The show
	 * methods check its lists for null but use pandoraData itself without a check.
	 */
	PandoraModel pandoraData;

	/**
	 * The last item shown in each category; only the show methods set these.
	 */
	PandoraModel.PandoraItemModel undiesItem, toolsItem, postureItem;

	@Override
	public boolean onLongClick(View v) {
		// Every branch reaches return false, which leaves the long click unconsumed, so the view
		// can still handle a click when the finger lifts.
		switch (v.getId()) {
		case R.id.undiesImageViewCache:
			break;

		case R.id.toolsImageViewCache:
			break;

		default:

			break;
		}
		return false;
	}

	/**
	 * Fills the detail overlay from item and toggles it: a visible overlay becomes gone and any
	 * other state becomes visible, so a second call closes it again. The price is prefixed with ￥
	 * and formatted by DeviceUtils.formatDecimal.
	 */
	public void showDetail(PandroaCommodityModel item, int idx) {

		detailNameView.setText(item.getProductName());
		detailPriceView.setText("￥"
				+ DeviceUtils.formatDecimal(item.getSalePrice()));
		imageLoader.displayImage(item.getImageUrl(), detailImageView);

		// shopCarButton gets its click listener only here, so the cart action is reachable only
		// after a detail has been shown.
		shopCarButton.setOnClickListener(this);
		// 若存在，隐藏；默认为view_gone
		if (detailLayout.getVisibility() == View.VISIBLE) {

			detailLayout.setVisibility(View.GONE);
		} else {
			detailLayout.setVisibility(View.VISIBLE);
		}

		// Hides the loading indicator, such as the one loadMdseBySku shows before its request.
		hideLoading();

	}

	/**
	 * 保存当前选择
	 */
	private void savePandora() {
		String message = messageInput.getText().toString();

		AsyncHttpClient client = new AsyncHttpClient();
		final RequestParams params = ApiConfig.commonParams(this);
		long ts = System.currentTimeMillis() / 1000;

		// Auth
		params.put("timestamp", ts);

		// The tags are the Integer item ids set by the show methods, so toString followed by
		// parseInt gives back the same id. A category that was never shown has no tag, and
		// toString on that null tag throws NullPointerException.
		int pId = Integer.parseInt(postureCacheImageView.getTag().toString());
		int uId = Integer.parseInt(undiesCacheImageView.getTag().toString());
		int tId = Integer.parseInt(toolsCacheImageView.getTag().toString());

		params.put("PostureId", pId);

		params.put("UnderwearMdseId", uId);

		params.put("ToolMdseId", tId);

		params.put("message", message);
		// The message goes into the sign exactly as typed, so the text hi gives messagehi.
		String keys[] = { "clientandroid", "timestamp" + ts, "PostureId" + pId,
				"UnderwearMdseId" + uId, "ToolMdseId" + tId,
				"message" + message };

		params.put("sign", ApiConfig.sign(keys));
		// 加载动画
		String loadMsg = getResources().getString(R.string.request_data);

		// The loading indicator is shown before the post, and the response handler receives this
		// activity.
		showLoading(loadMsg);

		String url = ApiConfig.apiUrl + "Pandora/Save";
		client.post(url, params, new PandoraSaveResponseHandler(this));

	}

	/**
	 * 送出当前选择
	 */
	private void sendPandora() {
		// Sends the same fields as savePandora plus id from sendId, posted to Pandora/Send with
		// PandoraSubmitResponseHandler. Its tag parsing has the same precondition as savePandora.
		String message = messageInput.getText().toString();
		AsyncHttpClient client = new AsyncHttpClient();
		final RequestParams params = ApiConfig.commonParams(this);
		long ts = System.currentTimeMillis() / 1000;

		// Auth
		params.put("timestamp", ts);
		int pId = Integer.parseInt(postureCacheImageView.getTag().toString());
		int uId = Integer.parseInt(undiesCacheImageView.getTag().toString());
		int tId = Integer.parseInt(toolsCacheImageView.getTag().toString());

		params.put("PostureId", pId);

		params.put("UnderwearMdseId", uId);

		params.put("ToolMdseId", tId);

		params.put("message", message);

		// id is the only field savePandora lacks. It is signed as id followed by its value, which
		// is id0 by default.
		params.put("id", sendId);

		String keys[] = { "clientandroid", "timestamp" + ts, "PostureId" + pId,
				"UnderwearMdseId" + uId, "ToolMdseId" + tId,
				"message" + message, "id" + sendId };
		
		params.put("sign", ApiConfig.sign(keys));

		// 加载动画
		String loadMsg = getResources().getString(R.string.send_data);

		showLoading(loadMsg);

		String url = ApiConfig.apiUrl + "Pandora/Send";
		client.post(url, params, new PandoraSubmitResponseHandler(this));

	}

	/**
	 * Opens the success screen and finishes this one, so going back does not return to the sent
	 * selection.
	 */
	public void onSendSuccess() {
		Intent intent = new Intent(PandoraSelActivity.this,
				PandoraSendSuccessActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 按SKU获取商品信息
	 * 
	 * @param idx
	 *            0->undies 1->tools
	 */
	private void loadMdseBySku(final int idx) {
		// idx 0 reads the undies item and any other value reads the tools item, each at its
		// current index. The same idx is passed to PandoraProductResponseHandler along with this
		// activity.
		showLoading("信息加载中");

		int id = 0;
		String sku = "";
		if (idx == 0) {
			id = pandoraData.undiesList.get(undiesIndex).id;
			sku = pandoraData.undiesList.get(undiesIndex).sku;
		} else {
			id = pandoraData.toolsList.get(toolsIndex).id;
			sku = pandoraData.toolsList.get(toolsIndex).sku;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		final RequestParams params = ApiConfig.commonParams(this);
		long ts = System.currentTimeMillis() / 1000;

		// Auth
		params.put("timestamp", ts);
		// ProductId is put as text through id + "", and the key uses the same decimal digits, so
		// 42 gives ProductId42.
		params.put("ProductId", id + "");
		params.put("SKU", sku);

		String keys[] = { "clientandroid", "timestamp" + ts,
				"ProductId" + id,"SKU"+sku};
		
		params.put("sign", ApiConfig.sign(keys));

		String url = ApiConfig.apiUrl + "Mdse/GetMdseBySku";
		client.post(url, params, new PandoraProductResponseHandler(this, idx));
	}

	/**
	 * Handles vertical swipes for undies. A move more than 50 px up from the down point selects
	 * the next item and more than 50 px down selects the previous one, wrapping at both ends. The
	 * new item appears only after the finger lifts, through rotateTask.
	 */
	View.OnTouchListener undiesTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = event.getY();
				pendingIdx = 0;// 内衣
				longPressed = false;

				mainHandler.postDelayed(longPressTask,
						ViewConfiguration.getLongPressTimeout());

				break;
			case MotionEvent.ACTION_MOVE:
				float endY = event.getY();

				int pos = 0;
				// dist is positive for an upward move: startY 300 and endY 240 give 60, which is
				// above 50, so undiesIndex rises by one, wrapping from the last index to 0.
				float dist = startY - endY;
				boolean rotateUp = (dist >= 0) && (pos == 0);
				if (rotateUp && dist > 50) {
					pendingIdx = 0;
					pos = 1;
				} else {
					rotateUp = false;
				}
				boolean rotateDown = (dist < 0) && (pos == 0);
				if (rotateDown && (dist < -50)) {
					pos = 1;
					pendingIdx = 0;
				} else {
					rotateDown = false;
				}
				if (rotateUp) {
					if (undiesIndex == pandoraData.undiesList.size() - 1) {
						undiesIndex = 0;
					} else {
						undiesIndex++;
					}
					break;
				}

				if (rotateDown) {
					if (undiesIndex == 0) {
						// Stepping back from index 0 wraps to the last item.
						undiesIndex = pandoraData.undiesList.size() - 1;
					} else {
						undiesIndex--;
					}
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
				// A release without a long press stores the position and posts rotateTask 100 ms
				// later. Removing longPressTask afterwards keeps a pending long press from firing
				// once the finger is up.
				if (!longPressed) {
					pendingX = (int) event.getX();
					pendingY = (int) event.getY();

					mainHandler.postDelayed(rotateTask, 100L);
				}
				mainHandler.removeCallbacks(longPressTask);
				break;
			case MotionEvent.ACTION_CANCEL:
				mainHandler.removeCallbacks(longPressTask);
				break;
			}
			// Returning true consumes every event, so the view's own touch handling, including its
			// click and long-click detection, does not see them.
			return true;
		}
	};

	/**
	 * Handles horizontal swipes for tools. A move counts only while the vertical distance stays
	 * between -50 and 50 px; then a move more than 50 px left selects the next tool and more than
	 * 50 px right selects the previous one, wrapping at both ends.
	 */
	View.OnTouchListener toolsTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getX();
				startY = event.getY();
				pendingIdx = 1;// 道具

				longPressed = false;
				// Long press detect
				mainHandler.postDelayed(longPressTask,
						ViewConfiguration.getLongPressTimeout());

			case MotionEvent.ACTION_MOVE:

				float endX = event.getX();
				float endY = event.getY();

				int pos = 0;
				float dist = startY - endY;
				boolean rotateUp = false, rotateDown = false;

				// 锁定左右移动
				if (dist < 50) {
					if (dist > -50) {

						// distX is startX minus endX, so a move from 200 to 130 gives 70, a left
						// swipe past 50 that advances toolsIndex, wrapping from the last index to
						// 0.
						float distX = startX - endX;

						if (distX > 0) {
							rotateUp = (distX >= 0) && (pos == 0);
							if (rotateUp && distX > 50) {
								pos = 1;
								pendingIdx = 1;
								if (toolsIndex == pandoraData.toolsList.size() - 1) {
									toolsIndex = 0;
								} else {
									toolsIndex++;
								}
							}
						} else {

							rotateDown = (distX < 0) && (pos == 0);
							if (rotateDown && distX < -50) {
								pos = 1;
								pendingIdx = 1;
								if (toolsIndex == 0) {
									toolsIndex = pandoraData.toolsList.size() - 1;
								} else {
									toolsIndex--;
								}
							}

						}

						break;
					}
				}

				break;

			case MotionEvent.ACTION_UP:
				if (!longPressed) {
					pendingX = (int) event.getX();
					pendingY = (int) event.getY();
					mainHandler.postDelayed(rotateTask, 100L);
				}
				// Remove long press detection
				mainHandler.removeCallbacks(longPressTask);
				break;
			case MotionEvent.ACTION_CANCEL:
				// Remove long press detection
				mainHandler.removeCallbacks(longPressTask);
				break;

			}
			return true;
		}
	};

	/**
	 * Posture swipes use the opposite direction from tools. Since dist is startX minus endX, a
	 * rightward move from 100 to 170 gives -70 and selects the next posture, while a leftward move
	 * past 50 px selects the previous one; either way pendingIdx becomes 2 so rotateTask shows a
	 * posture.
	 */
	View.OnTouchListener postureTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getX();
				pendingIdx = 1;// 道具

			case MotionEvent.ACTION_MOVE:

				float endX = event.getX();

				int pos = 0;
				float dist = startX - endX;
				boolean rotateLeft = false, rotateRight = false;

				rotateLeft = (dist <0) && (pos == 0);
				if (rotateLeft && dist  < -50) {
					pos = 1;
					pendingIdx = 2;
					if (postureIndex == pandoraData.postureList.size() - 1) {
						postureIndex = 0;
					} else {
						postureIndex++;
					}
				}
				rotateRight = (dist > 0) && (pos == 0);
				if (rotateRight && dist > 50) {
					pos = 1;
					pendingIdx = 2;
					if (postureIndex == 0) {
						postureIndex = pandoraData.postureList.size() - 1;
					} else {
						postureIndex--;
					}
				}

				break;

			case MotionEvent.ACTION_UP:
				if (!longPressed) {
					pendingX = (int) event.getX();
					pendingY = (int) event.getY();
					mainHandler.postDelayed(rotateTask, 100L);
				}
				// Remove long press detection
				mainHandler.removeCallbacks(longPressTask);
				break;
			case MotionEvent.ACTION_CANCEL:
				// Remove long press detection
				mainHandler.removeCallbacks(longPressTask);
				break;

			}
			return true;
		}
	};

	/**
	 * Shows the category pendingIdx names (0 undies, 1 tools, anything else posture) with
	 * direction 2, then posts hideTask 500 ms later.
	 */
	Runnable rotateTask = new Runnable() {
		@Override
		public void run() {

			if (pendingIdx == 0) {
				showUndies(2);
			} else if (pendingIdx == 1) {
				showTools(2);
			} else {
				showPosture(2);
			}

			if (pendingIdx == 0 || pendingIdx == 1 || pendingIdx == 2) {
				mainHandler.postDelayed(hideTask, 500L);
			}
		}
	};

	Runnable hideTask = new Runnable() {
		public void run() {
			// Resets pendingIdx to 0, so a later rotateTask without a fresh swipe shows undies.
			pendingIdx = 0;
		}
	};

	int extraIndex = 0;

	/**
	 * Rotate three dimension layout
	 */
	public void rotateView() {
		// Pivots at the middle of the screen; a 1080 by 1920 screen gives a center of 540, 960.
		final float centerX = DeviceUtils.getScreenWidth(this) / 2.0f;
		final float centerY = DeviceUtils.getScreenHeight(this) / 2.0f;

		// Runs Rotate3dAnimation, built with 270, 360 and the screen center, on the root layout
		// for 500 ms with an accelerating interpolator. setFillAfter keeps the final state once
		// the animation stops.
		final Rotate3dAnimation rotation = new Rotate3dAnimation(270, 360,
				centerX, centerY, 0, true);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());

		rootLayout.startAnimation(rotation);
	}

}
