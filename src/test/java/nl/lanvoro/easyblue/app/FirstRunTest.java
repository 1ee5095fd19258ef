/*
 * Runs the app's first start through Host: the launcher leads to the theme picker, and tapping
 * "Thuis" stores the theme in the preferences and in Config and opens the main screen. There,
 * tapping "Inhoudsmeter" opens the sliding menu, and a later launch skips the picker.
 */
package nl.lanvoro.easyblue.app;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.activity.ThemeConfigActivity;
import nl.lanvoro.easyblue.app.config.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	@Test
	public void pickingAThemeLeadsToTheMainScreenAndIsRemembered() {
		Server.start();
		Host host = new Host(RuntimeEnvironment.getApplication());
		Activity picker = host.launch();
		assertTrue(picker instanceof ThemeConfigActivity);

		// Host.tap settles and returns the activity then shown, so this cast holds only if the tap
		// led to MainActivity.
		MainActivity main = (MainActivity) host.tap("Thuis");
		assertEquals("HOME", host.preferences().getString("active_theme", null));
		assertEquals(Config.Theme.HOME, Config.ACTIVE_THEME);
		assertFalse(main.getSlidingMenu().isMenuShowing());
		host.tap("Inhoudsmeter");
		assertTrue(main.getSlidingMenu().isMenuShowing());

		// A second Host on the same application reads the same preferences, so with a theme
		// stored, launch follows on to MainActivity instead of stopping at the picker.
		Activity second = new Host(RuntimeEnvironment.getApplication()).launch();
		assertTrue(second instanceof MainActivity);
	}
}
