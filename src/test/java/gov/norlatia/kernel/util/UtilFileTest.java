/*
 * Checks how UtilFile decides whether a file is a zip archive, either from a plain name or from
 * the filename parameter of an upload part's content-disposition header.
 */
package gov.norlatia.kernel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.servlet.http.Part;

import org.junit.Test;

public class UtilFileTest {

    /** A part as a servlet container hands it in, with its content-disposition header. */
    private static Part part(String contentDisposition) {
        // The proxy answers only getHeader for content-disposition, and every other call returns
        // null.
        return (Part) Proxy.newProxyInstance(Part.class.getClassLoader(), new Class<?>[] { Part.class },
                (proxy, method, args) -> method.getName().equals("getHeader") && "content-disposition".equals(args[0]) ? contentDisposition : null);
    }

    @Test
    public void reconoceUnZipPorSuNombre() {
        UtilFile util = UtilFile.getInstance();
        assertTrue(util.isZipFile("ddjj.ZIP"));
        // The match ignores case but needs .zip at the very end of the name.
        assertFalse(util.isZipFile("ddjj.zip.txt"));

        Part zip = part("form-data; name=\"archivo\"; filename=\"ddjj 2019.zip\"");
        // The quotes are stripped and the inner space is kept.
        assertEquals("ddjj 2019.zip", util.getFileName(zip));
        assertTrue(util.isZipFile(zip));
        assertFalse(util.isZipFile(part("form-data; name=\"archivo\"; filename=\"ddjj.txt\"")));
        assertEquals(null, util.getFileName(part("form-data; name=\"archivo\"")));
    }
}
