package com.rennovio.metasys.command;

import static com.rennovio.metasys.ui.application.Shown.answer;
import static com.rennovio.metasys.ui.application.Shown.button;
import static com.rennovio.metasys.ui.application.Shown.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Facility > Object Names > Export / Import in config mode, behind the licence notice (the commands
 * ask through windows, so a display is needed): the field controllers' names of the selected
 * supervisory device are exported to a CSV file on this computer; one name changed in the file and
 * imported, the stand-in has the controller under its new name.
 */
public class ObjectNamesExportImportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        // Skipped rather than failed on a machine without a display.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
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
    public void controllerNamesAreExportedAndImported() throws Exception {
        DefaultNavNodeModel device = new DefaultNavNodeModel("Site1:SD-1", "SD-1");
        device.setClassId(185);
        final NavTreeView tree = new NavTreeView();
        tree.setModel(new DefaultTreeModel(device));
        tree.setSelectionPath(new TreePath(device.getPath()));
        // The command finds the selected node through the director's static navFrame field, so it
        // is set by reflection with a null receiver; nothing resets it, so it stays set for later
        // tests in the same JVM.
        Field navFrame = MetasysComponentDirector.class.getDeclaredField("navFrame");
        navFrame.setAccessible(true);
        navFrame.set(null, new NavFrame() {
            @Override
            public View getSelectedView() {
                return tree;
            }
        });
        File file = new File(folder.getRoot(), "names.csv");

        // The export command waits on modal dialogs, so it runs on its own thread while the test
        // answers them; an exception there only ends that thread, and the test then fails on the
        // file it reads.
        Thread export = new Thread(() -> {
            try {
                new SpaceTreeRenameExportCmd().execute();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        export.start();
        // the kind of tree asked for first: the field devices
        JList<?> kinds = find(JList.class);
        // The selection is changed on the event thread, and index 2 rests on the order of the
        // list.
        SwingUtilities.invokeAndWait(() -> kinds.setSelectedIndex(2));
        click(LangStringResources.getString("tailoredsummary.sumDefView.initialDef.OK"));
        choose(file);
        answer();
        // The 10 s limit keeps a hung command from blocking the test forever; the file read below
        // then fails instead.
        export.join(10000);
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertTrue(lines.contains("Site1:SD-1/VAV-1,VAV-1"));
        assertTrue(lines.contains("Site1:SD-1/VAV-2,VAV-2"));

        // Only the name column of one row changes, VAV-2 to VAV-2B; the last assertion looks the
        // controller up at the reference built from the new name.
        lines.set(lines.indexOf("Site1:SD-1/VAV-2,VAV-2"), "Site1:SD-1/VAV-2,VAV-2B");
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        Thread importNames = new Thread(() -> {
            try {
                new SpaceTreeRenameImportCmd().execute();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        importNames.start();
        choose(file);
        String message = answer();
        importNames.join(10000);
        assertEquals(LangStringResources.getString("DBExport.ImportSuccess"), message);
        assertEquals("VAV-2B", ItemMonitoringAndCommandingWS.getNavView("Site1:SD-1/VAV-2B", "Hardware", 0, 0, false, -1, "").getItemName());
    }

    private static void choose(File file) throws Exception {
        JFileChooser chooser = find(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /**
     * Clicks the button with this text in the window holding the current option pane.
     */
    private static void click(String text) throws Exception {
        JButton b = button(SwingUtilities.getWindowAncestor(find(JOptionPane.class)), text);
        SwingUtilities.invokeAndWait(b::doClick);
    }
}
