package nl.lanvoro.easyblue.app.helper;

import android.location.Location;

import java.util.Comparator;

import nl.lanvoro.easyblue.app.model.Shop;

/**
 * Orders shops by straight-line distance from one fixed base point, nearest first, so it can be
 * passed to a sort.
 */
public class ShopDistanceComparator implements Comparator<Shop> {
	/**
	 * The local is needed to get distances from.
	 */
	private Location mBaseLocation;

	/**
	 * These are used for each individual distance measurement.
	 */
	private static final String mLocationProvider = "GPS";

	/**
	 * The constructor which does the base location determination.
	 * @param pLatitude The base latitude.
	 * @param pLongitude The base longitude.
	 */
	public ShopDistanceComparator(double pLatitude, double pLongitude) {
		// The provider name only labels the Location; distanceTo uses latitude and longitude
		// alone.
		mBaseLocation = new Location(mLocationProvider);
		mBaseLocation.setLongitude(pLongitude);
		mBaseLocation.setLatitude(pLatitude);
	}

	/**
	 * This method is called by the sort method to sort all shops.
	 * @return -1 is shop1 is nearer, 0 if equal, 1 if shop2 is nearer.
	 */
	@Override
	public int compare(Shop aShop1, Shop aShop2) {
		int retVal = 0;

		// Two new Location objects are built on every comparison, so a sort of many shops creates
		// many short-lived objects.
		Location locShop1 = new Location(mLocationProvider);
		locShop1.setLongitude(aShop1.getLongitude());
		locShop1.setLatitude(aShop1.getLatitude());

		Location locShop2 = new Location(mLocationProvider);
		locShop2.setLongitude(aShop2.getLongitude());
		locShop2.setLatitude(aShop2.getLatitude());

		float distShop1 = mBaseLocation.distanceTo(locShop1);
		float distShop2 = mBaseLocation.distanceTo(locShop2);

		// If either distance is NaN, both tests fail and the pair counts as equal.
		if (distShop1 < distShop2) {
			retVal = -1;
		} else if (distShop1 > distShop2) {
			retVal = 1;
		}

		return retVal;
	}
}
