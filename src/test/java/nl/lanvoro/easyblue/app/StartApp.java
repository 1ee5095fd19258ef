package nl.lanvoro.easyblue.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import nl.lanvoro.easyblue.app.config.Config;

/**
 * The app's start (see README): starts stubs/server, launches the app as Android would, taps the texts given in
 * -Dtap (comma-separated, in order) while the microphone hears a tone of -Dtone Hz, shows the
 * picture file -Dcamera to the barcode scanner, then saves the shown screen as target/screen.png
 * and prints its texts. -Dlanguage sets the device's language.
 */
@RunWith(StartApp.Device.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/** Runs the start on a device set to the language -Dlanguage (e.g. fr), else the host's default. */
	public static class Device extends RobolectricTestRunner {
		public Device(Class<?> test) throws InitializationError {
			super(test, defaultInjector().bind(GlobalConfigProvider.class, () -> new org.robolectric.annotation.Config.Builder()
					.setQualifiers(System.getProperty("language", "")).build()).build());
		}
	}

	@Test
	public void start() throws Exception {
		System.out.println("server: " + Server.start());
		String campaign = System.getProperty("campaign");
		if (campaign != null) {
			Server.post("/" + Config.PLACES_COUNTRY + "/startup", "{\"type\": \"" + campaign + "\"}");
		}
		Host host = new Host(RuntimeEnvironment.getApplication());
		String tone = System.getProperty("tone", "");
		if (!tone.isEmpty()) {
			System.out.println("microphone: " + tone + " Hz");
			Host.microphone(Double.parseDouble(tone));
		}
		Activity shown = host.launch();
		String taps = System.getProperty("tap", "");
		for (String text : taps.split(",")) {
			if (!text.trim().isEmpty()) {
				System.out.println("tap: " + text.trim());
				shown = host.tap(text.trim());
			}
		}
		String picture = System.getProperty("camera", "");
		if (!picture.isEmpty()) {
			System.out.println("camera: " + picture);
			shown = host.camera(picture);
		}
		if (shown == null) {
			System.out.println("screen: none, the app was left");
		} else {
			View screen = shown.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen: " + shown.getClass().getSimpleName() + " -> " + png.getAbsolutePath());
			for (String text : Host.texts(host.window())) {
				System.out.println("  " + text);
			}
		}
		for (Intent intent : host.sent) {
			Intent chosen = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			System.out.println("sent: " + intent.toUri(0) + (chosen == null ? "" : " of " + chosen.toUri(0)));
			// The e-mail addresses are not in the URI.
			if (chosen != null && chosen.hasExtra(Intent.EXTRA_EMAIL)) {
				System.out.println("  to: " + Arrays.toString(chosen.getStringArrayExtra(Intent.EXTRA_EMAIL)));
			}
		}
	}
}
