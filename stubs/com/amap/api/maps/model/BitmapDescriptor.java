// Stand-in for the AMap SDK's BitmapDescriptor (com.amap.api.maps.model): a marker's picture, drawn from a view
// or named by a drawable resource id.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	private final Bitmap bitmap;
	private final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getResourceId() {
		return resourceId;
	}
}
