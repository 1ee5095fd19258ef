/* Stand-in for Google Maps (Play services), which cannot draw or reach its service here: called members only. */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the markers, the listeners and the shown region in memory; its MapView shows the markers as
 * tappable images. The user's location comes from the device's LocationManager (GPS).
 */
public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private int markerCount;
	/** The whole world until the camera moves. */
	private LatLngBounds shown = new LatLngBounds(new LatLng(-85, -180), new LatLng(85, 180));
	private OnMarkerClickListener markerClickListener;
	private OnMyLocationChangeListener myLocationChangeListener;
	private OnMapLoadedCallback mapLoadedCallback;
	private OnCameraChangeListener cameraChangeListener;
	private Location myLocation;
	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
			if (myLocationChangeListener != null) {
				myLocationChangeListener.onMyLocationChange(location);
			}
		}
	};

	GoogleMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationChangeListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		LocationManager locationManager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
		if (enabled) {
			myLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
		} else {
			locationManager.removeUpdates(locationListener);
		}
	}

	public Location getMyLocation() {
		return myLocation;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + markerCount++, options);
		markers.add(marker);
		view.showMarkers();
		return marker;
	}

	public void clear() {
		markers.clear();
		view.showMarkers();
	}

	public void moveCamera(CameraUpdate update) {
		shown = update.apply(shown);
		view.requestLayout();
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(new CameraPosition(shown.getCenter()));
		}
	}

	/** Moves at once: there is no animation to run. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	/** The region the camera shows. */
	public LatLngBounds getShownBounds() {
		return shown;
	}

	/** A tap on a marker: the listener's, or by default the camera centres on it. */
	void click(Marker marker) {
		if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
			animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
		}
	}

	void loaded() {
		if (mapLoadedCallback != null) {
			mapLoadedCallback.onMapLoaded();
		}
	}
}
