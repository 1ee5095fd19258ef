/*
 * Tests product information as a user reaches it from the sliding menu: categories, a category's
 * products, a product's detail table and the way on to the shops. It also covers a recreated
 * activity, barcode scanning through Host.camera, and ProductInfoContent's category grouping fed
 * JSON directly. openMenu starts the server before it launches.
 */
package nl.lanvoro.easyblue.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nl.lanvoro.easyblue.app.content.ProductInfoContent;
import nl.lanvoro.easyblue.app.fragment.BarcodeScanFragment;
import nl.lanvoro.easyblue.app.fragment.ShopsFragment;
import nl.lanvoro.easyblue.app.model.ListEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductInfoTest {

	/**
	 * JUnit creates a new instance for each test, so each test gets its own Host, built before
	 * openMenu calls Server.start.
	 */
	private final Host host = new Host(RuntimeEnvironment.getApplication());

	private List<String> openMenu(String entry) {
		Server.start();
		host.launch();
		host.tap("Thuis");
		host.tap("Inhoudsmeter");
		host.tap(entry);
		return shown();
	}

	/**
	 * Texts of the visible views in layout order, so the entry after a label in the detail table
	 * is that label's value.
	 */
	private List<String> shown() {
		return Host.texts(host.current().getWindow().getDecorView());
	}

	private Fragment screen() {
		return ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	@Test
	public void categoriesLeadToAProductsDetailWithItsTableAndOnToTheShops() {
		List<String> categories = openMenu("Productinformatie");
		// Each category shows once, however many of its products the list holds.
		assertEquals(1, Collections.frequency(categories, "Gasfles"));
		assertEquals(1, Collections.frequency(categories, "Toebehoren"));

		host.tap("Toebehoren");
		assertTrue(shown().contains("Drukregelaar 30 mbar"));
		assertFalse(shown().contains("EasyBlue PLUS 6 kg"));

		host.tap("Gasslang 1,5 m");
		List<String> detail = shown();
		// The table reads label, value, next label: for "Lengte:" the value "1,5 m" sits at row +
		// 1 and "Binnendiameter:" at row + 2.
		int row = detail.indexOf("Lengte:");
		assertEquals("1,5 m", detail.get(row + 1));
		assertEquals("Binnendiameter:", detail.get(row + 2));

		host.tap("Zoek verkooppunt");
		assertTrue(screen() instanceof ShopsFragment);
	}

	@Test
	public void aTurnedScreenKeepsItsCategory() {
		openMenu("Productinformatie");
		host.tap("Toebehoren");
		// recreate rebuilds the activity as a turned screen does, and settle lets the rebuilt
		// screen restore its category before the texts are read.
		host.current().recreate();
		host.settle();
		assertTrue(shown().containsAll(Arrays.asList("Drukregelaar 30 mbar", "Toebehoren")));
		assertFalse(shown().contains("EasyBlue PLUS 6 kg"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aScannedBarcodeOpensItsProductAndAnUnknownOneLeavesTheScannerOn() throws Exception {
		openMenu("Scan barcode");
		// The first picture's code matches no product, so the scanner fragment stays shown; the
		// second one's code opens its product's detail with the pressure row.
		host.camera("src/test/resources/pictures/barcode_8712345999995.png");
		assertTrue(screen() instanceof BarcodeScanFragment);

		host.camera("src/test/resources/pictures/barcode_8712345000011.png");
		List<String> detail = shown();
		assertTrue(detail.contains("Drukregelaar 30 mbar"));
		assertEquals("30 mbar", detail.get(detail.indexOf("Druk:") + 1));
	}

	@Test
	public void categoriesKeepTheFirstProductOfEachCategoryWhateverItsCase() {
		// Product c's category differs from a's only in case, so it joins a's category; the result
		// keeps a and b as each category's first product, and the first entry shows no summary.
		ArrayList<ListEntry> categories = ProductInfoContent.getCategories(ProductInfoContent.createEntries(
				"{\"products\": [{\"title\": \"a\", \"category\": \"Bouteille de gaz\"},"
						+ " {\"title\": \"b\", \"category\": \"Accessoires\"},"
						+ " {\"title\": \"c\", \"category\": \"BOUTEILLE DE GAZ\"}]}", null));

		assertEquals(2, categories.size());
		assertEquals("a", categories.get(0).getTitle());
		assertEquals("b", categories.get(1).getTitle());
		assertFalse(categories.get(0).isSummaryShown());
	}
}
