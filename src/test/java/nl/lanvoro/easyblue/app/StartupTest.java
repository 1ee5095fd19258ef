/*
 * Drives the startup campaign screens in Robolectric against the local test server. Each test
 * posts a campaign type, launches the app, picks the home theme with "Thuis" and checks what the
 * main screen shows. The share campaign's form is filled and submitted by enter, alert then waits
 * for the dialog that answers it, and entries counts what the server stored under
 * /stored/register. setUp starts the server and builds a fresh Host before each test, and
 * endCampaign posts an empty campaign afterwards, so a test that posts none starts without one.
 */
package nl.lanvoro.easyblue.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.login.LoginManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.fragment.ContentsGaugeFragment;
import nl.lanvoro.easyblue.app.fragment.StartupSonosFragment;
import nl.lanvoro.easyblue.app.helper.SharedPreferencesHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	/**
	 * The video id at its end is searched for among the stored entries, and is swapped for another
	 * id to make a second, different entry.
	 */
	private static final String LINK = "https://www.youtube.com/watch?v=abcdefghijk";

	private Host host;
	private MainActivity main;

	@Before
	public void setUp() {
		Server.start();
		host = new Host(RuntimeEnvironment.getApplication());
	}

	@After
	public void endCampaign() throws Exception {
		campaign("{}");
	}

	/**
	 * Posts the campaign under the country in Config.PLACES_COUNTRY; startWith posts it before
	 * host.launch, so the launched app can find it.
	 */
	private void campaign(String json) throws Exception {
		Server.post("/" + Config.PLACES_COUNTRY + "/startup", json);
	}

	/**
	 * Leaves main set to the activity the "Thuis" tap returns; the tests look up their views in
	 * it.
	 */
	private void startWith(String type) throws Exception {
		campaign("{\"type\": \"" + type + "\"}");
		host.launch();
		main = (MainActivity) host.tap("Thuis");
	}

	/**
	 * Fills both inputs and taps Verstuur; the answer comes later, so callers follow this with
	 * alert().
	 */
	private void enter(String text, String link) {
		((EditText) main.findViewById(R.id.startup_submit_competitor_text)).setText(text);
		((EditText) main.findViewById(R.id.startup_submit_competitor_youtube)).setText(link);
		host.tap("Verstuur");
	}

	/** The title of the alert that shows once the app has its answer, or null. */
	private String alert() {
		// Up to 40 rounds of 250 ms on the main looper, about 10 seconds of simulated time, before
		// giving up.
		for (int i = 0; i < 40; i++) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				// Dismissing makes isShowing false, so the next call does not return this same
				// dialog again.
				dialog.dismiss();
				return shadowOf(dialog).getTitle().toString();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
		// Null means no alert appeared within that time, which is how the tests detect the 409
		// answer.
		return null;
	}

	/** Opens the entry form, taps "Kies foto" and lets the gallery give this answer. */
	private void galleryAnswers(Intent answer) throws Exception {
		startWith("share");
		host.tap("Doe mee");
		host.tap("Kies foto");
		// Relies on the gallery request being the first intent Host recorded; RESULT_OK with the
		// given answer goes back to the main activity as if a photo had been picked.
		shadowOf(main).receiveResult(host.sent.get(0), Activity.RESULT_OK, answer);
		host.settle();
	}

	private int entries() throws Exception {
		// The store is counted before and after, so the tests do not assume it starts empty.
		return new JSONArray(Server.get("/stored/register")).length();
	}

	@Test
	public void theShareIntroLeadsToAContestEntryThatReachesTheServer() throws Exception {
		startWith("share");
		assertTrue(Host.texts(main.getWindow().getDecorView()).contains("Deel jouw EasyBlue-moment"));
		// Only this test asks for publish permissions; the next test skips it, and its complete
		// entry is refused with "Geen Facebook".
		LoginManager.getInstance().logInWithPublishPermissions(main, Arrays.asList("publish_actions"));
		host.tap("Doe mee");
		int before = entries();

		enter("Koffie op de camping", LINK);
		assertEquals("Bedankt!", alert());
		assertEquals(before + 1, entries());
		assertTrue(Server.get("/stored/register").contains("abcdefghijk"));
		// A stored entry also sets the shared-content preference, which stays unset when no
		// campaign runs.
		assertTrue(SharedPreferencesHelper.hasSharedContentPreference(main));

		// The same entry again is answered 409: no alert, and the inputs open again.
		main.findViewById(R.id.startup_submit_button_submit).setEnabled(true);
		enter("Koffie op de camping", LINK);
		assertEquals(null, alert());
		assertTrue(main.findViewById(R.id.startup_submit_button_submit).isEnabled());
		assertEquals(before + 1, entries());

		// Another entry with the same Facebook token is answered 403.
		enter("Thee op de camping", LINK.replace("abcdefghijk", "bcdefghijkl"));
		assertEquals("Al meegedaan", alert());
		assertEquals(before + 1, entries());
	}

	@Test
	public void anEntryNeedsOwnTextAndALinkOrPhotoAndAFacebookToken() throws Exception {
		startWith("share");
		host.tap("Doe mee");
		int before = entries();
		// The form's default text counts as no own text, so a valid link alone is still
		// incomplete.
		enter(main.getString(R.string.startup_share_submit_competitor_text_default), LINK);
		assertEquals("Niet compleet", alert());
		// A link on a host other than the video site counts as no link.
		enter("Koffie op de camping", "https://www.example.nl/watch?v=abcdefghijk");
		assertEquals("Niet compleet", alert());
		enter("Koffie op de camping", LINK);
		assertEquals("Geen Facebook", alert());
		assertEquals(before, entries());
	}

	@Test
	public void aPhotoFromTheGalleryShowsAndItsFileIsClosed() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("src/test/resources/pictures/barcode_8712345000011.png"));
		// A one-element array, so the lambda and the stream subclass can both change the count:
		// each open adds one and each close takes one off.
		int[] open = { 0 };
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// The content resolver hands the app a new stream for the photo Uri each time it opens it.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(photo, () -> {
			open[0]++;
			return new ByteArrayInputStream(png) {
				@Override
				public void close() {
					open[0]--;
				}
			};
		});
		galleryAnswers(new Intent().setData(photo));
		assertNotNull(((ImageView) main.findViewById(R.id.action_share_submit_contest_image)).getDrawable());
		// Zero means every stream the app opened for the photo was also closed.
		assertEquals(0, open[0]);
	}

	@Test
	public void aGalleryAnswerWithoutAPhotoLeavesTheEntryWithout() throws Exception {
		// A null result Intent gives the app no photo Uri.
		galleryAnswers(null);
		// An empty link with no photo leaves the entry without either, so it is incomplete.
		enter("Koffie op de camping", "");
		assertEquals("Niet compleet", alert());
	}

	@Test
	public void theSonosIntroOpensTheCampaignAndGoesOnToTheGauge() throws Exception {
		startWith("sonos");
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof StartupSonosFragment);
		host.tap("Bekijk");
		// Bekijk sends an intent for the campaign page and then replaces the intro with the gauge.
		assertEquals(Config.BALLOON_URL, host.sent.get(0).getDataString());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ContentsGaugeFragment);
	}

	@Test
	public void withoutACampaignTheAppStartsOnTheGauge() throws Exception {
		host.launch();
		main = (MainActivity) host.tap("Thuis");
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ContentsGaugeFragment);
		assertFalse(SharedPreferencesHelper.hasSharedContentPreference(main));
	}
}
