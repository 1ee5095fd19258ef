/*
 * Maps the promotions JSON key onto a list, which is null until parsed.
 */
package nl.lanvoro.easyblue.app.model;

import com.google.api.client.util.Key;

import java.util.List;

public class PromotionList extends BaseObject {
	@Key private List<Promotion> promotions;

	public List<Promotion> getPromotions() {
		return promotions;
	}
}
