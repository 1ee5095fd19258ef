package nl.lanvoro.easyblue.app.model;

import com.google.api.client.util.Key;

import java.util.List;

/**
 * The shops of the running country, as the shops URL returns them.
 */
public class ShopList extends BaseObject {
	@Key
	private List<Shop> shops;

	public List<Shop> getShops() {
		return shops;
	}

	public void setShops(List<Shop> shops) {
		this.shops = shops;
	}
}
