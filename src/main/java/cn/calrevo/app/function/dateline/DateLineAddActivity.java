/*
 * Builds one timeline entry from text, a photo and a short voice clip, then uploads it as a
 * multipart POST to Timeline/Add. Photos come from the camera (request code 2) or the gallery
 * (request code 1); onActivityResult stores the result and posts message 100 or 101 to the
 * handler. Voice comes from VoiceTouchListener, which records while the button is held and stores
 * voicePath and voiceDuration on release. submit() reads photoPath, voicePath, voiceDuration and
 * the text, and reset() empties them along with the UI.
 */
package cn.calrevo.app.function.dateline;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.cope.InternalStorageContentProvider;
import cn.calrevo.app.voice.VoicePlayer;
import cn.calrevo.app.voice.VoiceRecorder;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.DateUtil;
import cn.calrevo.app.util.DeviceUtils;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;
import cn.calrevo.app.util.image.ImageUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class DateLineAddActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout showImgLayout;
	LinearLayout imgLayout;
	EditText contentText;
	private RelativeLayout selectImgLayout;
	private RelativeLayout showTipLayout;
	Uri pickedImageUri;
	File tempPhotoFile;
	private ImageView pictureView;
	private int screenWidth, screenHeight;
	private Bitmap bitmap;

	private VoiceRecorder recorder;
	private Button pressToSpeakBtn,delVoiceBtn;
	ImageView micImage;
	private ImageView micCancelImage,playVoiceImage;
	private TextView recordingHint,durationText;
	private View recordingContainer;
	private TextView dateText;
	/**
	 * The five frames are loaded in order into indexes 0 to 4.
	 */
	Drawable[] recordAnimDrawables;
	/**
	 * The handler is given a reference to this activity, receives the 100 and 101 messages from
	 * onActivityResult, and is also passed to the recorder.
	 */
	private Handler handler = new AddActivityHandler(this);
	/**
	 * An empty string means no clip; submit and the touch listener test for this with
	 * StringUtil.isEmpty.
	 */
	private String voicePath = "";
	String photoPath = "";
	private int voiceDuration = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_line_add);

		screenWidth = DeviceUtils.getScreenWidth(this);
		screenHeight = DeviceUtils.getScreenHeight(this);
		playVoiceImage = (ImageView)findViewById(R.id.playVoice);
		micCancelImage = (ImageView)findViewById(R.id.mic_cancel_image);
		selectImgLayout = (RelativeLayout) findViewById(R.id.selectImgLayout);
		showTipLayout = (RelativeLayout) findViewById(R.id.showTipLayout);
		showImgLayout = (RelativeLayout) findViewById(R.id.showImgLayout);
		imgLayout = (LinearLayout) findViewById(R.id.imgLayout);
		pictureView = (ImageView) findViewById(R.id.pictureView);
		contentText = (EditText) findViewById(R.id.contentText);
		contentText.addTextChangedListener(new AddMessageWatcher(this));
		dateText = (TextView)findViewById(R.id.dateText);
		// Today's date is formatted as dash-separated year, month and day, then the dashes are
		// swapped for dots.
		dateText.setText(DateUtil.getFormatDateyyyyMMdd(Calendar.getInstance()).replace("-", "."));
		selectImgLayout.setOnClickListener(this);
		findViewById(R.id.addPictureBtn).setOnClickListener(this);
		findViewById(R.id.camerImg).setOnClickListener(this);
		findViewById(R.id.photoImg).setOnClickListener(this);
		findViewById(R.id.cancelImg).setOnClickListener(this);
		findViewById(R.id.saveBut).setOnClickListener(this);
		findViewById(R.id.delVoiceBtn).setOnClickListener(this);
		showImgLayout.setOnClickListener(this);
		delVoiceBtn = (Button)findViewById(R.id.delVoiceBtn);
		durationText = (TextView)findViewById(R.id.durationText);

		recordAnimDrawables = new Drawable[5];
		recordAnimDrawables[0] = getResources().getDrawable( R.drawable.record_animate_01 );
		recordAnimDrawables[1] = getResources().getDrawable( R.drawable.record_animate_02 );
		recordAnimDrawables[2] = getResources().getDrawable( R.drawable.record_animate_03 );
		recordAnimDrawables[3] = getResources().getDrawable( R.drawable.record_animate_04 );
		recordAnimDrawables[4] = getResources().getDrawable( R.drawable.record_animate_05 );
		recorder = new VoiceRecorder(handler);

		recordingContainer = findViewById(R.id.recording_container);
		micImage = (ImageView) findViewById(R.id.mic_image);
		recordingHint = (TextView) findViewById(R.id.recording_hint);
		pressToSpeakBtn = (Button)findViewById(R.id.btn_press_to_speak);
		pressToSpeakBtn.setOnTouchListener(new VoiceTouchListener());

		// The camera output goes to the external cache when storage is mounted, else to internal
		// files; openCamera makes the same check to choose between a file Uri and the content
		// provider's Uri.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			tempPhotoFile = new File(DeviceUtils.cacheDir, "temp_photo.jpg");
		} else {
			tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the add button and the preview area only ever open the picker panel; they never
		// close it.
		case R.id.addPictureBtn:
			if (selectImgLayout.getVisibility() == View.GONE) {
				selectImgLayout.setVisibility(View.VISIBLE);
				selectImgLayout.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.umspay_push_up_in));
			}
			break;
		case R.id.showImgLayout:
			if (selectImgLayout.getVisibility() == View.GONE) {
				selectImgLayout.setVisibility(View.VISIBLE);
				selectImgLayout.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.umspay_push_up_in));
			}
			break;
		// Clearing voicePath and hiding delVoiceBtn returns the voice button to its recording
		// role, because the touch listener uses delVoiceBtn's visibility to tell whether a clip
		// exists.
		case R.id.delVoiceBtn:
			voicePath = "";
			delVoiceBtn.setVisibility(View.GONE);
			durationText.setVisibility(View.GONE);
			pressToSpeakBtn.setBackgroundResource(R.drawable.date_line_addvoice);
			break;
		case R.id.saveBut:
			submit();
			break;
		// Tapping the panel itself toggles it, with a slide-down animation when hiding and a
		// push-up animation when showing.
		case R.id.selectImgLayout:
			if (selectImgLayout.getVisibility() == View.VISIBLE) {
				selectImgLayout.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.umspay_slide_down_out));
				selectImgLayout.setVisibility(View.GONE);
			}else{
				selectImgLayout.setVisibility(View.VISIBLE);
				selectImgLayout.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.umspay_push_up_in));
			}
			break;
		// The panel is hidden right after the camera or gallery activity is launched, so it is
		// closed when the user returns.
		case R.id.camerImg:
			openCamera();
			selectImgLayout.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.umspay_slide_down_out));
			selectImgLayout.setVisibility(View.GONE);
			break;
		case R.id.photoImg:
			pickPhoto();
			selectImgLayout.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.umspay_slide_down_out));
			selectImgLayout.setVisibility(View.GONE);
			break;
		case R.id.cancelImg:
			if (selectImgLayout.getVisibility() == View.VISIBLE) {
				selectImgLayout.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.umspay_slide_down_out));
				selectImgLayout.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Validation runs only when there is no photo. Text without voice, and text with voice, both
	 * get the photo prompt; empty text with no voice gets the content prompt. Voice with empty
	 * text passes, as does any input that has a photo.
	 */
	private void submit() {
		// validate
		String message = contentText.getText().toString();
		if(StringUtil.isEmpty(photoPath)){
			if(!StringUtil.isEmpty(message)&&StringUtil.isEmpty(voicePath)){
				ToastUtils.showToast(this, "请添加照片");
				return;
			}else if(StringUtil.isEmpty(message)&&StringUtil.isEmpty(voicePath)){
				ToastUtils.showToast(this, "请添加内容");
				return;
			}else if(!StringUtil.isEmpty(message)&&!StringUtil.isEmpty(voicePath)){
				ToastUtils.showToast(this, "请添加照片");
				return;
			}
		}
	
		showLoading(getResources().getString(R.string.request_data));
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(this);

		// The Unix time in seconds is sent as a field and is also part of the signature, so both
		// must use this same value.
		long timestamp = System.currentTimeMillis() / 1000;
		params.put("timestamp", timestamp);
		// For an empty or missing path, put throws FileNotFoundException; the file part is then
		// left out and the request still goes ahead.
		try {
			File file = new File(photoPath);
			params.put("photo", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		try {
			File file = new File(voicePath);
			params.put("voice", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		params.put("duration", voiceDuration);
		params.put("message", message);
		// The signature covers a fixed client tag and the message, timestamp and duration, each
		// written as key name plus value. The photo and voice files are not part of it.
		params.put("sign", ApiConfig.sign(new String[] {"clientandroid", "message"+message, "timestamp"+timestamp, "duration"+voiceDuration}));

		// The timeout is 60 seconds, long enough for file uploads.
		client.setTimeout(60 * 1000);
		client.post(ApiConfig.apiUrl + "Timeline/Add", params, new AddResponseHandler(this));
	}

	/**
	 * Clears the text, the photo and voice paths, and the voice controls, then shows the add-image
	 * area again in place of the preview.
	 */
	final void reset() {
		contentText.setText("");
		photoPath = "";
		voicePath = "";
		delVoiceBtn.setVisibility(View.GONE);
		durationText.setVisibility(View.GONE);
		pressToSpeakBtn.setBackgroundResource(R.drawable.date_line_addvoice);
		showImgLayout.setVisibility(View.GONE);
		imgLayout.setVisibility(View.VISIBLE);
	}

	private void openCamera() {
		// The camera writes its full image to the EXTRA_OUTPUT target, which is why case 2 in
		// onActivityResult reads tempPhotoFile and not the returned intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState()) ? Uri
							.fromFile(tempPhotoFile)
							: InternalStorageContentProvider.CONTENT_URI);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 2);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showToast(this, getResources().getString(R.string.camer_no_camera));
		}
	}

	private void pickPhoto() {
		Intent selectImageIntent = new Intent(Intent.ACTION_PICK);
		selectImageIntent.setType("image/*");
		startActivityForResult(selectImageIntent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed results are ignored, so a previous photoPath stays as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// A gallery pick keeps only the Uri; photoPath is not set here, and message 101
				// tells the handler a picked image is waiting.
				pickedImageUri = intent.getData();
				handler.sendEmptyMessage(101);
				break;
			case 2:
				photoPath = tempPhotoFile.getPath();
				handler.sendEmptyMessage(100);
				break;
			}
		}
	}
	
	/**
	 * Copies in chunks of 1024 bytes until read returns -1. Neither stream is closed here; that is
	 * left to the caller.
	 */
	public static void copyStream(InputStream is, OutputStream os)
			throws IOException {
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		for (;;) {
			int count = is.read(bytes);
			if (count == -1)
				break;
			os.write(bytes, 0, count);
		}
	}

	/**
	 * The image is compressed from photoPath, but the preview is always decoded from
	 * temp_photo.jpg in the cache directory.
	 */
	public void showPhoto() {
		ImageUtils.compressPhoto(photoPath);
		pictureView.setImageBitmap(decodeScaledBitmap(DeviceUtils.cacheDir
				+ "/" + "temp_photo.jpg"));
	}

	/**
	 * The first pass sets inJustDecodeBounds, so only outWidth and outHeight are read. The second
	 * pass decodes with the sample size, and the result is rotated by the EXIF degree read from
	 * tempPhotoFile.
	 */
	private Bitmap decodeScaledBitmap(String imagePath) {
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, bmpFactoryOptions);
		// 判断角度
		int degree = ImageUtils.readPictureDegree(tempPhotoFile.getPath());

		bmpFactoryOptions.inSampleSize = calculateSampleSize(bmpFactoryOptions,
				screenWidth, screenHeight);

		bmpFactoryOptions.inJustDecodeBounds = false;
		// The decoded bitmap is kept in a field so finish() can recycle it.
		bitmap = BitmapFactory.decodeFile(imagePath, bmpFactoryOptions);
		return ImageUtils.rotateBitmap(degree, bitmap);
	}

	/**
	 * Landscape images are scaled by height ratio and others by width ratio. Example with a
	 * 1080x1920 screen: a 4000x3000 image gives round(3000/1920)=2; a 3000x4000 image gives
	 * round(3000/1080)=3, which BitmapFactory treats as the power of two below it, 2. An image
	 * within both limits keeps 1.
	 */
	private static int calculateSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	@Override
	public void finish() {
		// The preview bitmap is recycled before the activity closes to free its pixel memory
		// early.
		if (bitmap != null) {
			bitmap.recycle();
		}
		super.finish();
	}
	
	/**
	 * One press either records a new clip or, when a clip already exists, plays it back. Dragging
	 * above the button's top edge cancels the recording on release.
	 */
	class VoiceTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// With a clip present, a press plays it and the break leads to return false, so no
				// MOVE or UP events for this gesture reach the listener.
				if(delVoiceBtn.getVisibility() == View.VISIBLE){
					pressToSpeakBtn.setVisibility(View.INVISIBLE);
					playVoiceImage.setVisibility(View.VISIBLE);
					VoicePlayer.playWithButton(voicePath, 6,playVoiceImage,pressToSpeakBtn);
					break;
				}
				if(!DeviceUtils.isSdcardMounted()){
					ToastUtils.showToast(DateLineAddActivity.this,"发送语音需要sdcard支持！");
					break;
				}
					try {
						v.setPressed(true);
						recordingContainer.setVisibility(View.VISIBLE);
						recordingHint.setText(getString(R.string.move_up_to_cancel));
						recordingHint.setBackgroundColor(Color.TRANSPARENT);
						recorder.startRecording(null, "l",DateLineAddActivity.this);
						// Returning true claims the gesture, so the listener receives the MOVE and
						// UP events that update the hint and stop the recording.
						return true;
					} catch (Exception e) {
						e.printStackTrace();
						v.setPressed(false);
						recordingContainer.setVisibility(View.INVISIBLE);
						ToastUtils.showToast(DateLineAddActivity.this,getResources().getString(R.string.recoding_fail));
					}
				return false;
			case MotionEvent.ACTION_MOVE:
				// A negative y means the finger is above the top edge of the button, which is the
				// cancel zone.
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
			case MotionEvent.ACTION_UP:
				// When a clip exists, UP does nothing, which matches the playback branch in DOWN.
				if(delVoiceBtn.getVisibility() == View.VISIBLE){
					return false;
				}
				recordingContainer.setVisibility(View.INVISIBLE);
				v.setPressed(false);
				if (event.getY() < 0) {
					recorder.discardRecording();
				} else {
					try {
						int length = recorder.finishRecording();
						// Only lengths from 2 to 10 are kept. A length of 5 sets voiceDuration to
						// 5, stores the recorder's file path and shows 5″; 11 shows the too-long
						// toast, and 1 or 0 shows the too-short one.
						if (length>1) {
							if (length>10) {
								ToastUtils.showToast(DateLineAddActivity.this, "录音不能超过10秒，请重新录音。");
							}else{
								voiceDuration = length;
								voicePath = recorder.buildFilePath();
								delVoiceBtn.setVisibility(View.VISIBLE);
								durationText.setVisibility(View.VISIBLE);
								durationText.setText(length+"″");
								pressToSpeakBtn.setBackgroundResource(R.drawable.date_line_voice_img_big);
							}
						} else {
							ToastUtils.showToast(DateLineAddActivity.this, "录音时间太短，请再试一次");
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showToast(DateLineAddActivity.this, "发送失败，请检测服务器是否连接");
					}
				}
				return true;
			default:
				return false;
			}
			// Reached only through the two break statements in the ACTION_DOWN case.
			return false;
		}

	}
}
