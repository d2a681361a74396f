package com.rennovio.metasys.ui.wizard.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.DatabaseImportResult;
import com.rennovio.metasys.command.remote.FileTransferWSImpl;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.wizard.NamePanel;
import com.rennovio.metasys.ui.wizard.Wizards;
import com.rennovio.metasys.ui.wizard.database.DatabaseImportDataWizard;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Tools > Database > Export / Import in config mode, behind the licence notice: the archive web
 * service calls and file transfers the export command and the import wizard make (their windows
 * and progress dialogs aside): an archive exported to a file, the file brought back as the import
 * wizard uploads it, and imported under a new name, which the archive list then shows with the
 * exported archive's items; a second import under a name in use is refused.
 */
public class DatabaseExportImportTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        server = StandInLogin.logIn("config");
        java.lang.reflect.Field directorNavFrame = MetasysComponentDirector.class.getDeclaredField("navFrame");
        directorNavFrame.setAccessible(true);
        // Sets the static navFrame to a new NavFrame, since no main window is built here.
        directorNavFrame.set(null, new com.rennovio.framework.ui.component.NavFrame());
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
        MetasysProperties.setArchiveName("Site1");
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void exportedArchiveIsImportedUnderANewName() throws Exception {
        ArchiveWS.Result export = ArchiveWS.DatabaseExport("Training");
        assertEquals(Integer.valueOf(0), export.errorCode);
        FileTransferWSImpl files = new FileTransferWSImpl();
        // Every transfer and import call below is made under this one session.
        String session = "1";
        // The export is read in this many pieces, and each piece is written back in order, from 0
        // to pieces - 1.
        int pieces = files.GetFileInfoAndPieces("", export.payload, session).pieces;

        // This step only returns where the upload goes, in getNote. Nothing is imported yet.
        DatabaseImportResult location = ArchiveWS.DatabaseImport("Training3", session, "getArchiveLocation");
        assertEquals(Integer.valueOf(0), location.getStatusCode());
        for (int i = 0; i < pieces; i++) {
            files.PostFile("", location.getNote(), i, files.GetFile("", export.payload, i, session), session);
        }
        // The upload is finalized before the import reads it.
        files.FinalizeFile("", location.getNote(), session);
        assertEquals(Integer.valueOf(0), ArchiveWS.DatabaseImport("Training3", session, "importArchive").getStatusCode());
        // Importing again under the same name is refused with 80.
        assertEquals(Integer.valueOf(80), ArchiveWS.DatabaseImport("Training3", session, "importArchive").getStatusCode());

        // An ArchiveListPanel with no parent, filled from the server by populateList(false) in an
        // instance initializer.
        assertEquals(java.util.Arrays.asList("Site1", "Training", "Training3"), new ArchiveListPanel(null) {
            {
                populateList(false);
            }
        }.getArchiveNamesList());
        assertEquals(true, AbstractArchiveWizard.sendOpenArchive("Training3"));
        // The imported archive keeps the exported archive's references, so SD-9 is still
        // Training:SD-9.
        assertEquals("SD-9", ItemMonitoringAndCommandingWS.getNavView("Training:SD-9", "Hardware", 0, 0, false, -1, "").getItemName());
    }

    /** The import wizard takes a file name typed without its extension as that name's .dbexport file. */
    @Test
    public void importWizardAddsTheDbexportExtension() throws Exception {
        // Opens a dialog, so the test is skipped without a display.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File folder = Files.createTempDirectory("dbexport").toFile();
        DatabaseImportDataWizard wizard = new DatabaseImportDataWizard();
        Wizards.open(wizard, "DatabaseImportDataWizard.Title");
        JFileChooser chooser = Shown.all(wizard, JFileChooser.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setCurrentDirectory(folder);
            // The file name is typed with no extension.
            chooser.setSelectedFile(new File(folder, "Training"));
        });
        Wizards.next(wizard);
        JTextField name = Shown.all(Shown.all(wizard, NamePanel.class).get(0), JTextField.class).get(0);
        SwingUtilities.invokeAndWait(() -> name.setText("Training4"));
        Wizards.next(wizard);
        // The page's texts go into the failure message, so a failure shows what the page did say.
        assertTrue(Shown.texts(wizard).toString(), Shown.texts(wizard).contains(new File(folder, "Training.dbexport").toString()));
        // The wizard is not finished, so its dialog is disposed to end it.
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(wizard).dispose());
    }
}
