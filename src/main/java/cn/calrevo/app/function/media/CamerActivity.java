/*
 * Lets the user take a photo or pick one from the gallery, stores it as a timestamped JPEG in the
 * cache directory, and lets the user choose a display duration on a seek bar. The file name and
 * duration are then handed to HomeFragment. The bar runs from 0 to 10 and the duration is progress
 * plus 1, so 1 to 10 are burn-after-reading seconds and 11 means a normal photo. Both sources end
 * in showPhoto, which decodes the file and sets imageName only on success, and sendPhoto refuses
 * to send while imageName is null.
 */
package cn.calrevo.app.function.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.fragment.FragmentStack;
import cn.calrevo.app.fragment.HomeFragment;
import cn.calrevo.app.model.ParamsModel;
import cn.calrevo.app.util.DeviceUtils;
import cn.calrevo.app.util.ToastUtils;
import cn.calrevo.app.util.image.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 聊天发照片：拍照或从相册选一张，存进缓存目录，选好阅后即焚的秒数（11为普通照片）后交给聊天页发送
 */
public class CamerActivity extends BaseActivity implements View.OnClickListener {

	/** 普通照片（不焚毁）对应的时长 */
	static final int NORMAL_PHOTO = 11;

	private ImageView photoView;
	private SeekBar durationBar;
	TextView durationText;
	/**
	 * The file written by the camera or filled from the gallery; it is reassigned on every take or
	 * pick.
	 */
	private File photoFile;
	/**
	 * Non-null only after showPhoto has decoded the current file.
	 */
	private String imageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camer);
		initBaseView();
		photoView = (ImageView) findViewById(R.id.photoView);
		durationText = (TextView) findViewById(R.id.durationText);
		durationBar = (SeekBar) findViewById(R.id.durationBar);
		// A max of 10 means progress plus 1 covers 1 to 11.
		durationBar.setMax(NORMAL_PHOTO - 1);
		durationBar.setOnSeekBarChangeListener(new DurationChangeListener(this));
		// Set after the listener is attached. Because the bar starts at 0, the change to 10
		// notifies the listener of the default, the normal photo.
		durationBar.setProgress(NORMAL_PHOTO - 1);
		findViewById(R.id.takePhotoBtn).setOnClickListener(this);
		findViewById(R.id.pickPhotoBtn).setOnClickListener(this);
		findViewById(R.id.sendBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takePhotoBtn:
			openCamera();
			break;
		case R.id.pickPhotoBtn:
			pickPhoto();
			break;
		case R.id.sendBtn:
			sendPhoto();
			break;
		}
	}

	final void showDuration(int duration) {
		// For example, 11 shows the normal-photo text, and 5 shows "5" followed by the burn-after
		// text.
		if (duration == NORMAL_PHOTO) {
			durationText.setText(getResources().getString(R.string.camer_normal_photo));
		} else {
			durationText.setText(duration + getResources().getString(R.string.camer_burn_after));
		}
	}

	private File newPhotoFile() {
		File dir = new File(DeviceUtils.cacheDir);
		// Creates the cache directory if it is absent.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	private void openCamera() {
		photoFile = newPhotoFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes straight to this file. Request code 2 then returns here, and photoFile
		// already points at the file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		try {
			// On a device without a camera app, a toast is shown instead of the activity crashing.
			startActivityForResult(intent, 2);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showToast(this, getResources().getString(R.string.camer_no_camera));
		}
	}

	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// Request code 1 returns the chosen image's URI in data.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed request keeps the previous photo and imageName.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:
			// 相册里的图复制进缓存目录
			photoFile = newPhotoFile();
			try {
				copyPhoto(data.getData(), photoFile);
			} catch (IOException e) {
				e.printStackTrace();
				// Deleting the partial copy makes showPhoto below report a load failure, because
				// the file no longer exists.
				photoFile.delete();
			}
			showPhoto();
			break;
		case 2:
			showPhoto();
			break;
		}
	}

	/**
	 * Copies in 4096-byte chunks until read returns -1, and closes both streams in finally.
	 */
	private void copyPhoto(Uri uri, File file) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}

	private void showPhoto() {
		// Cleared first so that a failed load leaves nothing to send, even if an earlier photo had
		// loaded.
		imageName = null;
		photoView.setImageBitmap(null);
		if (photoFile == null || !photoFile.exists()) {
			ToastUtils.showToast(this, getResources().getString(R.string.camer_load_failed));
			return;
		}
		ImageUtils.compressPhoto(photoFile.getPath());
		// Decoded with the screen width passed as the size; a null result means the file could not
		// be decoded.
		Bitmap bitmap = ImageUtils.loadBitmap(photoFile.getPath(), DeviceUtils.getScreenWidth(this));
		if (bitmap == null) {
			ToastUtils.showToast(this, getResources().getString(R.string.camer_load_failed));
			return;
		}
		photoView.setImageBitmap(bitmap);
		imageName = photoFile.getName();
	}

	private void sendPhoto() {
		if (imageName == null) {
			ToastUtils.showToast(this, getResources().getString(R.string.camer_no_photo));
			return;
		}
		HomeFragment fragment = (HomeFragment) FragmentStack.getInstance().find(HomeFragment.class);
		if (fragment != null) {
			ParamsModel params = new ParamsModel();
			params.imageName = imageName;
			// The duration is sent as text; for example, progress 10 becomes "11", the normal
			// photo.
			params.imageDuration = String.valueOf(durationBar.getProgress() + 1);
			fragment.onImageParamsSelected(params);
		}
		// Finishes even when no HomeFragment is on the stack, in which case the photo is not
		// passed on.
		finish();
	}
}
