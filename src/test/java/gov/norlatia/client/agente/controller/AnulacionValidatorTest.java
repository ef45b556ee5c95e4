package gov.norlatia.client.agente.controller;

import static gov.norlatia.client.agente.controller.DetalleDJHelperTest.cabecera;
import static gov.norlatia.client.agente.controller.DetalleDJHelperTest.error;
import static gov.norlatia.client.agente.controller.DetalleDJHelperTest.retenciones;
import static org.junit.Assert.assertTrue;

import gov.norlatia.client.agente.model.DJCabeceraBean;
import gov.norlatia.kernel.db.SRCRDBThreadLocalHelper;
import gov.norlatia.model.ccte.debito.DJRetencionDetalle;

import javax.persistence.EntityManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * AnulacionValidator reads its property once, so this class runs in a JVM of its own (see the pom).
 */
public class AnulacionValidatorTest {

    /**
     * Agent CUIT used as the header CUIT for the seeded declarations and for every validated file.
     */
    private static final long AGENTE = 30123456781L;

    /** Files a 904 declaration with one retention line of 30.00 retained from 20123456786. */
    private static void presentacion(EntityManager em, long nro, long agente, int anio, int mes, long nroConstancia) {
        DJCabeceraBean cabecera = cabecera(904, 2, anio, mes, 1, 1, 30.00);
        cabecera.setNroPresentacionAsignado(nro);
        cabecera.setCuit(agente);
        em.persist(cabecera);
        DJRetencionDetalle detalle = new DJRetencionDetalle();
        // The detail id equals the assigned presentation number, which is how the lookup query
        // joins a line to its header.
        detalle.setId(nro);
        detalle.setIdRenglon(1);
        detalle.setCuitRetenido(20123456786L);
        detalle.setMontoRetenido(30.00);
        detalle.setNroConstancia(nroConstancia);
        em.persist(detalle);
    }

    @BeforeClass
    public static void presentacionesAnteriores() {
        // Set before any validation so that the property is already there when AnulacionValidator
        // first reads it.
        System.setProperty("norlatia.anulacion.validator.enabled", "true");
        EntityManager em = SRCRDBThreadLocalHelper.getEntityManager();
        // All five declarations are committed in one transaction, so they are in the database
        // before any test runs.
        em.getTransaction().begin();
        presentacion(em, 1, AGENTE, 2019, 6, 11);
        presentacion(em, 2, 20123456786L, 2019, 6, 12);
        presentacion(em, 3, AGENTE, 2019, 3, 13);
        // the same declaration filed twice holds the original constancia 15 twice
        presentacion(em, 4, AGENTE, 2019, 6, 15);
        // Constancia 15 now exists twice for the same agent and period; anulacionConSuOriginal
        // shows that a cancellation of it still passes.
        presentacion(em, 5, AGENTE, 2019, 6, 15);
        em.getTransaction().commit();
    }

    /** Validates a file with one cancellation of the given original constancia. */
    private static void anular(String cuitRetenido, String nroConstanciaOriginal, String montoSujeto, String montoRetenido) throws Exception {
        // Header count 1 and an amount equal to the line's retained amount, so the header totals
        // agree with the single line.
        DJCabeceraBean cabecera = cabecera(904, 2, 2019, 7, 1, 1, Double.parseDouble(montoRetenido));
        cabecera.setCuit(AGENTE);
        retenciones(cabecera, "1,1,2,0," + cuitRetenido + ",06/07/2019," + montoSujeto + ",3," + montoRetenido
                + ",21,904,2,06/07/2019,00000000000099," + nroConstanciaOriginal);
    }

    @Test
    public void anulacionConSuOriginal() throws Exception {
        // Each call is a separate validation, so the cancellations of -1000.00 and then -500.00
        // are each checked against the original alone and both pass.
        anular("20123456786", "00000000000011", "-1000.00", "-30.00");
        anular("20123456786", "00000000000011", "-500.00", "-15.00");
        anular("20123456786", "00000000000015", "-1000.00", "-30.00");
    }

    @Test
    public void anulacionSinOriginalDelAgenteYPeriodo() {
        // Constancia 14 was never filed, 12 belongs to another agent, 13 was filed for 2019/03,
        // and the last call names a retained CUIT other than the original's.
        assertTrue(error(() -> anular("20123456786", "00000000000014", "-1000.00", "-30.00")).contains("Anulacion no encontrada."));
        assertTrue(error(() -> anular("20123456786", "00000000000012", "-1000.00", "-30.00")).contains("Anulacion no encontrada."));
        assertTrue(error(() -> anular("20123456786", "00000000000013", "-1000.00", "-30.00")).contains("Anulacion no encontrada."));
        assertTrue(error(() -> anular("30123456781", "00000000000011", "-1000.00", "-30.00")).contains("Anulacion no encontrada."));
    }

    @Test
    public void anulacionMayorQueSuOriginal() {
        // Retaining -60.00 exceeds the 30.00 retained by original 11; the message prints the
        // constancia without leading zeros.
        assertTrue(error(() -> anular("20123456786", "00000000000011", "-2000.00", "-60.00"))
                .contains("El monto para la anulacion con Nro. de Constancia Original [11] ha sido informado con un monto mayor al de la retencion original."));
    }
}
