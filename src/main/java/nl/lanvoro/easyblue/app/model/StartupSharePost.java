package nl.lanvoro.easyblue.app.model;

/**
 * A contest entry: the text with either a YouTube link or a Base64 JPEG, sent with the device and
 * the user's Facebook token.
 */
public class StartupSharePost {
	private String deviceId;
	private String facebookToken;
	private String image;
	private String youtubeUrl;
	private String description;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getFacebookToken() {
		return facebookToken;
	}

	public void setFacebookToken(String facebookToken) {
		this.facebookToken = facebookToken;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getYoutubeUrl() {
		return youtubeUrl;
	}

	public void setYoutubeUrl(String youtubeUrl) {
		this.youtubeUrl = youtubeUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
