/*
 * Holds the app's settings as mutable statics, which the rest of the app reads directly. The URL
 * fields stay null until setupUrls runs. setupUrls takes a country code from LanvoroApplication's
 * flags and builds the country endpoints under BASE_URL plus that code. It builds the shared
 * endpoints directly under BASE_URL, and the push endpoints under a second, secure base address.
 */
package nl.lanvoro.easyblue.app.config;

import nl.lanvoro.easyblue.app.LanvoroApplication;

/**
 * App-wide settings: the active theme, analytics and the per-variant URLs. Every backend URL is
 * built from one base address, read from the system property "lanvoro.server".
 */
public final class Config {

	public enum Theme {
		HOME, CAMPING;

		/**
		 * The inverse of toString(). An unknown or null value gives CAMPING.
		 */
		public static Theme getByString(String value) {
			// toString is not overridden here, so it gives the constant's name: "HOME" finds HOME,
			// while "home" falls through to CAMPING, because equals is case-sensitive.
			for (Theme theme : values()) {
				if (theme.toString().equals(value)) {
					return theme;
				}
			}
			return CAMPING;
		}
	}

	/**
	 * Starts as CAMPING, and code elsewhere may reassign it.
	 */
	public static Theme ACTIVE_THEME = Theme.CAMPING;

	public static boolean GA_ENABLED = true;
	public static String GA_TRACKING_ID = "UA-00000000-1";

	/**
	 * All URL fields without an initializer are null until setupUrls has run.
	 */
	public static String BASE_URL;
	public static String IMAGES_BASE_URL;
	public static String NEWS_URL;
	public static String PROMOTIONS_URL;
	public static String SHOPS_URL;
	public static String BBQ_URL;
	public static String CHARACTERISTICS_URL;
	public static String MEASURE_URL;
	public static String REGISTER_URL;
	public static String STARTUP_STATUS_URL;
	public static String EMAIL_REGISTER_URL;
	public static String PRODUCTS_URL;
	public static String SAFETY_TIPS_URL;
	public static String BBQ_TIPS_URL;
	public static String GET_FACEBOOK_LIKES_URL;
	public static String POST_FACEBOOK_LIKE_URL;
	public static String PLACES_API_BASE;
	public static String PLACES_DETAILS_BASE;
	public static String PLACES_API_KEY = "lanvoro-places";
	public static String PLACES_COUNTRY;
	/**
	 * A format pattern with a single %s.
	 */
	public static String NAVIGATE_URL = "google.navigation:q=%s";
	public static String PROFILE_URL;
	public static String BALLOON_URL;
	public static String PUSH_SENDER_ID = "000000000000";
	public static String PUSH_URL_REGISTER;
	public static String PUSH_URL_UNREGISTER;
	public static String PUSH_API_KEY = "lanvoro-push";

	private Config() {
	}

	/**
	 * Assigns the URLs of the running variant. Runs after LanvoroApplication has set its country
	 * flags.
	 */
	public static void setupUrls() {
		// Without the system property, the local default address is used.
		BASE_URL = System.getProperty("lanvoro.server", "http://127.0.0.1:8765");
		// France is checked first, so it wins if both country flags are set; no flag gives "nl".
		if (LanvoroApplication.isFrance) {
			PLACES_COUNTRY = "fr";
		} else if (LanvoroApplication.isBelgium) {
			PLACES_COUNTRY = "be";
		} else {
			PLACES_COUNTRY = "nl";
		}
		String country = BASE_URL + "/" + PLACES_COUNTRY;
		IMAGES_BASE_URL = BASE_URL + "/images/";
		NEWS_URL = country + "/news";
		PROMOTIONS_URL = country + "/promotions";
		SHOPS_URL = country + "/shops";
		BBQ_URL = country + "/bbq";
		CHARACTERISTICS_URL = country + "/characteristics";
		MEASURE_URL = country + "/measurement";
		REGISTER_URL = country + "/register";
		STARTUP_STATUS_URL = country + "/startup";
		EMAIL_REGISTER_URL = country + "/email";
		PRODUCTS_URL = country + "/products";
		SAFETY_TIPS_URL = country + "/safetytips";
		BBQ_TIPS_URL = country + "/bbqtips";
		// Both Facebook patterns take two %s values, first the object and then the access token.
		GET_FACEBOOK_LIKES_URL = BASE_URL + "/graph/%s/likes?access_token=%s";
		POST_FACEBOOK_LIKE_URL = BASE_URL + "/graph/%s/likes?access_token=%s";
		PLACES_API_BASE = BASE_URL + "/places/autocomplete/json";
		PLACES_DETAILS_BASE = BASE_URL + "/places/details/json";
		PROFILE_URL = "fb://profile/" + PLACES_COUNTRY;
		BALLOON_URL = country + "/balloon";
		// The push endpoints have their own property and default, apart from BASE_URL.
		String secure = System.getProperty("lanvoro.server.secure", "https://127.0.0.1:8766");
		PUSH_URL_REGISTER = secure + "/push/register";
		PUSH_URL_UNREGISTER = secure + "/push/unregister";
	}
}
