package nl.lanvoro.easyblue.app.model;

import com.google.api.client.util.Key;

/** The server's answer to a posted measurement. */
public class MeasurementStatus extends BaseObject {
	@Key
	private int status;

	public int getStatus() {
		return status;
	}
}
