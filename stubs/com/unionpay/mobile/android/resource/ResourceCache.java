// Stand-in for the UnionPay SDK's ResourceCache (com.unionpay.mobile.android.resource): loads the SDK's pictures by
// id from the app's assets (uppay/<id>.png) and keeps them; a missing picture is null.
package com.unionpay.mobile.android.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import com.unionpay.mobile.android.util.Logger;

public final class ResourceCache {
	private static ResourceCache instance;
	private final Context context;
	private final HashMap<String, Drawable> drawables = new HashMap<String, Drawable>();

	private ResourceCache(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ResourceCache getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceCache(context);
		}
		return instance;
	}

	public Drawable getDrawable(int id) {
		return getScaledDrawable(id, 0, 0);
	}

	// width and height 0 keep the picture's own size
	public synchronized Drawable getScaledDrawable(int id, int width, int height) {
		String key = id + ":" + width + "x" + height;
		Drawable drawable = drawables.get(key);
		if (drawable == null) {
			Bitmap bitmap = loadBitmap(id);
			if (bitmap != null) {
				if (width > 0 && height > 0) {
					bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
				}
				drawable = new BitmapDrawable(context.getResources(), bitmap);
				drawables.put(key, drawable);
			}
		}
		return drawable;
	}

	private Bitmap loadBitmap(int id) {
		try {
			InputStream in = context.getAssets().open("uppay/" + id + ".png");
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Logger.error("uppay", "resource " + id + " not found");
			return null;
		}
	}
}
