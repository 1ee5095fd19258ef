/*
 * Robolectric tests of the barbecue section. Before each test Server.start() runs, a Host launches
 * the app and taps Thuis, Inhoudsmeter and BBQ in that order, each tap needing the screen the one
 * before opened. Each test then taps on by visible text and checks the texts shown, the enabled
 * state of views or the intents Host recorded as sent.
 */
package nl.lanvoro.easyblue.app;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.facebook.AccessToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import nl.lanvoro.easyblue.app.fragment.BbqMovieListFragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The barbecue screens, from the menu's BBQ entry, with stubs/server's bbq data. */
@RunWith(RobolectricTestRunner.class)
public class BbqTest {

	private Host host;

	@Before
	public void openBbq() {
		Server.start();
		host = new Host(RuntimeEnvironment.getApplication());
		host.launch();
		host.tap("Thuis");
		host.tap("Inhoudsmeter");
		host.tap("BBQ");
	}

	/** The Facebook stand-in's user stays signed in across tests of this run otherwise. */
	@After
	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}

	private List<String> shown() {
		// The assertions compare this as an ordered list, so they depend on the order in which the
		// window's texts are returned.
		return Host.texts(host.window());
	}

	@Test
	public void lanvoroRecipeOfACategoryGetsALike() {
		host.tap("Recepten van Lanvoro");
		host.tap("Vlees");
		// Meat only; the server leaves out the recipe whose period is over.
		assertEquals(asList("Spareribs van de barbecue", "Zoet en kleverig, met een korst van honing", "Kipsaté",
				"Klassieker met pindasaus", "Vlees"), shown());
		host.tap("Kipsaté");
		assertTrue(shown().containsAll(asList("Kipsaté", "Door Lanvoro", "Vleesrecept")));
		// No like count shows before the first like.
		assertFalse(shown().contains("1 vind-ik-leuks"));

		host.tap("Vind ik leuk");
		assertTrue(shown().contains("1 vind-ik-leuks"));
		// After one like the like image is disabled, so a second tap cannot raise the count.
		assertFalse(host.current().findViewById(R.id.paper_bottom_like_image).isEnabled());
	}

	@Test
	public void usersRecipesEndInTheSendRowAndNameTheirAuthor() {
		host.tap("Recepten van gebruikers");
		host.tap("Stuur je eigen recept in");
		Intent chooser = host.sent.get(0);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The tap sends a chooser; the mail itself, with address, subject and text, is the intent
		// wrapped inside it.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("recepten@lanvoro.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Mijn BBQ-recept", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Hallo, hierbij mijn recept:", mail.getStringExtra(Intent.EXTRA_TEXT));

		host.tap("Vlees");
		// Newest first, and the recipe for both devices stays.
		assertEquals(asList("Lamskoteletjes met rozemarijn", "Op de barbecue of de plancha", "Hamburgers van Sanne",
				"Sappig en eenvoudig", "Vlees"), shown());
		host.tap("Lamskoteletjes met rozemarijn");
		// A user's recipe names its author after Door, where Lanvoro's recipes read Door Lanvoro.
		assertTrue(shown().containsAll(asList("Door Pieter Jansen", "Vleesrecept")));
	}

	@Test
	public void tipsAreTheBundledOnesWithoutASpinner() {
		host.tap("Tips en trucs");
		// Each tip takes four texts, so subList(0, 3) and subList(4, 7) read the first three texts
		// of the first and second tip.
		assertEquals(asList("Tip", "1", "Op tijd aansteken"), shown().subList(0, 3));
		assertEquals(asList("Tip", "2", "Schoon rooster"), shown().subList(4, 7));
		assertFalse(host.current().findViewById(R.id.lanvoro_spinner).isShown());
	}

	@Test
	public void moviesShowTheirYouTubePictureAndOpen() {
		host.tap("Filmpjes");
		BbqMovieListFragment list = (BbqMovieListFragment) ((FragmentActivity) host.current())
				.getSupportFragmentManager().findFragmentById(R.id.main_content);
		// The fragment's list is read directly to check the thumbnails, which no visible text
		// shows.
		assertEquals(2, list.mListEntries.size());
		assertEquals("https://img.youtube.com/vi/Lv0BbqRibs1/0.jpg", list.mListEntries.get(0).getThumbnail());
		assertEquals("https://img.youtube.com/vi/Lv0BbqGas02/0.jpg", list.mListEntries.get(1).getThumbnail());

		host.tap("Je gasbarbecue aansluiten");
		assertTrue(shown().contains("Zo sluit je de gasfles veilig aan op je barbecue."));
		host.tap("Film afspelen");
		Intent movie = host.sent.get(0);
		assertEquals(Intent.ACTION_VIEW, movie.getAction());
		// Playing opens the movie's own link with ACTION_VIEW, not the picture URL.
		assertEquals("https://youtu.be/Lv0BbqGas02", movie.getDataString());
	}
}
