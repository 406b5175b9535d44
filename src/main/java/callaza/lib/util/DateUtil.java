package callaza.lib.util;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Dates as text and back. The separators are given by the caller; timeFields is how many of
 * hour, minute and second follow the date (0 for the date alone).
 */
public class DateUtil {
	/**
	 * @return yyyyMMddHHmmss, safe in a file name
	 */
	public static String dateTimeString(Calendar cal) {
		return toString(cal, "", "", "", 3);
	}

	public static String toString(Calendar cal, String dtSep, String dateSep, String timeSep, int timeFields) {
		StringBuilder buf = new StringBuilder();
		buf.append(cal.get(Calendar.YEAR)).append(dateSep).append(two(cal.get(Calendar.MONTH) + 1)).append(dateSep)
			.append(two(cal.get(Calendar.DAY_OF_MONTH)));
		int[] fields = { Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };
		for (int i = 0; i < timeFields && i < fields.length; i++) {
			buf.append((i == 0) ? dtSep : timeSep).append(two(cal.get(fields[i])));
		}
		return buf.toString();
	}

	/**
	 * Parses text written as toString writes it, e.g. "2010/01/31 09:00:00" with (" ", "/", ":", 3).
	 *
	 * @throws IllegalArgumentException when the text does not hold a date of that form
	 */
	public static Calendar toDateTime(String text, String dtSep, String dateSep, String timeSep, int timeFields) {
		String[] dateTime = text.trim().split(Pattern.quote(dtSep));
		if (dateTime.length != ((timeFields > 0) ? 2 : 1)) throw new IllegalArgumentException("not a date: " + text);
		String[] date = dateTime[0].split(Pattern.quote(dateSep));
		String[] time = (timeFields > 0) ? dateTime[1].split(Pattern.quote(timeSep)) : new String[0];
		if (date.length != 3 || time.length != Math.min(timeFields, 3)) throw new IllegalArgumentException("not a date: " + text);
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.setLenient(false);
		cal.set(Integer.parseInt(date[0].trim()), Integer.parseInt(date[1].trim()) - 1, Integer.parseInt(date[2].trim()));
		int[] fields = { Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };
		for (int i = 0; i < time.length; i++) {
			cal.set(fields[i], Integer.parseInt(time[i].trim()));
		}
		cal.getTimeInMillis(); // not lenient: a field out of range throws here
		return cal;
	}

	private static String two(int value) {
		return (value < 10) ? "0" + value : String.valueOf(value);
	}
}
