/*
 * Holds the data for one list row: title, summary and thumbnail display settings, plus values
 * bound by Gson to the JSON keys in the @SerializedName annotations, such as link, barcode,
 * frequency range, minimum amplitude, capacity, properties and conditions. Fields without an
 * annotation are set through the two constructors or the setters. Many accessors come in two
 * spellings, such as getTitle and getmTitle, that read and write the same field, so a change made
 * through either is seen by both.
 */
package nl.lanvoro.easyblue.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import nl.lanvoro.easyblue.app.helper.FFTSound;

/**
 * Gson finds no no-argument constructor here, so entries it parses skip both constructors and the
 * field initializers; every field not present in the JSON then holds its Java default of 0, false
 * or null.
 */
public class ListEntry {
	@SerializedName("title")
	private String   mTitle;
	@SerializedName("summary")
	private String   mSummary;
	@SerializedName("thumb")
	private String   mThumbnail;
	/**
	 * Numeric thumbnail reference set by the first constructor; the second constructor sets it to
	 * 0 next to a string thumbnail.
	 */
	private int      mThumbnailResource;
	private int      mThumbnailPadding  = 0;
	/**
	 * The int-thumbnail constructor leaves both shown flags false; only the string constructor
	 * sets them.
	 */
	private boolean  mThumbnailShown;
	private boolean  mSummaryShown;
	/**
	 * Read and written through both isExternUrl/setExternUrl and
	 * ismExternImageUrl/setmExternImageUrl.
	 */
	private boolean  mExternImageUrl    = false;
	private boolean  showDeviceButtons    = false;

	@SerializedName("link") private String shopUrl;

	@SerializedName("screen-title") private String mScreenTitle;

	@SerializedName("image") private String mThumbName;
	@SerializedName("app-support") private String appSupport;
	@SerializedName("category") private String category;
	@SerializedName("domestic") private boolean domestic;
	@SerializedName("number") private int number;
	@SerializedName("professional") private boolean professional;
	@SerializedName("barcode") private String barcode;
	@SerializedName("image-android") private String mImage;
	/**
	 * May be null or empty; shouldShowTable checks for both cases.
	 */
	@SerializedName("properties")	private ArrayList<ProductProperty> properties;	
	/**
	 * No check ties the start and end frequency to each other, and any of these numbers is 0 when
	 * the JSON omits its key.
	 */
	@SerializedName("minimum-amplitude")	private double minimumAmplitude;	
	@SerializedName("end-frequency")	private int endFrequency;	
	@SerializedName("start-frequency")	private int startFrequency;	
	@SerializedName("capacity")	private double capacity;
	
	@SerializedName("conditions")	private ArrayList<FFTSound.Condition> conditions;

	/**
	 * mImageResource and device carry no annotation and get values only through their setters.
	 */
	private int mImageResource;
	private String device;

	/**
	 * Sets only title, summary and the numeric thumbnail; both shown flags stay false and
	 * mThumbnail stays null.
	 */
	public ListEntry(final String title, final String summary,final int thumbnail) {
		setTitle(title);
		setSummary(summary);
		setThumbnailResource(thumbnail);
	}

	/**
	 * Always marks the thumbnail shown, even for a null thumbnail, and shows the summary only when
	 * it is non-null. For example, ("A", null, "x.png") gives thumbnail shown, summary hidden and
	 * resource 0.
	 */
	public ListEntry(final String title, final String summary,final String thumbnail) {
		setTitle(title);
		setSummary(summary);
		setThumbnail(thumbnail);
		setThumbnailShown(true);
		if(summary == null){
			setSummaryShown(false);
		}
		else{
			setSummaryShown(true);
		}
		// A new object already holds 0 here, so this line only makes the reset explicit.
		setThumbnailResource(0);
	}

	public String getShopUrl() {
		return shopUrl;
	}

