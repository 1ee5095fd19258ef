/* Stand-in for Google Play services, which cannot run here: called members only. */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
