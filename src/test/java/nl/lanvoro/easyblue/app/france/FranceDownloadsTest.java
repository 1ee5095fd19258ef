package nl.lanvoro.easyblue.app.france;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import nl.lanvoro.easyblue.app.Host;
import nl.lanvoro.easyblue.app.Server;
import nl.lanvoro.easyblue.app.config.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What France downloads: its products and its barbecue tips. */
@RunWith(RobolectricTestRunner.class)
public class FranceDownloadsTest {
	private Host host;

	/** Picks the home theme on the first run and opens the sliding menu from the action bar. */
	@Before
	public void openMenu() {
		Server.start();
		host = new Host(RuntimeEnvironment.getApplication());
		host.launch();
		host.tap("Maison");
		host.tap("Jauge de niveau");
	}

	private List<String> shown() {
		return Host.texts(host.window());
	}

	@Test
	public void productsComeFromTheDownloadedCatalogue() {
		host.tap("Informations produits");
		assertEquals(List.of("Bouteille de gaz", "Accessoires"), shown().subList(0, 2));
		host.tap("Accessoires");
		assertEquals(List.of("Détendeur butane 28 mbar", "Le détendeur à visser pour toutes nos bouteilles de butane.",
				"Tuyau gaz 1,5 m", "Tuyau souple avec colliers de serrage ; à remplacer avant sa date limite."),
				shown().subList(0, 4));
		host.tap("Tuyau gaz 1,5 m");
		assertTrue(shown().containsAll(List.of("Longueur:", "1,5 m", "Diamètre intérieur:", "6 mm")));
	}

	@Test
	public void aProductOnlyTheCatalogueHasOpensAgainAfterBack() {
		host.tap("Informations produits");
		host.tap("Accessoires");
		host.tap("Lyre propane");
		host.tap("<");
		host.tap("Lyre propane");
		assertTrue(shown().containsAll(List.of("Raccord:", "M20 x 150")));
	}

	@Test
	public void withoutTheDownloadTheBundledProductsOpen() {
		host.tap("Informations produits");
		// The catalogue is gone from the server when the category opens.
		Config.PRODUCTS_URL = Server.start() + "/none/products";
		host.tap("Accessoires");
		host.tap("Tuyau gaz 1,5 m");
		assertTrue(shown().containsAll(List.of("Longueur:", "1,5 m")));
	}

	@Test
	public void bbqTipsComeFromTheDownload() {
		host.tap("Barbecue");
		host.tap("Astuces");
		// The server's tips, numbered in its order, in place of the bundled ones.
		List<String> shown = shown();
		assertEquals(List.of("1", "Préchauffez"), shown.subList(1, 3));
		assertTrue(shown.containsAll(List.of("2", "Huilez la grille")));
	}
}
