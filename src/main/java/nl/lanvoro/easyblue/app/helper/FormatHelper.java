/*
 * Formats a millisecond timestamp as a two-digit day, the full month name and the year, using the
 * default time zone and locale.
 */
package nl.lanvoro.easyblue.app.helper;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Small helper class for formatting dates based on the default
 * locale.
 */
public class FormatHelper {

	public static final String TAG = "FormatHelper";

	public static String getDate(long timeInMillis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeInMillis);
		String date = String.format(Locale.getDefault(), "%02d %s %4d",
				c.get(Calendar.DAY_OF_MONTH), getMonth(c.get(Calendar.MONTH)),
				c.get(Calendar.YEAR));
		return date;
	}

	private static String getMonth(int month) {
		// Calendar.MONTH is zero-based and matches the index into the months array, so 0 gives the
		// first month.
		return (new DateFormatSymbols().getMonths())[month];
	}
}
