/*
 * Tests the settings list and every screen reached from it; setup starts the server and walks from
 * the home screen to Instellingen through Host. shown() reads whichever fragment currently fills
 * main_content, and most asserts check that. idle() advances the main looper's clock, which is how
 * the about screen's song is played to its end.
 */
package nl.lanvoro.easyblue.app;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nl.lanvoro.easyblue.app.activity.HelpActivity;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.fragment.AboutThisAppFragment;
import nl.lanvoro.easyblue.app.fragment.DisclaimerFragment;
import nl.lanvoro.easyblue.app.fragment.SettingsFragment;
import nl.lanvoro.easyblue.app.fragment.ThemeSelectFragment;
import nl.lanvoro.easyblue.app.fragment.VersionsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Host host;
	private MainActivity main;

	@Before
	public void openSettingsFromTheMenu() {
		Server.start();
		host = new Host(RuntimeEnvironment.getApplication());
		host.launch();
		host.tap("Thuis");
		host.tap("Inhoudsmeter");
		main = (MainActivity) host.tap("Instellingen");
	}

	private Fragment shown() {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	@Test
	public void eachSettingsRowOpensItsScreen() {
		assertTrue(shown() instanceof SettingsFragment);
		// The settings list has exactly four rows.
		assertEquals(4, ((SettingsFragment) shown()).getListAdapter().getCount());

		host.tap("Over deze app");
		assertTrue(shown() instanceof AboutThisAppFragment);
		main.onBackPressed();
		// Back pops the opened screen, and settle runs the pending fragment transaction before the
		// next tap.
		host.settle();
		host.tap("Disclaimer");
		assertTrue(shown() instanceof DisclaimerFragment);
		assertTrue(Host.texts(main.getWindow().getDecorView()).contains(main.getString(R.string.disclaimer_text)));
		main.onBackPressed();
		host.settle();
		host.tap("Wijzig modus");
		assertTrue(shown() instanceof ThemeSelectFragment);
		main.onBackPressed();
		host.settle();
		// "Hoe werkt het?" opens a separate activity rather than a fragment in main_content.
		assertTrue(host.tap("Hoe werkt het?") instanceof HelpActivity);
	}

	@Test
	public void theOptionsMenuOpensSettingsFromAnyScreen() {
		host.tap("Disclaimer");
		shadowOf(main).clickMenuItem(R.id.action_settings);
		host.settle();
		assertTrue(shown() instanceof SettingsFragment);
		// Opening settings from the options menu also leaves the fragment back stack empty.
		assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void aboutShowsThePackageVersionOpensVersionsAndTheSongButtonFollowsThePlayer() throws Exception {
		host.tap("Over deze app");
		// The version name comes from the package info and is tapped as visible text further on.
		String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
		ImageView player = (ImageView) main.findViewById(R.id.player_button);

		player.performClick();
		// The pause drawable is what the button shows while the song plays.
		assertEquals(R.drawable.player_pause, image(player));
		idle(1000);
		assertEquals(R.drawable.player_pause, image(player));
		player.performClick();
		assertEquals(R.drawable.player_play, image(player));
		player.performClick();
		assertEquals(R.drawable.player_pause, image(player));
		// The song is 12 s long: once it ends the button shows play again.
		idle(10000);
		assertEquals(R.drawable.player_pause, image(player));
		// The song played 1 s before the pause and 10 s after it, which is 11 s of 12; another 1.5
		// s brings it to 12.5 s, past the end.
		idle(1500);
		assertEquals(R.drawable.player_play, image(player));
		// The fragment's mPlayerPlays flag must be reset along with the drawable.
		assertEquals(false, ((AboutThisAppFragment) shown()).mPlayerPlays);

		host.tap(version);
		assertTrue(shown() instanceof VersionsFragment);
		assertTrue(Host.texts(main.getWindow().getDecorView()).contains(version));
		main.onBackPressed();
		host.settle();
		assertTrue(shown() instanceof AboutThisAppFragment);
	}

	@Test
	public void backFromVersionsTheSongButtonStillPausesTheSong() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		host.tap("Over deze app");
		main.findViewById(R.id.player_button).performClick();
		main.findViewById(R.id.version_number).performClick();
		// idle(0) runs only the tasks that are already due, without moving the clock.
		idle(0);
		main.onBackPressed();
		idle(0);

		ImageView player = (ImageView) main.findViewById(R.id.player_button);
		assertEquals(R.drawable.player_pause, image(player));
		player.performClick();
		// Exactly one player was created: going to the versions screen and back kept the same
		// player.
		assertEquals(1, players.size());
		// The tap paused that same player.
		assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
	}

	@Test
	public void theTourHasEightPagesThatTheIndicatorMovesThroughAndCloses() {
		HelpActivity help = (HelpActivity) host.tap("Hoe werkt het?");
		ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
		View indicator = help.findViewById(R.id.indicator);
		assertEquals(8, pager.getAdapter().getCount());

		// The tour starts on page index 1, so the loop expects indexes 2 to 7.
		pager.setCurrentItem(1);
		host.settle();
		// A tap on the indicator's right side goes one page on from the page the indicator shows.
		for (int page = 2; page < 8; page++) {
			tapRightSide(indicator);
			host.settle();
			assertEquals(page, pager.getCurrentItem());
		}
		tapRightSide(indicator);
		// On the last page, index 7, another tap stays there.
		assertEquals(7, pager.getCurrentItem());
		assertTrue(Host.texts(help.getWindow().getDecorView()).contains(help.getString(R.string.help_page8_title)));

		assertTrue(host.tap("Sluiten") instanceof MainActivity);
		// "Sluiten" returns to MainActivity and finishes the help activity.
		assertTrue(help.isFinishing());
	}

	@Test
	public void changingTheModeFromSettingsStoresTheThemeAndReturnsToSettings() {
		host.tap("Wijzig modus");
		host.tap("Camping");
		// The theme is stored under the key "active_theme" as the enum's name.
		assertEquals("CAMPING", host.preferences().getString("active_theme", null));
		assertEquals(Config.Theme.CAMPING, Config.ACTIVE_THEME);
		assertTrue(shown() instanceof SettingsFragment);
		ListView list = ((SettingsFragment) shown()).getListView();
		assertEquals(R.drawable.activity_background_camping,
				shadowOf(((View) list.getParent()).getBackground()).getCreatedFromResId());
	}

	private static int image(ImageView view) {
		// Gives the resource id the view's drawable was created from.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static void idle(long millis) {
		// idleFor moves the main looper's clock on by millis and runs every task that becomes due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void tapRightSide(View view) {
		long now = SystemClock.uptimeMillis();
		// The touch lands two pixels in from the right edge, halfway down.
		float x = view.getWidth() - 2, y = view.getHeight() / 2f;
		// The down and up events share the same time and place, so they form a tap delivered
		// straight to onTouchEvent, without going through view dispatch.
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}
}
