package nl.lanvoro.easyblue.app.france;

import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import nl.lanvoro.easyblue.app.Host;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.Server;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.content.ProductInfoContent;
import nl.lanvoro.easyblue.app.fragment.ContentsGaugeFragment;
import nl.lanvoro.easyblue.app.model.ListEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The French contents gauge: the bottle carousel, the start button and measuring again. */
@RunWith(RobolectricTestRunner.class)
public class FranceGaugeTest {
	private Host host;
	private MainActivity main;

	@Before
	public void launch() {
		Server.start();
		host = new Host(RuntimeEnvironment.getApplication());
		host.launch();
		main = (MainActivity) host.tap("Maison");
	}

	private List<String> shown() {
		return Host.texts(host.window());
	}

	/** Swipes the carousel one bottle on. */
	private void swipe() {
		int[] at = new int[2];
		main.findViewById(R.id.carouselViewpager).getLocationInWindow(at);
		host.touch(at[0] + 180, at[1] + 100, at[0] + 100, at[1] + 100);
	}

	@Test
	public void theSupportedBottlesAreTheGasBottlesWhoseMeasuringIsNotNo() {
		List<String> titles = new ArrayList<>();
		for (ListEntry bottle : ProductInfoContent.getSupportedGasBottles(main.getResources())) {
			titles.add(bottle.getTitle());
		}
		// Propane 5 kg says "Non" and the accessories are no gas bottles.
		assertEquals(List.of("Propane Carburation 13 kg", "Propane 35 kg", "Propane 13 kg", "Butane 13 kg", "Butane 10 kg"), titles);
	}

	@Test
	public void theCarouselPicksTheBottleAndOkReturnsToTheGauge() {
		host.tap("Bouteille");
		assertTrue(shown().contains("Propane Carburation 13 kg"));
		// The pictures are found by the names the bottles give.
		assertNotNull(((ImageView) main.findViewById(R.id.content)).getDrawable());
		swipe();
		swipe();
		assertEquals(5, host.preferences().getInt("bottle_type", 0));
		assertTrue(shown().contains("Propane 13 kg"));
		host.tap("OK");
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ContentsGaugeFragment);
		host.tap("Bouteille");
		assertTrue(shown().contains("Propane 13 kg"));
	}

	@Test
	public void theStartButtonAsksForADeviceThenMeasuresAndMeasuresAgain() {
		Host.microphone(784);
		host.tap("Mesurer");
		host.tap("Choisir l'appareil");
		host.tap("Plancha");
		host.tap("<");
		host.tap("Mesurer");

		// 784 Hz falls in the first bottle's conditions for 50 %: France shows the percentage,
		// and 6,5 kg of its 13 kg make 12,75 litres and 16 hours at 5 kW.
		assertEquals(List.of("Mesure réussie", "Propane Carburation 13 kg", "50", "% de gaz", "12,75", "litres", "16",
				"heures", "Nouvelle mesure"), shown().subList(0, 9));
		host.tap("Nouvelle mesure");
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ContentsGaugeFragment);
	}
}
