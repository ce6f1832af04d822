/*
 * Crop screen. onCreate loads the file named by image-path, passing 1024 as the side limit,
 * cancels at once if loading fails, and hands the bitmap and aspect ratio to CropImageView. Saving
 * maps the view's frame back to bitmap pixels, overwrites the same file as a JPEG and returns the
 * path with RESULT_OK. Discarding returns RESULT_CANCELED.
 */
package cn.calrevo.app.cope;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import cn.calrevo.app.R;
import cn.calrevo.app.util.ToastUtils;
import cn.calrevo.app.util.image.ImageUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：extras image-path（读入并写回的文件）、aspectX/aspectY（裁剪框比例）；
 * 保存后返回RESULT_OK，结果中带image-path
 */
public class CropImage extends Activity {

	public static final String IMAGE_PATH = "image-path";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";

	/** 读入图片的最大边长 */
	private static final int MAX_SIDE = 1024;

	private String imagePath;
	private Bitmap bitmap;
	private CropImageView cropImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);
		imagePath = getIntent().getStringExtra(IMAGE_PATH);
		if (imagePath != null)
			bitmap = ImageUtils.loadBitmap(imagePath, MAX_SIDE);
		// Covers both a missing extra and a failed decode; returning early keeps the views below
		// from being set up without a bitmap.
		if (bitmap == null) {
			ToastUtils.showToast(this, getResources().getString(R.string.crop_load_failed));
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		cropImageView = (CropImageView) findViewById(R.id.crop_image);
		// Missing aspect extras default to 0, which the view treats as a free-form frame.
		cropImageView.setImage(bitmap, getIntent().getIntExtra(ASPECT_X, 0), getIntent().getIntExtra(ASPECT_Y, 0));
		findViewById(R.id.crop_save).setOnClickListener(new CropSaveClickListener(this));
		findViewById(R.id.crop_discard).setOnClickListener(new CropDiscardClickListener(this));
	}

	/** 裁下选框内的部分写回image-path */
	final void saveCrop() {
		Rect rect = cropImageView.getCropRect();
		// The rect is already in bitmap pixels, clamped to the bitmap and at least one pixel each
		// way, which keeps createBitmap within bounds.
		Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
		FileOutputStream out = null;
		try {
			// Writes over the source file, so the caller gets the cropped image back at the path
			// it passed in.
			out = new FileOutputStream(imagePath);
			// JPEG quality 90 on the 0 to 100 scale.
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			Intent data = new Intent();
			data.putExtra(IMAGE_PATH, imagePath);
			setResult(RESULT_OK, data);
		} catch (IOException e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Finishes on both success and failure; the result set above tells the caller which one
		// happened.
		finish();
	}
}
