/*
 * Runs the French build's recipe screen: the setup launches the app, picks Maison, opens the level
 * gauge and goes on to the barbecue recipes. The tests read the visible texts through Host.texts,
 * first the category list, then one category's recipes as the barbecue and plancha toggles change.
 */
package nl.lanvoro.easyblue.app.france;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import nl.lanvoro.easyblue.app.Host;
import nl.lanvoro.easyblue.app.Server;

import static org.junit.Assert.assertEquals;

/** France's recipes: a starter category and the barbecue and plancha toggles. */
@RunWith(RobolectricTestRunner.class)
public class FranceBbqTest {
	private Host host;

	@Before
	public void openRecipes() {
		Server.start();
		host = new Host(RuntimeEnvironment.getApplication());
		host.launch();
		host.tap("Maison");
		host.tap("Jauge de niveau");
		host.tap("Barbecue");
		host.tap("Recettes Lanvoro");
	}

	/**
	 * Drops the two toggle labels at the front and the screen title at the end, leaving each
	 * recipe's name followed by its line below.
	 */
	private List<String> recipes() {
		List<String> shown = Host.texts(host.window());
		// The toggles first, the title last.
		return shown.subList(2, shown.size() - 1);
	}

	@Test
	public void theStartersComeFirst() {
		assertEquals(List.of("Entrées", "Viandes", "Poissons", "Végétarien", "Desserts", "Recettes"), Host.texts(host.window()));
		host.tap("Entrées");
		assertEquals(List.of("Brochettes de légumes", "Courgette, poivron et oignon rouge", "Tartines au chèvre",
				"Pain de campagne, chèvre et miel"), recipes());
	}

	@Test
	public void theTogglesKeepTheRecipesOfTheDevicesSwitchedOn() {
		host.tap("Viandes");
		List<String> all = List.of("Côtes de porc marinées", "Marinade au miel et à la moutarde", "Brochettes de poulet",
				"Au citron et aux herbes", "Magret de canard", "Saisi côté peau");
		assertEquals(all, recipes());
		host.tap("Barbecue");
		// With Barbecue off, only Plancha stays on, and the first recipe's two lines drop out.
		assertEquals(all.subList(2, 6), recipes());
		// The last device switched on stays on.
		host.tap("Plancha");
		assertEquals(all.subList(2, 6), recipes());
		host.tap("Barbecue");
		host.tap("Plancha");
		// With Barbecue on again and Plancha off, the last recipe's two lines are the ones left
		// out.
		assertEquals(all.subList(0, 4), recipes());
	}
}
