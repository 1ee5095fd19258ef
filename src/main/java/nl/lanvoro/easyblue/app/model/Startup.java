/*
 * Holds a single type string bound by @Key, with equality by class and type through
 * BaseObject.isEqual, and a toString that shows the type.
 */
package nl.lanvoro.easyblue.app.model;

import com.google.api.client.util.Key;

public class Startup extends BaseObject {

	@Key private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object obj) {
		// Starting from false makes null and objects of other classes unequal.
		boolean equal = false;

		if (this == obj) {
			equal = true;
		} else if (obj != null && getClass() == obj.getClass()) {

			Startup other = (Startup) obj;

			equal = isEqual(this.getType(), other.getType());

		}

		return equal;
	}

	@Override
	public String toString() {
		return "Startup [type=" + getType() + "]";
	}
}
