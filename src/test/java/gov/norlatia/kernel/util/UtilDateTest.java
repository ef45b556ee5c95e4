/*
 * Checks that UtilDate parses only zero-padded dd/MM/yyyy text and reports each bad field with its
 * own message.
 */
package gov.norlatia.kernel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Calendar;

import org.junit.Test;

public class UtilDateTest {

    @Test
    public void leeUnaFechaDdMmAaaa() throws Exception {
        UtilDate fecha = new UtilDate("05/07/2019");
        // Calendar months count from zero, so July reads as 6, and getDateAsString drops the
        // leading zeros, giving 5/7/2019.
        assertEquals(6, fecha.getDateAsCalendar().get(Calendar.MONTH));
        assertEquals("5/7/2019", fecha.getDateAsString());
    }

    @Test
    public void rechazaDiaMesOAnioInvalidos() {
        assertEquals("Fecha con día inválido.", assertThrows(Exception.class, () -> new UtilDate("32/07/2019")).getMessage());
        assertEquals("Fecha con mes inválido.", assertThrows(Exception.class, () -> new UtilDate("05/13/2019")).getMessage());
        assertEquals("Fecha con año inválido.", assertThrows(Exception.class, () -> new UtilDate("05/07/1899")).getMessage());
        assertThrows(Exception.class, () -> new UtilDate("30/02/2020"));
        // That unpadded form has eight characters and fails the length check, so getDateAsString
        // output cannot be parsed back.
        assertEquals("Fecha de longitud inválida.", assertThrows(Exception.class, () -> new UtilDate("5/7/2019")).getMessage());
    }
}
