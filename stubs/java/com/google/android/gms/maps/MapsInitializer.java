/* Stand-in for Google Maps (Play services), which cannot draw or reach its service here: called members only. */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
	private MapsInitializer() {
	}

	/** Returns ConnectionResult.SUCCESS: the stand-in needs no service. */
	public static int initialize(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
