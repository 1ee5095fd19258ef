/* Stand-in for Google Maps (Play services), which cannot draw or reach its service here: called members only. */
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Nothing in this stub reads these options; they only pass through a Parcel. In Google Maps, a
 * MapView built with them sets up its map by them.
 */
public final class GoogleMapOptions implements Parcelable {
	private int mapType = GoogleMap.MAP_TYPE_NORMAL;
	private boolean compassEnabled = true;
	private boolean rotateGesturesEnabled = true;
	private boolean tiltGesturesEnabled = true;

	public GoogleMapOptions mapType(int mapType) {
		this.mapType = mapType;
		return this;
	}

	public GoogleMapOptions compassEnabled(boolean enabled) {
		compassEnabled = enabled;
		return this;
	}

	public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
		return this;
	}

	public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
		tiltGesturesEnabled = enabled;
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mapType);
		out.writeBooleanArray(new boolean[] { compassEnabled, rotateGesturesEnabled, tiltGesturesEnabled });
	}

	public static final Creator<GoogleMapOptions> CREATOR = new Creator<GoogleMapOptions>() {
		@Override
		public GoogleMapOptions createFromParcel(Parcel in) {
			GoogleMapOptions options = new GoogleMapOptions().mapType(in.readInt());
			boolean[] flags = in.createBooleanArray();
			return options.compassEnabled(flags[0]).rotateGesturesEnabled(flags[1]).tiltGesturesEnabled(flags[2]);
		}

		@Override
		public GoogleMapOptions[] newArray(int size) {
			return new GoogleMapOptions[size];
		}
	};
}
