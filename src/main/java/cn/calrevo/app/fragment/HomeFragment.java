/*
 * Runs the main chat screen between the logged-in user and one partner: it loads chat history from
 * the server, renders each message in a ListView through the inner adapter, and sends text, emoji,
 * animated emoji, voice, photo and location messages. Every send first appends a ChatModel to
 * chatItems with sendState 0 and redraws the list, then posts a signed request whose SendCallback
 * changes that same object to 1 or -1. History requests pass the id of the first item in chatItems
 * as historyId, so the list order drives paging. The fragment also runs the emoticon popup, the
 * four-choice panel behind loveBookBtn, hold-to-talk recording and proximity-based switching
 * between speaker and earpiece. onCreateView must run before onResume and onPause, because it
 * creates the views, the popup and the sensor objects those callbacks use.
 */
package cn.calrevo.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calrevo.app.EmojiEntityType;
import cn.calrevo.app.R;
import cn.calrevo.app.adapter.EmoticonsGridAdapter;
import cn.calrevo.app.adapter.EmoticonsPagerAdapter;
import cn.calrevo.app.emoji.EmojiHelper;
import cn.calrevo.app.function.love.LoveSelBookActivity;
import cn.calrevo.app.function.media.CamerActivity;
import cn.calrevo.app.function.pandora.PandoraSelActivity;
import cn.calrevo.app.model.ParamsModel;
import cn.calrevo.app.parser.ChatParser;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.DaoManager;
import cn.calrevo.app.util.DateUtil;
import cn.calrevo.app.util.DeviceUtils;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;
import cn.calrevo.app.view.widget.GifMovieView;
import cn.calrevo.app.voice.VoicePlayer;
import cn.calrevo.app.voice.VoiceRecorder;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four listener roles: the proximity sensor drives audio routing, clicks are dispatched
 * by view id in onClick, any list scroll closes the input panels, and taps in the emoticon grid
 * arrive through onFaceSelected.
 */
