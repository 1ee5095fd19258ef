/* Stand-in for the Facebook Android SDK, which cannot sign in or reach the Graph API here: called members only. */
package com.facebook;

public class Profile {
	private final String id;

	private Profile(String id) {
		this.id = id;
	}

	public static Profile getCurrentProfile() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		return token == null ? null : new Profile(token.getUserId());
	}

	public String getId() {
		return id;
	}
}
