/* Small working replacement of RoboSpice's spicelist module (not served): called members only. */
package com.octo.android.robospice.spicelist.simple;

import android.app.Application;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.binary.InFileBitmapObjectPersister;
import com.octo.android.robospice.persistence.exception.CacheCreationException;

/** Runs bitmap requests; each BitmapRequest keeps its own cache file, and the results are kept in files. */
public class BitmapSpiceService extends SpiceService {
	@Override
	public CacheManager createCacheManager(Application application) throws CacheCreationException {
		CacheManager cacheManager = new CacheManager();
		cacheManager.addPersister(new InFileBitmapObjectPersister(application));
		return cacheManager;
	}
}
