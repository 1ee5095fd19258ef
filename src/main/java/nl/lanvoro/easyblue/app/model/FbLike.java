/*
 * Wraps the list found under the JSON key data, parsed through @Key, and compares instances by
 * that list alone.
 */
package nl.lanvoro.easyblue.app.model;

import com.google.api.client.util.Key;

import java.util.List;

public class FbLike extends BaseObject {
	@Key
	private List<FbLikeData> data;

	public List<FbLikeData> getData() {
		return data;
	}

	public void setData(List<FbLikeData> aData) {
		this.data = aData;
	}

	@Override
	public boolean equals(Object obj) {
		boolean retVal = false;
		if (this == obj) {
			retVal = true;
		} else if (obj != null && getClass() == obj.getClass()) {
			FbLike other = (FbLike) obj;
			retVal = isEqual(getData(), other.getData());
		}
		return retVal;
	}

	@Override
	public String toString() {
		return "FbLike [fbLikeData=" + getData() + "]";
	}

}
