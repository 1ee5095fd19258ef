/*
 * User-created recipe that adds created and createdBy values to everything BbqRecipe holds,
 * extending its hash, equality and string form with these two fields.
 */
package nl.lanvoro.easyblue.app.model;

import com.google.api.client.util.Key;

public class BbqUgc extends BbqRecipe {
	@Key
	private String created;
	
	/**
	 * The JSON key is all lower case, createdby, so the camel-case field needs the explicit name.
	 */
	@Key("createdby")
	private String createdBy;

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((created == null) ? 0 : created.hashCode());
		result = prime * result + ((createdBy != null) ? createdBy.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Every BbqRecipe check, including its base comparison, must pass before created and
		// createdBy are compared.
		boolean retVal = super.equals(obj) && obj instanceof BbqUgc;

		if (retVal) {
			BbqUgc other = (BbqUgc) obj;
			retVal = isEqual(created, other.created);
			if (retVal) retVal = isEqual(createdBy, other.createdBy);
		}

		return retVal;
	}

	@Override
	public String toString() {
		return "BbqUgc [id=" + id + ", title=" + title + ", body=" + getBody() + ", url=" + url
				+ ", startDate=" + startdate + ", endDate=" + enddate + ", type=" + getType()
				+ ", abstractText=" + getAbstractText() + ", image=" + getImage() + ", fbUrl="
				+ getFbUrl() + ", createdBy=" + getCreatedBy() + ", created=" + created + "]";
	}

}
