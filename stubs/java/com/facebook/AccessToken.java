/* Stand-in for the Facebook Android SDK, which cannot sign in or reach the Graph API here: called members only. */
package com.facebook;

import java.util.HashSet;
import java.util.Set;

/** The signed-in local user's token; none until LoginManager logs in. */
public class AccessToken {
	private static AccessToken current;
	private final String token;
	private final String userId;
	private final Set<String> permissions;

	public AccessToken(String token, String userId, Set<String> permissions) {
		this.token = token;
		this.userId = userId;
		this.permissions = new HashSet<String>(permissions);
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	public Set<String> getDeclinedPermissions() {
		return new HashSet<String>();
	}
}
