package nl.lanvoro.easyblue.app.model;

import com.google.api.client.util.Key;

/**
 * One news item. created holds seconds since the epoch as a string; a load-more row made by
 * NewsFragment has id "-1" and the month ("2015-3") as created.
 */
public class News extends BaseObject {
	@Key private String id;
	@Key private String title;
	@Key private String body;
	@Key private String image;
	@Key private String created;
	@Key private String facebookId;
	@Key private String shortUrl;
	@Key private boolean categoryHome;
	@Key private boolean categoryCamping;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public String getImage() {
		return image;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public String getShortUrl() {
		return shortUrl;
	}

	public boolean isCategoryHome() {
		return categoryHome;
	}

	public boolean isCategoryCamping() {
		return categoryCamping;
	}
}
