package nl.lanvoro.easyblue.app.helper;

/**
 * Base64 encoding (standard alphabet, no line breaks) for images sent in JSON bodies.
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
