package nl.lanvoro.easyblue.app.helper;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;

import nl.lanvoro.easyblue.app.model.Shop;

/**
 * Saves a shop in the address book through the contacts app, which lets the user check and store
 * it; no contacts permission is needed.
 */
public class ContactHelper {

	/**
	 * Opens a new contact with the shop's name, phone and postal address ("street number", then
	 * "zipcode city" on the next line). Missing parts are left out.
	 */
	public static void addContactToAddressBook(Activity activity, Shop shop) {
		String street = join(shop.getStreet(), shop.getNumber());
		String place = join(shop.getZipcode(), shop.getCity());
		String address = street.isEmpty() || place.isEmpty() ? street + place : street + "\n" + place;

		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, shop.getName());
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, shop.getPhone());
		intent.putExtra(ContactsContract.Intents.Insert.POSTAL, address);
		activity.startActivity(intent);
	}

	private static String join(String first, String second) {
		if (first == null) {
			return second == null ? "" : second;
		}
		return second == null ? first : first + " " + second;
	}
}
