/* Stand-in for Google Maps (Play services), which cannot draw or reach its service here: called members only. */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

/**
 * Shows no tiles: each marker of its map is an image at its place in the shown region, described
 * by the marker's id ("m0", "m1", ...) and tappable.
 */
public class MapView extends FrameLayout {
	private final GoogleMap map = new GoogleMap(this);
	private boolean loaded;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoogleMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onLowMemory() {
	}

	public void onDestroy() {
		map.setMyLocationEnabled(false);
	}

	void showMarkers() {
		removeAllViews();
		for (final Marker marker : map.getMarkers()) {
			ImageView image = new ImageView(getContext());
			if (marker.getIcon() != null && marker.getIcon().getBitmap() != null) {
				image.setImageBitmap(marker.getIcon().getBitmap());
			} else if (marker.getIcon() != null) {
				image.setImageResource(marker.getIcon().getResourceId());
			}
			image.setContentDescription(marker.getId());
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					map.click(marker);
				}
			});
			addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/** Places each marker image by its anchor at the marker's position in the shown region. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		LatLngBounds shown = map.getShownBounds();
		for (int i = 0; i < getChildCount(); i++) {
			View image = getChildAt(i);
			Marker marker = map.getMarkers().get(i);
			double x = (marker.getPosition().longitude - shown.southwest.longitude)
					/ (shown.northeast.longitude - shown.southwest.longitude) * (right - left);
			double y = (shown.northeast.latitude - marker.getPosition().latitude)
					/ (shown.northeast.latitude - shown.southwest.latitude) * (bottom - top);
			int imageLeft = (int) (x - marker.getAnchorU() * image.getMeasuredWidth());
			int imageTop = (int) (y - marker.getAnchorV() * image.getMeasuredHeight());
			image.layout(imageLeft, imageTop, imageLeft + image.getMeasuredWidth(), imageTop + image.getMeasuredHeight());
		}
		if (!loaded) {
			loaded = true;
			post(new Runnable() {
				@Override
				public void run() {
					map.loaded();
				}
			});
		}
	}
}
