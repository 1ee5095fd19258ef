/* Small working replacement of RoboSpice's spicelist module (not served): called members only. */
package com.octo.android.robospice.spicelist.simple;

import com.octo.android.robospice.SpiceManager;

public class BitmapSpiceManager extends SpiceManager {
	public BitmapSpiceManager() {
		super(BitmapSpiceService.class);
	}
}
