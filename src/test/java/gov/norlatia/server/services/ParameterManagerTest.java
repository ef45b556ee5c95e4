/*
 * Checks that ParameterManager answers lookups from rows written straight into the database with
 * native SQL. Most lookups come from a cache that refresh resets, so the tests insert their rows
 * before the first lookup. The last test shows that rows written after a lookup stay hidden until
 * the next refresh. The payment switches in Control are the exception and see each write at once.
 */
package gov.norlatia.server.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gov.norlatia.kernel.db.SRCRDBThreadLocalHelper;
import gov.norlatia.model.parametros.CalendarioFiscal;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.junit.Before;
import org.junit.Test;

public class ParameterManagerTest {

    private ParameterManager parametros = ParameterManager.getInstance();

    /** Inserts one row into the test's in-memory database. */
    static void insert(String sql, Object... values) {
        // Each call runs and commits its own transaction on the thread's EntityManager, so the
        // rows are there for ParameterManager's next database read; the helper also serves for
        // update statements.
        EntityManager em = SRCRDBThreadLocalHelper.getEntityManager();
        em.getTransaction().begin();
        Query query = em.createNativeQuery(sql);
        for (int i = 0; i < values.length; i++) {
            query.setParameter(i + 1, values[i]);
        }
        query.executeUpdate();
        em.getTransaction().commit();
    }

    /**
     * Resetting before each test keeps a cache loaded in an earlier test from hiding the rows this
     * test inserts.
     */
    @Before
    public void refresh() {
        parametros.refresh();
    }

    @Test
    public void descripcionesPorId() {
        insert("insert into Jurisdiccion (id, descripcion) values (?, ?)", 904, "CORDOBA");
        insert("insert into TipoPago (id, descripcion) values (?, ?)", 3L, "Transferencia");
        insert("insert into TipoComprobantePercepcion (id, descripcion) values (?, ?)", 102, "Nota de credito");
        insert("insert into TipoComprobanteRetencion (id, descripcion) values (?, ?)", 2, "Anulacion");

        assertEquals("CORDOBA", parametros.getDescripcionJurisdiccionById(904));
        assertEquals("CORDOBA", parametros.getJurisdiccionById(904).getDescripcion());
        assertNull(parametros.getDescripcionJurisdiccionById(903));
        assertEquals("Transferencia", parametros.getDescripcionTipoPagoById(3L));
        assertEquals("Nota de credito", parametros.getDescripcionTipoComprobantePercepcionById(102));
        assertEquals("Anulacion", parametros.getDescripcionTipoComprobanteRetencionById(2));
    }

    @Test
    public void conceptosPorId() {
        insert("insert into ConceptoCtaCte (id) values (?)", 11L);
        insert("insert into ConceptoPago (id) values (?)", 12L);

        assertEquals(Long.valueOf(11), parametros.getConceptoCtaCteById(11L).getId());
        assertEquals(Long.valueOf(12), parametros.getConceptoPagoById(12L).getId());
        // Ids are looked up per table: 11 exists only as a current-account concept, so the payment
        // concept lookup misses.
        assertNull(parametros.getConceptoPagoById(11L));
    }

    @Test
    public void pagoElectronicoSeReleeEnCadaLlamada() {
        insert("insert into Control (nombre, valor) values (?, ?)", "SRCR_PAGO_ELECTRONICO_JOB_ENABLED", "false");
        assertFalse(parametros.isPagoElectronicoJobEnabled());
        // With no WEB row at all, that switch reads as false.
        assertFalse(parametros.isPagoElectronicoWebEnabled());

        insert("insert into Control (nombre, valor) values (?, ?)", "SRCR_PAGO_ELECTRONICO_WEB_ENABLED", "TRUE");
        // The value TRUE in capitals counts as enabled, and this row shows up without a refresh.
        assertTrue(parametros.isPagoElectronicoWebEnabled());
        assertEquals("false", parametros.getValorControlByNombre("SRCR_PAGO_ELECTRONICO_JOB_ENABLED"));

        insert("update Control set valor = ? where nombre = ?", "false", "SRCR_PAGO_ELECTRONICO_WEB_ENABLED");
        assertFalse(parametros.isPagoElectronicoWebEnabled());
    }

