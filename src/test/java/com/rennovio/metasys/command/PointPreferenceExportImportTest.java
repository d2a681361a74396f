/*
 * Exports the server's point preferences to a CSV in a temporary folder, imports that file back
 * unchanged and then with one display name edited, and reads the preferences from the server to
 * check the edit. export() and importFile() move the file in numbered pieces through one
 * FileTransferWSImpl and a local FileTransfer, each side tagged with the same session word. The
 * test must start the server through StandInLogin before either helper runs.
 */
package com.rennovio.metasys.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.fileTransfer.JCIFileInfo;
import com.rennovio.domain.objects.PointPreference;
import com.rennovio.framework.util.filetransfer.FileTransfer;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.FileTransferWSImpl;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The point preferences exported to a local CSV file and imported from one, with the server
 * calls and file transfer steps of PointPreferenceExportCmd and PointPreferenceImportCmd (whose file
 * choosers a test cannot answer).
 */
public class PointPreferenceExportImportTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so the fixed name prefs.csv
     * never collides between runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final FileTransferWSImpl files = new FileTransferWSImpl();
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Asks the server for an export file name, fetches each piece into the local path, and then
     * releases the server's temporary file. The path is deleted and created empty before
     * FinalizeFile so the createNewFile assertion holds, and FinalizeFile must return 0.
     */
    private File export() throws Exception {
        File local = new File(folder.getRoot(), "prefs.csv");
        String fileName = ArchiveWS.ExportPointPreferences();
        FileTransfer ft = new FileTransfer();
        JCIFileInfo info = files.GetFileInfoAndPieces("", fileName, "export");
        for (int piece = 0; piece < info.pieces; piece++) {
            ft.WriteFile(local.getAbsolutePath(), piece, "export", files.GetFile("", fileName, piece, "export"));
        }
        files.DoneWithTempFile("", fileName, false, true, "export");
        local.delete();
        assertTrue(local.createNewFile());
        assertEquals(0, ft.FinalizeFile(local.getAbsolutePath(), "export"));
        return local;
    }

    /**
     * The upload has to be finalized on the server before ImportPointPreferences is called with
     * that server path. The call's status string is returned as it comes.
     */
    private String importFile(File local) throws Exception {
        String fileName = ArchiveWS.GetPointPreferenceImportPath(local.getName());
        FileTransfer ft = new FileTransfer();
        JCIFileInfo info = ft.ReadFileInfo(local.getAbsolutePath(), true, "import");
        for (int piece = 0; piece < info.pieces; piece++) {
            files.PostFile("", fileName, piece, ft.ReadFile(local.getAbsolutePath(), piece, "import"), "import");
        }
        ft.DoneWithFile(local.getAbsolutePath(), false, false, "import");
        files.FinalizeFile("", fileName, "import");
        return ArchiveWS.ImportPointPreferences(fileName);
    }

    @Test
    public void exportedPreferencesComeBackChanged() throws Exception {
        server = StandInLogin.logIn("config");
        File local = export();
        // The export is read as UTF-8 and must carry both display names in quotes.
        String csv = new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8);
        assertTrue(csv, csv.contains("\"Zone Setpoint\"") && csv.contains("\"Fan Status\""));

        // The export brought back unchanged is refused with the status the import command checks for.
        assertEquals("12049", importFile(local));

        // Only the display name is replaced, so the preference's short names, such as ZNSP checked
        // below, stay in the file untouched.
        Files.write(local.toPath(), csv.replace("Zone Setpoint", "Room Setpoint").getBytes(StandardCharsets.UTF_8));
        assertEquals("0", importFile(local));
        // Three preferences are read in en-US, and the edited one must be the second in the list.
        List<PointPreference> prefs = ItemMonitoringAndCommandingWS.getPointPreferences("", "en-US").getPointPreferences();
        assertEquals(3, prefs.size());
        assertEquals("Room Setpoint", prefs.get(1).getDisplayName());
        assertEquals("ZNSP", prefs.get(1).getShortnames().get(1));
    }
}
