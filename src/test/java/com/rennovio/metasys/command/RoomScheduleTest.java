package com.rennovio.metasys.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.fileTransfer.JCIFileInfo;
import com.rennovio.framework.util.ReadPropertyUtil;
import com.rennovio.framework.util.filetransfer.FileTransfer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.ControllerRoomScheduleErrorGroup;
import com.rennovio.metasys.command.remote.FileTransferWSImpl;
import com.rennovio.metasys.command.remote.RacMergeResult;
import com.rennovio.metasys.command.remote.ReadExcelResult;
import com.rennovio.metasys.command.remote.RoomSchedule;
import com.rennovio.metasys.command.remote.RoomScheduleErrorGroup;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Room schedules of rapid archive in config mode, behind the licence notice, with the server calls
 * and file transfer steps of ImportRoomScheduleCmd's export, import and merge (whose file choosers
 * a test cannot answer): the spreadsheet of a supervisory device's field controllers is exported
 * to this computer, read back row by row by the import, and merged changed into the archive, where
 * a row of a controller the archive does not have is reported; a file that is no room schedule is
 * refused with the status the import command shows its parse error for.
 */
public class RoomScheduleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final FileTransferWSImpl files = new FileTransferWSImpl();
    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        server = StandInLogin.logIn("config");
        MetasysProperties.setArchiveName("Site1");
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void scheduleIsExportedReadAndMerged() throws Exception {
        File local = exportSD2();

        // Copied into a list so the rows can be checked by position, in the order the file holds
        // them.
        List<RoomSchedule> rows = new ArrayList<RoomSchedule>(read(local).getRoomSchedules());
        // The export of SD-2 gives three controller rows.
        assertEquals(3, rows.size());
        assertEquals("ZC-1", rows.get(0).getControllerName());
        assertEquals("FB-Trunk", rows.get(0).getIntegrationName());
        assertEquals(Integer.valueOf(7), rows.get(0).getMacAddress());
        assertEquals("FC-2.FCU-1", rows.get(1).getControllerReference());
        assertEquals(Integer.valueOf(197), rows.get(1).getControllerClass());

        String csv = new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8);
        Files.write(local.toPath(), (csv.replace("Air handler controller", "Air handler 1")
                + "\"\",\"\",\"SD-2\",\"FC-2\",\"FCU-9\",\"FC-2.FCU-9\",\"\",\"\",\"\",\"9\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"MSTP\"\r\n")
                .getBytes(StandardCharsets.UTF_8));
        // The merge has its own upload location and its own session, "merge", apart from the
        // import's.
        String destination = ArchiveWS.GetRacMergeImportPath(local.getName());
        upload(local, destination, "merge");
        RacMergeResult merged = ArchiveWS.MergeRac(destination, "Site1:Site1");
        assertTrue(merged.archiveChanged());
        RoomScheduleErrorGroup errors = merged.getErrorGroups().iterator().next();
        ControllerRoomScheduleErrorGroup error = errors.getControllerErrorGroups().iterator().next();
        assertEquals("FCU-9", error.getControllerName());
        // This is the line of the appended FCU-9 row: header, three exported rows, then this one.
        assertEquals(5, error.getLineNumber());
        // Attribute 28 of the merged controller reads back the text the edit put in place of "Air
        // handler controller".
        assertEquals("Air handler 1", ((DomainString) ReadPropertyUtil.readAttributeValue("Site1:SD-2/FC-2.FCU-1", 28)).getString());

        File notASchedule = folder.newFile("notes.csv");
        Files.write(notASchedule.toPath(), "a,b\r\n".getBytes(StandardCharsets.UTF_8));
        // This is the status the import command shows its parse error for.
        assertEquals(Integer.valueOf(34055), read(notASchedule).getStatusCode());
    }

    @Test
    public void scheduleOfManyRowsIsReadWhole() throws Exception {
        File local = exportSD2();

        // 100 more controllers make a file of several kilobytes, read in more than one block.
        StringBuilder csv = new StringBuilder(new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        for (int n = 10; n < 110; n++) {
            // Each n from 10 to 109 gives a controller of its own, FCU-n, so the last row added is
            // FCU-109.
            csv.append("\"\",\"\",\"SD-2\",\"FC-2\",\"FCU-" + n + "\",\"FC-2.FCU-" + n
                    + "\",\"\",\"\",\"\",\"" + n + "\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"MSTP\"\r\n");
        }
        Files.write(local.toPath(), csv.toString().getBytes(StandardCharsets.UTF_8));

        List<RoomSchedule> rows = new ArrayList<RoomSchedule>(read(local).getRoomSchedules());
        // That is 3 exported rows plus 100 added. Index 102 is the last row, so none is lost or
        // reordered where one block ends and the next begins.
        assertEquals(103, rows.size());
        assertEquals("FCU-109", rows.get(102).getControllerName());
    }

    /** SD-2's spreadsheet, exported by the server and brought to this computer as the export does. */
    private File exportSD2() throws Exception {
        // The file is not created here. The pieces are written first, and the file is created
        // after them.
        File local = new File(folder.getRoot(), "SD-2.csv");
        String exported = ArchiveWS.ExportRapidArchiveSpreadsheet("Site1:Site1", "Site1:SD-2");
        FileTransfer ft = new FileTransfer();
        // The server reports how many pieces the exported file has.
        JCIFileInfo info = files.GetFileInfoAndPieces("", exported, "export");
        for (int piece = 0; piece < info.pieces; piece++) {
            ft.WriteFile(local.getAbsolutePath(), piece, "export", files.GetFile("", exported, piece, "export"));
        }
        files.DoneWithTempFile("", exported, false, true, "export");
        // This is true only if nothing is at the path yet, so the pieces written above are held
        // elsewhere until FinalizeFile.
        assertTrue(local.createNewFile());
        // 0 is the status of a finished file.
        assertEquals(0, ft.FinalizeFile(local.getAbsolutePath(), "export"));
        return local;
    }

    /** The spreadsheet as the import reads it: its upload location, the upload, then its rows. */
    private ReadExcelResult read(File local) throws Exception {
        // Masking the sign bit keeps the id non-negative; for example, a hash of -1 gives
        // 2147483647. The same file name always gives the same session, which both ReadExcel calls
        // and the upload share.
        String session = String.valueOf(local.getName().hashCode() & 0x7fffffff);
        // The answer's note carries the upload location.
        ReadExcelResult location = ArchiveWS.ReadExcel(local.getName(), session, "getTempLocation", "Site1:Site1");
        assertEquals(Integer.valueOf(0), location.getStatusCode());
        upload(local, location.getNote(), session);
        // The rows can be read only after the upload above is finalized.
        return ArchiveWS.ReadExcel(local.getName(), session, "readSchedule", "Site1:Site1");
    }

    private void upload(File local, String destination, String session) throws Exception {
        FileTransfer ft = new FileTransfer();
        JCIFileInfo info = ft.ReadFileInfo(local.getAbsolutePath(), true, session);
        for (int piece = 0; piece < info.pieces; piece++) {
            files.PostFile("", destination, piece, ft.ReadFile(local.getAbsolutePath(), piece, session), session);
        }
        ft.DoneWithFile(local.getAbsolutePath(), false, false, session);
        // The server's copy is finalized only after every piece has been posted.
        files.FinalizeFile("", destination, session);
    }
}
