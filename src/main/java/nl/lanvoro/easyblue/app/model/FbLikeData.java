package nl.lanvoro.easyblue.app.model;

import com.google.api.client.util.Key;

/**
 * One entry of a Facebook likes list: the user who likes the object.
 */
public class FbLikeData extends BaseObject {
	@Key private String id;
	@Key private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		return this == obj || (obj != null && getClass() == obj.getClass()
				&& isEqual(id, ((FbLikeData) obj).id) && isEqual(name, ((FbLikeData) obj).name));
	}

	@Override
	public String toString() {
		return "FbLikeData [id=" + id + ", name=" + name + "]";
	}
}
