/*
 * Checks CUIT validation on 11-digit numbers: a correct check digit passes under prefixes 20 and
 * 30, while a changed last digit, prefix 12 or a twelfth digit each fail.
 */
package gov.norlatia.kernel.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CuitValidatorTest {

    @Test
    public void digitoVerificadorPrefijoYLongitud() {
        CuitValidator validator = CuitValidator.getInstance();
        assertTrue(validator.validarCuit(20123456786L));
        assertTrue(validator.validarCuit(30123456781L));
        assertFalse(validator.validarCuit(20123456787L));
        assertFalse(validator.validarCuit(12123456786L));
        assertFalse(validator.validarCuit(201234567861L));
    }
}
