/*
 * Runs the Belgian build's contents gauge from launch: the setup starts the test server, picks the
 * home theme with "Thuis" and keeps the main activity. The tests check the gauge picture, the
 * bottle type and tare stored in the shared preferences, one measurement made with a fixed
 * microphone value, and the supported-bottle list under Dutch and French locales.
 */
package nl.lanvoro.easyblue.app.belgium;

import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.lanvoro.easyblue.app.Host;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.Server;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.content.ProductInfoContent;
import nl.lanvoro.easyblue.app.model.ListEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Belgian contents gauge: its two bottles, their defaults and their conditions. */
@RunWith(RobolectricTestRunner.class)
public class BelgiumGaugeTest {
	private Host host;
	private MainActivity main;

	@Before
	public void launch() {
		Server.start();
		host = new Host(RuntimeEnvironment.getApplication());
		host.launch();
		main = (MainActivity) host.tap("Thuis");
	}

	/**
	 * Titles of the bottles that ProductInfoContent reports as supported for the main activity's
	 * resources, in its order.
	 */
	private List<String> supportedBottles() {
		List<String> titles = new ArrayList<>();
		for (ListEntry bottle : ProductInfoContent.getSupportedGasBottles(main.getResources())) {
			titles.add(bottle.getTitle());
		}
		return titles;
	}

	@Test
	public void theGaugeStartsOnThePlusAndTheTareOffersThePlusAndTheXl() {
		ImageView bottle = (ImageView) main.findViewById(R.id.gas_can_image);
		assertEquals(R.drawable.gas_can_easyblue_plus, shadowOf(bottle.getDrawable()).getCreatedFromResId());
		host.tap("Tarragewicht");
		Spinner types = (Spinner) main.findViewById(R.id.bottle_type);
		assertEquals(2, types.getCount());
		// The spinner's first bottle is stored as type 1 with the PLUS's tare.
		assertEquals(1, host.preferences().getInt("bottle_type", 0));
		assertEquals(4600, host.preferences().getInt("tare_weight", 0));
		// Choosing the second bottle stores type 2 and the XL's tare of 6200; settle lets the
		// selection listener run before the preferences are read.
		types.setSelection(1);
		host.settle();
		assertEquals(2, host.preferences().getInt("bottle_type", 0));
		assertEquals(6200, host.preferences().getInt("tare_weight", 0));
	}

	@Test
	public void measuringReadsThePlusFromTheBelgianProducts() {
		// Sets the value Host's microphone gives the measurement before any tap; the tare, a
		// consumer pick of Barbecue and Meten then run against it.
		Host.microphone(850);
		host.tap("Tarragewicht");
		host.tap("<");
		host.tap("Verbruiker");
		host.tap("Barbecue");
		host.tap("<");
		host.tap("Meten");
		// A value of 850 comes out as a half-full bottle.
		assertEquals(50, host.preferences().getInt("filling_percentage", -1));
		// The result screen writes decimals with a comma, as in 5,88.
		assertTrue(Host.texts(host.window()).containsAll(List.of("EasyBlue PLUS", "3", "5,88", "7")));
	}

	@Test
	public void theSupportedBottlesAreMarkedByAppMetingInDutchAndByMesuresInFrench() {
		List<String> both = List.of("EasyBlue PLUS 6 kg", "EasyBlue XL 9,5 kg");
		assertEquals(both, supportedBottles());
		// The default locale is global to the JVM, so it is put back in finally even when an
		// assertion fails.
		Locale dutch = Locale.getDefault();
		Locale.setDefault(new Locale("fr", "BE"));
		try {
			assertEquals(both, supportedBottles());
			// Under French the first product entry's third property reads Oui, while the supported
			// titles stay the same.
			assertEquals("Oui", ProductInfoContent.getEntriesJson(main.getResources()).get(0).getProperties().get(2).getValue());
		} finally {
			Locale.setDefault(dutch);
		}
	}
}
