/*
 * Recipe item that adds type, abstract text, image, fbUrl and device to the BbqBase fields, each
 * filled from JSON through @Key. Equality and hashing extend the base result with type,
 * abstractText, image and fbUrl; device takes no part in either.
 */
package nl.lanvoro.easyblue.app.model;

import com.google.api.client.util.Key;

public class BbqRecipe extends BbqBase {
	@Key
	private String type;

	/**
	 * The JSON key "abstract" is a reserved word in Java, so the field carries another name and
	 * the key is given explicitly.
	 */
	@Key("abstract")
	private String abstractText;

	@Key
	private String image;
	
	@Key
	private String fbUrl;
	
	@Key
	private String device;
	
	public static final String DEVICE_BBQ = "bbq";
	public static final String DEVICE_PLANCHA = "plancha";
	public static final String DEVICE_BOTH = "both";
	
	/**
	 * Device starts as DEVICE_BBQ, so a recipe keeps the bbq value unless parsing or setDevice
	 * replaces it.
	 */
	public BbqRecipe() {
		super();
		this.device = DEVICE_BBQ;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAbstractText() {
		return abstractText;
	}

	public void setAbstractText(String abstractText) {
		this.abstractText = abstractText;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getFbUrl() {
		return fbUrl;
	}

	public void setFbUrl(String aFbUrl) {
		this.fbUrl = aFbUrl;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String aDevice) {
		this.device = aDevice;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((abstractText == null) ? 0 : abstractText.hashCode());
		result = prime * result + ((image == null) ? 0 : image.hashCode());
		result = prime * result + ((fbUrl != null) ? fbUrl.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// The base comparison must pass first; the instanceof test then guards the cast, and the
		// field checks stop at the first mismatch.
		boolean retVal = super.equals(obj) && obj instanceof BbqRecipe;

		if (retVal) {
			BbqRecipe other = (BbqRecipe) obj;
			retVal = isEqual(type, other.type);
			if (retVal) retVal = isEqual(abstractText, other.abstractText);
			if (retVal) retVal = isEqual(image, other.image);
			if (retVal) retVal = isEqual(fbUrl, other.fbUrl);
		}

		return retVal;
	}

	@Override
	public String toString() {
		return "BbqRecipe [id=" + id + ", title=" + title + ", body=" + getBody() + ", url=" + url
				+ ", startDate=" + startdate + ", endDate=" + enddate + ", type=" + type
				+ ", abstractText=" + abstractText + ", image=" + image + ", fbUrl=" + fbUrl + "]";
	}

}
