/*
 * Collects a declaration header (period, due date, jurisdiction, obligation type, record count and
 * total amount) plus a file path in an AWT window. It then checks the file against that header and
 * compresses it. The constructor places each widget by absolute position and can preselect a file
 * from its arguments. actionPerformed routes button commands to the file chooser, validar or exit,
 * and itemStateChanged keeps jurisdiccionSelected and tipoObligacionSelected in step with the two
 * Choice indexes. validar parses the fields into a DJCabeceraBean, passes a reader of the file to
 * DetalleDJHelper, then calls UtilFile. Any exception it throws is caught in actionPerformed,
 * which re-enables the inputs and shows the message in a modal dialog.
 */
package gov.norlatia.client.agente.app;

import gov.norlatia.client.agente.controller.DetalleDJHelper;
import gov.norlatia.client.agente.model.DJCabeceraBean;
import gov.norlatia.kernel.exception.SRCRValidationException;
import gov.norlatia.kernel.util.UtilFile;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Ventana principal del aplicativo validador de DDJJ NORLATIA.
 */
public class NorlatiaValidatorApp extends Frame implements ActionListener,
        ItemListener {
    /**
     * The folder the file dialog opens in. It is set by the constructor and replaced by each
     * dialog result, so the next dialog starts where the last file was picked.
     */
    private String directory;

    private String titulo = "NORLATIA - DDJJ - Aplicativo validador - v1.";

    /**
     * Appended to titulo for the window title, so the title ends in "v1.58". The same value is
     * also passed to compressFile.
     */
    private long version = 58;

    /**
     * Must match index 0 ("PERCEPCIONES") of tipoObligacionChoice, because itemStateChanged only
     * updates it when the user changes the selection.
     */
    private String tipoObligacionSelected = "P"; // P:PERCEPCIONES

    // R:RETENCIONES

    private int jurisdiccionSelected = 903; // 903:CATAMARCA

    /**
     * validar reads seven characters from this field: year (4), month (2) and tramo (1).
     */
    private TextField periodoField;

    /**
     * Parsed only when the jurisdiction is 904. For any other jurisdiction its text is ignored.
     */
    private TextField fechaVtoField;

    private TextField cantidadField;

    private TextField montoTotalField;

    /**
     * Not editable; only setFile writes the absolute path here, and validar reads the file to
     * check from this text.
     */
    private TextField fileNameField;

    /**
     * The entry order must match the index-to-code switch in itemStateChanged.
     */
    private Choice jurisdiccionChoice;

    private Choice tipoObligacionChoice;

    private Font boldFont = new Font("MonoSpaced", Font.BOLD, 14);

    private Font plainFont = new Font("MonoSpaced", Font.PLAIN, 12);

    /**
     * Kept as a field so the ACEPTAR listener can hide it. Each showMessage call replaces it.
     */
    private Dialog dialog;

    private Button openfileButton;

    private Button validarButton;

    private Button cerrarButton;

    /**
     * Uses the working directory and preselects no file.
     */
    public NorlatiaValidatorApp() {
        this(null, null);
    }

    /**
     * A relative filename is resolved against user.dir; an absolute one supplies its own
     * directory.
     */
    public NorlatiaValidatorApp(String filename) {
        this(null, filename);
    }

    public NorlatiaValidatorApp(String directory, String filename) {
        setTitle(this.titulo + this.version);

        // Creating the Frame
        setLayout(new FlowLayout());

        Panel mainPanel = new Panel();
        // With a null layout, the setBounds calls are the only placement. Each row sits 30 pixels
        // below the last, starting at y + 50 = 30.
        mainPanel.setLayout(null);
        mainPanel.setSize(550, 320);
        int x = 20;
        int y = -20;

        Dimension d = getToolkit().getScreenSize();
        // Puts the frame's top-left corner one third of the way across and down the screen.
        setLocation(d.width / 3, d.height / 3);

        // Closing the window ends the whole JVM, not just this frame.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
                System.exit(0);
            }
        });

        // When a directory is given, filename is taken relative to it. Otherwise "/data/dj.txt"
        // splits into "/data" and "dj.txt", while "dj.txt" keeps its name and uses user.dir.
        if (directory == null) {
            File f;
            if ((filename != null) && (f = new File(filename)).isAbsolute()) {
                directory = f.getParent();
                filename = f.getName();
            } else {
                directory = System.getProperty("user.dir");
            }
        }
        this.directory = directory;

        Label periodoLabel = new Label("Periodo:");
        periodoLabel.setBounds(x + 98, y + 50, 60, 20);
        this.periodoField = new TextField("", 10);
        this.periodoField.setFont(plainFont);
        this.periodoField.setEditable(true);
        this.periodoField.setBounds(x + 160, y + 50, 80, 20);
        Label periodoMask = new Label("(aaaammt)");
        periodoMask.setBounds(x + 250, y + 50, 70, 20);
        mainPanel.add(periodoLabel);
        mainPanel.add(this.periodoField);
        mainPanel.add(periodoMask);

        Label fechaVtoLabel = new Label("Fecha vto:");
        fechaVtoLabel.setBounds(x + 85, y + 80, 65, 20);
        this.fechaVtoField = new TextField("", 10);
        this.fechaVtoField.setFont(plainFont);
        this.fechaVtoField.setEditable(true);
        this.fechaVtoField.setBounds(x + 160, y + 80, 80, 20);
        Label fechaVtoMask = new Label("(aaaammdd)");
        fechaVtoMask.setBounds(x + 250, y + 80, 85, 20);
        mainPanel.add(fechaVtoLabel);
        mainPanel.add(this.fechaVtoField);
        mainPanel.add(fechaVtoMask);

        Label jurisdiccionLabel = new Label("Jurisdiccion:");
        jurisdiccionLabel.setBounds(x + 76, y + 110, 80, 20);
        this.jurisdiccionChoice = new Choice();
        this.loadJurisdiccionChoice(this.jurisdiccionChoice);
        this.jurisdiccionChoice.setFont(plainFont);
        this.jurisdiccionChoice.setBounds(x + 160, y + 110, 150, 20);
        this.jurisdiccionChoice.addItemListener(this);
        // itemStateChanged tells the two choices apart by this name, so changing it stops that
        // choice from updating its field.
        this.jurisdiccionChoice.setName("jurisdiccionChoice");
        mainPanel.add(jurisdiccionLabel);
        mainPanel.add(this.jurisdiccionChoice);

        Label tipoObligacionLabel = new Label("Tipo de obligacion:");
        tipoObligacionLabel.setBounds(x + 40, y + 140, 120, 20);
        this.tipoObligacionChoice = new Choice();
        this.tipoObligacionChoice.insert("PERCEPCIONES", 0);
        this.tipoObligacionChoice.insert("RETENCIONES", 1);
        this.tipoObligacionChoice.setFont(plainFont);
        this.tipoObligacionChoice.setBounds(x + 160, y + 140, 120, 20);
        this.tipoObligacionChoice.addItemListener(this);
        this.tipoObligacionChoice.setName("tipoObligacionChoice");
        mainPanel.add(tipoObligacionLabel);
        mainPanel.add(this.tipoObligacionChoice);

        Label cantidadLabel = new Label("Cantidad de registros:");
        cantidadLabel.setBounds(x + 10, y + 170, 150, 20);
        this.cantidadField = new TextField("", 10);
        this.cantidadField.setFont(plainFont);
        this.cantidadField.setEditable(true);
        this.cantidadField.setBounds(x + 160, y + 170, 100, 20);
        mainPanel.add(cantidadLabel);
        mainPanel.add(this.cantidadField);

        Label montoTotalLabel = new Label("Monto total:");
        montoTotalLabel.setBounds(x + 72, y + 200, 77, 20);
        this.montoTotalField = new TextField("", 20);
        this.montoTotalField.setFont(plainFont);
        this.montoTotalField.setEditable(true);
        this.montoTotalField.setBounds(x + 160, y + 200, 200, 20);
        mainPanel.add(montoTotalLabel);
        mainPanel.add(this.montoTotalField);

        this.openfileButton = new Button("Seleccionar Archivo");
        this.openfileButton.setBounds(x + 10, y + 230, 150, 23);
        this.fileNameField = new TextField("", 80);
        this.fileNameField.setFont(plainFont);
        this.fileNameField.setEditable(false);
        this.fileNameField.setBounds(x + 160, y + 230, 320, 20);
        this.openfileButton.addActionListener(this);
        // actionPerformed matches these command strings exactly.
        this.openfileButton.setActionCommand("abrir");
        this.openfileButton.setFont(plainFont);
        mainPanel.add(this.openfileButton);
        mainPanel.add(this.fileNameField);

        // setFile writes to fileNameField, so the file is set once the field exists.
        setFile(directory, filename);

        this.validarButton = new Button("VALIDAR");
        this.validarButton.setBounds(x + 150, y + 270, 100, 25);
        this.validarButton.setActionCommand("validar");
        this.validarButton.setFont(boldFont);
        this.validarButton.addActionListener(this);
        mainPanel.add(this.validarButton);

        this.cerrarButton = new Button("CERRAR");
        this.cerrarButton.setBounds(x + 250, y + 270, 100, 25);
        this.cerrarButton.setActionCommand("cerrar");
        this.cerrarButton.setFont(boldFont);
        this.cerrarButton.addActionListener(this);
        mainPanel.add(this.cerrarButton);

        add(mainPanel);

        pack();
        repaint();
        setVisible(true);
    }

    /**
     * Returns at once on a null or empty name, which is the case after a cancelled file dialog.
     * Otherwise it opens the file only to confirm it can be read. On success it shows the absolute
     * path in fileNameField and the title. On an IOException only the title changes, so the
     * earlier path, or an empty field, remains.
     */
    private void setFile(String directory, String filename) {
        if ((filename == null) || (filename.length() == 0)) {
            return;
        }

        FileReader in = null;
        try {
            File f = new File(directory, filename);
            in = new FileReader(f);
            char[] buffer = new char[4096];

            this.fileNameField.setText(f.getAbsolutePath());
            setTitle("FileViewer: " + f.getAbsolutePath());
        } catch (IOException e) {
            // fileNameField is left as it was, so validar either uses the previous file or rejects
            // an empty path.
            setTitle("Validador Presentaciones Sistema NORLATIA: " + filename + ": I/O Exception");
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Dispatches on the command string set on each button; unknown commands do nothing.
     */
    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();

        try {
            if (cmd.equals("abrir")) {
                FileDialog f = new FileDialog(this, "Open File", FileDialog.LOAD);
                f.setDirectory(this.directory);

                // The load dialog is modal, so this call returns only after the user picks a file
                // or cancels. On cancel getFile returns null and setFile leaves the selection
                // unchanged.
                f.show(); // blocks

                this.directory = f.getDirectory();
                setFile(this.directory, f.getFile());

                f.dispose();

            } else if (cmd.equals("validar")) {
                this.validar();

            } else if (cmd.equals("cerrar")) {
                // Exits the JVM straight away, the same as closing the window.
                System.exit(0);

            }
        } catch (Exception ex) {
            // Re-enables the controls and restores the title that showWaitingDialog changed, then
            // shows the message, such as the text of an SRCRValidationException from validar.
            this.hideWaitingDialog();
            this.showMessage(ex.getMessage());
        }
    }

    /**
     * Fills 20 entries at indexes 0 to 19. The codes skip 908 and 913, so a code cannot be
     * computed from its index, and itemStateChanged maps each index explicitly.
     */
    private void loadJurisdiccionChoice(Choice choice) {
        choice.insert("903 - CATAMARCA", 0);
        choice.insert("904 - CORDOBA", 1);
        choice.insert("905 - CORRIENTES", 2);
        choice.insert("906 - CHACO", 3);
        choice.insert("907 - CHUBUT", 4);
        choice.insert("909 - FORMOSA", 5);
        choice.insert("910 - JUJUY", 6);
        choice.insert("911 - LA PAMPA", 7);
        choice.insert("912 - LA RIOJA", 8);
        choice.insert("914 - MISIONES", 9);
        choice.insert("915 - NEUQUEN", 10);
        choice.insert("916 - RIO NEGRO", 11);
        choice.insert("917 - SALTA", 12);
        choice.insert("918 - SAN JUAN", 13);
        choice.insert("919 - SAN LUIS", 14);
        choice.insert("920 - SANTA CRUZ", 15);
        choice.insert("921 - SANTA FE", 16);
        choice.insert("922 - STGO DEL ESTERO", 17);
        choice.insert("923 - TIERRA DEL FGO", 18);
        choice.insert("924 - TUCUMAN", 19);
    }

    public void itemStateChanged(ItemEvent event) {
        // The cast relies on the two Choice components being the only sources that register this
        // listener.
        String name = ((Choice) event.getSource()).getName();

        if (name.equals("jurisdiccionChoice")) {
            int selection = this.jurisdiccionChoice.getSelectedIndex();

            // For example, index 5 shows "909 - FORMOSA" and stores 909. An index outside 0 to 19
            // leaves the previous code in place.
            switch (selection) {
                case 0:
                    this.jurisdiccionSelected = 903;
                    break; // CATAMARCA
                case 1:
                    this.jurisdiccionSelected = 904;
                    break; // CORDOBA
                case 2:
                    this.jurisdiccionSelected = 905;
                    break; // CORRIENTES
                case 3:
                    this.jurisdiccionSelected = 906;
                    break; // CHACO
                case 4:
                    this.jurisdiccionSelected = 907;
                    break; // CHUBUT
                case 5:
                    this.jurisdiccionSelected = 909;
                    break; // FORMOSA
                case 6:
                    this.jurisdiccionSelected = 910;
                    break; // JUJUY
                case 7:
                    this.jurisdiccionSelected = 911;
                    break; // LA PAMPA
                case 8:
                    this.jurisdiccionSelected = 912;
                    break; // LA RIOJA
                case 9:
                    this.jurisdiccionSelected = 914;
                    break; // MISIONES
                case 10:
                    this.jurisdiccionSelected = 915;
                    break; // NEUQUEN
                case 11:
                    this.jurisdiccionSelected = 916;
                    break; // RIO NEGRO
                case 12:
                    this.jurisdiccionSelected = 917;
                    break; // SALTA
                case 13:
                    this.jurisdiccionSelected = 918;
                    break; // SAN JUAN
                case 14:
                    this.jurisdiccionSelected = 919;
                    break; // SAN LUIS
                case 15:
                    this.jurisdiccionSelected = 920;
                    break; // SANTA CRUZ
                case 16:
                    this.jurisdiccionSelected = 921;
                    break; // SANTA FE
                case 17:
                    this.jurisdiccionSelected = 922;
                    break; // STGO DEL ESTERO
                case 18:
                    this.jurisdiccionSelected = 923;
                    break; // TIERRA DEL FGO
                case 19:
                    this.jurisdiccionSelected = 924;
                    break; // TUCUMAN
            }
        } else if (name.equals("tipoObligacionChoice")) {
            int selection = this.tipoObligacionChoice.getSelectedIndex();

            // Any other index leaves the previous value in place.
            if (selection == 0) {
                this.tipoObligacionSelected = "P";
            } else if (selection == 1) {
                this.tipoObligacionSelected = "R";
            }
        }
    }

    /**
     * Checks the period, the due date (for 904 only), the count, the amount and the path, in that
     * order, so the first failure is the one reported. Controls are disabled first. This method
     * re-enables them on success, and actionPerformed does so when an exception escapes.
     */
    private void validar() throws Exception {
        this.showWaitingDialog();

        int anio;
        int mes;
        int tramo;
        // Defaults to the current moment. For jurisdictions other than 904 this value goes into
        // the header unchanged.
        Calendar fechaVto = Calendar.getInstance();

        try {
            // For "2019081" this gives anio 2019, mes 8 and tramo 1. Text shorter than seven
            // characters makes substring throw, and characters after the seventh are ignored.
            anio = new Integer(this.periodoField.getText().trim().substring(0, 4)).intValue();
            mes = new Integer(this.periodoField.getText().trim().substring(4, 6)).intValue();
            tramo = new Integer(this.periodoField.getText().trim().substring(6, 7)).intValue();

            // The accepted ranges are years 2000 to 2020, months 1 to 12 and tramo 0 to 2.
            if ((anio < 2000) || (anio > 2020)) {
                throw new SRCRValidationException("Periodo invalido");
            }
            if ((mes < 1) || (mes > 12)) {
                throw new SRCRValidationException("Periodo invalido");
            }
            if ((tramo < 0) || (tramo > 2)) {
                throw new SRCRValidationException("Periodo invalido");
            }
        } catch (Exception e) {
            // This also catches the range errors thrown above, so every failure in the period
            // block reports the same message.
            throw new SRCRValidationException("Periodo invalido");
        }

        // Seteo fecha vto para cualquier situacion, jurisdiccion o
        // obligacion. Al momento de parsearla, se ponen en 00:00:00.
        if (this.jurisdiccionSelected == 904) // CORDOBA
        {
            try {
                // Non-lenient, so a value such as "20190230" is rejected instead of rolling over
                // to a later date.
                SimpleDateFormat diaSDF = new SimpleDateFormat("yyyyMMdd");
                diaSDF.setLenient(false);
                fechaVto.setTime(diaSDF.parse(this.fechaVtoField.getText().trim()));
            } catch (Exception e) {
                throw new SRCRValidationException("Fecha vto. invalida");
            }
        }

        long cantidad;
        try {
            // Any text Long can parse is accepted, including zero and negative values. "10.0" or
            // an empty field is rejected.
            cantidad = new Long(this.cantidadField.getText().trim()).longValue();
        } catch (Exception e) {
            throw new SRCRValidationException("Cantidad de registros invalida");
        }

        double montoTotal;
        try {
            // Double also accepts forms like "1e3". A comma decimal such as "1234,56" is rejected.
            montoTotal = new Double(this.montoTotalField.getText().trim()).doubleValue();
        } catch (Exception e) {
            throw new SRCRValidationException("Monto total invalido");
        }

        // Only setFile fills this field, so it is empty until a readable file has been chosen.
        if (this.fileNameField.getText().trim().equals("")) {
            throw new SRCRValidationException("Archivo invalido");
        }

        DJCabeceraBean cabecera = new DJCabeceraBean();
        cabecera.setAnio(anio);
        cabecera.setMes(mes);
        cabecera.setTramo(tramo);
        cabecera.setFechaVto(fechaVto);
        cabecera.setJurisdiccion(this.jurisdiccionSelected);

        if (this.jurisdiccionSelected == 904) {
            // Other jurisdictions leave the bean's version as it was.
            cabecera.setVersion(2);
        }

        cabecera.setCantidadMovimientos(cantidad);
        cabecera.setMontoPercepcionesRetenciones(montoTotal);

        // If the file has gone since it was selected, FileNotFoundException reaches
        // actionPerformed and is shown like a validation error.
        BufferedReader reader = new BufferedReader(new FileReader(this.fileNameField.getText()));

        // "R" selects the withholdings check; any other value selects the perceptions check.
        if (this.tipoObligacionSelected.equals("R")) {
            DetalleDJHelper.getInstance().validarRetenciones(reader, cabecera);
        } else {
            DetalleDJHelper.getInstance().validarPercepciones(reader, cabecera);
        }

        // Reached only when the helper returns without throwing, so a file that fails the check is
        // not compressed.
        UtilFile.getInstance().compressFile(this.fileNameField.getText(), this.version);

        this.hideWaitingDialog();
        this.showMessage("El archivo ha sido procesado con exito.\nSe creo un archivo zip en el mismo directorio");
    }

    /**
     * The dialog is modal, so setVisible(true) blocks until ACEPTAR hides it. The message is
     * wrapped to 70 columns before display.
     */
    private void showMessage(String message) {
        this.dialog = new Dialog(this, "Informacion", true);
        this.dialog.setLayout(new FlowLayout());

        Dimension d = getToolkit().getScreenSize();
        this.dialog.setLocation(d.width / 3, d.height / 3);

        int x = 0;
        int y = -20;

        Panel mainPanel = new Panel();
        mainPanel.setLayout(null);
        mainPanel.setSize(570, 320);

        TextArea text = new TextArea(this.wrap(message, 70));
        text.setFont(this.plainFont);
        text.setColumns(200);
        text.setEditable(false);
        text.setBounds(x + 30, y + 40, 520, 220);

        Button ok = new Button("ACEPTAR");
        ok.setBounds(x + 220, y + 270, 100, 25);
        ok.setFont(this.boldFont);
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                NorlatiaValidatorApp.this.dialog.setVisible(false);
            }
        });

        mainPanel.add(text);
        mainPanel.add(ok);
        mainPanel.setVisible(true);

        this.dialog.add(mainPanel);
        this.dialog.pack();
        this.dialog.repaint();
        this.dialog.setVisible(true);
    }

    /**
     * Shows no dialog: it disables the inputs and sets the title. fechaVtoField and cerrarButton
     * stay enabled.
     */
    private void showWaitingDialog() {
        this.periodoField.setEnabled(false);
        this.cantidadField.setEnabled(false);
        this.montoTotalField.setEnabled(false);
        this.fileNameField.setEnabled(false);
        this.jurisdiccionChoice.setEnabled(false);
        this.tipoObligacionChoice.setEnabled(false);
        this.openfileButton.setEnabled(false);
        this.validarButton.setEnabled(false);

        setTitle("Procesando....");
    }

    /**
     * The exact reverse of showWaitingDialog, and it also restores the normal title.
     */
    private void hideWaitingDialog() {
        this.periodoField.setEnabled(true);
        this.cantidadField.setEnabled(true);
        this.montoTotalField.setEnabled(true);
        this.fileNameField.setEnabled(true);
        this.jurisdiccionChoice.setEnabled(true);
        this.tipoObligacionChoice.setEnabled(true);
        this.openfileButton.setEnabled(true);
        this.validarButton.setEnabled(true);

        setTitle(this.titulo + this.version);
    }

    /**
     * Splits text into lines of at most len characters by recursion on the remainder. Text shorter
     * than len is returned trimmed, while text of exactly len characters still goes through the
     * splitting branch. A newline inside the first len characters ends the line there and adds a
     * blank line after it.
     */
    private String wrap(String in, int len) {
        in = in.trim();
        if (in.length() < len) {
            return (in);
        }

        if (in.substring(0, len).contains("\n")) {
            // The substring test shows that the first newline lies within the first len
            // characters, so indexOf finds that one.
            return (in.substring(0, in.indexOf("\n")).trim() + "\n\n" + wrap(in.substring(in.indexOf("\n") + 1), len));
        } else {
            // Searches back from index len for the last space, tab or hyphen. With len 10, "abc
            // def ghij" splits at index 7 into "abc def" and "ghij". A hyphen at the break point
            // starts the next line.
            int place = Math.max(Math.max(in.lastIndexOf(" ", len), in.lastIndexOf("\t", len)), in.lastIndexOf("-", len));
            // Sin separador en el tramo: se corta en el largo maximo
            if (place <= 0) {
                place = len;
            }

            // The remainder is trimmed by the recursive call, so the separator space is dropped.
            return (in.substring(0, place).trim() + "\n" + wrap(in.substring(place), len));
        }
    }

    /**
     * Exactly one argument is taken as the file to preselect; any other count is ignored. The
     * window keeps running on the AWT thread after main returns.
     */
    public static void main(String[] args) throws IOException {
        new NorlatiaValidatorApp(args.length == 1 ? args[0] : null);
    }
}
