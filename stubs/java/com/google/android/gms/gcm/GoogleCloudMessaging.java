/* Stand-in for Google Play services, which cannot run here: called members only. */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/** Hands out a new registration id for the sender ids on each register. */
public class GoogleCloudMessaging {
	private static GoogleCloudMessaging instance;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0) {
			throw new IOException("no sender id");
		}
		return senderIds[0] + ":" + UUID.randomUUID();
	}
}
