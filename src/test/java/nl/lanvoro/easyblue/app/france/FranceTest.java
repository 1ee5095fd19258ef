/*
 * Exercises the French build in Robolectric against the local test server: the splash and mode
 * choice, the sliding menu, restarting in another mode from the settings, the e-mail registration,
 * the help tour, the about video, the shop search on the map and the downloaded safety tips. setUp
 * starts the server and a fresh Host before each test. Most tests then go through openMenu and
 * check the fragment in main_content. The first test records created activities through a
 * lifecycle callback registered before launch.
 */
package nl.lanvoro.easyblue.app.france;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import nl.lanvoro.easyblue.app.Host;
import nl.lanvoro.easyblue.app.LanvoroApplication;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.Server;
import nl.lanvoro.easyblue.app.activity.HelpActivity;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.activity.StartActivity;
import nl.lanvoro.easyblue.app.adapter.FranceHelpPagerFragmentAdapter;
import nl.lanvoro.easyblue.app.fragment.LanvoroMapFragment;
import nl.lanvoro.easyblue.app.fragment.SafetyTipsFragment;
import nl.lanvoro.easyblue.app.fragment.SettingsFragment;
import nl.lanvoro.easyblue.app.fragment.ShopsFragment;
import nl.lanvoro.easyblue.app.model.ClipListEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FranceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private Host host;

	@Before
	public void setUp() {
		Server.start();
		host = new Host(app);
	}

	/** Picks the home theme on the first run and opens the sliding menu from the action bar. */
	private MainActivity openMenu() {
		host.launch();
		host.tap("Maison");
		return (MainActivity) host.tap("Jauge de niveau");
	}

	/**
	 * The fragment currently in the main content container, or null before one is added.
	 */
	private static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	@Test
	public void theProfButtonShowsTheSplashThenTheMainScreenInFrenchInTheProfStyle() {
		// Filled by the callback below as activities are created, so the test can count how many
		// main screens the first run made.
		final List<Activity> splashes = new ArrayList<>();
		final List<Activity> mains = new ArrayList<>();
		// Registered before launch so that the splash is caught too.
		app.registerActivityLifecycleCallbacks(new Created() {
			@Override
			public void onActivityCreated(Activity activity, Bundle state) {
				if (activity instanceof StartActivity) {
					splashes.add(activity);
				} else if (activity instanceof MainActivity) {
					mains.add(activity);
				}
			}
		});
		assertEquals(LanvoroApplication.LANVORO_VERSION_FR, ((LanvoroApplication) app).getAppVersion());
		assertEquals(new Locale("fr"), app.getResources().getConfiguration().locale);
		host.launch();
		// Professionnel picks the professional mode on the picker and returns the main screen it
		// leads to.
		MainActivity main = (MainActivity) host.tap("Professionnel");
		// The first run goes through the splash alone, which starts one main screen.
		assertEquals(Arrays.asList(main), mains);

		// The splash's root view carries the welcome background.
		ViewGroup content = (ViewGroup) splashes.get(0).findViewById(android.R.id.content);
		assertEquals(R.drawable.france_bg_welcome, shadowOf(content.getChildAt(0).getBackground()).getCreatedFromResId());
		// The professional mode is saved under active_theme as CAMPING.
		assertEquals("CAMPING", host.preferences().getString("active_theme", null));
		TypedValue style = new TypedValue();
		// Resolving actionBarStyle through the activity's theme shows which style the mode
		// applied.
		main.getTheme().resolveAttribute(android.R.attr.actionBarStyle, style, true);
		assertEquals(R.style.FranceActionBarProf, style.resourceId);
		assertTrue(Host.texts(main.getWindow().getDecorView()).contains("Jauge de niveau"));
	}

	@Test
	public void theMenuListsTheThemesEntriesAndOpensTheTappedOne() {
		MainActivity main = openMenu();
		ListView menu = (ListView) main.findViewById(R.id.menu_list);
		// The menu's visible texts match the home theme's menu_home array, in order.
		assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.menu_home)), Host.texts(menu));

		host.tap("Points de vente");
		assertTrue(shown(main) instanceof ShopsFragment);
		// Picking an entry also closes the sliding menu.
		assertFalse(main.getSlidingMenu().isMenuShowing());
		host.tap("Points de vente");
		host.tap("Paramètres");
		assertTrue(shown(main) instanceof SettingsFragment);
	}

	@Test
	public void aModeChangeFromTheSettingsStartsANewMainScreenInTheNewStyle() throws Exception {
		MainActivity main = openMenu();
		host.tap("Paramètres");
		host.tap("Changer de mode");
		MainActivity restarted = (MainActivity) host.tap("Professionnel");

		// The old screen finishes once the new one is started, so a device must not hand the start to it.
		assertEquals(ActivityInfo.LAUNCH_MULTIPLE,
				app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), 0).launchMode);
		assertTrue(main.isFinishing());
		assertFalse(restarted.isFinishing());
		TypedValue style = new TypedValue();
		restarted.getTheme().resolveAttribute(android.R.attr.actionBarStyle, style, true);
		assertEquals(R.style.FranceActionBarProf, style.resourceId);
	}

	@Test
	public void theFifthSettingsRowRegistersTheEmailAddress() throws Exception {
		openMenu();
		host.tap("Paramètres");
		host.tap("Données personnelles");
		// Données personnelles is the row that opens the e-mail registration dialog.
		assertEquals(app.getString(R.string.email_register_title), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		// The address is entered with the same leading-= form of tap that the place search below
		// uses.
		host.tap("=gaz@exemple.fr");
		host.tap("OK");
		// The newest stored entry is the last in the server's list, and it carries the address and
		// the country code fr.
		JSONArray stored = new JSONArray(Server.get("/stored/email"));
		assertEquals("gaz@exemple.fr", stored.getJSONObject(stored.length() - 1).getString("email"));
		assertEquals("fr", stored.getJSONObject(stored.length() - 1).getString("country"));
	}

	@Test
	public void theTourShowsTheFrenchPagesAndItsCloseButtonCloses() {
		openMenu();
		host.tap("Paramètres");
		// The help activity's pager uses the France adapter in this build.
		HelpActivity help = (HelpActivity) host.tap("Comment ça marche ?");
		ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
		assertTrue(pager.getAdapter() instanceof FranceHelpPagerFragmentAdapter);
		// Index 2 is the third page; settle lets the pager lay it out before its texts are read.
		pager.setCurrentItem(2);
		host.settle();
		assertTrue(Host.texts(help.getWindow().getDecorView()).contains("Choisir votre bouteille"));

		// Fermer finishes the help screen and returns to the main activity.
		assertTrue(host.tap("Fermer") instanceof MainActivity);
		assertTrue(help.isFinishing());
	}

	@Test
	public void theAboutScreenOpensTheVideo() {
		openMenu();
		host.tap("Paramètres");
		host.tap("À propos de cette app");
		host.tap("Voir la vidéo");
		// The last intent Host recorded is the one the video button sent.
		Intent video = host.sent.get(host.sent.size() - 1);
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertTrue(video.getDataString().startsWith("https://www.youtube.com/watch?v="));
	}

	@Test
	public void aSearchedPlaceShowsTheThreeShopsNearestToIt() {
		MainActivity main = openMenu();
		host.tap("Points de vente");
		host.tap("=villeu");
		host.tap("Villeurbanne (Rhône)");
		GoogleMap map = ((LanvoroMapFragment) main.getSupportFragmentManager().findFragmentByTag("mapFragmentTag")).getMap();
		// The markers arrive after the search answer, so the loop settles up to 20 times and stops
		// as soon as any appear.
		for (int i = 0; i < 20 && map.getMarkers().isEmpty(); i++) {
			host.settle();
		}
		// Lyon, then Marseille and Paris; the camera goes to the searched place.
		HashSet<String> nearest = new HashSet<>();
		// Positions become "lat,lon" strings in a set, so the check ignores marker order.
		for (Marker marker : map.getMarkers()) {
			nearest.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
		}
		assertEquals(new HashSet<>(Arrays.asList("45.764,4.8357", "43.2965,5.3698", "48.8566,2.3522")), nearest);
		// The camera's centre sits on the searched place, checked to within 1e-6 degrees.
		assertEquals(45.7719, map.getShownBounds().getCenter().latitude, 1e-6);
	}

	@Test
	public void theDownloadedSafetyTipsReplaceTheBundledOnes() {
		MainActivity main = openMenu();
		host.tap("Conseils de sécurité");
		ListFragment tips = (SafetyTipsFragment) shown(main);
		// The server has one tip more than the bundled file.
		assertEquals(11, tips.getListAdapter().getCount());
		// Index 10 is the eleventh tip, the one the server adds.
		assertEquals("Détecteur de monoxyde", ((ClipListEntry) tips.getListAdapter().getItem(10)).getTitle());
	}

	/**
	 * Empty lifecycle callbacks, so an anonymous subclass only has to override onActivityCreated.
	 */
	private abstract static class Created implements Application.ActivityLifecycleCallbacks {
		public void onActivityStarted(Activity activity) {
		}

		public void onActivityResumed(Activity activity) {
		}

		public void onActivityPaused(Activity activity) {
		}

		public void onActivityStopped(Activity activity) {
		}

		public void onActivitySaveInstanceState(Activity activity, Bundle state) {
		}

		public void onActivityDestroyed(Activity activity) {
		}
	}
}
