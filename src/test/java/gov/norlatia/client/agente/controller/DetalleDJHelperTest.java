/*
 * Exercises DetalleDJHelper's validarPercepciones and validarRetenciones on in-memory and file
 * readers, with headers built as the window builds them. The static helpers cabecera,
 * percepciones, retenciones and error are package-visible and are also used by
 * AnulacionValidatorTest. Cases cover version 1 lines of jurisdiction 903 and their compression,
 * Río Negro (916) dates from earlier months, Córdoba (904) version 2 operations, header totals and
 * duplicate lines, sign by comprobante type, rounding to the cent, regime validity by period, the
 * tramo split and the constancia date against the due date.
 */
package gov.norlatia.client.agente.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import gov.norlatia.client.agente.model.DJCabeceraBean;
import gov.norlatia.kernel.exception.SRCRValidationException;
import gov.norlatia.kernel.util.UtilFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

public class DetalleDJHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A header as the window builds it; fecha vto is the 15th of the next month. */
    static DJCabeceraBean cabecera(int jurisdiccion, int version, int anio, int mes, int tramo, long cantidad, double monto) {
        DJCabeceraBean cabecera = new DJCabeceraBean();
        cabecera.setJurisdiccion(jurisdiccion);
        cabecera.setVersion(version);
        cabecera.setAnio(anio);
        cabecera.setMes(mes);
        cabecera.setTramo(tramo);
        // GregorianCalendar months count from 0, so passing the 1-based mes lands on the next
        // month: anio 2019 and mes 7 give 15/08/2019, and mes 12 rolls leniently over to 15
        // January of the next year.
        cabecera.setFechaVto(new GregorianCalendar(anio, mes, 15));
        cabecera.setCantidadMovimientos(cantidad);
        cabecera.setMontoPercepcionesRetenciones(monto);
        return cabecera;
    }

    static void percepciones(DJCabeceraBean cabecera, String... lineas) throws Exception {
        // Lines are joined with newlines into one reader, as a file would hold them.
        DetalleDJHelper.getInstance().validarPercepciones(new BufferedReader(new StringReader(String.join("\n", lineas))), cabecera);
    }

    static void retenciones(DJCabeceraBean cabecera, String... lineas) throws Exception {
        DetalleDJHelper.getInstance().validarRetenciones(new BufferedReader(new StringReader(String.join("\n", lineas))), cabecera);
    }

    static String error(ThrowingRunnable run) {
        // Returns the message of the SRCRValidationException the code must throw; any other
        // outcome fails the test.
        return assertThrows(SRCRValidationException.class, run).getMessage();
    }

    @Test
    public void percepcionesVersion1PasanYSeComprimen() throws Exception {
        File file = folder.newFile("ddjj.txt");
        Files.write(file.toPath(), ("1,1,A,000100000001,20123456786,05/07/2019,1000.00,3,30.00,201,903\n"
                + "2,102,B,000100000002,20123456786,06/07/2019,-200.00,2.5,-5.00,201,903\n").getBytes("UTF-8"));
        // The header total of 25.00 is the sum 30.00 + (-5.00) of the two lines, with count 2.
        DJCabeceraBean cabecera = cabecera(903, 1, 2019, 7, 1, 2, 25.00);

        DetalleDJHelper.getInstance().validarPercepciones(new BufferedReader(new FileReader(file)), cabecera);
        // The zip holds one entry named from the data file's length and the 58 passed here, as in
        // norlatia-<length>-58.txt.
        UtilFile.getInstance().compressFile(file.getPath(), 58);

        // Both validated lines end up in the header's renglones.
        assertEquals(2, cabecera.getRenglones().size());
        File zip = new File(folder.getRoot(), "ddjj.zip");
        try (ZipFile zipFile = new ZipFile(zip)) {
            assertEquals(1, zipFile.size());
            assertEquals("norlatia-" + file.length() + "-58.txt", zipFile.entries().nextElement().getName());
        }
        byte[] contenido = Files.readAllBytes(file.toPath());
        // Unzipping from a byte array and from a stream must both give back the original file
        // bytes.
        assertArrayEquals(contenido, UtilFile.getInstance().unzip(Files.readAllBytes(zip.toPath())));
        try (InputStream in = new FileInputStream(zip)) {
            assertArrayEquals(contenido, UtilFile.getInstance().unzip(in));
        }
    }

    @Test
    public void retencionesVersion1() throws Exception {
        // The header total of 15.00 is 30.00 + (-15.00); comprobante type 2 carries the negative
        // amounts.
        DJCabeceraBean cabecera = cabecera(903, 1, 2019, 7, 1, 2, 15.00);
        retenciones(cabecera,
                "1,1,1,000000000001,20123456786,10/07/2019,1000.00,3,30.00,101,903",
                "2,2,2,000000000002,20123456786,11/07/2019,-500.00,3,-15.00,102,903");
        assertEquals(2, cabecera.getRenglones().size());
    }

    @Test
    public void rioNegroAceptaMesesAnterioresSoloHasta201812() throws Exception {
        // Río Negro accepts a June date in a July declaration for 2018 and rejects it for 2019;
        // these headers use tramo 0.
        percepciones(cabecera(916, 1, 2018, 7, 0, 1, 30.00), "1,1,A,000100000001,20123456786,05/06/2018,1000.00,3,30.00,70,916");
        retenciones(cabecera(916, 1, 2019, 7, 0, 1, 30.00), "1,1,1,1,20123456786,05/07/2019,1000.00,3,30.00,10,916");

        assertTrue(error(() -> percepciones(cabecera(916, 1, 2019, 7, 0, 1, 30.00),
                "1,1,A,000100000001,20123456786,05/06/2019,1000.00,3,30.00,70,916")).contains("Río Negro no permite informar registros de fechas anteriores"));
        assertTrue(error(() -> retenciones(cabecera(916, 1, 2019, 7, 0, 1, 30.00),
                "1,1,1,1,20123456786,05/06/2019,1000.00,3,30.00,10,916")).contains("Río Negro no permite informar registros de fechas anteriores"));
    }

    @Test
    public void cordobaVersion2ConOperacionesYAnulacion() throws Exception {
        // The second percepción is operation type 2 with a 14-character original constancia and
        // negative amounts, so the header total is 30.00 - 15.00 = 15.00.
        DJCabeceraBean percepciones = cabecera(904, 2, 2019, 7, 1, 2, 15.00);
        percepciones(percepciones,
                "1,1,A,000100000001,20123456786,05/07/2019,1000.00,3,30.00,3,904,1,",
                "2,102,A,000100000002,20123456786,06/07/2019,-500.00,3,-15.00,3,904,2,00000000000001");
        assertEquals(2, percepciones.getRenglones().size());

        // the cancellation check is off: the cancellation passes without a lookup
        DJCabeceraBean retenciones = cabecera(904, 2, 2019, 7, 1, 2, 15.00);
        // Version 2 retention lines carry 15 fields; the second line names the first line's
        // constancia 1 as its original.
        retenciones(retenciones,
                "1,1,1,0,20123456786,05/07/2019,1000.00,3,30.00,1,904,1,05/07/2019,00000000000001,",
                "2,1,2,0,20123456786,06/07/2019,-500.00,3,-15.00,21,904,2,06/07/2019,00000000000002,00000000000001");
        assertEquals(2, retenciones.getRenglones().size());
    }

    @Test
    public void laCabeceraYElDetalleDebenCoincidir() {
        String linea = "1,1,A,000100000001,20123456786,05/07/2019,1000.00,3,30.00,201,903";
        // One line against a header count of 2, then against an amount of 30.01 instead of 30.00.
        assertTrue(error(() -> percepciones(cabecera(903, 1, 2019, 7, 1, 2, 30.00), linea)).contains("No coincide el total de movimientos"));
        assertTrue(error(() -> percepciones(cabecera(903, 1, 2019, 7, 1, 1, 30.01), linea)).contains("No coincide el monto"));

        String percepcion = "1,1,A,000100000001,20123456786,05/07/2019,1000.00,3,30.00,3,904,1,";
        // The same line twice is refused; the message prints the comprobante number without
        // leading zeros.
        assertTrue(error(() -> percepciones(cabecera(904, 2, 2019, 7, 1, 2, 60.00), percepcion, percepcion))
                .contains("Mismo Tipo, Letra y Nro. de Comprobante [1,A,100000001]"));
        String retencion = "1,1,1,0,20123456786,05/07/2019,1000.00,3,30.00,1,904,1,05/07/2019,00000000000001,";
        assertTrue(error(() -> retenciones(cabecera(904, 2, 2019, 7, 1, 2, 60.00), retencion, retencion))
                .contains("Nro. de Constancia [1] ha sido informado en mas de una oportunidad"));

        // A line cut short after four fields is reported by its renglón number 2.
        String mensaje = error(() -> percepciones(cabecera(903, 1, 2019, 7, 1, 2, 30.00), linea, "2,1,A,000100000002"));
        assertTrue(mensaje.contains("Error en el número de renglón: 2. Formato de Renglón inválido"));
    }

    @Test
    public void signoSegunTipoDeComprobante() {
        // Retention comprobante type 1 must not be negative, type 2 must not be positive, and
        // percepción type 102 must not be positive.
        assertTrue(error(() -> retenciones(cabecera(903, 1, 2019, 7, 1, 1, -30.00), "1,1,1,1,20123456786,10/07/2019,-1000.00,3,-30.00,101,903"))
                .contains("Monto Sujeto a Retención con signo inválido. Debe ser mayor o igual a cero"));
        assertTrue(error(() -> retenciones(cabecera(903, 1, 2019, 7, 1, 1, 30.00), "1,1,2,1,20123456786,10/07/2019,1000.00,3,30.00,101,903"))
                .contains("Monto Sujeto a Retención con signo inválido. Debe ser menor o igual a cero"));
        assertTrue(error(() -> percepciones(cabecera(903, 1, 2019, 7, 1, 1, 30.00), "1,102,A,000100000001,20123456786,05/07/2019,1000.00,3,30.00,201,903"))
                .contains("Monto Sujeto a Percepción con signo inválido. Debe ser menor o igual a cero"));
    }

    @Test
    public void montoRedondeadoAlCentavoConElSignoDelSujeto() throws Exception {
        // 101.00 x 0.5% = 0.505, half up to 0.51
        retenciones(cabecera(903, 1, 2019, 7, 1, 2, 0.00),
                "1,1,1,1,20123456786,10/07/2019,101.00,0.5,0.51,101,903",
                "2,1,2,2,20123456786,10/07/2019,-101.00,0.5,-0.51,101,903");
        // A reported 0.50 against the computed 0.51 fails; the message prints the reported double
        // as 0.5.
        assertTrue(error(() -> retenciones(cabecera(903, 1, 2019, 7, 1, 1, 0.50), "1,1,1,1,20123456786,10/07/2019,101.00,0.5,0.50,101,903"))
                .contains("El Monto informado es: 0.5 y el Monto a informar debería ser: 0.51"));
    }

    @Test
    public void regimenSegunPeriodo() {
        ParametrosHardcodedManager parametros = ParametrosHardcodedManager.getInstance();
        // Regime 2 of 904 perceptions is valid through 201905 and regime 35 from 201906;
        // retentions ('R') have no regime 35 in 201906.
        assertNotNull(parametros.getTipoRegimen(904, 'P', 2, 201905));
        assertNull(parametros.getTipoRegimen(904, 'P', 2, 201906));
        assertNull(parametros.getTipoRegimen(904, 'P', 35, 201905));
        assertNotNull(parametros.getTipoRegimen(904, 'P', 35, 201906));
        assertNull(parametros.getTipoRegimen(904, 'R', 35, 201906));

        // A July 2019 header makes regime 2 invalid for the line.
        assertTrue(error(() -> percepciones(cabecera(904, 2, 2019, 7, 1, 1, 30.00), "1,1,A,000100000001,20123456786,05/07/2019,1000.00,3,30.00,2,904,1,"))
                .contains("El campo [Tipo de Régimen de Percepción] no contiene un valor válido"));
    }

    @Test
    public void tramoUnoHastaElQuinceYTramoDosDesdeElDieciseis() throws Exception {
        // Both lines use the 904 version 2 format and differ only in the day.
        String dia15 = "1,1,A,000100000001,20123456786,15/07/2019,1000.00,3,30.00,3,904,1,";
        String dia16 = "1,1,A,000100000001,20123456786,16/07/2019,1000.00,3,30.00,3,904,1,";
        // Day 15 fits tramo 1 and day 16 fits tramo 2; swapped, both are refused.
        percepciones(cabecera(904, 2, 2019, 7, 1, 1, 30.00), dia15);
        percepciones(cabecera(904, 2, 2019, 7, 2, 1, 30.00), dia16);
        assertTrue(error(() -> percepciones(cabecera(904, 2, 2019, 7, 1, 1, 30.00), dia16)).contains("fuera del tramo"));
        assertTrue(error(() -> percepciones(cabecera(904, 2, 2019, 7, 2, 1, 30.00), dia15)).contains("fuera del tramo"));
    }

    @Test
    public void fechaDeConstanciaDeRetencionesVersion2() throws Exception {
        // fecha vto 15/08/2019
        String linea = "1,1,1,0,20123456786,05/07/2019,1000.00,3,30.00,1,904,%d,%s,00000000000001,";
        // With the due date at 15/08/2019, a constancia dated 16/08/2019 passes when the field
        // after the jurisdiction is 3.
        retenciones(cabecera(904, 2, 2019, 7, 1, 1, 30.00), String.format(linea, 3, "16/08/2019"));
        // The same 16/08/2019 date fails when that field is 1.
        assertTrue(error(() -> retenciones(cabecera(904, 2, 2019, 7, 1, 1, 30.00), String.format(linea, 1, "16/08/2019")))
                .contains("La Fecha de Constancia no puede ser mayor que la fecha de vencimiento"));
        // With 3, a date equal to the due date is refused as well.
        assertTrue(error(() -> retenciones(cabecera(904, 2, 2019, 7, 1, 1, 30.00), String.format(linea, 3, "15/08/2019")))
                .contains("La Fecha de Constancia omitida no puede ser menor que la fecha de vencimiento"));
        // A date in the future is refused whatever the other fields hold.
        assertTrue(error(() -> retenciones(cabecera(904, 2, 2019, 7, 1, 1, 30.00), String.format(linea, 3, "01/01/2100")))
                .contains("La Fecha de Constancia no puede ser mayor que el día de hoy"));
    }
}
