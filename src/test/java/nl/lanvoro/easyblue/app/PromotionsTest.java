/*
 * Tests the promotions screen, which start reaches through the theme picker and the sliding menu.
 * The list is awaited through NewsTest.list, and each tapped promotion sends an intent that Host
 * records in sent. An empty answer handed straight to the fragment's request listener empties the
 * list and shows the no-promotions view.
 */
package nl.lanvoro.easyblue.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;

import com.google.api.client.json.jackson2.JacksonFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.lanvoro.easyblue.app.fragment.PromotionsFragment;
import nl.lanvoro.easyblue.app.model.Promotion;
import nl.lanvoro.easyblue.app.model.PromotionList;

import static org.junit.Assert.assertEquals;

/** Promotions, from the app's start against stubs/server and its data. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {
	private Host host;

	@Before
	public void start() {
		Server.start();
		host = new Host(RuntimeEnvironment.getApplication());
		host.launch();
		host.tap("Thuis");
		host.tap("Inhoudsmeter");
		host.tap("Acties");
	}

	private int noPromotionsView() {
		// Visibility of the view that the screen shows when there are no promotions.
		return host.current().findViewById(R.id.no_promotions_view).getVisibility();
	}

	@Test
	public void runningPromotionsShowAndATapOpensTheirPageOrTheDefaultOne() {
		// Waits, as the news tests do, until the server's answer has given the list an adapter.
		ListAdapter promotions = NewsTest.list(host).getAdapter();
		// The winter promotion ended in 2020.
		assertEquals(2, promotions.getCount());
		assertEquals("Zomeractie: tweede fles halve prijs", ((Promotion) promotions.getItem(0)).getTitle());
		assertEquals("Gratis veiligheidsset", ((Promotion) promotions.getItem(1)).getTitle());
		assertEquals(View.GONE, noPromotionsView());

		// The first one's page is given without a scheme, the second one has none.
		host.tap("Zomeractie: tweede fles halve prijs");
		host.tap("Gratis veiligheidsset");
		// Host keeps outgoing intents in order, so index 0 is the first tap's page and index 1 the
		// second tap's default page.
		assertEquals("http://www.lanvoro.nl/zomeractie", host.sent.get(0).getDataString());
		assertEquals("http://www.lanvoro.nl/acties", host.sent.get(1).getDataString());
	}

	@Test
	public void anEmptyAnswerShowsTheNoPromotionsView() throws Exception {
		// The server's answer is awaited first, so the fragment is shown and filled before its
		// listener is called by hand.
		NewsTest.list(host);
		PromotionsFragment shown = (PromotionsFragment) ((FragmentActivity) host.current()).getSupportFragmentManager()
				.findFragmentById(R.id.main_content);
		// A listener built on the shown fragment receives a PromotionList parsed by Jackson from
		// an empty array, just as a server answer would arrive, with no request made.
		shown.new PromotionsRequestListener().onRequestSuccess(
				new JacksonFactory().fromString("{\"promotions\": []}", PromotionList.class));
		assertEquals(0, NewsTest.list(host).getAdapter().getCount());
		assertEquals(View.VISIBLE, noPromotionsView());
	}
}
