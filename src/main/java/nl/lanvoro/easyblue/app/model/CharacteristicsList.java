/*
 * Maps the characteristics JSON key onto a list that starts empty rather than null.
 */
package nl.lanvoro.easyblue.app.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

public class CharacteristicsList {
	@Key
	private List<Characteristic> characteristics = new ArrayList<Characteristic>();

	public List<Characteristic> getCharacteristics() {
		return characteristics;
	}
}
