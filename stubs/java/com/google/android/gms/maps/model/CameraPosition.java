/* Stand-in for Google Maps (Play services), which cannot draw or reach its service here: called members only. */
package com.google.android.gms.maps.model;

public final class CameraPosition {
	public final LatLng target;

	public CameraPosition(LatLng target) {
		this.target = target;
	}
}
