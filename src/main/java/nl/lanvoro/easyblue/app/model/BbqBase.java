/*
 * Holds the fields shared by barbecue movies and recipes, filled from JSON through the @Key
 * annotations, and gives them value equality. hashCode and equals use the same six fields, so two
 * items that are equal always hash alike and can be used safely in sets and as map keys. Only
 * title, body and url have getters here.
 */
package nl.lanvoro.easyblue.app.model;

import com.google.api.client.util.Key;

/**
 * The fields every barbecue item has: movies, Lanvoro's recipes and users' recipes. The body is
 * HTML.
 */
public class BbqBase extends BaseObject {
	@Key
	protected String id;

	@Key
	protected String title;

	@Key
	private String body;

	@Key
	protected String url;

	@Key
	protected String startdate;

	@Key
	protected String enddate;

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each field folds in as result = 31 * result + its hash, with null counting 0; an item
		// whose six fields are all null hashes to 31^6 = 887503681.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + ((body == null) ? 0 : body.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		result = prime * result + ((startdate == null) ? 0 : startdate.hashCode());
		result = prime * result + ((enddate == null) ? 0 : enddate.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean retVal = false;
		// The same instance is equal at once; null or another runtime class leaves retVal false,
		// so a subclass never equals a BbqBase with the same fields.
		if (this == obj) {
			retVal = true;
		} else if (obj != null && getClass() == obj.getClass()) {
			BbqBase other = (BbqBase) obj;
			// Fields are compared in turn, and once one differs the rest are skipped.
			retVal = isEqual(id, other.id);
			if (retVal) retVal = isEqual(title, other.title);
			if (retVal) retVal = isEqual(body, other.body);
			if (retVal) retVal = isEqual(url, other.url);
			if (retVal) retVal = isEqual(startdate, other.startdate);
			if (retVal) retVal = isEqual(enddate, other.enddate);
		}
		return retVal;
	}
}
