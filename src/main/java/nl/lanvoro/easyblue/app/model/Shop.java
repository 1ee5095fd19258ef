/*
 * One shop as the shops JSON gives it, mapped through the @Key fields; ShopList carries a list of
 * these. Every field also has a setter, so a Shop can be built or changed in code as well.
 */
package nl.lanvoro.easyblue.app.model;

import com.google.api.client.util.Key;

/**
 * A shop that sells the gas bottles. The house number and zip code are text; a latitude or
 * longitude of exactly 0 means the position is unknown.
 */
public class Shop extends BaseObject {
	@Key
	private String name;

	@Key
	private String street;

	@Key
	private String number;

	@Key
	private String zipcode;

	@Key
	private String city;

	@Key
	private String phone;

	/**
	 * Latitude and longitude are primitive doubles, so a shop whose JSON lacks either key keeps 0,
	 * the value the class comment reads as an unknown position.
	 */
	@Key
	private double latitude;

	@Key
	private double longitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
