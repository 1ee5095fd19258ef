/* Stand-in for the Facebook Android SDK, which cannot sign in or reach the Graph API here: called members only. */
package com.facebook;

public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
