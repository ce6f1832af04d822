/*
 * Content provider whose only working operation is openFile, which opens temp_photo.jpg in the
 * app's private files directory whatever URI is requested. Mode rw opens the file for reading and
 * writing, any other mode containing w creates or truncates it for writing, and all other modes
 * open it read-only. getType always reports JPEG, while query, insert, update and delete throw.
 */
package cn.calrevo.app.cope;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 无SD卡时，把应用内部存储中的临时照片交给相机写入
 */
public class InternalStorageContentProvider extends ContentProvider {

	public static final String AUTHORITY = "cn.calrevo.app.cope";

	/**
	 * Base URI under this provider's authority; openFile ignores the path.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");

	/** 临时照片文件名（getFilesDir()下） */
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
		int fileMode = ParcelFileDescriptor.MODE_READ_ONLY;
		// rw is checked before the general w test, so a read-write open keeps the existing bytes
		// instead of truncating them.
		if ("rw".equals(mode)) {
			fileMode = ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE;
		} else if (mode.contains("w")) {
			// 相机写入新照片
			fileMode = ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE
					| ParcelFileDescriptor.MODE_TRUNCATE;
		}
		// A read-only open throws FileNotFoundException when the file has not been created yet.
		return ParcelFileDescriptor.open(file, fileMode);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		throw new UnsupportedOperationException("only openFile is supported");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("only openFile is supported");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("only openFile is supported");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("only openFile is supported");
	}
}
