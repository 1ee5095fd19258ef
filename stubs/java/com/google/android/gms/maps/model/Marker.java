/* Stand-in for Google Maps (Play services), which cannot draw or reach its service here: called members only. */
package com.google.android.gms.maps.model;

/** A marker the map holds: where it stands and the image it shows. */
public final class Marker {
	private final String id;
	private final MarkerOptions options;

	public Marker(String id, MarkerOptions options) {
		this.id = id;
		this.options = options;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}

	public float getAnchorU() {
		return options.anchorU;
	}

	public float getAnchorV() {
		return options.anchorV;
	}
}
