/*
 * Tests that the start of the main screen registers the device's push token, and that an address
 * typed into the e-mail dialog reaches the server. setUp gives each test a distinct ANDROID_ID, so
 * tokens that earlier tests stored never match. serverToken and the e-mail test poll Server.get
 * while advancing the main looper, since the app sends both in the background.
 */
package nl.lanvoro.easyblue.app;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.config.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushAndEmailTest {
	private Host host;

	@Before
	public void setUp() {
		Server.start();
		// System.nanoTime makes the id differ between tests of one run, so /stored/push entries
		// left by earlier tests can't be taken for this device's.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"device-" + System.nanoTime());
		host = new Host(RuntimeEnvironment.getApplication());
	}

	private MainActivity start() {
		host.launch();
		return (MainActivity) host.tap("Thuis");
	}

	/** The token the server holds for this device, or "" while it holds none. */
	private String serverToken() throws Exception {
		String device = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Up to 40 polls, each followed by 250 ms of main-looper time, so about 10 s of app time
		// pass before "" is returned.
		for (int i = 0; i < 40; i++) {
			JSONArray tokens = new JSONArray(Server.get("/stored/push"));
			for (int t = 0; t < tokens.length(); t++) {
				if (device.equals(tokens.getJSONObject(t).getString("device_id"))) {
					return tokens.getJSONObject(t).getString("token");
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
		return "";
	}

	@Test
	public void theStartRegistersThePushTokenWithTheServer() throws Exception {
		start();
		String token = serverToken();
		assertTrue(token, token.startsWith(Config.PUSH_SENDER_ID + ":"));
	}

	@Test
	public void aTokenStoredUnderAnotherAppVersionIsReplaced() throws Exception {
		// Seeds the app's own preferences with a token saved under version 0; the test expects the
		// start to replace it, both on the server and in these preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
				.putString("registration_id", "stale").putInt("appVersion", 0).commit();
		MainActivity main = start();
		String token = serverToken();
		assertNotEquals("stale", token);
		assertEquals(token, main.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getString("registration_id", null));
	}

	@Test
	public void aCurrentTokenIsSentAgain() throws Exception {
		// The same keys under version 1, which this test treats as the current version, so the
		// saved token is expected on the server unchanged.
		RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
				.putString("registration_id", "current-token").putInt("appVersion", 1).commit();
		start();
		assertEquals("current-token", serverToken());
	}

	@Test
	public void anEmailAddressIsRegisteredWithTheServer() throws Exception {
		MainActivity main = start();
		// Called directly with true; the test then expects the latest dialog to be an AlertDialog
		// whose view is the address field.
		main.emailRegisterCheck(true);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("gas@example.nl");
		// The positive button submits the address, and the loop polls /stored/email up to 40
		// times, 250 ms of looper time apart.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 40 && !Server.get("/stored/email").contains("gas@example.nl"); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
		assertTrue(Server.get("/stored/email").contains("gas@example.nl"));
		// The app is also expected to note the registration in the preferences that Host reads.
		assertTrue(host.preferences().getBoolean("email_registered", false));
	}
}
