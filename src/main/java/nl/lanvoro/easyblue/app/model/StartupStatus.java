package nl.lanvoro.easyblue.app.model;

import com.google.api.client.util.Key;

/**
 * The start-up status: which intro, if any, the app shows at start.
 */
public class StartupStatus {
	@Key private int status;
	@Key private Startup startup;

	public int getStatus() {
		return status;
	}

	public Startup getStartup() {
		return startup;
	}
}
