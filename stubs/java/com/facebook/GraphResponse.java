/* Stand-in for the Facebook Android SDK, which cannot sign in or reach the Graph API here: called members only. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final JSONObject json;

	GraphResponse(JSONObject json) {
		this.json = json;
	}

	public JSONObject getJSONObject() {
		return json;
	}
}
