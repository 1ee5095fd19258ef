/* Stand-in for the Facebook Android SDK, which cannot sign in or reach the Graph API here: called members only. */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Answers "OBJECT/likes" paths from likes kept in memory: GET lists the users who like the object,
 * POST adds the token's user. Other paths answer an empty object.
 */
public class GraphRequest {
	private static final Map<String, Set<String>> LIKES = new HashMap<String, Set<String>>();

	private final AccessToken token;
	private final String path;
	private final Callback callback;
	private HttpMethod method = HttpMethod.GET;

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private GraphRequest(AccessToken token, String path, Callback callback) {
		this.token = token;
		this.path = path;
		this.callback = callback;
	}

	public static GraphRequest newGraphPathRequest(AccessToken token, String graphPath, Callback callback) {
		return new GraphRequest(token, graphPath, callback);
	}

	public void setHttpMethod(HttpMethod method) {
		this.method = method;
	}

	public Object executeAsync() {
		final GraphResponse response = new GraphResponse(execute());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
		return null;
	}

	private JSONObject execute() {
		JSONObject json = new JSONObject();
		if (token == null || !path.endsWith("/likes")) {
			return json;
		}
		String object = path.substring(0, path.length() - "/likes".length());
		synchronized (LIKES) {
			Set<String> users = LIKES.get(object);
			if (users == null) {
				users = new LinkedHashSet<String>();
				LIKES.put(object, users);
			}
			try {
				if (method == HttpMethod.POST) {
					users.add(token.getUserId());
					json.put("success", true);
				} else {
					JSONArray data = new JSONArray();
					for (String user : users) {
						data.put(new JSONObject().put("id", user).put("name", user));
					}
					json.put("data", data);
				}
			} catch (JSONException e) {
				throw new FacebookException(e.getMessage());
			}
		}
		return json;
	}
}
