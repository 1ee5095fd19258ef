/*
 * A single end-to-end test covers the shops screen. It reads the expected shops from the stub
 * server's shops.csv, taking only the rows that start with "nl;". By use here, field 1 is the
 * name, field 6 the phone number, and fields 7 and 8 the latitude and longitude. It checks, in
 * order, the map's markers, the camera move on the first location, the list of nearest shops shown
 * for a tapped marker, the intents the three action buttons send after their dialogs, and the
 * order in which back closes things.
 */
package nl.lanvoro.easyblue.app;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.fragment.LanvoroMapFragment;
import nl.lanvoro.easyblue.app.fragment.ShopsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

	@Test
	public void aTappedMarkerListsTheNearestShopsWhoseActionsStartTheirIntents() throws Exception {
		Server.start();
		List<String[]> shops = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get("stubs/server/data/shops.csv"))) {
			if (line.startsWith("nl;")) {
				shops.add(line.split(";"));
			}
		}
		Host host = new Host(RuntimeEnvironment.getApplication());
		host.launch();
		host.tap("Thuis");
		host.tap("Inhoudsmeter");
		MainActivity main = (MainActivity) host.tap("Verkooppunten");
		GoogleMap map = ((LanvoroMapFragment) main.getSupportFragmentManager().findFragmentByTag("mapFragmentTag")).getMap();
		// There is one marker for each "nl;" row.
		assertEquals(shops.size(), map.getMarkers().size());

		// The device's first fix moves the camera to the user.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(52.0907);
		here.setLongitude(5.1214);
		shadowOf((LocationManager) main.getSystemService(LocationManager.class)).simulateLocation(here);
		host.settle();
		// The camera centres on the simulated location to within 1e-6 degrees of latitude.
		assertEquals(52.0907, map.getShownBounds().getCenter().latitude, 1e-6);

		// Tapping a marker lists the 20 shops nearest to it, nearest first.
		String[] tapped = shops.get(5);
		// Marker 5 is matched to CSV row 5, so the markers are expected in file order.
		LatLng base = map.getMarkers().get(5).getPosition();
		host.tap(map.getMarkers().get(5).getId());
		LinearLayout rows = (LinearLayout) main.findViewById(R.id.shops_list);
		assertEquals(20, rows.getChildCount());
		List<Float> shown = new ArrayList<>();
		List<Float> all = new ArrayList<>();
		for (String[] shop : shops) {
			all.add(distance(base, shop));
		}
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Each row's name is mapped back to the CSV rows with that name; a name used twice
			// would add more than one distance.
			String name = ((TextView) rows.getChildAt(i).findViewById(R.id.shop_name)).getText().toString();
			for (String[] shop : shops) {
				if (shop[1].equals(name)) {
					shown.add(distance(base, shop));
				}
			}
		}
		// sort(null) orders the distances ascending by their natural order.
		all.sort(null);
		// The distances shown must equal the 20 smallest in the same order, which proves the rows
		// run nearest first.
		assertEquals(all.subList(0, 20), shown);

		host.tap("Bel");
		host.tap("OK");
		host.tap("Opslaan");
		host.tap("OK");
		host.tap("Route");
		// Cancelling the second route dialog sends nothing, so four actions give three intents.
		host.tap("Annuleren");
		host.tap("Route");
		host.tap("OK");
		assertEquals(3, host.sent.size());
		assertEquals("tel:" + tapped[6], host.sent.get(0).getDataString());
		assertEquals(Intent.ACTION_INSERT, host.sent.get(1).getAction());
		assertEquals(tapped[1], host.sent.get(1).getStringExtra(ContactsContract.Intents.Insert.NAME));
		// The navigation URI carries the shop's latitude and longitude separated by a comma.
		assertEquals("google.navigation:q=" + tapped[7] + "," + tapped[8], host.sent.get(2).getDataString());

		// Back closes the panel first, and leaves the shops the next time.
		main.onBackPressed();
		assertEquals(View.GONE, main.findViewById(R.id.shop_info).getVisibility());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ShopsFragment);
		main.onBackPressed();
		// The second back press finishes MainActivity.
		assertTrue(main.isFinishing());
	}

	private static float distance(LatLng base, String[] shop) {
		// Location.distanceBetween writes the distance in meters into results[0].
		float[] meters = new float[1];
		Location.distanceBetween(base.latitude, base.longitude, Double.parseDouble(shop[7]), Double.parseDouble(shop[8]), meters);
		return meters[0];
	}
}
