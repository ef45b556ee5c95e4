/*
 * Splits one comma-separated detail line into fields and converts single fields into typed values,
 * reporting bad input as SRCRValidationException with the field name and raw text. parseToList
 * runs first; the field parsers then read the list it returns by zero-based index. Empty fields
 * yield "" or 0 for the string and integer parsers but are errors for the double and date parsers.
 */
package gov.norlatia.client.agente.controller;

import gov.norlatia.kernel.exception.SRCRValidationException;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

/*
 * Singleton clase común de soporte y utilidades para parsear datos
 */
public class DetalleDJParser {
	private static Logger logger = Logger.getLogger(DetalleDJParser.class.getName());

	/**
	 * Private, so the one instance comes from getInstance.
	 */
	private DetalleDJParser() {
	}
	
	/**
	 * Commas are counted by length difference: "a,b,c" is 5 characters and "abc" 3, so 2 commas,
	 * accepted for cantidad 3. The returned list is a fixed-size Arrays.asList view, so add or
	 * remove throws UnsupportedOperationException.
	 */
	public List<String> parseToList(String registro, int cantidad) {
		// validar previamente la cantidad de campos del registro (cantidad de comas)
		int count = registro.length() - registro.replace(",", "").length();
		if (count != cantidad - 1) {
			throw new SRCRValidationException("Formato de Renglón inválido. Verifique la inclusión de todos los campos necesarios para su correcto proceso, separados por comas.");
		}
		// The negative limit keeps trailing empty strings, so "a,b," yields 3 items, the last one
		// empty.
		List<String> items = Arrays.asList(registro.split(",", -1));
		if (items.size()!=cantidad) {
			throw new SRCRValidationException("Formato de Renglón inválido. Verifique la inclusión de todos los campos necesarios para su correcto proceso, separados por comas.");
		}
		return items;
	}

	/**
	 * An index beyond the list throws IndexOutOfBoundsException from the emptiness check, outside
	 * the try, so it escapes unwrapped. An empty field returns "", and surrounding blanks are
	 * trimmed.
	 */
	public String parseString(List<String> items, int field, String fieldName) {
		String ret = "";
		if (!items.get(field).equals("")) {
			try {
				ret = items.get(field).trim();
			} catch (Exception e) {
				throw new SRCRValidationException("Tipo cadena inválido en campo " + fieldName + " [" + items.get(field) + "]");
			}
		}
		return ret;
	}
	/**
	 * An empty field returns 0, the same as an explicit "0"; a field of only blanks is not empty,
	 * trims to "" and is rejected.
	 */
	public int parseInt(List<String> items, int field, String fieldName) {
		int ret = 0;
		if (!items.get(field).equals("")) {
			try {
				ret = Integer.parseInt(items.get(field).trim());
			} catch (Exception e) {
				throw new SRCRValidationException("Tipo numerico inválido en campo " + fieldName + " [" + items.get(field) + "]");
			}
		}
		return ret;
	}
	/**
	 * Same rules as parseInt, narrowed to short: "40000" fails to parse and is rejected.
	 */
	public short parseShort(List<String> items, int field, String fieldName) {
		short ret = 0;
		if (!items.get(field).equals("")) {
			try {
				ret = Short.parseShort(items.get(field).trim());
			} catch (Exception e) {
				throw new SRCRValidationException("Tipo numerico inválido en campo " + fieldName + " [" + items.get(field) + "]");
			}
		}
		return ret;
	}
	/**
	 * The length check runs on the raw text before trimming, so leading zeros count: with length
	 * 11, "00123456789" passes and parses to 123456789, while a 10-character value is rejected.
	 */
	public long parseLong(List<String> items, int field, String fieldName, int length) {
		long ret = 0;
		if (!items.get(field).equals("")) {
			if (items.get(field).length() != length) {
				throw new SRCRValidationException(new StringBuilder().append("Longitud inválida de campo ").append(fieldName).append(" [").append(items.get(field)).append("].").append("Debe poseer ").append(length).append(" dígitos.").toString());	
			}
			try {
				ret = Long.parseLong(items.get(field).trim());
			} catch (Exception e) {
				throw new SRCRValidationException("Tipo numérico inválido en campo " + fieldName + " [" + items.get(field) + "]");
			}
		}
		return ret;
	}
	public long parseLong(List<String> items, int field, String fieldName) {
		long ret = 0;
		if (!items.get(field).equals("")) {
			try {
				ret = Long.parseLong(items.get(field).trim());
			} catch (Exception e) {
				throw new SRCRValidationException("Tipo numérico inválido en campo " + fieldName + " [" + items.get(field) + "]");
			}
		}
		return ret;
	}
	/**
	 * No empty shortcut: an empty field makes Double.parseDouble fail and is rejected. Since
	 * fields are split on commas, decimals must use a point.
	 */
	public double parseDouble(List<String> items, int field, String fieldName) {
		double ret = 0.0d;
		try {
			ret = Double.parseDouble(items.get(field).trim());
		} catch (Exception e) {
			throw new SRCRValidationException("Tipo numérico inválido en campo " + fieldName + " [" + items.get(field) + "]");
		}
		return ret;
	}
	/**
	 * A new SimpleDateFormat is built on each call because its instances are not thread-safe and
	 * this singleton can be shared. An empty field is rejected.
	 */
	public Date parseDate(List<String> items, int field, String fieldName) {
		Date ret = null;
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		sdf.setLenient(false);// formato dd/MM/yyyy estricto: rechaza fechas inexistentes
		try {
			ret = sdf.parse(items.get(field).trim());
		} catch (Exception e) {
			throw new SRCRValidationException("Tipo fecha inválido en campo " + fieldName + " [" + items.get(field) + "]");
		}
		return ret;
	}
	/**
	 * A null argument fails inside the try and becomes the same validation error, which names no
	 * field.
	 */
	public Date parseDate(String s) {
		Date ret = null;
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		sdf.setLenient(false);// formato dd/MM/yyyy estricto: rechaza fechas inexistentes
		try {
			ret = sdf.parse(s.trim());
		} catch (Exception e) {
			throw new SRCRValidationException("Tipo fecha inválido");
		}
		return ret;
	}
	
	/**
	 * Returns a boxed value; null or non-numeric text raises the caller's message.
	 */
	public Long parseLong(String s, String message) {
		Long ret = null;
		try {
			ret = Long.parseLong(s.trim());
		} catch (Exception e) {
			throw new SRCRValidationException(message);
		}
		return ret;
	}

	public Integer parseInt(String s, String message) {
		Integer ret = null;
		try {
			ret = Integer.parseInt(s.trim());
		} catch (Exception e) {
			throw new SRCRValidationException(message);
		}
		return ret;
	}
	
	/**
	 * Carries the parsed date in a default-time-zone Calendar and raises the same errors as
	 * parseDate.
	 */
	public Calendar parseCalendar(List<String> items, int field, String fieldName) {
		Calendar ret = Calendar.getInstance();
		ret.setTime(parseDate(items,field,fieldName));
		return ret;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized DetalleDJParser getInstance() {
		if (singleton==null) {
			singleton = new DetalleDJParser();
		}
		return singleton;
	}
	private static DetalleDJParser singleton = null;
}
