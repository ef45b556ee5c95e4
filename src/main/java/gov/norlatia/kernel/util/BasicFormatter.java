package gov.norlatia.kernel.util;

import java.util.Calendar;

public class BasicFormatter {

	private BasicFormatter() {
		
	}

	/**
	 * The value's text, a Calendar as its date (d/M/yyyy); an empty string for null.
	 */
	public static String nvl(Object value) {
		// Null gives an empty string, never the text "null".
		if (value == null) {
			return "";
		}
		if (value instanceof Calendar) {
			return new UtilDate((Calendar) value).getDateAsString();
		}
		return value.toString();
	}
}
