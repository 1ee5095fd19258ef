/* Stand-in for Google Maps (Play services), which cannot draw or reach its service here: called members only. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	/** The padding (pixels around the bounds) is not kept: the stand-in shows the bounds edge to edge. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(bounds, null);
	}

	public static CameraUpdate newLatLng(LatLng latLng) {
		return new CameraUpdate(null, latLng);
	}
}