	public void setShopUrl(String link) {
		this.shopUrl = link;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(final String title) {
		this.mTitle = title;
	}

	public String getSummary() {
		return mSummary;
	}

	public void setSummary(final String summary) {
		this.mSummary = summary;
	}

	public String getThumbnail() {
		return mThumbnail;
	}

	public void setThumbnail(final String thumbnail) {
		this.mThumbnail = thumbnail;
	}

	public void setThumbnailShown(final boolean shown) {
		this.mThumbnailShown = shown;
	}
	
	public boolean isThumbnailShown() {
		return mThumbnailShown;
	}
	
	public boolean isSummaryShown() {
		return mSummaryShown;
	}

	public void setSummaryShown(final boolean summaryShown) {
		this.mSummaryShown = summaryShown;
	}

	public int getThumbnailResource() {
		return mThumbnailResource;
	}

	public void setThumbnailResource(final int thumbnailResource) {
		this.mThumbnailResource = thumbnailResource;
	}

	public int getThumbnailPadding() {
		return mThumbnailPadding;
	}

	public void setThumbnailPadding(final int padding) {
		this.mThumbnailPadding = padding;
	}

	public boolean isExternUrl() {
		return mExternImageUrl;
	}

	public void setExternUrl(final boolean externUrl) {
		this.mExternImageUrl = externUrl;
	}

	/**
	 * mScreenTitle is bound to the screen-title key and has only these m-prefixed accessors.
	 */
	public String getmScreenTitle() {
		return mScreenTitle;
	}

	public void setmScreenTitle(String mScreenTitle) {
		this.mScreenTitle = mScreenTitle;
	}

	/**
	 * mThumbName comes from the image key and is a separate field from mThumbnail (thumb) and
	 * mImage (image-android).
	 */
	public String getmThumbName() {
		return mThumbName;
	}

	public void setmThumbName(String mThumbName) {
		this.mThumbName = mThumbName;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmSummary() {
		return mSummary;
	}

	public void setmSummary(String mSummary) {
		this.mSummary = mSummary;
	}

	public String getmThumbnail() {
		return mThumbnail;
	}

	public void setmThumbnail(String mThumbnail) {
		this.mThumbnail = mThumbnail;
	}

	public boolean ismThumbnailShown() {
		return mThumbnailShown;
	}

	public void setmThumbnailShown(boolean mThumbnailShown) {
		this.mThumbnailShown = mThumbnailShown;
	}

	public int getmThumbnailResource() {
		return mThumbnailResource;
	}

	public void setmThumbnailResource(int mThumbnailResource) {
		this.mThumbnailResource = mThumbnailResource;
	}

	public boolean ismSummaryShown() {
		return mSummaryShown;
	}

	public void setmSummaryShown(boolean mSummaryShown) {
		this.mSummaryShown = mSummaryShown;
	}

	public int getmThumbnailPadding() {
		return mThumbnailPadding;
	}

	public void setmThumbnailPadding(int mThumbnailPadding) {
		this.mThumbnailPadding = mThumbnailPadding;
	}

	public boolean ismExternImageUrl() {
		return mExternImageUrl;
	}

	public void setmExternImageUrl(boolean mExternImageUrl) {
		this.mExternImageUrl = mExternImageUrl;
	}

	public String getAppSupport() {
		return appSupport;
	}

	public void setAppSupport(String appSupport) {
		this.appSupport = appSupport;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public boolean isDomestic() {
		return domestic;
	}

	public void setDomestic(boolean domestic) {
		this.domestic = domestic;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public boolean isProfessional() {
		return professional;
	}

	public void setProfessional(boolean professional) {
		this.professional = professional;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public ArrayList<ProductProperty> getProperties() {
		return properties;
	}

	public void setProperties(ArrayList<ProductProperty> properties) {
		this.properties = properties;
	}
	
	/**
	 * True only for a non-null list with at least one element; both null and empty give false.
	 */
	public boolean shouldShowTable(){
		return properties !=null && properties.size()>0;
	}

	public int getStartFrequency() {
		return startFrequency;
	}

	public void setStartFrequency(int startFrequency) {
		this.startFrequency = startFrequency;
	}

	public int getEndFrequency() {
		return endFrequency;
	}

	public void setEndFrequency(int endFrequency) {
		this.endFrequency = endFrequency;
	}

	public double getMinimumAmplitude() {
		return minimumAmplitude;
	}

	public void setMinimumAmplitude(double minimumAmplitude) {
		this.minimumAmplitude = minimumAmplitude;
	}

	/**
	 * Returns the list itself, so a caller that changes it changes this entry.
	 */
	public ArrayList<FFTSound.Condition> getConditions() {
		return conditions;
	}

	public void setConditions(ArrayList<FFTSound.Condition> conditions) {
		this.conditions = conditions;
	}

	public boolean isShowDeviceButtons() {
		return showDeviceButtons;
	}

	public void setShowDeviceButtons(boolean showDeviceButtons) {
		this.showDeviceButtons = showDeviceButtons;
	}

	public int getmImageResource() {
		return mImageResource;
	}

	public void setmImageResource(int mImageResource) {
		this.mImageResource = mImageResource;
	}

	public double getCapacity() {
		return capacity;
	}

	public void setCapacity(double capacity) {
		this.capacity = capacity;
	}

	/**
	 * mImage has only this getter in the class; its value comes in through the image-android key.
	 */
	public String getImage() {
		return mImage;
	}	
}
