/*
 * Starts NorlatiaValidatorApp through its main method with a data file path, then drives the
 * window only by its own buttons and modal message dialogs, as a user would. The test finds the
 * app's Frame among all open frames, checks that the path shows in the window, that invalid
 * periods are refused while the controls stay enabled, and that a valid period with a matching
 * count and amount processes the file and writes a zip beside it. A display is needed, and the
 * frame is disposed after each test.
 */
package gov.norlatia.client.agente.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the window under a display (Xvfb in CI) and works it through its own buttons.
 */
public class NorlatiaValidatorAppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Frame window;

    /**
     * Depth-first search of a container's tree; a component that matches is collected but not
     * searched into.
     */
    private static <T extends Component> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            } else if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }

    private static Button button(Container container, String label) {
        for (Button button : find(container, Button.class)) {
            if (button.getLabel().equals(label)) {
                return button;
            }
        }
        // Returns the first button whose label matches exactly and fails the test if there is
        // none.
        throw new AssertionError("no button " + label);
    }

    private static void click(Button button) {
        // Dispatching an ACTION_PERFORMED event runs the button's action listeners without a real
        // mouse click.
        button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
    }

    /** Presses the button, waits for the modal message, closes it with ACEPTAR and returns its text. */
    private String pressAndReadMessage(String label) throws Exception {
        Button button = button(this.window, label);
        // The click is queued with invokeLater because its handler opens a modal dialog, which
        // would keep invokeAndWait from returning until the dialog closed.
        EventQueue.invokeLater(() -> click(button));
        Dialog dialog = null;
        // Polls every 50 ms for a showing Dialog; nothing ends this loop but finding one, so the
        // test's 60-second timeout is the bound.
        while (dialog == null) {
            Thread.sleep(50);
            for (Window shown : Window.getWindows()) {
                if (shown instanceof Dialog && shown.isShowing()) {
                    dialog = (Dialog) shown;
                }
            }
        }
        String message = find(dialog, TextArea.class).get(0).getText();
        Button ok = button(dialog, "ACEPTAR");
        // Closing runs on the event thread and is waited for; the empty invokeAndWait then lets
        // events queued by the close be handled before the test goes on.
        EventQueue.invokeAndWait(() -> click(ok));
        EventQueue.invokeAndWait(() -> { });
        return message;
    }

    @After
    public void close() {
        if (this.window != null) {
            this.window.dispose();
        }
    }

    @Test(timeout = 60000)
    public void validaElArchivoDadoAlIniciar() throws Exception {
        File file = folder.newFile("ddjj.txt");
        Files.write(file.toPath(), "1,1,A,000100000001,20123456786,05/07/2019,1000.00,3,30.00,201,903\n".getBytes("UTF-8"));

        NorlatiaValidatorApp.main(new String[] { file.getAbsolutePath() });
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof NorlatiaValidatorApp) {
                this.window = frame;
            }
        }
        List<TextField> fields = find(this.window, TextField.class);
        TextField periodo = fields.get(0);
        // The fifth text field shows the path given on the command line.
        assertEquals(file.getAbsolutePath(), fields.get(4).getText());

        // Both an empty period and 2019131 are refused, and the period field and VALIDAR stay
        // usable afterwards.
        assertEquals("Periodo invalido", pressAndReadMessage("VALIDAR"));
        periodo.setText("2019131");
        assertEquals("Periodo invalido", pressAndReadMessage("VALIDAR"));
        assertTrue(periodo.isEnabled() && button(this.window, "VALIDAR").isEnabled());

        periodo.setText("2019071");
        // Count 1 and amount 30.00 match the file's single line and its perceived 30.00.
        fields.get(2).setText("1");
        fields.get(3).setText("30.00");
        assertTrue(pressAndReadMessage("VALIDAR").startsWith("El archivo ha sido procesado con exito."));
        // The zip takes the data file's base name and lands in the same folder.
        assertTrue(new File(folder.getRoot(), "ddjj.zip").isFile());
    }
}
