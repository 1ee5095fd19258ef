package nl.lanvoro.easyblue.app.model;

import com.google.gson.annotations.SerializedName;

/** One row of a product's properties table, e.g. "Inhoud" / "10 kg". */
public class ProductProperty {
	@SerializedName("key") private String key;
	@SerializedName("value") private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
