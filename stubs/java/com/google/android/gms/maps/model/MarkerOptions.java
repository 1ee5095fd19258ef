/* Stand-in for Google Maps (Play services), which cannot draw or reach its service here: called members only. */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only position, anchor and icon are kept and parcelled here, unlike Google Maps' MarkerOptions,
 * which also carries a title, snippet, rotation and more.
 */
public final class MarkerOptions implements Parcelable {
	LatLng position;
	BitmapDescriptor icon;
	float anchorU = 0.5f;
	float anchorV = 1f;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(position.latitude);
		out.writeDouble(position.longitude);
		out.writeFloat(anchorU);
		out.writeFloat(anchorV);
		out.writeInt(icon == null ? 0 : icon.resourceId);
		out.writeParcelable(icon == null ? null : icon.bitmap, flags);
	}

	public static final Creator<MarkerOptions> CREATOR = new Creator<MarkerOptions>() {
		@Override
		public MarkerOptions createFromParcel(Parcel in) {
			MarkerOptions options = new MarkerOptions().position(new LatLng(in.readDouble(), in.readDouble()))
					.anchor(in.readFloat(), in.readFloat());
			int resourceId = in.readInt();
			android.graphics.Bitmap bitmap = in.readParcelable(android.graphics.Bitmap.class.getClassLoader());
			if (resourceId != 0 || bitmap != null) {
				options.icon(new BitmapDescriptor(resourceId, bitmap));
			}
			return options;
		}

		@Override
		public MarkerOptions[] newArray(int size) {
			return new MarkerOptions[size];
		}
	};
}
