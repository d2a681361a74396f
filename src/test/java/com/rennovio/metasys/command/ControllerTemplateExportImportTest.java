package com.rennovio.metasys.command;

import static com.rennovio.metasys.ui.application.Shown.answer;
import static com.rennovio.metasys.ui.application.Shown.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getnavviewlist.NavigationView;
import com.rennovio.domain.objects.Item;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.Selectable;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.ViewDefinition;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.util.ZipAndEncode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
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
 * Action > Export / Import Controller Template in config mode, behind the licence notice (the
 * commands ask for their files through windows, so a display is needed): the archive's two
 * templates are exported, each to a file of its own with its object and its resource; both are
 * deleted from the archive and imported from the two files into the templates folder, and the
 * archive has them again, with their resources. An existing file stays as it was when the
 * overwrite prompt is closed with its window's close button.
 */
public class ControllerTemplateExportImportTest {

    private static final String FOLDER = "Site1:Site1/$site.ControllerTemplates";
    private static final String[] TEMPLATES = {"VAV-Template", "AHU-Template"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        // The commands ask for files through choosers, so without a display the test is skipped.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("config");
        MetasysProperties.setArchiveName("Site1");
        // as the program's frame sets up the director, which runs the commands' directables
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
        // the root node, as the navigation frame's view list command sets it from the hardware view
        for (Object view : ItemMonitoringAndCommandingWS.getNavViewList("", true, 1, true, true, true).getNavigationViews()) {
            NavigationView navigationView = (NavigationView) view;
            // Only the hardware view with id "52" gives the root node; the import's tree below
            // uses the same view definition.
            if (navigationView.getType().equals("Hardware") && navigationView.getId().equals("52")) {
                FrameworkProperties.setRootNode(DomainObjectUtilities.createDefaultNavNodeModel(navigationView.getDefaultView().getNode()));
            }
        }
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void templatesAreExportedAndImported() throws Exception {
        File[] files = new File[TEMPLATES.length];
        for (int i = 0; i < TEMPLATES.length; i++) {
            files[i] = new File(folder.getRoot(), TEMPLATES[i] + ".xml");
            // The export runs on its own thread, and choose waits on the event thread for the
            // chooser that it opens.
            Thread t = export(TEMPLATES[i]);
            choose(files[i]);
            assertEquals(LangStringResources.getString("ConTem.ExportSuccess"), answer());
            // A join that times out does not fail the test; reading and checking the file after it
            // does.
            t.join(10000);
            String xml = new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8);
            assertTrue(xml, xml.contains("<ConTempObject>") && xml.contains("classid=\"2008\"") && xml.contains("<ConTempResource>"));
            // the archive's template deleted, so the import makes it again
            ItemCreationWS.deleteItem(FOLDER + "." + TEMPLATES[i]);
        }

        // both files imported at once into the templates folder selected in the navigation tree
        // (the frame's all-items tree)
        final NavTreeView tree = selected(FOLDER, "ControllerTemplates", 176);
        // navFrame is a static field of the director, so it is set with a null receiver; the
        // import command reaches the selected tree through it.
        Field navFrame = MetasysComponentDirector.class.getDeclaredField("navFrame");
        navFrame.setAccessible(true);
        // A frame with the one tree as its only view, returned for any index.
        NavFrame frame = new NavFrame() {
            @Override
            public View getSelectedView() {
                return tree;
            }

            @Override
            public int getViewCount() {
                return 1;
            }

            @Override
            public View getViewAt(int viewIndex) {
                return tree;
            }
        };
        navFrame.set(null, frame);
        ImportControllerTemplateCmd importTemplates = new ImportControllerTemplateCmd();
        importTemplates.setTarget(frame);
        Thread t = run(importTemplates);
        JFileChooser chooser = find(JFileChooser.class);
        // Both files are selected and approved in one event-thread task, so the command imports
        // them in a single run.
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFiles(files);
            chooser.approveSelection();
        });
        // A single answer is expected, and it must contain each file's success message.
        String message = answer();
        t.join(10000);
        for (int i = 0; i < TEMPLATES.length; i++) {
            assertTrue(message, message.contains(MessageFormat.format(LangStringResources.getString("ConTem.ImportSuccess"), files[i].getName())));
        }

        List<String> names = new ArrayList<String>();
        // 2008 is the class id the exported XML carries too; an empty server name takes items from
        // any server.
        for (Item item : ArchiveWS.getAllItemsByClassAndServer(2008, "")) {
            names.add(item.getUsername());
        }
        assertTrue(names.toString(), names.contains("VAV-Template") && names.contains("AHU-Template"));
        // the server gives a template's file compressed, as the point list editor reads it
        String resource = ZipAndEncode.decodeAndUnzipTheString(ItemMonitoringAndCommandingWS.readFileXml(FOLDER + ".AHU-Template", 902).getTextContent());
        assertTrue(resource, resource.contains("AHU-1.caf") && resource.contains("FAN"));
    }

    @Test
    public void closingTheOverwritePromptKeepsTheFile() throws Exception {
        File file = folder.newFile(TEMPLATES[0] + ".xml");
        Files.write(file.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        Thread t = export(TEMPLATES[0]);
        JFileChooser chooser = find(JFileChooser.class);
        // invokeLater is used because approving brings up the overwrite prompt, which this thread
        // must then find and close.
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // the overwrite prompt closed with its window's close button
        JOptionPane prompt = find(JOptionPane.class);
        // The prompt has to name the file before it is closed; the message is converted with
        // String.valueOf because it is an Object.
        assertTrue(String.valueOf(prompt.getMessage()), String.valueOf(prompt.getMessage()).contains(file.getName()));
        SwingUtilities.invokeAndWait(() -> {
            Window window = SwingUtilities.getWindowAncestor(prompt);
            // WINDOW_CLOSING is sent the way the window's close button sends it, not through any
            // of the prompt's buttons.
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        });
        // Ten rounds of a 100 ms sleep followed by an empty event-thread task let the close, and
        // anything it queues, run before the chooser is checked.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
            });
        }
        // the chooser stays open, to choose another file or cancel
        assertTrue(chooser.isShowing());
        // Cancelling the chooser ends the command, so the join can return.
        SwingUtilities.invokeAndWait(() -> chooser.cancelSelection());
        t.join(10000);
        assertEquals("kept", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** A navigation tree of the one item, selected. */
    private static NavTreeView selected(String reference, String name, int classId) {
        DefaultNavNodeModel node = new DefaultNavNodeModel(reference, name);
        node.setClassId(classId);
        node.setClassVersion("1.0");
        NavTreeView tree = new NavTreeView() {
            @Override
            public ViewDefinition getViewDefinition() {
                // This is the same Site1 All Items hardware view, id 52, that logIn took the root
                // node from.
                return new DefaultViewDefinition("Site1", "All Items", 52, "Hardware");
            }
        };
        tree.setModel(new DefaultTreeModel(node));
        tree.setSelectionPath(new TreePath(node.getPath()));
        return tree;
    }

    /** Action > Export Controller Template on the template, selected in a tree: the command, running. */
    private static Thread export(String template) {
        final NavTreeView tree = selected(FOLDER + "." + template, template, 2008);
        ExportControllerTemplateCmd export = new ExportControllerTemplateCmd();
        // The export reads the template from the selection of the manager's last selected
        // component.
        export.setTarget(new SelectionManager() {
            @Override
            public Selectable getLastSelectedComponent() {
                return tree;
            }
        });
        return run(export);
    }

    private static Thread run(AbstractCommand command) {
        Thread t = new Thread(() -> {
            try {
                command.execute();
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions; they are wrapped, and they end only
                // this thread.
                throw new IllegalStateException(e);
            }
        });
        t.start();
        return t;
    }

    private static void choose(File file) throws Exception {
        JFileChooser chooser = find(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }
}