public class HomeFragment extends BaseFragment implements
		SensorEventListener, View.OnClickListener,
		AbsListView.OnScrollListener, EmoticonsGridAdapter.OnFaceClickListener {


	/**
	 * Send button inside the emoticon popup view; loadEmoticonTabs sets its width to one tab slot.
	 */
	private TextView sendTextButton;


	RelativeLayout homeLayout;


	RelativeLayout emoticonsLayout;


	/**
	 * Holds the single ViewPager of emoticon pages; showEmoticonGroup swaps in a new pager for
	 * each tab.
	 */
	private RelativeLayout faceContainer;
	/**
	 * Page-indicator dots; showEmoticonGroup picks how many are visible per emoji type and
	 * updatePageDots highlights the current one.
	 */
	private ImageView pointOne;
	private ImageView pointTwo;
	private ImageView pointThree;
	private ImageView pointFour;

	/**
	 * Tab strip built by loadEmoticonTabs, with one radio button and one separator view per emoji
	 * type.
	 */
	private RadioGroup emoticonTabGroup;


	/**
	 * Panel with the four choices (camera, location, love book, pandora), opened by loveBookBtn
	 * and closed by hideLoveBookPanel.
	 */
	private RelativeLayout loveBookLayout;
	private TextView leftImageText;
	private TextView rightImageText;
	private TextView topImageText;
	private TextView bottomImageText;


	/**
	 * Preview areas for a still big emoji and an animated emoji that has been picked but not yet
	 * sent.
	 */
	RelativeLayout emojiPreviewLayout;
	RelativeLayout emojiPreviewGifLayout;
	private GifMovieView emojiPreviewGifView;
	private ImageView emojiPreviewImage;

	/**
	 * Record id of the last location message the server accepted; above zero, the location actions
	 * open that record instead of sending a new type-8 message.
	 */
	int lastInsertId = 0;

	/**
	 * Link shown once a location record exists; tapping it behaves like the location choice in the
	 * panel.
	 */
	RelativeLayout whereLinkLayout;

	// popup height used until the keyboard height is known
	private static final int KEY_BOARD_HEIGHT = 350;
	/**
	 * Text input; its visibility also tells onClick whether text mode or voice mode is active.
	 */
	EditText messageInput;
	/**
	 * Screen width in pixels, set only inside loadEmoticonTabs, and used there for tab widths and
	 * by the adapter for voice bubble widths.
	 */
	private int screenWidth = 0;
	private int emoticonTabWidth;
	/**
	 * Cap for voice bubble width: half the screen, e.g. 540 px on a 1080 px screen.
	 */
	private int maxBubbleWidth;

	/**
	 * Raw list of ChatParser.ChatModel in display order; getView casts each element, and item 0
	 * supplies the historyId for the next history page.
	 */
	LinkedList chatItems = new LinkedList();
	/**
	 * Adapter over chatItems; any change to the list or to a model in it needs
	 * notifyDataSetChanged to show.
	 */
	MyAdapter chatAdapter = new MyAdapter();
	ListView chatListView;
	/**
	 * List header holding the load-more text and spinner; it stays invisible until onLoadData
	 * runs.
	 */
	View listHeader;
	TextView loadMoreText;
	LinearLayout loadingLayout;

	/**
	 * Id of the logged-in user, compared with each message's fromId to put the bubble on the right
	 * (own) or left (partner) side.
	 */
	private int userId = 0;
	/**
	 * Keyboard-measuring state; tapping the input resets keyboardHeightSaved to false.
	 */
	int lastSoftInputHeight = 0;
	boolean keyboardHeightSaved = false;
	/**
	 * When true, opening the emoticon popup hides the footer spacer instead of showing it.
	 */
	boolean emoticonsHidden;
	boolean historyEnabled = true;

	/**
	 * Five frames of the recording animation, loaded in onCreateView.
	 */
	Drawable[] recordAnimFrames;
	ImageView micImage;
	private ImageView micCancelImage;
	private View recordingContainer;
	private ImageButton voiceOrTextButton;
	private ImageButton pressIconButton;
	private ImageButton loveBookButton;
	private ImageButton loveBookButtonGone;
	private ImageButton keyOrTextButton;
	private TextView recordingHint;
	private Button pressToSpeakButton;
	/**
	 * Emoticon popup; it is created not focusable, so the text input keeps focus while it is
	 * shown.
	 */
	PopupWindow emoticonsPopup;
	View emoticonsPopupView;
	private VoiceRecorder voiceRecorder;


	/**
	 * Voice clip waiting to be replayed; onSensorChanged replays it once when pendingVoicePlay is
	 * true and then clears the flag.
	 */
	String pendingVoicePath;
	int pendingVoiceImageType;
	ImageView pendingVoiceView;
	boolean pendingVoicePlay = false;

	/**
	 * When true, every location bubble is drawn in the off state with no click handler, whatever
	 * its status.
	 */
	private boolean locationHidden = false;

	/**
	 * Partner id, read again from the P_UserId setting before each send or history request.
	 */
	private String targetId;
	/**
	 * Image options: round head images for partner avatars, and plain options for chat images and
	 * big emoji.
	 */
	private DisplayImageOptions headImageOptions;
	private DisplayImageOptions bubbleImageOptions;


	/**
	 * Set with shareEndNotice when a location share ends, before the history is reloaded.
	 */
	boolean hasShareEndNotice = false;

	/**
	 * Number of equal slots across the tab strip, e.g. 1080 / 4 = 270 px per tab and for the send
	 * button.
	 */
	private int emoticonTabCount = 4;

	private AudioManager audioManager;
	private SensorManager sensorManager;
	private Sensor proximitySensor;

	/**
	 * Ids of the big emoji and animated emoji shown in the previews; sendMessage clears both at
	 * its start.
	 */
	String pendingEmoji;
	String pendingEmojiGif;

	String shareEndNotice;

	/**
	 * Failed message being resent; a send with from == 3 removes it from chatItems before
	 * appending the new copy.
	 */
	ChatParser.ChatModel pendingResendModel;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Shows the first-run guide image keyed by this name when the fragment attaches.
		showGuide("HomeFragmentFirst", R.drawable.point_main);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_home, null);

		// Requires LoginUID to hold an integer; the empty default would make parseInt throw.
		userId = Integer.parseInt(AppHelper.getParam("LoginUID", ""));

		chatListView = (ListView) view.findViewById(R.id.myListView);
		listHeader = LayoutInflater.from(activity).inflate(R.layout.home_list_head, null);
		// Header is added before setAdapter, which older ListView versions require; the header
		// also takes list position 0, ahead of the adapter rows.
		chatListView.addHeaderView(listHeader);
		chatListView.setOnScrollListener(this);
		loadMoreText = (TextView) listHeader.findViewById(R.id.loadMoreText);
		loadingLayout = (LinearLayout) listHeader.findViewById(R.id.loadingLayout);
		loadMoreText.setOnClickListener(this);
		// Hidden until onLoadData shows it along with the spinner.
		listHeader.setVisibility(View.INVISIBLE);


		chatListView.setAdapter(chatAdapter);

		recordAnimFrames = new Drawable[]{getResources().getDrawable(R.drawable.record_animate_01),
				getResources().getDrawable(R.drawable.record_animate_02),
				getResources().getDrawable(R.drawable.record_animate_03),
				getResources().getDrawable(R.drawable.record_animate_04),
				getResources().getDrawable(R.drawable.record_animate_05)};

		// uiHandler is a field initialised at construction, so the recorder gets a handler that
		// already exists here.
		voiceRecorder = new VoiceRecorder(uiHandler);
		recordingContainer = view.findViewById(R.id.recording_container);
		micImage = (ImageView) view.findViewById(R.id.mic_image);
		micCancelImage = (ImageView) view.findViewById(R.id.mic_cancel_image);
		recordingHint = (TextView) view.findViewById(R.id.recording_hint);
		pressToSpeakButton = (Button) view.findViewById(R.id.btn_press_to_speak);
		// Hold-to-talk: recording starts on press and is sent or discarded on release.
		pressToSpeakButton.setOnTouchListener(new PressToSpeakTouchListener());


		loveBookLayout = (RelativeLayout) view.findViewById(R.id.homeBtnSelLayout);

		rightImageText = (TextView) view.findViewById(R.id.rightImage);
		rightImageText.setOnClickListener(this);

		topImageText = (TextView) view.findViewById(R.id.topImage);
		topImageText.setOnClickListener(this);

		leftImageText = (TextView) view.findViewById(R.id.leftImage);
		leftImageText.setOnClickListener(this);
		bottomImageText = (TextView) view.findViewById(R.id.bottomImage);
		bottomImageText.setOnClickListener(this);


		voiceOrTextButton = (ImageButton) view.findViewById(R.id.voiceOrTextBtn);
		pressIconButton = (ImageButton) view.findViewById(R.id.pressIconBtn);
		loveBookButton = (ImageButton) view.findViewById(R.id.loveBookBtn);
		loveBookButtonGone = (ImageButton) view.findViewById(R.id.loveBookBtnGone);
		keyOrTextButton = (ImageButton) view.findViewById(R.id.keyOrTextBtn);

		voiceOrTextButton.setOnClickListener(this);
		keyOrTextButton.setOnClickListener(this);
		pressIconButton.setOnClickListener(this);
		loveBookButton.setOnClickListener(this);
		loveBookButtonGone.setOnClickListener(this);
		view.findViewById(R.id.bottomItemLayoutGone).setOnClickListener(this);
		messageInput = (EditText) view.findViewById(R.id.sendContentEdit);
		messageInput.setOnClickListener(this);
		// Pressing the editor action on the keyboard sends through a listener that holds this
		// fragment.
		messageInput.setOnEditorActionListener(new SendEditorActionListener(this));
		messageInput.setOnClickListener(this);

		headImageOptions = getImageOptions(R.drawable.head_img, R.drawable.head_img, R.drawable.head_img, 90);

		bubbleImageOptions = getImageOptions();

		homeLayout = (RelativeLayout) view.findViewById(R.id.homeLayout);

		emoticonsLayout = (RelativeLayout) view.findViewById(R.id.footerEmoticonsLayout);

		// Saved keyboard height in pixels; the default "0" means it has not been measured yet.
		int keyBoardHeight = Integer.parseInt(AppHelper.getParam("KeyBoardHeight", "0"));

		emoticonsPopupView = activity.getLayoutInflater().inflate(R.layout.emoticons_popup, null);

		// Must be looked up before loadEmoticonTabs runs, because that method resizes this button.
		sendTextButton = (TextView) emoticonsPopupView.findViewById(R.id.sendTextBtn);
		sendTextButton.setOnClickListener(this);

		// With a saved height, e.g. 800, both the footer spacer and the popup are 800 px tall, so
		// the popup covers the same area as the keyboard; otherwise the popup falls back to
		// KEY_BOARD_HEIGHT and the spacer keeps its layout height.
		if (keyBoardHeight > 0) {
			ViewGroup.LayoutParams lp = emoticonsLayout.getLayoutParams();
			lp.height = keyBoardHeight;
			emoticonsLayout.setLayoutParams(lp);
			emoticonsPopup = new PopupWindow(emoticonsPopupView,
					ViewGroup.LayoutParams.MATCH_PARENT, keyBoardHeight,
					false);
		} else {
			emoticonsPopup = new PopupWindow(emoticonsPopupView,
					ViewGroup.LayoutParams.MATCH_PARENT, KEY_BOARD_HEIGHT,
					false);
		}

		// Every layout pass of the root goes to a listener that holds this fragment.
		homeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new KeyboardLayoutListener(this));


		// Dots and faceContainer must be found before loadEmoticonTabs, because its first tab
		// calls showEmoticonGroup, which uses them.
		pointOne = (ImageView) emoticonsPopupView.findViewById(R.id.pointOne);
		pointTwo = (ImageView) emoticonsPopupView.findViewById(R.id.pointTwo);
		pointThree = (ImageView) emoticonsPopupView.findViewById(R.id.pointThree);
		pointFour = (ImageView) emoticonsPopupView.findViewById(R.id.pointFour);
		faceContainer = (RelativeLayout) emoticonsPopupView.findViewById(R.id.faceContainerLayout);


		emojiPreviewLayout = (RelativeLayout) view.findViewById(R.id.emojiPreviewLayout);
		emojiPreviewLayout.setOnClickListener(this);

		emojiPreviewGifLayout = (RelativeLayout) view.findViewById(R.id.emojiPreviewGifLayout);
		emojiPreviewGifLayout.setOnClickListener(this);

		emojiPreviewImage = (ImageView) view.findViewById(R.id.preViewImage);
		emojiPreviewImage.setOnClickListener(this);
		emojiPreviewGifView = (GifMovieView) view.findViewById(R.id.preViewGif);
		emojiPreviewGifView.setOnClickListener(this);

		view.findViewById(R.id.preViewDelBtn).setOnClickListener(this);
		view.findViewById(R.id.preViewGifDelBtn).setOnClickListener(this);

		emoticonTabGroup = (RadioGroup) emoticonsPopupView.findViewById(R.id.tabRadioGroup);
		// Builds the tabs now that the tab group, send button, dots and container all exist.
		loadEmoticonTabs();


		whereLinkLayout = (RelativeLayout) view.findViewById(R.id.whereLink);
		whereLinkLayout.setOnClickListener(this);

		// e.g. a 1080 px wide screen gives a 540 px cap for voice bubbles.
		maxBubbleWidth = DeviceUtils.getScreenWidth(activity) / 2;

		// Sets up the sensor objects that onResume registers and onPause unregisters.
		initAudioAndSensor();

		return view;
	}


	/**
	 * Builds one tab per stored emoji type, each followed by a black separator, checks the first
	 * tab and shows its page set. Calling it again rebuilds the strip, because the old views are
	 * removed first.
	 */
	public void loadEmoticonTabs() {
		DaoManager manager = DaoManager.getInstance(activity);
		List emojiTypes = manager.loadAllEmojiTypes();
		// On first use the table is empty, so three default types are stored and read back, making
		// the next steps see a non-empty list.
		if (emojiTypes.isEmpty()) {
			// the emoji types EmojiHelper holds, stored on first use
			manager.saveEmojiTypes(Arrays.asList(new EmojiEntityType(1L, 1, "first", "经典", 1),
					new EmojiEntityType(2L, 2, "two", "大表情", 2), new EmojiEntityType(3L, 3, "emoji03", "动图", 3)));
			emojiTypes = manager.loadAllEmojiTypes();
		}
		if (emojiTypes != null && emojiTypes.size() > 0) {
			// Tab width is screen / emoticonTabCount whatever count is, so three types plus the
			// send button fill four slots of 270 px on a 1080 px screen.
			int count = emojiTypes.size();
			screenWidth = DeviceUtils.getScreenWidth(activity);
			emoticonTabWidth = screenWidth / emoticonTabCount;
			ViewGroup.LayoutParams lps = sendTextButton.getLayoutParams();
			lps.width = emoticonTabWidth;
			sendTextButton.setLayoutParams(lps);
			// Clearing first keeps repeated calls from adding duplicate tabs.
			emoticonTabGroup.removeAllViews();

			int emojiHeight = (int) getResources().getDimension(R.dimen.emoji_type_height);
			int spliterWidth = (int) getResources().getDimension(R.dimen.lines_height_blod);

			for (int i = 0; i < count; i++) {
				EmojiEntityType emojiType = (EmojiEntityType) emojiTypes.get(i);
				RadioButton radioButton = new RadioButton(activity);
				// Replaces the radio circle with a plain colour so each tab shows only its text.
				radioButton.setButtonDrawable(getResources().getDrawable(R.color.appbg));
				radioButton.setTextColor(getResources().getColorStateList(R.drawable.radio_button_selector_emoji));
				radioButton.setGravity(Gravity.CENTER);
				radioButton.setPadding(20, 0, 20, 0);
				// The entity is stored on the button so the checked-change listener can find which
				// type was chosen.
				radioButton.setTag(emojiType);
				radioButton.setText(emojiType.getImageUrl());
				radioButton.setTextSize(11f);
				emoticonTabGroup.addView(radioButton, new ViewGroup.LayoutParams(
						emoticonTabWidth, emojiHeight));


				View spliterLine = new View(activity);
				spliterLine.setBackgroundResource(R.color.black);
				emoticonTabGroup.addView(spliterLine, new ViewGroup.LayoutParams(
						spliterWidth, emojiHeight));


				// The first tab is checked before the listener is attached below, so its pages are
				// shown by calling showEmoticonGroup directly.
				if (i == 0) {
					radioButton.setChecked(true);

					showEmoticonGroup(emojiType);
				}
			}

			emoticonTabGroup.setOnCheckedChangeListener(new TabCheckedListener(this));
		}
	}

	/**
	 * Shows the pages of one emoji type and sets the dots: type 1 shows pointOne and pointTwo,
	 * type 2 shows all four, and type 3 shows only pointOne, which this method never hides; any
	 * other type leaves the dots as they were.
	 */
	void showEmoticonGroup(EmojiEntityType emojiType) {

		if (emojiType.getType() == 1) {
			pointTwo.setVisibility(View.VISIBLE);
			pointThree.setVisibility(View.GONE);
			pointFour.setVisibility(View.GONE);
		} else if (emojiType.getType() == 2) {
			pointTwo.setVisibility(View.VISIBLE);
			pointThree.setVisibility(View.VISIBLE);
			pointFour.setVisibility(View.VISIBLE);

		} else if (emojiType.getType() == 3) {
			pointTwo.setVisibility(View.GONE);
			pointThree.setVisibility(View.GONE);
			pointFour.setVisibility(View.GONE);
		}


		// Drops the previous pager so only the selected type's pages remain.
		faceContainer.removeAllViews();
		ViewPager pager = new ViewPager(activity);
		pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The adapter receives this fragment as its face listener, so taps in the grid come back
		// to onFaceSelected together with the type.
		pager.setAdapter(new EmoticonsPagerAdapter(activity,
				EmojiHelper.getExpressionList(emojiType.getType()), this, emojiType.getType(), activity.imageLoader));
		// Page changes go to a listener holding this fragment, which keeps the dots in step.
		pager.setOnPageChangeListener(new PageChangeListener(this));

		faceContainer.addView(pager);
	}


	/**
	 * Paints dot i with black1 and the rest white, e.g. i = 2 highlights pointThree; values
	 * outside 0 to 3 change nothing.
	 */
	void updatePageDots(int i) {
		switch (i) {
			case 0:
				pointOne.setBackgroundResource(R.color.black1);
				pointTwo.setBackgroundResource(R.color.white);
				pointThree.setBackgroundResource(R.color.white);
				pointFour.setBackgroundResource(R.color.white);
				break;
			case 1:
				pointOne.setBackgroundResource(R.color.white);
				pointTwo.setBackgroundResource(R.color.black1);
				pointThree.setBackgroundResource(R.color.white);
				pointFour.setBackgroundResource(R.color.white);
				break;
			case 2:
				pointOne.setBackgroundResource(R.color.white);
				pointTwo.setBackgroundResource(R.color.white);
				pointThree.setBackgroundResource(R.color.black1);
				pointFour.setBackgroundResource(R.color.white);
				break;
			case 3:
				pointOne.setBackgroundResource(R.color.white);
				pointTwo.setBackgroundResource(R.color.white);
				pointThree.setBackgroundResource(R.color.white);
				pointFour.setBackgroundResource(R.color.black1);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onLoadData() {
		// Shows the spinner in place of the load-more text while the first page is fetched.
		loadingLayout.setVisibility(View.VISIBLE);
		loadMoreText.setVisibility(View.GONE);
		listHeader.setVisibility(View.VISIBLE);
		loadChatHistory();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Camera choice: log monitor event 5, close the panel, let the sliding menu react to
			// swipes again, and open the camera screen.
			case R.id.rightImage:
				AppHelper.sendMonitorEvent(5, "");
				hideLoveBookPanel();
				activity.setSlidingTouchMode(SlidingMenu.TOUCHMODE_FULLSCREEN);
				{
					Intent intent = new Intent(activity, CamerActivity.class);
					startActivity(intent);
				}
				break;

			// Location choice: reuse the last accepted record if there is one; otherwise show a
			// loading dialog and send a type-8 message, whose SendCallback hides the dialog.
			case R.id.leftImage:
				AppHelper.sendMonitorEvent(4, "");
				hideLoveBookPanel();
				activity.setSlidingTouchMode(SlidingMenu.TOUCHMODE_FULLSCREEN);
				if (lastInsertId > 0) {
					whereLinkLayout.setVisibility(View.VISIBLE);
					activity.showWhereFragment(lastInsertId);
				} else {
					showLoading(getResources().getString(R.string.get_data));
					sendMessage(8, "在哪儿", 0, 1);
				}
				break;

			// Only one thing is sent per tap, in this order: typed text, then the previewed big
			// emoji, then the previewed animated emoji.
			case R.id.sendTextBtn:
				String text = messageInput.getText().toString();
				if (!StringUtil.isEmpty(text)) {
					sendMessage(1, text, 0, 1);
				} else if (!StringUtil.isEmpty(pendingEmoji)) {
					sendMessage(6, pendingEmoji, 0, 1);
					pendingEmoji = null;
					emojiPreviewLayout.setVisibility(View.GONE);
				} else if (!StringUtil.isEmpty(pendingEmojiGif)) {
					sendMessage(7, pendingEmojiGif, 0, 1);
					pendingEmojiGif = null;
					emojiPreviewGifLayout.setVisibility(View.GONE);
				}
				break;

			// Tapping outside the preview image cancels the pick without sending.
			case R.id.emojiPreviewLayout:
				pendingEmoji = null;
				emojiPreviewLayout.setVisibility(View.GONE);
				break;
			// Tapping the preview image sends it; with no pick, sendMessage returns on the empty
			// content without adding anything.
			case R.id.preViewImage:
				sendMessage(6, pendingEmoji, 0, 1);
				pendingEmoji = null;
				emojiPreviewLayout.setVisibility(View.GONE);
				break;
			case R.id.preViewDelBtn:
				pendingEmoji = null;
				emojiPreviewLayout.setVisibility(View.GONE);
				break;
			case R.id.emojiPreviewGifLayout:
				pendingEmojiGif = null;
				emojiPreviewGifLayout.setVisibility(View.GONE);
				break;
			case R.id.preViewGif:
				sendMessage(7, pendingEmojiGif, 0, 1);
				pendingEmojiGif = null;
				emojiPreviewGifLayout.setVisibility(View.GONE);
				break;
			case R.id.preViewGifDelBtn:
				pendingEmojiGif = null;
				emojiPreviewGifLayout.setVisibility(View.GONE);
				break;


			// Same as the location choice, without the monitor event or closing the panel.
			case R.id.whereLink:
				if (lastInsertId > 0) {
					whereLinkLayout.setVisibility(View.VISIBLE);
					activity.showWhereFragment(lastInsertId);
				} else {
					showLoading(getResources().getString(R.string.get_data));
					sendMessage(8, "在哪儿", 0, 1);
				}
				break;


			// Opens the panel only when it is hidden, closing the emoticons and keyboard first;
			// sliding-menu touch is turned off while it is open and turned back on by each path
			// that closes it.
			case R.id.loveBookBtn:
				AppHelper.sendMonitorEvent(2, "");
				if (loveBookLayout.getVisibility() == View.GONE) {
					hideEmoticonPanel();
					DeviceUtils.toggleSoftInput(activity, messageInput, false);
					loveBookLayout.setVisibility(View.VISIBLE);
					Animation pushUpAnim = AnimationUtils.loadAnimation(activity, R.anim.umspay_push_up_in);
					loveBookLayout.startAnimation(pushUpAnim);
					activity.setSlidingTouchMode(SlidingMenu.TOUCHMODE_NONE);
				}
				break;

			// Toggles by the input's visibility: visible switches to voice mode and hides the
			// keyboard, hidden switches back to text mode and opens it.
			case R.id.voiceOrTextBtn:
				if (messageInput.getVisibility() == View.VISIBLE) {
					hideEmoticonPanel();
					keyOrTextButton.setVisibility(View.VISIBLE);
					voiceOrTextButton.setVisibility(View.GONE);
					pressToSpeakButton.setVisibility(View.VISIBLE);
					messageInput.setVisibility(View.GONE);
					DeviceUtils.toggleSoftInput(activity, messageInput, false);
				} else {
					hideEmoticonPanel();
					keyOrTextButton.setVisibility(View.GONE);
					voiceOrTextButton.setVisibility(View.VISIBLE);
					messageInput.setVisibility(View.VISIBLE);
					pressToSpeakButton.setVisibility(View.GONE);
					DeviceUtils.toggleSoftInput(activity, messageInput, true);
				}
				// Scrolls after the delay in scrollToBottom, so the list has laid out the resized
				// footer first.
				scrollToBottom();
				break;

			// Mirror of voiceOrTextBtn, keyed on whether voiceOrTextButton is hidden.
			case R.id.keyOrTextBtn:
				if (voiceOrTextButton.getVisibility() == View.GONE) {
					hideEmoticonPanel();
					keyOrTextButton.setVisibility(View.GONE);
					voiceOrTextButton.setVisibility(View.VISIBLE);
					messageInput.setVisibility(View.VISIBLE);
					pressToSpeakButton.setVisibility(View.GONE);
					DeviceUtils.toggleSoftInput(activity, messageInput, true);
				} else {
					hideEmoticonPanel();
					keyOrTextButton.setVisibility(View.VISIBLE);
					voiceOrTextButton.setVisibility(View.GONE);
					pressToSpeakButton.setVisibility(View.VISIBLE);
					messageInput.setVisibility(View.GONE);
					DeviceUtils.toggleSoftInput(activity, messageInput, false);
				}
				break;

			// Toggles the popup; when it opens, the footer spacer of the same height is shown
			// (unless emoticonsHidden) so the list sits above the popup, and text mode is forced.
			case R.id.pressIconBtn:
				if (!emoticonsPopup.isShowing()) {
					if (emoticonsHidden) {
						emoticonsLayout.setVisibility(View.GONE);
					} else {
						emoticonsLayout.setVisibility(View.VISIBLE);
						voiceOrTextButton.setBackgroundResource(R.drawable.voice_icon);
						pressToSpeakButton.setVisibility(View.GONE);
						messageInput.setVisibility(View.VISIBLE);
					}
					// Anchored to the bottom of the root layout at offset 0,0.
					emoticonsPopup.showAtLocation(homeLayout, Gravity.BOTTOM, 0, 0);
				} else {
					emoticonsLayout.setVisibility(View.GONE);
					emoticonsPopup.dismiss();
				}
				scrollToBottom();
				break;

			// Tapping the input closes the popup so the keyboard takes its place, and clears
			// keyboardHeightSaved.
			case R.id.sendContentEdit:
				keyboardHeightSaved = false;
				hideEmoticonPanel();
				scrollToBottom();
				break;


			// Love-letter choice: monitor event 3, close the panel, open the love book selector.
			case R.id.topImage:
				AppHelper.sendMonitorEvent(3, "");
				hideLoveBookPanel();
				activity.setSlidingTouchMode(SlidingMenu.TOUCHMODE_FULLSCREEN);
				{
					Intent intent = new Intent(activity, LoveSelBookActivity.class);
					startActivity(intent);
				}
				break;


			// Pandora choice: monitor event 6, close the panel, open the pandora selector.
			case R.id.bottomImage:
				AppHelper.sendMonitorEvent(6, "");
				hideLoveBookPanel();
				activity.setSlidingTouchMode(SlidingMenu.TOUCHMODE_FULLSCREEN);
				{
					Intent intent = new Intent(activity, PandoraSelActivity.class);
					startActivity(intent);
				}
				break;


			// Both of these only close the panel and give swipe control back to the sliding menu.
			case R.id.bottomItemLayoutGone:
				hideLoveBookPanel();
				activity.setSlidingTouchMode(SlidingMenu.TOUCHMODE_FULLSCREEN);
				break;


			case R.id.loveBookBtnGone:
				hideLoveBookPanel();
				activity.setSlidingTouchMode(SlidingMenu.TOUCHMODE_FULLSCREEN);
				break;

			// Fetches the next older page, using the id of the current first item.
			case R.id.loadMoreText:
				loadingLayout.setVisibility(View.VISIBLE);
				loadMoreText.setVisibility(View.GONE);
				loadChatHistory();
				break;

			default:
				break;
		}
	}


	/**
	 * Starts the slide-down animation and hides the panel in the same call; callers restore the
	 * sliding touch mode themselves.
	 */
	private void hideLoveBookPanel() {
		Animation slideDownAnim = AnimationUtils.loadAnimation(activity, R.anim.umspay_slide_down_out);
		loveBookLayout.startAnimation(slideDownAnim);
		loveBookLayout.setVisibility(View.GONE);
	}

	// from == 3 replaces pendingResendModel with the new message
	synchronized void sendMessage(int type, String content, int duration, int from) {

		// Read fresh on every send, so a partner change in settings applies to the next message.
		targetId = AppHelper.getParam("P_UserId", "");
		StringUtil.isEmpty(targetId);


		// Cleared before the empty-content check, so even a call that sends nothing drops both
		// pending picks.
		pendingEmoji = null;
		pendingEmojiGif = null;

		// Local model shown at once and updated later by SendCallback.
		ChatParser.ChatModel chat = new ChatParser.ChatModel();
		final AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(activity);
		// Unix seconds; the same value goes into the params and into the signature below.
		long time = System.currentTimeMillis() / 1000;
		params.put("timestamp", time);
		params.put("targetid", targetId);
		params.put("flag", 1);
		params.put("type", type);
		params.put("duration", duration);

		// text, emoji, gif and location messages carry text; the rest upload a file
		if (type == 1 || type == 6 || type == 7 || type == 8) {
			// Empty text-like content returns here, before anything is added to the list or
			// posted.
			if (StringUtil.isEmpty(content)) {
				return;
			} else {
				chat.content = content;
				params.put("content", content);
			}
		} else {
			// Other types pass a file path that is uploaded as content; if the file is missing the
			// exception is only logged, and the message is still listed and posted without a
			// content part.
			try {
				chat.filePath = content;
				params.put("content", new File(chat.filePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}


		// Signed fields are name+value strings in this fixed order, e.g. "type3" and "duration12";
		// content is not part of the signature.
		String[] signs = new String[]{"clientandroid", "targetid" + targetId, "flag" + 1, "type" + type, "timestamp" + time, "duration" + duration};

		String sign = ApiConfig.sign(signs);
		params.put("sign", sign);

		// Photos are decoded with inJustDecodeBounds, which fills outWidth and outHeight without
		// loading pixels, so the adapter can size the bubble before the upload ends.
		if (type == 2) {
			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(chat.filePath, opt);
				ChatParser.ChatModel.OnceImageSize imageSize = new ChatParser.ChatModel.OnceImageSize();
				imageSize.w = opt.outWidth;
				imageSize.h = opt.outHeight;
				chat.onceImageSize = imageSize;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		chat.type = type;
		chat.targetid = targetId + "";
		chat.length = duration;
		// sendState 0 means in flight; SendCallback sets 1 on success and -1 on failure, and -1
		// shows the resend icon.
		chat.sendState = 0;
		chat.fromId = userId;
		// Local creation time feeds the date-separator check in getView.
		chat.created = DateUtil.getCurrentTime();
		// The input is cleared for every type, not only for text.
		messageInput.setText("");

		if (from == 3) {
			chatItems.remove(pendingResendModel);
		}

		// Status 1 makes the own location bubble draw in its active, clickable state.
		if (type == 8) {
			chat.status = 1;
		}

		// Append, redraw, then scroll so the new bubble is visible.
		chatItems.add(chat);
		chatAdapter.notifyDataSetChanged();
		scrollToBottom();

		// 60 second timeout for the request, which may carry a file upload.
		client.setTimeout(60 * 1000);
		// The callback keeps this exact model, so its result updates the bubble already in the
		// list.
		client.post(ApiConfig.apiUrl + "Chat/Send", params, new SendCallback(chat));
	}


	/**
	 * The task is posted on a Handler made on the calling thread and delayed 100 ms, giving the
	 * list time to take in a just-added row before it scrolls.
	 */
	final void scrollToBottom() {
		new Handler().postDelayed(new ScrollToBottomTask(this), 100);
	}


	/**
	 * Requests one page of ApiConfig.pageSize messages older than the first listed item; with an
	 * empty list, as after reloadChat or onLocationShareEnded, historyId is 0.
	 */
	private void loadChatHistory() {
		targetId = AppHelper.getParam("P_UserId", "");
		final AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(activity);
		long time = System.currentTimeMillis() / 1000;
		int chatId = 0;
		if (chatItems != null && chatItems.size() > 0) {
			chatId = ((ChatParser.ChatModel) chatItems.get(0)).id;
		}
		params.put("timestamp", time);
		params.put("targetid", targetId);
		params.put("flag", 1);
		params.put("limit", ApiConfig.pageSize);
		params.put("historyId", chatId);

		// Signature order differs from the param order above; only this array order feeds
		// ApiConfig.sign.
		String[] signs = new String[]{"clientandroid", "targetid" + targetId, "flag" + 1, "limit" + ApiConfig.pageSize, "historyId" + chatId, "timestamp" + time};

		String sign = ApiConfig.sign(signs);
		params.put("sign", sign);
		// The response goes to a handler that holds this fragment.
		client.post(ApiConfig.apiUrl + "Chat/Get", params, new ChatHistoryResponseHandler(this));
	}


	/**
	 * The loading layout passed in is handed to a listener that follows this image load.
	 */
	private void loadChatImage(ImageView imageView, String imageUrl, LinearLayout imageViewLoading) {
		activity.imageLoader.displayImage(imageUrl, imageView, bubbleImageOptions, new LoadingIndicatorListener(this, imageViewLoading));
	}


	/**
	 * Marks the message read locally first, so its bubble redraws in the off state at once, then
	 * posts Chat/Destroy with the record id and sign; failures go to a handler holding this
	 * fragment.
	 */
	public void markAsRead(ChatParser.ChatModel chatModel) {
		chatModel.isRead = 1;
		chatAdapter.notifyDataSetChanged();
		final AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(activity);
		long time = System.currentTimeMillis() / 1000;
		params.put("timestamp", time);
		params.put("record_id", chatModel.id);
		String[] signs = new String[]{"clientandroid",
				"record_id" + chatModel.id, "timestamp" + time};
		String sign = ApiConfig.sign(signs);
		params.put("sign", sign);
		client.post(ApiConfig.apiUrl + "Chat/Destroy", params, new StringFailureHandler(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only push types 3, 7 and 9 fetch the record named by ExtraId and clear the notifications;
	 * other types are ignored, and bad JSON or a missing key is only logged.
	 */
	public void handleChatPush(String message) {
		try {
			JSONObject jsonObject = new JSONObject(message);
			if (jsonObject.getInt("Type") == 3 || jsonObject.getInt("Type") == 7 || jsonObject.getInt("Type") == 9) {
				fetchChatRecordById(jsonObject.getString("ExtraId"));
				DeviceUtils.cancelAllNotifications(activity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An imageDuration of "11" is sent as a normal photo (type 2) with duration -1; any other
	 * value is sent as type 4 with that number as duration, e.g. "5" gives duration 5.
	 * imageDuration must parse as an int, and the file is read from cacheDir.
	 */
	public void onImageParamsSelected(ParamsModel params) {
		if (params != null) {
			loveBookLayout.setVisibility(View.GONE);
			if ("11".equals(params.imageDuration)) {
				params.imageDuration = "-1";
				sendMessage(2, DeviceUtils.cacheDir + "/" + params.imageName, Integer.parseInt(params.imageDuration), 4);
			} else {
				sendMessage(4, DeviceUtils.cacheDir + "/" + params.imageName, Integer.parseInt(params.imageDuration), 4);
			}
		} else {
			// Null params means the picker failed: close the panel and show a retry toast.
			loveBookLayout.setVisibility(View.GONE);
			ToastUtils.showToast(activity, "操作失败，请重试");
		}
	}

	/**
	 * Adds a model built elsewhere; null is ignored.
	 */
	public void appendChatModel(ChatParser.ChatModel chatModel) {
		if (chatModel != null) {
			chatItems.add(chatModel);
			chatAdapter.notifyDataSetChanged();
			scrollToBottom();
		}

	}


	/**
	 * Fetches one record by id with a signed request; the response goes to a handler that holds
	 * this fragment.
	 */
	private void fetchChatRecordById(String recordId) {
		final AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(activity);
		long time = System.currentTimeMillis() / 1000;
		params.put("timestamp", time);
		params.put("extraId", recordId);
		String[] signs = new String[]{"clientandroid", "extraId" + recordId, "timestamp" + time};
		String sign = ApiConfig.sign(signs);
		params.put("sign", sign);
		client.post(ApiConfig.apiUrl + "Chat/GetRecordById", params, new ChatMessageResponseHandler(this));
	}

	/**
	 * Adapter over chatItems. getView inflates a new row on every call and ignores convertView, so
	 * each row starts from the layout's defaults and only the views set for its type change.
	 */
	public class MyAdapter extends BaseAdapter {
		final HomeFragment fragment = HomeFragment.this;

		@Override
		public int getCount() {
			return chatItems.size();
		}

		@Override
		public Object getItem(int position) {
			return chatItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they change when older pages are inserted at the front.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ChatItemHolder holder = new ChatItemHolder();

			convertView = LayoutInflater.from(getActivity()).inflate(
					R.layout.chat_list_item, null);

			holder.leftHeadImage = (ImageView) convertView.findViewById(R.id.leftHeadImgBut);
			holder.rightEmojiImage = (ImageView) convertView.findViewById(R.id.emojiBigImageRight);
			holder.leftEmojiImage = (ImageView) convertView.findViewById(R.id.emojiBigImageLeft);

			holder.rightErrorImage = (ImageView) convertView.findViewById(R.id.rightChatError);

			holder.dateText = (TextView) convertView.findViewById(R.id.todayDateText);
			holder.leftContentText = (TextView) convertView.findViewById(R.id.leftChatContentText);
			holder.rightContentText = (TextView) convertView.findViewById(R.id.rightChatContentText);

			holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.leftLayout);
			holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.rightLayout);

			holder.rightVoiceImage = (ImageView) convertView.findViewById(R.id.rightVoiceImageView);
			holder.leftVoiceImage = (ImageView) convertView.findViewById(R.id.leftVoiceImageView);

			holder.leftYhjfImage = (ImageView) convertView.findViewById(R.id.leftYHJF);
			holder.rightYhjfImage = (ImageView) convertView.findViewById(R.id.rightYHJF);
			holder.leftYhjfLayout = (RelativeLayout) convertView.findViewById(R.id.leftYHJFLayout);
			holder.rightYhjfLayout = (RelativeLayout) convertView.findViewById(R.id.rightYHJFLayout);
			holder.leftImageLayout = (RelativeLayout) convertView.findViewById(R.id.leftImageLayout);
			holder.rightImageLayout = (RelativeLayout) convertView.findViewById(R.id.rightImageLayout);


			holder.leftImage = (ImageView) convertView.findViewById(R.id.leftImage);
			holder.leftImageLoading = (LinearLayout) convertView.findViewById(R.id.leftImageViewLoading);
			holder.rightImage = (ImageView) convertView.findViewById(R.id.rightImage);
			holder.rightImageLoading = (LinearLayout) convertView.findViewById(R.id.rightImageViewLoading);

			holder.leftImageFrame = (ImageView) convertView.findViewById(R.id.leftImageFrame);
			holder.rightImageFrame = (ImageView) convertView.findViewById(R.id.rightImageFrame);

			holder.leftYhjfText = (TextView) convertView.findViewById(R.id.leftChatYHJFText);
			holder.rightYhjfText = (TextView) convertView.findViewById(R.id.rightChatYHJFText);

			holder.leftGifLayout = (RelativeLayout) convertView.findViewById(R.id.leftGifLayout);
			holder.rightGifLayout = (RelativeLayout) convertView.findViewById(R.id.rightGifLayout);
			holder.leftGif = (GifMovieView) convertView.findViewById(R.id.leftGif);
			holder.rightGif = (GifMovieView) convertView.findViewById(R.id.rightGif);

			holder.quitText = (TextView) convertView.findViewById(R.id.quitText);

			ChatParser.ChatModel chatModel = (ChatParser.ChatModel) chatItems.get(position);
			// The first row always shows its date; later rows show it only when more than 2
			// minutes passed since the previous message, e.g. a gap of 3 minutes shows it and a
			// gap of 2 does not.
			String chatDate = DateUtil.getShowDateForChat(chatModel.created);
			if (position == 0) {
				holder.dateText.setVisibility(View.VISIBLE);
				holder.dateText.setText(chatDate);
			} else {
				ChatParser.ChatModel preChatModel = (ChatParser.ChatModel) chatItems.get(position - 1);
				int timeSub = DateUtil.getDiffMinutes(preChatModel.created, chatModel.created);
				if (timeSub > 2) {
					holder.dateText.setVisibility(View.VISIBLE);
					holder.dateText.setText(chatDate);
				} else {
					holder.dateText.setVisibility(View.GONE);
				}
			}

			// isQuitLocation 0 renders the content as a centred notice with neither bubble.
			if (chatModel.isQuitLocation == 0) {
				holder.leftLayout.setVisibility(View.GONE);
				holder.rightLayout.setVisibility(View.GONE);
				holder.quitText.setVisibility(View.VISIBLE);
				holder.quitText.setText(chatModel.content);
			} else {

				holder.quitText.setVisibility(View.GONE);
				// own messages are shown on the right side
				if (userId == chatModel.fromId) {
					holder.leftLayout.setVisibility(View.GONE);
					holder.rightLayout.setVisibility(View.VISIBLE);
					if (chatModel.type == 1) {
						holder.rightImageLayout.setVisibility(View.GONE);
						holder.rightGifLayout.setVisibility(View.GONE);
						holder.rightEmojiImage.setVisibility(View.GONE);
						holder.rightYhjfLayout.setVisibility(View.GONE);
						holder.rightVoiceImage.setVisibility(View.GONE);
						holder.rightContentText.setVisibility(View.VISIBLE);
						holder.rightContentText.setText(EmojiHelper.addExpressionSpans(activity, chatModel.content, activity));
					} else if (chatModel.type == 2) {
						holder.rightGifLayout.setVisibility(View.GONE);
						holder.rightEmojiImage.setVisibility(View.GONE);
						holder.rightYhjfLayout.setVisibility(View.GONE);
						holder.rightVoiceImage.setVisibility(View.GONE);
						holder.rightContentText.setVisibility(View.GONE);
						holder.rightImageLayout.setVisibility(View.VISIBLE);
						// Photo models get duration -1 here, before being tagged for the click
						// listener.
						chatModel.duration = -1;
						holder.rightImageLayout.setTag(chatModel);

						// Landscape keeps the layout width and scales the height: 800x400 with
						// width 200 gives 400 / (800 / 200) = 100. Portrait and square keep the
						// height: 400x800 with height 200 gives width 100. Image, frame and
						// loading overlay share one params object so they stay aligned.
						if (chatModel.onceImageSize != null && chatModel.onceImageSize.w != 0 && chatModel.onceImageSize.h != 0) {
							ViewGroup.LayoutParams layoutParams = holder.rightImage.getLayoutParams();
							if (chatModel.onceImageSize.w > chatModel.onceImageSize.h) {
								layoutParams.height = (int) DeviceUtils.divideDouble(chatModel.onceImageSize.h, DeviceUtils.divideDouble(chatModel.onceImageSize.w, layoutParams.width));
								holder.rightImage.setLayoutParams(layoutParams);
								holder.rightImageFrame.setLayoutParams(layoutParams);
								holder.rightImageLoading.setLayoutParams(layoutParams);
							} else {
								layoutParams.width = (int) DeviceUtils.divideDouble(chatModel.onceImageSize.w, DeviceUtils.divideDouble(chatModel.onceImageSize.h, layoutParams.height));
								holder.rightImage.setLayoutParams(layoutParams);
								holder.rightImageFrame.setLayoutParams(layoutParams);
								holder.rightImageLoading.setLayoutParams(layoutParams);
							}
						}

						final LinearLayout imageViewLoading = holder.rightImageLoading;
						// Server images load by URL; a local path is first turned into a file URI.
						if (AppHelper.isHttpUrl(chatModel.filePath)) {
							loadChatImage(holder.rightImage, chatModel.filePath, imageViewLoading);
						} else {
							loadChatImage(holder.rightImage, AppHelper.toSdcardFileUrl(chatModel.filePath), imageViewLoading);
						}
						holder.rightImageLayout.setOnClickListener(new OwnImageClickListener(this));

					} else if (chatModel.type == 3) {
						holder.rightImageLayout.setVisibility(View.GONE);
						holder.rightGifLayout.setVisibility(View.GONE);
						holder.rightEmojiImage.setVisibility(View.GONE);
						holder.rightYhjfLayout.setVisibility(View.GONE);
						holder.rightVoiceImage.setVisibility(View.VISIBLE);
						holder.rightContentText.setVisibility(View.VISIBLE);
						// Seconds followed by the ″ sign, padded with spaces so the text clears
						// the voice icon.
						holder.rightContentText.setText(chatModel.length + "″"
								+ "       ");
						ViewGroup.LayoutParams layoutParams = holder.rightContentText.getLayoutParams();
						// Width grows 15 px per second from a quarter of the screen, e.g. 270 + 10
						// * 15 = 420 on a 1080 px screen; 30 s would give 720 and is capped to
						// 540.
						layoutParams.width = screenWidth / 4 + (chatModel.length * 15);
						if (layoutParams.width > maxBubbleWidth) {
							layoutParams.width = maxBubbleWidth;
						}
						holder.rightContentText.setLayoutParams(layoutParams);
						// Tags chain the views: the text holds the voice icon and the icon holds
						// the model, so the click listener can reach both.
						holder.rightContentText.setTag(holder.rightVoiceImage);
						holder.rightVoiceImage.setTag(chatModel);
						holder.rightContentText.setOnClickListener(new VoiceClickListener(this));
					} else if (chatModel.type == 4) {
						holder.rightImageLayout.setVisibility(View.GONE);
						holder.rightGifLayout.setVisibility(View.GONE);
						holder.rightEmojiImage.setVisibility(View.GONE);
						// Own burn-after-reading photos always show the off icon and have no click
						// handler.
						holder.rightYhjfLayout.setTag(chatModel);
						holder.rightYhjfText.setVisibility(View.GONE);
						holder.rightYhjfLayout.setVisibility(View.VISIBLE);
						holder.rightVoiceImage.setVisibility(View.GONE);
						holder.rightContentText.setVisibility(View.GONE);
						holder.rightYhjfImage.setBackgroundResource(R.drawable.yhjf_off);
						holder.rightYhjfText.setTextColor(getResources().getColor(R.color.gray_chat_time));
					} else if (chatModel.type == 6) {
						holder.rightImageLayout.setVisibility(View.GONE);
						holder.rightGifLayout.setVisibility(View.GONE);
						holder.rightEmojiImage.setVisibility(View.VISIBLE);
						holder.rightYhjfLayout.setVisibility(View.GONE);
						holder.rightVoiceImage.setVisibility(View.GONE);
						holder.rightContentText.setVisibility(View.GONE);
						holder.rightContentText.setText(EmojiHelper.getBigEmojiSpan(activity, chatModel.content));
						// The visible big emoji is loaded by drawable URI from twoEmojiLarge; an
						// unknown id leaves the image empty.
						if (EmojiHelper.twoEmojiLarge.containsKey(chatModel.content)) {
							activity.imageLoader.displayImage("drawable://" + EmojiHelper.twoEmojiLarge.get(chatModel.content),
									holder.rightEmojiImage, bubbleImageOptions);
						}
					} else if (chatModel.type == 7) {
						holder.rightImageLayout.setVisibility(View.GONE);
						holder.rightGifLayout.setVisibility(View.GONE);
						holder.rightEmojiImage.setVisibility(View.GONE);
						holder.rightYhjfLayout.setVisibility(View.GONE);
						holder.rightVoiceImage.setVisibility(View.GONE);
						holder.rightContentText.setVisibility(View.GONE);
						holder.rightGifLayout.setVisibility(View.VISIBLE);
						// An unknown animated emoji id leaves the gif view without a movie.
						if (EmojiHelper.emoji03Gif.get(chatModel.content) != null) {
							holder.rightGif.setMovieResource((Integer) EmojiHelper.emoji03Gif.get(chatModel.content));
						}
					} else if (chatModel.type == 8) {
						holder.rightImageLayout.setVisibility(View.GONE);
						holder.rightGifLayout.setVisibility(View.GONE);
						holder.rightEmojiImage.setVisibility(View.GONE);
						holder.rightYhjfText.setText("点击看位置");
						holder.rightYhjfLayout.setTag(chatModel);
						// Status 0, or locationHidden, shows the off icon with no handler;
						// otherwise the location can be opened.
						if (chatModel.status == 0 || locationHidden) {
							holder.rightYhjfImage.setBackgroundResource(R.drawable.chat_where_off);
							holder.rightYhjfText.setVisibility(View.GONE);
						} else {
							holder.rightYhjfText.setVisibility(View.VISIBLE);
							holder.rightYhjfImage.setBackgroundResource(R.drawable.chat_where);
							holder.rightYhjfLayout.setOnClickListener(new OwnLocationClickListener(this));
						}
						holder.rightYhjfLayout.setVisibility(View.VISIBLE);
						holder.rightVoiceImage.setVisibility(View.GONE);
						holder.rightContentText.setVisibility(View.GONE);
					} else if (chatModel.type == 9) {
						// Love letters and pandora items are always drawn active in red, each with
						// its own own-side handler.
						holder.rightYhjfImage.setBackgroundResource(R.drawable.chat_love_letter);
						holder.rightImageLayout.setVisibility(View.GONE);
						holder.rightGifLayout.setVisibility(View.GONE);
						holder.rightEmojiImage.setVisibility(View.GONE);
						holder.rightYhjfText.setText("点击看情书");
						holder.rightYhjfLayout.setTag(chatModel);
						holder.rightYhjfText.setTextColor(getResources().getColor(R.color.red1));
						holder.rightYhjfText.setVisibility(View.VISIBLE);
						holder.rightYhjfLayout.setOnClickListener(new SentLoveLetterClickListener(this));
						holder.rightYhjfLayout.setVisibility(View.VISIBLE);
						holder.rightVoiceImage.setVisibility(View.GONE);
						holder.rightContentText.setVisibility(View.GONE);
					} else if (chatModel.type == 10) {
						holder.rightYhjfImage.setBackgroundResource(R.drawable.chat_pandora);
						holder.rightImageLayout.setVisibility(View.GONE);
						holder.rightGifLayout.setVisibility(View.GONE);
						holder.rightEmojiImage.setVisibility(View.GONE);
						holder.rightYhjfText.setText("点击看潘多拉");
						holder.rightYhjfLayout.setTag(chatModel);
						holder.rightYhjfText.setTextColor(getResources().getColor(R.color.red1));
						holder.rightYhjfText.setVisibility(View.VISIBLE);
						holder.rightYhjfLayout.setOnClickListener(new OpenPandoraListener(this));
						holder.rightYhjfLayout.setVisibility(View.VISIBLE);
						holder.rightVoiceImage.setVisibility(View.GONE);
						holder.rightContentText.setVisibility(View.GONE);
					}

					// Only failed sends (sendState -1) show the error icon, which carries the
					// model for the resend handler.
					if (chatModel.sendState == -1) {
						holder.rightErrorImage.setVisibility(View.VISIBLE);
						holder.rightErrorImage.setTag(chatModel);
						holder.rightErrorImage.setOnClickListener(new ResendClickListener(this));
					} else {
						holder.rightErrorImage.setVisibility(View.GONE);
					}
				} else {

					holder.leftLayout.setVisibility(View.VISIBLE);
					holder.rightLayout.setVisibility(View.GONE);

					// Partner animated emoji hide the avatar; other types show it, using a bundled
					// drawable when the URL is empty.
					if (chatModel.type == 7) {
						holder.leftHeadImage.setVisibility(View.GONE);
					} else {
						holder.leftHeadImage.setVisibility(View.VISIBLE);
						if (StringUtil.isEmpty(chatModel.fromUserHeadImgUrl)) {
							activity.imageLoader.displayImage("drawable://2130837810", holder.leftHeadImage, headImageOptions);
						} else {
							activity.imageLoader.displayImage(chatModel.fromUserHeadImgUrl, holder.leftHeadImage, headImageOptions);
						}
					}
					if (chatModel.type == 1) {
						holder.leftGifLayout.setVisibility(View.GONE);
						holder.leftEmojiImage.setVisibility(View.GONE);
						holder.leftVoiceImage.setVisibility(View.GONE);
						holder.leftContentText.setVisibility(View.VISIBLE);
						holder.leftYhjfLayout.setVisibility(View.GONE);
						holder.leftImageLayout.setVisibility(View.GONE);
						holder.leftContentText.setText(EmojiHelper.addExpressionSpans(activity, chatModel.content, activity));
					} else if (chatModel.type == 2) {
						holder.leftGifLayout.setVisibility(View.GONE);
						holder.leftEmojiImage.setVisibility(View.GONE);
						holder.leftVoiceImage.setVisibility(View.GONE);
						holder.leftContentText.setVisibility(View.GONE);
						holder.leftYhjfLayout.setVisibility(View.GONE);
						holder.leftImageLayout.setVisibility(View.VISIBLE);
						chatModel.duration = -1;
						holder.leftImageLayout.setTag(chatModel);

						if (chatModel.onceImageSize != null && chatModel.onceImageSize.w != 0 && chatModel.onceImageSize.h != 0) {
							ViewGroup.LayoutParams layoutParams = holder.leftImage.getLayoutParams();
							if (chatModel.onceImageSize.w > chatModel.onceImageSize.h) {
								layoutParams.height = (int) DeviceUtils.divideDouble(chatModel.onceImageSize.h, DeviceUtils.divideDouble(chatModel.onceImageSize.w, layoutParams.width));
								holder.leftImage.setLayoutParams(layoutParams);
								holder.leftImageFrame.setLayoutParams(layoutParams);
								holder.leftImageLoading.setLayoutParams(layoutParams);
							} else {
								layoutParams.width = (int) DeviceUtils.divideDouble(chatModel.onceImageSize.w, DeviceUtils.divideDouble(chatModel.onceImageSize.h, layoutParams.height));
								holder.leftImage.setLayoutParams(layoutParams);
								holder.leftImageFrame.setLayoutParams(layoutParams);
								holder.leftImageLoading.setLayoutParams(layoutParams);
							}
						}

						final LinearLayout imageViewLoading = holder.leftImageLoading;
						if (AppHelper.isHttpUrl(chatModel.filePath)) {
							loadChatImage(holder.leftImage, chatModel.filePath, imageViewLoading);
						} else {
							loadChatImage(holder.leftImage, AppHelper.toSdcardFileUrl(chatModel.filePath), imageViewLoading);
						}
						// Partner photos get a different click handler from own photos.
						holder.leftImageLayout.setOnClickListener(new PartnerImageClickListener(this));

					} else if (chatModel.type == 3) {
						holder.leftImageLayout.setVisibility(View.GONE);
						holder.leftGifLayout.setVisibility(View.GONE);
						holder.leftEmojiImage.setVisibility(View.GONE);
						holder.leftVoiceImage.setVisibility(View.VISIBLE);
						holder.leftContentText.setVisibility(View.VISIBLE);
						holder.leftYhjfLayout.setVisibility(View.GONE);
						// Partner voice text puts the padding before the seconds, since the icon
						// sits on the other side; the width rule matches the own side.
						holder.leftContentText.setText("         " + chatModel.length + "″");
						ViewGroup.LayoutParams layoutParams = holder.leftContentText.getLayoutParams();
						layoutParams.width = screenWidth / 4 + (chatModel.length * 15);
						if (layoutParams.width > maxBubbleWidth) {
							layoutParams.width = maxBubbleWidth;
						}
						holder.leftContentText.setLayoutParams(layoutParams);
						holder.leftContentText.setTag(holder.leftVoiceImage);
						holder.leftVoiceImage.setTag(chatModel);
						holder.leftContentText.setOnClickListener(new VoicePlayClickListener(this));
					} else if (chatModel.type == 4) {
						holder.leftImageLayout.setVisibility(View.GONE);
						holder.leftGifLayout.setVisibility(View.GONE);
						holder.leftEmojiImage.setVisibility(View.GONE);
						holder.leftYhjfText.setText("点击看照片");
						holder.leftYhjfLayout.setTag(chatModel);
						// Unread (isRead 0) burn-after-reading photos are red and clickable; once
						// read, e.g. after markAsRead, they turn grey with the off icon and no
						// handler.
						if (chatModel.isRead == 0) {
							holder.leftYhjfText.setTextColor(getResources().getColor(R.color.red1));
							holder.leftYhjfText.setVisibility(View.VISIBLE);
							holder.leftYhjfLayout.setOnClickListener(new BurnPhotoClickListener(this));
						} else {
							holder.leftYhjfText.setTextColor(getResources().getColor(R.color.gray_chat_time));
							holder.leftYhjfImage.setBackgroundResource(R.drawable.yhjf_off);
							holder.leftYhjfText.setVisibility(View.GONE);
						}
						holder.leftYhjfLayout.setVisibility(View.VISIBLE);
						holder.leftVoiceImage.setVisibility(View.GONE);
						holder.leftContentText.setVisibility(View.GONE);
					} else if (chatModel.type == 6) {
						holder.leftImageLayout.setVisibility(View.GONE);
						holder.leftGifLayout.setVisibility(View.GONE);
						holder.leftEmojiImage.setVisibility(View.VISIBLE);
						holder.leftVoiceImage.setVisibility(View.GONE);
						holder.leftContentText.setVisibility(View.GONE);
						holder.leftYhjfLayout.setVisibility(View.GONE);
						holder.leftContentText.setText(EmojiHelper.getBigEmojiSpan(activity, chatModel.content));
						if (EmojiHelper.twoEmojiLarge.containsKey(chatModel.content)) {
							activity.imageLoader.displayImage("drawable://" + EmojiHelper.twoEmojiLarge.get(chatModel.content),
									holder.leftEmojiImage, bubbleImageOptions);
						}
					} else if (chatModel.type == 7) {
						holder.leftImageLayout.setVisibility(View.GONE);
						holder.leftEmojiImage.setVisibility(View.GONE);
						holder.leftVoiceImage.setVisibility(View.GONE);
						holder.leftContentText.setVisibility(View.GONE);
						holder.leftYhjfLayout.setVisibility(View.GONE);
						holder.leftGifLayout.setVisibility(View.VISIBLE);
						if (EmojiHelper.emoji03Gif.get(chatModel.content) != null) {
							holder.leftGif.setMovieResource((Integer) EmojiHelper.emoji03Gif.get(chatModel.content));
						}
					} else if (chatModel.type == 8) {
						holder.leftImageLayout.setVisibility(View.GONE);
						holder.leftGifLayout.setVisibility(View.GONE);
						holder.leftEmojiImage.setVisibility(View.GONE);
						holder.leftYhjfText.setText("点击看位置");
						holder.leftYhjfLayout.setTag(chatModel);
						if (chatModel.status == 0 || locationHidden) {
							holder.leftYhjfImage.setBackgroundResource(R.drawable.chat_where_off);
							holder.leftYhjfText.setVisibility(View.GONE);
						} else {
							holder.leftYhjfText.setVisibility(View.VISIBLE);
							holder.leftYhjfImage.setBackgroundResource(R.drawable.chat_where);
							// Partner locations use their own handler; the on/off rule matches the
							// own side.
							holder.leftYhjfLayout.setOnClickListener(new PartnerLocationClickListener(this));
						}
						holder.leftYhjfLayout.setVisibility(View.VISIBLE);
						holder.leftVoiceImage.setVisibility(View.GONE);
						holder.leftContentText.setVisibility(View.GONE);
					} else if (chatModel.type == 9) {
						holder.leftYhjfImage.setBackgroundResource(R.drawable.chat_love_letter);
						holder.leftImageLayout.setVisibility(View.GONE);
						holder.leftGifLayout.setVisibility(View.GONE);
						holder.leftEmojiImage.setVisibility(View.GONE);
						holder.leftYhjfText.setText("点击看情书");
						holder.leftYhjfLayout.setTag(chatModel);
						holder.leftYhjfText.setTextColor(getResources().getColor(R.color.red1));
						holder.leftYhjfText.setVisibility(View.VISIBLE);
						holder.leftYhjfLayout.setOnClickListener(new ReceivedLoveLetterClickListener(this));
						holder.leftYhjfLayout.setVisibility(View.VISIBLE);
						holder.leftVoiceImage.setVisibility(View.GONE);
						holder.leftContentText.setVisibility(View.GONE);
					} else if (chatModel.type == 10) {
						holder.leftYhjfImage.setBackgroundResource(R.drawable.chat_pandora);
						holder.leftImageLayout.setVisibility(View.GONE);
						holder.leftGifLayout.setVisibility(View.GONE);
						holder.leftEmojiImage.setVisibility(View.GONE);
						holder.leftYhjfText.setText("点击看潘多拉");
						holder.leftYhjfLayout.setTag(chatModel);
						holder.leftYhjfText.setTextColor(getResources().getColor(R.color.red1));
						holder.leftYhjfText.setVisibility(View.VISIBLE);
						holder.leftYhjfLayout.setOnClickListener(new PandoraClickListener(this));
						holder.leftYhjfLayout.setVisibility(View.VISIBLE);
						holder.leftVoiceImage.setVisibility(View.GONE);
						holder.leftContentText.setVisibility(View.GONE);
					}
				}

			}
			return convertView;
		}
	}

	/**
	 * View references for one inflated row, filled and used within a single getView call.
	 */
	static class ChatItemHolder {
		public ImageView leftHeadImage;
		public ImageView leftImage;
		public ImageView rightEmojiImage;
		public ImageView rightImage;
		public ImageView leftEmojiImage;

		public ImageView rightErrorImage;
		public ImageView rightVoiceImage;
		public ImageView leftVoiceImage;
		public ImageView leftYhjfImage;
		public ImageView rightYhjfImage;

		public TextView dateText;
		public TextView leftContentText;
		public TextView rightContentText;
		public TextView leftYhjfText;
		public TextView rightYhjfText;

		public ImageView leftImageFrame;
		public ImageView rightImageFrame;

		public RelativeLayout leftLayout;
		public RelativeLayout rightLayout;

		public RelativeLayout leftYhjfLayout;
		public RelativeLayout rightYhjfLayout;

		public RelativeLayout leftGifLayout;
		public RelativeLayout rightGifLayout;
		public RelativeLayout leftImageLayout;
		public RelativeLayout rightImageLayout;

		public TextView quitText;

		public GifMovieView leftGif;
		public GifMovieView rightGif;

		public LinearLayout leftImageLoading;
		public LinearLayout rightImageLoading;

	}


	/**
	 * Handles the hold-to-talk button. The touch y is relative to the button, so y < 0 means the
	 * finger is above its top edge, and releasing there discards the clip.
	 */
	class PressToSpeakTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					pressToSpeakButton.setTextColor(Color.parseColor("#FFFFFF"));
					// Without a mounted SD card it returns false, so this gesture gets no further
					// events and nothing is recorded.
					if (!DeviceUtils.isSdcardMounted()) {
						ToastUtils.showToast(activity, "发送语音需要sdcard支持！");
						return false;
					}
					try {
						v.setPressed(true);
						recordingContainer.setVisibility(View.VISIBLE);
						recordingHint.setText(getString(R.string.move_up_to_cancel));
						recordingHint.setBackgroundColor(Color.TRANSPARENT);
						voiceRecorder.startRecording(null, "l", activity);
					} catch (Exception e) {
						e.printStackTrace();
						v.setPressed(false);
						recordingContainer.setVisibility(View.INVISIBLE);
						ToastUtils.showToast(activity, getResources().getString(R.string.recoding_fail));
						return false;
					}

					// Returning true on ACTION_DOWN is what makes this listener receive the
					// following move and up events.
					return true;
				case MotionEvent.ACTION_MOVE: {
					// dragging above the button cancels the recording on release
					if (event.getY() < 0) {
						recordingHint.setText(getString(R.string.release_to_cancel));
						recordingHint.setBackgroundResource(R.drawable.shape_gray_solid_rect);
						micCancelImage.setVisibility(View.VISIBLE);
					} else {
						recordingHint.setText(getString(R.string.move_up_to_cancel));
						recordingHint.setBackgroundColor(Color.TRANSPARENT);
						micCancelImage.setVisibility(View.GONE);
					}
					return true;
				}
				case MotionEvent.ACTION_UP:
					pressToSpeakButton.setTextColor(Color.parseColor("#c1272c"));
					v.setPressed(false);
					recordingContainer.setVisibility(View.INVISIBLE);
					if (event.getY() < 0) {
						voiceRecorder.discardRecording();
					} else {
						try {
							int length = voiceRecorder.finishRecording();
							// A length of 0 or less is treated as too short and nothing is sent;
							// otherwise the clip is sent as type 3 with its length as duration.
							if (length > 0) {
								sendMessage(3, voiceRecorder.buildFilePath(), length, 2);
							} else {
								ToastUtils.showToast(activity, "录音时间太短，请再试一次");
							}

						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showToast(activity, "发送失败，请检测服务器是否连接");
						}


					}
					return true;
				default:
					return false;
			}

		}

	}


	/**
	 * Applies the server's answer to the model it was given. Transport failures and replies whose
	 * code is not 200 both set sendState -1; code 200 sets 1. For location messages it also stores
	 * the new record id.
	 */
	private class SendCallback extends JsonHttpResponseHandler {
		private ChatParser.ChatModel model;

		public SendCallback(ChatParser.ChatModel model) {
			this.model = model;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// Also closes the loading dialog opened by the location choices.
			hideLoading();
			ToastUtils.showToast(activity, getResources().getString(R.string.error_http));
			model.sendState = -1;
			chatAdapter.notifyDataSetChanged();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			hideLoading();
			try {
				int code = response.getInt("code");
				if (code != 200) {
					String message = response.getString("message");
					ToastUtils.showToast(activity, message);
					model.sendState = -1;
					chatAdapter.notifyDataSetChanged();

					if (model.type == 8) {
						hideLoading();
						ToastUtils.showToast(activity, "发送位置失败，请重试");
					}

				} else {
					// Marked sent before the type-8 data is read, so a reply without
					// data.insert_id leaves the message sent and only logs the exception.
					model.sendState = 1;
					chatAdapter.notifyDataSetChanged();

					if (model.type == 8) {
						whereLinkLayout.setVisibility(View.VISIBLE);
						hideLoading();
						// The new record id becomes the model's id, so history paging and later
						// lookups use the server id.
						model.insertId = response.getJSONObject("data").getInt("insert_id");
						model.id = model.insertId;
						// A positive id opens the location view, closes the panel and becomes
						// lastInsertId for later location taps.
						if (model.insertId > 0) {
							activity.showWhereFragment(model.insertId);
							hideLoveBookPanel();
							lastInsertId = model.insertId;
						}

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	// the failed message is handled, forget it
	void resetPending() {
		// Clearing it means a later send with from == 3 removes nothing.
		pendingResendModel = null;
	}

	/**
	 * Hides both the footer spacer and the popup; safe to call when the popup is not showing.
	 */
	public void hideEmoticonPanel() {
		emoticonsLayout.setVisibility(View.GONE);
		if (emoticonsPopup.isShowing()) {
			emoticonsPopup.dismiss();
		}
	}

	/**
	 * Created at construction, before onCreateView passes it to VoiceRecorder.
	 */
	private Handler uiHandler = new HomeAnimationHandler(this);



	@Override
	public void onFaceSelected(int viewType, String id) {
		// Type 1 edits the input: "[emoji_del]" sends a soft-keyboard delete key, like backspace,
		// and any other id inserts a small emoji span at the cursor.
		if (viewType == 1) {
			if (id.equals("[emoji_del]")) {
				KeyEvent event = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
				messageInput.dispatchKeyEvent(event);
			} else {
				SpannableString faceText = EmojiHelper.getSmallEmojiSpan(activity, id, activity);
				int index = messageInput.getSelectionStart();
				Editable text = messageInput.getText();
				text.insert(index, faceText);
			}
		} else if (viewType == 2) {
			// Type 2 works in two taps: the first shows the big emoji in the preview, and tapping
			// the same id again sends it.
			if (emojiPreviewLayout.getVisibility() == View.GONE) {
				emojiPreviewLayout.setVisibility(View.VISIBLE);
			}

			// choosing the previewed emoji a second time sends it
			if (!StringUtil.isEmpty(pendingEmoji) && pendingEmoji.equals(id)) {
				sendMessage(6, id, 0, 1);
				emojiPreviewLayout.setVisibility(View.GONE);
			} else {
				pendingEmoji = id;
				emojiPreviewImage.setBackgroundResource((Integer) EmojiHelper.twoEmojiLarge.get(id));
			}

		} else if (viewType == 3) {
			// Type 3 follows the same two-tap rule for animated emoji, sent as type 7.
			if (emojiPreviewGifLayout.getVisibility() == View.GONE) {
				emojiPreviewGifLayout.setVisibility(View.VISIBLE);
			}
			if (!StringUtil.isEmpty(pendingEmojiGif) && pendingEmojiGif.equals(id)) {
				sendMessage(7, id, 0, 1);
				emojiPreviewGifLayout.setVisibility(View.GONE);
			} else {
				pendingEmojiGif = id;
				emojiPreviewGifView.setMovieResource((Integer) EmojiHelper.emoji03Gif.get(id));
			}
		}

	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Any scroll-state change, including the start of a drag, closes the emoticons and the
	 * keyboard.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		hideEmoticonPanel();
		DeviceUtils.toggleSoftInput(activity, messageInput, false);
	}

	/**
	 * Shows a loading dialog, empties the list and hides the location link, then fetches from
	 * historyId 0; the list is only redrawn when data arrives.
	 */
	public void reloadChat(boolean needRefresh) {
		showLoading(getResources().getString(R.string.get_data));
		chatItems.clear();
		whereLinkLayout.setVisibility(View.GONE);
		loadChatHistory();
	}


	/**
	 * Saves the alert and sets the flag before reloading, then clears notifications; unlike
	 * reloadChat it shows no loading dialog.
	 */
	public void onLocationShareEnded(String alert, int extraId) {
		hasShareEndNotice = true;
		shareEndNotice = alert;
		chatItems.clear();
		whereLinkLayout.setVisibility(View.GONE);
		loadChatHistory();
		DeviceUtils.cancelAllNotifications(activity);
	}


	/**
	 * Empties the list and redraws at once.
	 */
	public void clearChat() {
		chatItems.clear();
		chatAdapter.notifyDataSetChanged();
	}


	@Override
	public void onResume() {
		// Listens only while resumed; onPause unregisters, so the sensor is not read in the
		// background.
		sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);

		super.onResume();
	}

	@Override
	public void onPause() {
		sensorManager.unregisterListener(this);

		super.onPause();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	// switches between speaker and earpiece audio depending on the proximity sensor
	@Override
	public void onSensorChanged(SensorEvent event) {

		// A reading equal to the sensor's maximum range means nothing is near, so audio goes to
		// the speaker; any other reading switches to in-call mode for the earpiece. In both cases
		// a pending clip is restarted once so it plays on the new route.
		if (event.values[0] == proximitySensor.getMaximumRange()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			if (!StringUtil.isEmpty(pendingVoicePath) && pendingVoicePlay) {
				VoicePlayer.stopPlayback();
				VoicePlayer.playAsset(pendingVoicePath, pendingVoiceImageType, pendingVoiceView);
				pendingVoicePlay = false;
			}
		} else {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			if (!StringUtil.isEmpty(pendingVoicePath) && pendingVoicePlay) {
				VoicePlayer.stopPlayback();
				VoicePlayer.playAsset(pendingVoicePath, pendingVoiceImageType, pendingVoiceView);
				pendingVoicePlay = false;
			}
		}
	}


	/**
	 * Fetches the services used by onResume, onPause and onSensorChanged.
	 */
	private void initAudioAndSensor() {
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}


}
