/*
 * Constants for the C2D_MESSAGE and MAPS_RECEIVE permission names; both strings carry the france
 * package prefix.
 */
package nl.lanvoro.easyblue.app;

/* Simple class to redefine permission strings */
public final class Manifest {
	public static final class permission {
		public static final String	C2D_MESSAGE	= "nl.lanvoro.easyblue.app.france.permission.C2D_MESSAGE";
		public static final String	MAPS_RECEIVE	= "nl.lanvoro.easyblue.app.france.permission.MAPS_RECEIVE";
	}
}
