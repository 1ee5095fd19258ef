/*
 * Checks the Belgian build: the device language picks French or Dutch for Belgium, and the about
 * screen shows the Belgian picture instead of the song. The first two tests only launch as far as
 * the picker; the last starts the test server and taps through the menu to the about screen.
 */
package nl.lanvoro.easyblue.app.belgium;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import nl.lanvoro.easyblue.app.Host;
import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BelgiumTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The device language fr is widened to the Belgian region, both for the resources and for the
	 * picker's labels.
	 */
	@Test
	@Config(qualifiers = "fr")
	public void aFrenchDeviceGetsBelgianFrench() {
		assertEquals(LanvoroApplication.LANVORO_VERSION_BE, ((LanvoroApplication) app).getAppVersion());
		assertEquals(new Locale("fr", "BE"), app.getResources().getConfiguration().locale);
		Activity picker = new Host(app).launch();
		assertTrue(Host.texts(picker.getWindow().getDecorView()).contains("Maison"));
	}

	/**
	 * A language other than French, here German, ends in Dutch for Belgium.
	 */
	@Test
	@Config(qualifiers = "de")
	public void anyOtherDeviceLanguageGetsBelgianDutch() {
		assertEquals(new Locale("nl", "BE"), app.getResources().getConfiguration().locale);
		Activity picker = new Host(app).launch();
		assertTrue(Host.texts(picker.getWindow().getDecorView()).contains("Thuis"));
	}

	@Test
	public void theAboutScreenShowsTheBelgianPictureInsteadOfTheSong() {
		// The main screen reaches the server, so it is started before launching; the picker-only
		// tests above do without it.
		Server.start();
		Host host = new Host(app);
		host.launch();
		host.tap("Thuis");
		host.tap("Inhoudsmeter");
		host.tap("Instellingen");
		// The activity this tap returns is the one holding the about screen's views.
		Activity main = host.tap("Over deze app");

		ImageView picture = (ImageView) main.findViewById(R.id.about_this_app_image1);
		assertTrue(picture.isShown());
		assertEquals(R.drawable.settings_about_this_app_belgium, shadowOf(picture.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, main.findViewById(R.id.about_this_app_song_container).getVisibility());
	}
}
