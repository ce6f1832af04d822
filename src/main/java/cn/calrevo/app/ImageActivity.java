/*
 * Shows one chat image full screen, either from an HTTP URL or from a local path, and handles two
 * modes chosen by the model's duration. With duration -1 the image stays until tapped, and a long
 * press opens a sheet to save it to the timeline, save it to the gallery or share it. Otherwise
 * the title and countdown bar are shown, and CountDown closes the screen when the seconds run out.
 * HideAnimationTask is posted to hide the controls after six seconds. Timers and posted tasks are
 * cancelled in onDestroy, so none reach a finished activity.
 */
package cn.calrevo.app;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.calrevo.app.parser.ChatParser;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.DeviceUtils;
import cn.calrevo.app.util.FileUtils;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;
import cn.calrevo.app.view.ProgressWheel;
import cn.sharesdk.onekeyshare.ShareUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;

public class ImageActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

	private RelativeLayout bottomLayout, saveLayout;
	RelativeLayout titleLayout;
	private ImageView imageView;
	LinearLayout loadingLayout;

	ProgressWheel progressWheel;

	/**
	 * Spinner progress shared with the ImageProgressTask thread, hence volatile. onPause sets it
	 * to 361, past the 360-degree range used by degreeMillis.
	 */
	volatile int progress = 0;

	/**
	 * Milliseconds per degree of one 360-degree sweep. It defaults to 10 and is recomputed from
	 * duration in onCreate.
	 */
	int degreeMillis = 10;

	private Handler handler = new Handler();

	/**
	 * Remaining seconds. CountDown's ticks decrement it, so uploadImage later sends whatever is
	 * left, not the original duration.
	 */
	private int duration;

	public ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	ImageLoadingListener loadingListener = new ImageLoadingCallback(this);

	private String imagePath;

	ChatParser.ChatModel chatModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_image);
		initBaseView();
		loadingLayout = (LinearLayout) findViewById(R.id.imageViewLoading);
		saveLayout = (RelativeLayout) findViewById(R.id.saveLayout);

		findViewById(R.id.saveDateLine).setOnClickListener(this);
		findViewById(R.id.savePhoto).setOnClickListener(this);
		findViewById(R.id.cancelSave).setOnClickListener(this);
		findViewById(R.id.saveLayout).setOnClickListener(this);
		findViewById(R.id.shareWechat).setOnClickListener(this);
		progressWheel = (ProgressWheel) findViewById(R.id.progressWheel);
		imageLoader = getImageLoader();
		displayOptions = getImageOptions(R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher, Bitmap.Config.RGB_565);
		findViewById(R.id.cancelBtn).setOnClickListener(this);

		titleLayout = (RelativeLayout) findViewById(R.id.imageTitle);
		bottomLayout = (RelativeLayout) findViewById(R.id.imageBottom);

		imageView = (ImageView) findViewById(R.id.imageView);
		imageView.setOnClickListener(this);

		chatModel = (ChatParser.ChatModel) getIntent().getSerializableExtra("CHAT_MODEL");
		// The "CHAT_MODEL" extra must be present, or this dereference throws. imagePath stays null
		// when filePath is empty, and the save and upload paths then receive null.
		if (!StringUtil.isEmpty(chatModel.filePath)) {
			if (AppHelper.isHttpUrl(chatModel.filePath))
				imageLoader.displayImage(chatModel.filePath, imageView, displayOptions, loadingListener);
			else
				imageLoader.displayImage(AppHelper.toSdcardFileUrl(chatModel.filePath), imageView, displayOptions, loadingListener);
			imagePath = chatModel.filePath;
		}

		// a duration of -1 marks an image without countdown
		if (chatModel.duration == -1) {
			bottomLayout.setVisibility(View.GONE);
			imageView.setOnLongClickListener(this);
			titleLayout.setVisibility(View.GONE);
		} else {
			duration = chatModel.duration;
			// Integer division spreads the full countdown over 360 degrees. For example, a
			// 10-second image gives 10000 / 360 = 27 ms per degree.
			degreeMillis = duration * 1000 / 360;
			showControls();
		}
	}

	@Override
	public void onDestroy() {
		if (countDown != null) {
			countDown.cancel();
		}
		// Removes every pending HideAnimationTask, since each showControls call posts another one.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	class CountDown extends CountDownTimer {

		public CountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			ImageActivity.this.finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Ticks arrive once per second, so duration counts down toward 0 and the wheel shows
			// the remaining seconds. The check stops it going below -1.
			if (duration >= 0)
				duration--;
			progressWheel.setText(duration + "");
		}
	}

	private CountDown countDown;

	public void startProgress() {
		ImageProgressTask imageProgressTask = new ImageProgressTask(this);
		// The timer runs for duration seconds with one-second ticks. progress is reset before the
		// worker thread starts, so the thread never reads a stale value.
		countDown = new CountDown(duration * 1000, 1000);
		countDown.start();
		progress = 0;
		progressWheel.resetCount();
		new Thread(imageProgressTask).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancelBtn:
			finish();
			break;
		case R.id.saveLayout:
			// Every branch that closes the sheet starts the slide-down animation before hiding the
			// layout. Without that order, the animation would have no visible view to play on.
			saveLayout.startAnimation(AnimationUtils.loadAnimation(ImageActivity.this, R.anim.umspay_slide_down_out));
			saveLayout.setVisibility(View.GONE);
			break;
		case R.id.imageView:
			// A tap closes untimed images. For timed images it shows the controls again and
			// schedules another hide.
			if (chatModel.duration == -1) {
				finish();
			} else {
				showControls();
			}
			break;
		case R.id.saveDateLine:
			uploadImage();
			saveLayout.startAnimation(AnimationUtils.loadAnimation(ImageActivity.this, R.anim.umspay_slide_down_out));
			saveLayout.setVisibility(View.GONE);
			break;
		case R.id.savePhoto:
			savePhoto(imagePath);
			saveLayout.startAnimation(AnimationUtils.loadAnimation(ImageActivity.this, R.anim.umspay_slide_down_out));
			saveLayout.setVisibility(View.GONE);
			break;
		case R.id.shareWechat:
			if (AppHelper.isHttpUrl(chatModel.filePath)) {
				ShareUtil.getInstance().wxf(this, chatModel.filePath, null);
			} else {
				// For a local path, only the file name is kept and placed under the cache folder.
				// For example, "/x/y/pic.jpg" becomes "/sdcard/cache_calrevo/pic.jpg", because the
				// substring keeps its leading slash.
				ShareUtil.getInstance().wxf(this, null, "/sdcard/cache_calrevo" +
						chatModel.filePath.substring(chatModel.filePath.lastIndexOf("/"), chatModel.filePath.length()));
			}
			saveLayout.startAnimation(AnimationUtils.loadAnimation(ImageActivity.this, R.anim.umspay_slide_down_out));
			saveLayout.setVisibility(View.GONE);
			break;
		case R.id.cancelSave:
			saveLayout.startAnimation(AnimationUtils.loadAnimation(ImageActivity.this, R.anim.umspay_slide_down_out));
			saveLayout.setVisibility(View.GONE);
			break;

		}
	}

	@Override
	public boolean onLongClick(View view) {
		switch (view.getId()) {
		case R.id.imageView:
			if (saveLayout.getVisibility() == View.GONE) {
				saveLayout.setVisibility(View.VISIBLE);
				saveLayout.startAnimation(AnimationUtils.loadAnimation(ImageActivity.this, R.anim.umspay_push_up_in));
			} else {
				saveLayout.startAnimation(AnimationUtils.loadAnimation(ImageActivity.this, R.anim.umspay_slide_down_out));
				saveLayout.setVisibility(View.GONE);
			}
			break;
		}
		// Returning true consumes the long press, so the image's click handler does not also fire
		// and close the screen.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();

		progressWheel.setText("0");
		synchronized (this) {
			// The write is synchronized on the activity. The spinner is then stopped and reset, so
			// a paused screen shows 0.
			progress = 361;
		}
		progressWheel.stopSpinning();
		progressWheel.resetCount();
	}

	public void showControls() {
		titleLayout.setVisibility(View.VISIBLE);
		if (chatModel.duration != -1)
			bottomLayout.setVisibility(View.VISIBLE);
		// Controls are hidden again six seconds after each call. The bottom bar is only shown for
		// timed images.
		handler.postDelayed(new HideAnimationTask(this), 6 * 1000);
	}

	boolean progressRunning;

	private void uploadImage() {
		showLoading(getResources().getString(R.string.request_data));
		RequestParams params = ApiConfig.commonParams(this);
		AsyncHttpClient client = new AsyncHttpClient();
		long timestamp = System.currentTimeMillis() / 1000;
		String url = ApiConfig.apiUrl + "Timeline/SaveFromChatImg";
		// A local file goes to Timeline/Add as a multipart upload with empty voice and message. A
		// remote URL goes to Timeline/SaveFromChatImg. Each sign array pairs parameter names with
		// their values, for example "timestamp" + 1700000000.
		if (!AppHelper.isHttpUrl(imagePath)) {
			url = ApiConfig.apiUrl + "Timeline/Add";
			params.put("timestamp", timestamp);
			try {
				params.put("photo", new File(imagePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				hideLoading();
				ToastUtils.showToast(this, "保存失败");
				return;
			}
			params.put("voice", "");
			params.put("duration", duration);
			params.put("message", "");
			params.put("sign", ApiConfig.sign(new String[] { "clientandroid", "message", "timestamp" + timestamp, "duration" + duration }));
		} else {
			params.put("timestamp", timestamp);
			params.put("url", imagePath);
			params.put("sign", ApiConfig.sign(new String[] { "clientandroid", "timestamp" + timestamp, "url" + imagePath }));
		}
		// Sixty seconds, to allow for a photo upload.
		client.setTimeout(60 * 1000);
		client.post(url, params, new UploadCallback(this));
	}

	public void savePhoto(String fileUrl) {
		if (!AppHelper.isHttpUrl(fileUrl)) {
			// Local images are copied into the app directory under a millisecond-based .jpg name.
			// A successful copy is then scanned so the gallery picks it up. Remote images are
			// downloaded instead, and SavePhotoCallback handles the result.
			File savedFile = new File(DeviceUtils.appDir + File.separator + Calendar.getInstance().getTimeInMillis() + ".jpg");
			boolean isSuccess = FileUtils.copyFile(new File(imagePath), savedFile);
			if (isSuccess) {
				ToastUtils.showToast(ImageActivity.this, "保存成功");
				MediaScannerConnection.scanFile(this, new String[] { savedFile.getPath() }, null, null);
			} else {
				ToastUtils.showToast(ImageActivity.this, "保存失败");
			}
		} else {
			showLoading(getResources().getString(R.string.get_data));
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(fileUrl, new SavePhotoCallback(this));
		}
	}
}
