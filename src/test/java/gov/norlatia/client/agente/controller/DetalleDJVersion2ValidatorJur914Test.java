/*
 * Feeds comma-separated percepción rows through the shared helpers into a header bean and checks
 * which rows the validation accepts. The error helper runs the loading call and returns the
 * message it fails with, which the second test matches by substring.
 */
package gov.norlatia.client.agente.controller;

import static gov.norlatia.client.agente.controller.DetalleDJHelperTest.cabecera;
import static gov.norlatia.client.agente.controller.DetalleDJHelperTest.error;
import static gov.norlatia.client.agente.controller.DetalleDJHelperTest.percepciones;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.norlatia.client.agente.model.DJCabeceraBean;

import org.junit.Test;

public class DetalleDJVersion2ValidatorJur914Test {

    @Test
    public void percepcionesDeMisionesVersion2() throws Exception {
        DJCabeceraBean cabecera = cabecera(914, 2, 2019, 7, 0, 3, 30.00);
        // The third row is a credit line, with type 102, negative amounts and a trailing reference
        // field that the other rows leave empty; all three rows must still land in the header.
        percepciones(cabecera,
                "1,1,A,000100000001,20123456786,05/07/2019,1000.00,3,30.00,101,914,1,",
                "2,1,A,000100000002,20123456786,20/07/2019,200.00,2.5,5.00,107,914,3,",
                "3,102,A,000100000003,20123456786,21/07/2019,-200.00,2.5,-5.00,101,914,2,00000000000001");
        assertEquals(3, cabecera.getRenglones().size());
    }

    @Test
    public void rechazaRegimenFueraDeSuPeriodoYOtroMes() {
        // This row matches an accepted one except for the regime field, which is 7 instead of 101.
        assertTrue(error(() -> percepciones(cabecera(914, 2, 2019, 7, 0, 1, 30.00), "1,1,A,000100000001,20123456786,05/07/2019,1000.00,3,30.00,7,914,1,"))
                .contains("El campo [Tipo de Régimen de Percepción] no contiene un valor válido"));
        // Only the transaction date changes, from July to June.
        assertTrue(error(() -> percepciones(cabecera(914, 2, 2019, 7, 0, 1, 30.00), "1,1,A,000100000001,20123456786,05/06/2019,1000.00,3,30.00,101,914,1,"))
                .contains("No se permite informar Fechas de Transacción con mes diferente"));
    }
}