    @Test
    public void calendarioFiscal() throws Exception {
        String sql = "insert into CalendarioFiscal (anio, mes, tipoObligacion, tramo, digitoVerificador) values (?, ?, ?, ?, ?)";
        insert(sql, 2019, 7, "P", 1, 6);
        insert(sql, 2019, 7, "R", 2, 1);

        // 20123456786 ends in 6, which is the row's digitoVerificador, and asks for tramo 1, so it
        // finds the first row; 30123456781 ends in 1 and finds no 'P' row, and asking for tramo 2
        // misses as well.
        CalendarioFiscal calendario = parametros.getCalendarioFiscalByCuitTipoObligacionAnioMesTramo(20123456786L, 'P', 2019, 7, 1);
        assertEquals(Integer.valueOf(6), calendario.getDigitoVerificador());
        assertNull(parametros.getCalendarioFiscalByCuitTipoObligacionAnioMesTramo(30123456781L, 'P', 2019, 7, 1));
        assertNull(parametros.getCalendarioFiscalByCuitTipoObligacionAnioMesTramo(20123456786L, 'P', 2019, 7, 2));

        // No CUIT is given here, so the row is chosen by year, month, obligation type and tramo,
        // and 'R' with tramo 1 finds nothing.
        assertEquals(Integer.valueOf(1), parametros.getCalendarioFiscalByAnioMesTipoAdhecionTramo(2019, 7, 'R', 2).getDigitoVerificador());
        assertNull(parametros.getCalendarioFiscalByAnioMesTipoAdhecionTramo(2019, 7, 'R', 1));
    }

    @Test
    public void regimenTramoYVersionPorPeriodo() {
        insert("insert into TipoRegimen (idJurisdiccion, tipoObligacion, tipoDeRegimen, periodoDesde, periodoHasta) values (?, ?, ?, ?, ?)", 904, "P", 35, 201906, 210001);
        String tramo = "insert into JurisdiccionTipoTramo (idJurisdiccion, tipoObligacion, periodoDesde, periodoHasta, idTipoTramo) values (?, ?, ?, ?, ?)";
        insert(tramo, 904, "P", 201601, 201812, 1);
        insert(tramo, 904, "P", 201901, null, 2);
        insert("insert into JurisdiccionVersionDJ (idJurisdiccion, tipoObligacion, periodoDesde, periodoHasta, version) values (?, ?, ?, ?, ?)", 904, "R", 201606, 201905, 2);

        assertEquals(Integer.valueOf(201906), parametros.getTipoRegimenByJurisdiccionTipoAdhecionTipoRegimen(904, 'P', 35).getPeriodoDesde());
        // The regime row is tied to obligation type 'P', so the same jurisdiction and regime under
        // 'R' misses.
        assertNull(parametros.getTipoRegimenByJurisdiccionTipoAdhecionTipoRegimen(904, 'R', 35));

        // Period bounds are inclusive: 201812 is the last month of the first range and still gets
        // tramo 1.
        assertEquals(Integer.valueOf(1), parametros.getTipoTramoByJurisdiccionPeriodo(904, "P", 201812));
        // A null periodoHasta leaves the second range open, so 202501 falls inside it.
        assertEquals(Integer.valueOf(2), parametros.getTipoTramoByJurisdiccionPeriodo(904, "P", 202501));
        assertNull(parametros.getTipoTramoByJurisdiccionPeriodo(904, "P", 201512));
        assertNull(parametros.getTipoTramoByJurisdiccionPeriodo(904, "R", 201812));

        // 201606 is the first month of the version range and counts, while 201906 is past its end
        // of 201905 and gives null.
        assertEquals(Integer.valueOf(2), parametros.getVersionDJByJurisdiccionTipoObligacionPeriodo(904, "R", 201606));
        assertNull(parametros.getVersionDJByJurisdiccionTipoObligacionPeriodo(904, "R", 201906));
    }

    @Test
    public void refreshMuestraLasFilasNuevasYCambiadas() {
        assertNull(parametros.getDescripcionJurisdiccionById(921));
        insert("insert into Jurisdiccion (id, descripcion) values (?, ?)", 921, "SANTA FE");
        // The lookup just above loaded the cache, so the new row stays invisible until refresh.
        assertNull(parametros.getDescripcionJurisdiccionById(921));

        parametros.refresh();
        assertEquals("SANTA FE", parametros.getDescripcionJurisdiccionById(921));

        insert("update Jurisdiccion set descripcion = ? where id = ?", "SANTA FE (NORTE)", 921);
        parametros.refresh();
        assertEquals("SANTA FE (NORTE)", parametros.getDescripcionJurisdiccionById(921));
    }
}
