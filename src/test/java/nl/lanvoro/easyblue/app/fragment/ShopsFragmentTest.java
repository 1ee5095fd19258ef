/*
 * Tests ShopsFragment directly. fillShopDetailView fills an inflated detail row from a Shop, and
 * the navigate alert's onDismiss starts navigation only when the shop has both coordinates. The
 * first test needs no activity; the second opens MainActivity on the shops screen to get a live
 * fragment.
 */
package nl.lanvoro.easyblue.app.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.lanvoro.easyblue.app.Host;
import nl.lanvoro.easyblue.app.R;
import nl.lanvoro.easyblue.app.Server;
import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.model.Shop;
import nl.lanvoro.easyblue.app.widget.LanvoroAlert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopsFragmentTest {

	@Test
	public void theAddressIsCapitalisedPerWordAndLeavesMissingPartsOut() {
		// Inflated without a parent or an activity, because fillShopDetailView only needs the
		// row's views.
		View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.shop_info_detail, null);
		Shop shop = new Shop();
		shop.setName("Gashandel Noord");
		shop.setStreet("LAAN VAN MEERDERVOORT");
		shop.setNumber("45a");
		shop.setZipcode("2517 AE");
		shop.setCity("DEN HAAG");
		ShopsFragment fragment = new ShopsFragment();
		fragment.fillShopDetailView(row, shop);
		// Street and city are capitalised per word, the number and zip code stay as given, and the
		// two lines are joined by a newline and a space.
		assertEquals("Laan Van Meerdervoort 45a\n 2517 AE Den Haag", text(row, R.id.shop_address));
		assertEquals("", text(row, R.id.shop_phone));

		// The same row is reused, so the empty shop has to overwrite every field rather than leave
		// the previous shop's text.
		fragment.fillShopDetailView(row, new Shop());
		assertEquals("", text(row, R.id.shop_name));
		// With no address parts at all, only the line break is left.
		assertEquals("\n", text(row, R.id.shop_address));
	}

	@Test
	public void navigationNeedsBothCoordinates() {
		Server.start();
		Host host = new Host(RuntimeEnvironment.getApplication());
		// Starting MainActivity directly skips the theme picker.
		MainActivity main = (MainActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.switchToShops();
		host.settle();
		ShopsFragment fragment = (ShopsFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		// 2 is the navigate alert. A coordinate of exactly 0 counts as missing.
		Shop shop = new Shop();
		shop.setLatitude(52.0907);
		fragment.onDismiss(2, LanvoroAlert.BUTTON_OK, shop);
		// With only a latitude, no intent is started.
		assertNull(shadowOf(main).getNextStartedActivity());

		shop.setLongitude(5.1214);
		fragment.onDismiss(2, LanvoroAlert.BUTTON_OK, shop);
		assertEquals("google.navigation:q=52.0907,5.1214", shadowOf(main).getNextStartedActivity().getDataString());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
