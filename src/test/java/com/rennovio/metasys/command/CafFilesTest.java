package com.rennovio.metasys.command;

import static org.junit.Assert.assertEquals;

import com.rennovio.domain.getview.Property;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.ZipAndEncode;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.MainWindow;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Controller application (CAF) files in config mode, behind the licence notice, each command
 * picked from its menu item with its item selected in the main window's navigation tree, as the
 * director runs it: Action > Export CAF File writes FCU-1's application to the file chosen (the
 * controller's own file name proposed); Action > Export All CAF Files on the trunk FC-2 writes both
 * its controllers' applications, under their names, into that folder, after the user agrees to
 * overwrite; Import from File gives VAV-2's local application the exported FCU-2.caf, and Import
 * from Tree VAV-1's application, picked in the item dialog, with its file name.
 */
public class CafFilesTest {

    private static final String TARGET = "Site1:SD-1/VAV-2.Application";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        // Without a display the test is skipped, since the commands show real windows that the
        // test finds and answers.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = MainWindow.openArchive("Site1");
    }

    @After
    public void stop() {
        // When the assumption skips the test, logIn throws before the server is assigned, but
        // @After still runs.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void applicationsAreExportedAndImported() throws Exception {
        File dir = folder.newFolder("caf");
        MainWindow.select("Site1:SD-2/FC-2.FCU-1");
        MainWindow.click(MetasysMenuItemSpecification.ACTION_EXPORT_CAF_FILE);
        JFileChooser save = Shown.find(JFileChooser.class);
        assertEquals("FCU-1.caf", save.getSelectedFile().getName());
        // saved under a name of the user's own
        MainWindow.choose(new File(dir, "FCU-1-Saved.caf"));
        // This file stays in the folder, so the Export All step below finds a CAF file there and
        // asks about overwriting.
        assertEquals(LangStringResources.getString("CafExport.ExportSuccess"), Shown.answer());
        assertEquals("FCU-1 application: supply air temperature control, setpoint 13.0", read(new File(dir, "FCU-1-Saved.caf")));

        MainWindow.select("Site1:SD-2/FC-2");
        MainWindow.click(MetasysMenuItemSpecification.ACTION_EXPORT_ALL_CAF_FILES);
        MainWindow.choose(dir);
        // the folder holds a CAF file already: the user agrees to overwrite
        JOptionPane question = Shown.find(JOptionPane.class);
        assertEquals(LangStringResources.getString("CafExport.ExportOverwrite"), question.getMessage());
        // The Yes label comes from UIManager, so it matches the option pane's own button text, and
        // the click runs on the event thread.
        SwingUtilities.invokeAndWait(() -> Shown.button(question, UIManager.getString("OptionPane.yesButtonText")).doClick());
        assertEquals(LangStringResources.getString("CafExport.ExportSuccess"), Shown.answer());
        assertEquals("FCU-1 application: supply air temperature control, setpoint 13.0", read(new File(dir, "FCU-1.caf")));
        assertEquals("FCU-2 application: exhaust fan start/stop", read(new File(dir, "FCU-2.caf")));

        MainWindow.select(TARGET);
        MainWindow.click(MetasysMenuItemSpecification.ACTION_IMPORT_CAF_FROM_FILE);
        MainWindow.choose(new File(dir, "FCU-2.caf"));
        // The import writes the file name last, so once the name matches, the application content
        // is already in place.
        assertFileName("FCU-2.caf");
        // the command ends on the event thread, refreshing the navigation frame's views
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("FCU-2 application: exhaust fan start/stop", application(TARGET));

        MainWindow.select(TARGET);
        MainWindow.click(MetasysMenuItemSpecification.ACTION_IMPORT_CAF_FROM_TREE);
        JTree items = Shown.find(JTree.class);
        MainWindow.select(items, "Site1:SD-1/VAV-1.Application");
        // The OK button is looked up in the window that holds the item tree, which is the item
        // dialog.
        SwingUtilities.invokeAndWait(() -> Shown.button(SwingUtilities.getWindowAncestor(items), LangStringResources.getString("common.ok")).doClick());
        assertFileName("VAV-1-Local.caf");
        assertEquals("VAV-1 local application: zone temperature control, setpoint 21.0", application(TARGET));
    }

    /** Waits (up to 10 s) for the import to give VAV-2's application that file name, which it writes last. */
    private static void assertFileName(String expected) throws Exception {
        // 100 tries of 100 ms is at most 10 s; the assert after the loop reports the last name
        // seen if it never matched.
        for (int i = 0; i < 100 && !expected.equals(fileName(TARGET)); i++) {
            Thread.sleep(100);
        }
        assertEquals(expected, fileName(TARGET));
    }

    /** The application file's name the stand-in now has for the item. */
    private static String fileName(String reference) throws Exception {
        // Only the first view of the result is read; a result with no views throws
        // NoSuchElementException.
        for (Property p : ItemMonitoringAndCommandingWS.getView(reference, 1, false).getObject().getView().iterator().next()
                .getPropertyList()) {
            // Property 902 is the one whose value is compared with file names; application reads
            // its file through the same id.
            if (p.getId() == 902) {
                return p.getValueAsString();
            }
        }
        // Null when the view has no property 902; assertFileName then keeps polling until its time
        // is up.
        return null;
    }

    /** The application file the stand-in now has for the item. */
    private static String application(String reference) throws Exception {
        String buffer = ItemMonitoringAndCommandingWS.readFile(reference, 902);
        // The file arrives as Base64Zip text inside tags, so the tags are removed before decoding,
        // and the bytes are read as UTF-8.
        return new String(ZipAndEncode.decodeAndUnzipTheFile(buffer.replace("<Base64Zip>", "").replace("</Base64Zip>", "")),
                StandardCharsets.UTF_8);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
