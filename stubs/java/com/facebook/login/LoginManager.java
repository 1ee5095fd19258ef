/* Stand-in for the Facebook Android SDK, which cannot sign in or reach the Graph API here: called members only. */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;

/** Logging in completes at once with a local user who grants the asked permissions. */
public class LoginManager {
	private static final LoginManager INSTANCE = new LoginManager();
	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		AccessToken current = AccessToken.getCurrentAccessToken();
		HashSet<String> granted = new HashSet<String>(permissions);
		String user = "local-user";
		if (current != null) {
			granted.addAll(current.getPermissions());
			user = current.getUserId();
		}
		AccessToken token = new AccessToken(UUID.randomUUID().toString(), user, granted);
		AccessToken.setCurrentAccessToken(token);
		if (callback != null) {
			callback.onSuccess(new LoginResult(token));
		}
	}
}
