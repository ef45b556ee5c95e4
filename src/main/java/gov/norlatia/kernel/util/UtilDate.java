/*
 * Wraps a java.util.Date built from a "dd/MM/yyyy" string, from day, month and year numbers, or
 * from a Date or Calendar, and hands it back as a Date, a Calendar or a d/M/yyyy string. Only the
 * string constructor checks its input and fills dia, mes and anio; the other constructors leave
 * those fields at 0.
 */
package gov.norlatia.kernel.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class UtilDate {

	private int dia;
	private int mes;
	private int anio;
	
	Date date;
			    
	public UtilDate(String dateStringFormatted) throws Exception {
		
		
		// The fixed length of 10 makes the substring positions for day (0-2), month (3-5) and year
		// (6-10) line up.
		if (dateStringFormatted.length() != 10 ) {
			throw new Exception("Fecha de longitud inválida.");
		}
		
		try {
			dia 			= new Integer(dateStringFormatted.substring(0,2)).intValue();
			// Throwing inside the try merges a non-numeric value and an out-of-range value into
			// one error message.
			if (dia < 1 || dia > 31) throw new Exception();	
		} catch (Exception e) {
			throw new Exception("Fecha con día inválido.");
		}
		
		
		try {
			mes = new Integer(dateStringFormatted.substring(3,5)).intValue();
			if (mes < 1 || mes > 12) throw new Exception();	
		} catch (Exception e) {
			throw new Exception("Fecha con mes inválido.");
		}
		
		try {
			anio = new Integer(dateStringFormatted.substring(6)).intValue();
			if (anio < 1900 || anio > 2100) throw new Exception();
		} catch (Exception e) {
			throw new Exception("Fecha con año inválido.");
		}
		
		
		SimpleDateFormat formatter = new SimpleDateFormat ("dd/MM/yyyy");
		// Strict parsing rejects dates that pass the range checks but do not exist, such as
		// 31/04/2020, and a wrong separator; that ParseException propagates unwrapped.
		formatter.setLenient(false);
		date = formatter.parse(dateStringFormatted);

	}
	
public UtilDate(int dia, int mes, int anio) throws Exception {
	// Month is 1-based here and converted to Calendar's 0-based month; GregorianCalendar is
	// lenient by default, so (32, 1, 2020) rolls over to 1 February 2020 with time at midnight.
	GregorianCalendar c = new GregorianCalendar(anio, mes-1, dia);
	this.date = c.getTime();
}
	
 public UtilDate(Date fecha) {
	 this.date = fecha;

 }  
 
 public UtilDate(Calendar fecha) {
	 this.date = fecha.getTime();
 }
 
 public Calendar getDateAsCalendar() {
	 GregorianCalendar c = new GregorianCalendar();
	 c.setTime(date);
	 return c;
 }

 public Date getDate() {
	return date;
 }
 
 public String getDateAsString() {
	 GregorianCalendar c = new GregorianCalendar();
	 c.setTime(date);
	 // No zero padding, so 5 March 2021 becomes "5/3/2021", which the string constructor would
	 // reject for its length.
	 return c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
 }
    
}
