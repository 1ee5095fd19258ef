/* Stand-in for Google Maps (Play services), which cannot draw or reach its service here: called members only. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image: a drawable resource or a bitmap. */
public final class BitmapDescriptor {
	final int resourceId;
	final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}

	public int getResourceId() {
		return resourceId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
