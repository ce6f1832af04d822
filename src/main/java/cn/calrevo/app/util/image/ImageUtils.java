/*
 * Reads photos downscaled and upright, and rewrites them as smaller JPEGs. loadBitmap samples the
 * image by a power of two and applies the EXIF angle from readPictureDegree through rotateBitmap.
 * compressPhoto saves that result over the source file.
 */
package cn.calrevo.app.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/** 压缩后照片的最大边长 */
	private static final int PHOTO_MAX_SIDE = 1280;

	/**
	 * 读取照片的旋转角度（EXIF）
	 */
	public static int readPictureDegree(String path) {
		// Only the 90, 180 and 270 orientations are mapped. Flipped or normal orientations, a
		// missing tag or an unreadable file give 0.
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		if (degree == 0 || bitmap == null)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap may return the source itself. The input is recycled only when a distinct
		// copy was made, so a caller must not use the bitmap it passed in afterwards.
		if (rotated != bitmap)
			bitmap.recycle();
		return rotated;
	}

	/**
	 * 按最大边长缩小读入图片，并按EXIF角度转正
	 */
	public static Bitmap loadBitmap(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A file that cannot be decoded reports no size, so null is returned without a full
		// decode.
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		// Doubles until the longer side fits, e.g. 4000x3000 with maxSide 1280: 4000/1 and 4000/2
		// are still too large, 4000/4 = 1000 fits, so sampleSize is 4.
		int sampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > maxSide)
			sampleSize *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return rotateBitmap(readPictureDegree(path), BitmapFactory.decodeFile(path, options));
	}

	/**
	 * 压缩照片（缩小、转正）后写回原文件
	 */
	public static void compressPhoto(String path) {
		Bitmap bitmap = loadBitmap(path, PHOTO_MAX_SIDE);
		if (bitmap == null)
			return;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// Written as JPEG at quality 80, whatever the source format was.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The bitmap is recycled in every case, after writing or after an error.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
