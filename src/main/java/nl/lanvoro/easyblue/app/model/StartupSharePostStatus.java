package nl.lanvoro.easyblue.app.model;

import com.google.api.client.util.Key;

/**
 * The answer to a contest entry: 201 posted, 403 the Facebook token already posted, 409 the post
 * already exists.
 */
public class StartupSharePostStatus {
	@Key private int status;

	public int getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return "StartupSharePostStatus [status=" + status + "]";
	}
}
