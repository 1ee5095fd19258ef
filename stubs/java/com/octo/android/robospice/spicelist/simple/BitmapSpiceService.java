/* Small working replacement of RoboSpice's spicelist module (not served): called members only. */
package com.octo.android.robospice.spicelist.simple;

import android.app.Application;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;

/** Runs bitmap requests; each BitmapRequest keeps its own cache file. */
public class BitmapSpiceService extends SpiceService {
	@Override
	public CacheManager createCacheManager(Application application) {
		return new CacheManager();
	}
}
