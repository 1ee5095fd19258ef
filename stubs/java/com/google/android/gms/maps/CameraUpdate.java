/* Stand-in for Google Maps (Play services), which cannot draw or reach its service here: called members only. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move: to show given bounds, or to centre on a point at the current span. */
public final class CameraUpdate {
	private final LatLngBounds bounds;
	private final LatLng center;

	CameraUpdate(LatLngBounds bounds, LatLng center) {
		this.bounds = bounds;
		this.center = center;
	}

	LatLngBounds apply(LatLngBounds shown) {
		if (bounds != null) {
			return bounds;
		}
		double halfLat = (shown.northeast.latitude - shown.southwest.latitude) / 2;
		double halfLng = (shown.northeast.longitude - shown.southwest.longitude) / 2;
		return new LatLngBounds(new LatLng(center.latitude - halfLat, center.longitude - halfLng),
				new LatLng(center.latitude + halfLat, center.longitude + halfLng));
	}
}
