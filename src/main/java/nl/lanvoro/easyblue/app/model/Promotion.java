package nl.lanvoro.easyblue.app.model;

import com.google.api.client.util.Key;

/**
 * One promotion: a title on its button colour ("#RRGGBB" or "RRGGBB"), an image, the page it
 * opens and its end date in seconds since the epoch.
 */
public class Promotion extends BaseObject {
	@Key private String title;
	@Key private String image;
	@Key private String url;
	@Key private String btnColor;
	@Key private String enddate;

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public String getBtnColor() {
		return btnColor;
	}

	public String getEnddate() {
		return enddate;
	}
}
