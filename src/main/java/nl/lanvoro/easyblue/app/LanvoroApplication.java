/*
 * Application singleton that works out one of three country variants from the package name, forces
 * a matching app-wide locale, sets the isFrance, isBelgium and isNL flags that activities read,
 * and sets up the URL config, the Facebook SDK and a Google Analytics tracker. onCreate stores the
 * instance first, so getInstance and getContext return null until it has run. The chosen locale is
 * kept in a field and applied again on every configuration change, so a device language switch
 * does not undo it.
 */
package nl.lanvoro.easyblue.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

import nl.lanvoro.easyblue.app.config.Config;

public class LanvoroApplication extends MultiDexApplication {

	private static LanvoroApplication instance;

	/**
	 * Set only in onCreate from getAppVersion; all are false before that, and exactly one is true
	 * after it.
	 */
	public static boolean isFrance = false;
	public static boolean isNL = false;
	public static boolean isBelgium = false;

	/**
	 * Variant codes returned by getAppVersion; any package name without "belgium" or "france" maps
	 * to LANVORO_VERSION_NL.
	 */
	public static final int LANVORO_VERSION_NL = 0;
	public static final int LANVORO_VERSION_BE = 1;
	public static final int LANVORO_VERSION_FR = 2;

	public static LanvoroApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	/*
	   Google Analytics
	*/
	private static GoogleAnalytics mGaInstance;
	private static Tracker mGaTracker;

	/**
	 * Synchronized on the class so concurrent callers cannot interleave setScreenName and send on
	 * the shared tracker and tag a hit with another caller's screen name. dispatchLocalHits sends
	 * the hit at once instead of waiting for the local dispatch period.
	 */
	public static synchronized void sendScreen(String screenName) {
		if (Config.GA_ENABLED && mGaTracker != null) {
			Log.e("App", "sending screen: " + screenName);
			mGaTracker.setScreenName(screenName);
			mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
			mGaInstance.dispatchLocalHits();
		}
	}

	private Locale locale;

	@Override
	public void onCreate() {

		instance = this;

		Resources res = getApplicationContext().getResources();

		// Example: a package name containing "belgium" on a device whose default language is
		// French gives fr_BE, and any other default language gives nl_BE. France always gets plain
		// fr and the Netherlands plain nl.
		if (getAppVersion() == LANVORO_VERSION_FR) {
			locale = new Locale("fr");
		} else if (getAppVersion() == LANVORO_VERSION_BE) {
			// extra for belgium because we have to choose between
			// dutch and french
			if (Locale.getDefault().getLanguage().equals("fr")) {
				locale = new Locale("fr", "BE");
			} else {
				locale = new Locale("nl", "BE");
			}
		} else {
			locale = new Locale("nl");
		}

		// default locale;

		Locale.setDefault(locale);
		// Overriding the resource configuration makes string and layout lookups use the variant's
		// language whatever the device setting is.
		Configuration config = new Configuration();
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());

		isFrance = getAppVersion() == LANVORO_VERSION_FR;
		isBelgium = getAppVersion() == LANVORO_VERSION_BE;
		isNL = getAppVersion() == LANVORO_VERSION_NL;



		Config.setupUrls();

		// The app id is set before sdkInitialize so the SDK starts with this app's id.
		FacebookSdk.setApplicationId(getString(R.string.app_id));
		FacebookSdk.sdkInitialize(getApplicationContext());
		FacebookSdk.setIsDebugEnabled(true);

		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaInstance.setLocalDispatchPeriod(10); //seconds
		mGaTracker = mGaInstance.newTracker(Config.GA_TRACKING_ID);
		mGaTracker.setSessionTimeout(120); //seconds

		super.onCreate();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// locale is null only if a configuration change arrives before onCreate has set it; in
		// that case the system configuration is left unchanged.
		if (locale != null) {
			// Copying newConfig keeps orientation and the other changed fields and replaces only
			// the locale.
			final Configuration config = new Configuration(newConfig);
			config.locale = locale;
			Locale.setDefault(locale);
			getApplicationContext().getResources().updateConfiguration(config,
					getApplicationContext().getResources().getDisplayMetrics());
		}
	}

	/**
	 * Substrings are checked in order, so a package name containing both "belgium" and "france"
	 * counts as Belgium.
	 */
	public int getAppVersion() {
		String packagename = getPackageName();
		if (packagename.contains("belgium")) {
			return LANVORO_VERSION_BE;
		} else if (packagename.contains("france")) {
			return LANVORO_VERSION_FR;
		} else {
			return LANVORO_VERSION_NL;
		}
	}

	public String getPackName() {
		return getPackageName();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install loads the secondary dex files here, before onCreate runs, so classes
		// outside the primary dex can be reached from onCreate onward.
		MultiDex.install(this);
	}
}
