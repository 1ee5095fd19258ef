package nl.lanvoro.easyblue.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * @brief Data object for a clip list entry.
 *
 */
public class ClipListEntry {

	/**
	 * Title of the message.
	 */
	@SerializedName("title")
	private String mTitle;

	/**
	 *  Summary of the message.
	 */
	@SerializedName("summary")
	private String mSummary;

	/**
	 * The text in top of the info box.
	 */
	private String mClipHeaderText;

	/**
	 * The text in the info box.
	 */
	@SerializedName("number")
	private String mClipBodyText;
	
	/**
	 * An url to the image.
	 */
	@SerializedName("image")
	private String imageUrl;
	
	/**
	 * default constructor for GSON
	 */
	public ClipListEntry(){}
	
	/**
	 * Constructor for the Clip list entry.
	 *
	 * @param pClipHeaderText - Text in the top around the arrows
	 * @param pClipBodyText - Body text in the box
	 * @param pTitle - Title of the clip entry
	 * @param pSummary - Clip summary
	 */
	public ClipListEntry(String pClipHeaderText, String pClipBodyText, String pTitle, String pSummary) {
		// Arguments come as header, body, title, summary, while the setters run in another order;
		// the image url stays null.
		setTitle(pTitle);
		setSummary(pSummary);
		setClipHeaderText(pClipHeaderText);
		setClipBodyText(pClipBodyText);
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getSummary() {
		return mSummary;
	}

	public void setSummary(String summary) {
		this.mSummary = summary;
	}

	public String getClipHeaderText() {
		return mClipHeaderText;
	}

	public void setClipHeaderText(String mClipHeaderText) {
		this.mClipHeaderText = mClipHeaderText;
	}

	/**
	 * Body text is read from the JSON key "number".
	 */
	public String getClipBodyText() {
		return mClipBodyText;
	}

	public void setClipBodyText(String mClipBodyText) {
		this.mClipBodyText = mClipBodyText;
	}
	
}
