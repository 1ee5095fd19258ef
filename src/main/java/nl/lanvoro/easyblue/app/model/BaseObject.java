package nl.lanvoro.easyblue.app.model;

/**
 * Base class with a null-safe equality helper for equals implementations.
 */
public class BaseObject {
	/**
	 * Two nulls count as equal; otherwise the result is decided by thisObj's own equals.
	 */
	protected boolean isEqual(Object thisObj, Object otherObj) {
		boolean retVal = true;
		
		if (thisObj == null) {
			if (otherObj != null) {
				retVal = false;
			}
		} else {
			if (!thisObj.equals(otherObj)) {
				retVal = false;
			}
		}
		
		return retVal;
	}
}
