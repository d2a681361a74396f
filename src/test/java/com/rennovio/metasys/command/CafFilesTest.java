package com.rennovio.metasys.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getnavviewlist.NavigationView;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.ZipAndEncode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.DetailedStatus;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Controller application (CAF) files in config mode, behind the licence notice (the commands set
 * a wait cursor on the program's root frame, so a display is needed): Export CAF File writes one
 * field controller's application, given the file as the configuration tool's launcher gives it,
 * and Export All CAF Files on a trunk writes both its controllers' applications into the folder
 * chosen (the commands' own export step: the folder chooser needs a user); Import Application
 * from a file and from another application in the tree (the commands' own write steps: the file
 * chooser and the tree picker need a user) give a controller's application the file's content
 * and the other application's content and file name.
 */
public class CafFilesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("config");
        // the program's component director, which hands the commands' property reads on
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
        MetasysProperties.setArchiveName("Site1");
        // the program's navigation frame, which a write in config mode tells of the changed item
        java.lang.reflect.Field navFrame = MetasysComponentDirector.class.getDeclaredField("navFrame");
        navFrame.setAccessible(true);
        navFrame.set(null, new NavFrame());
        // the tree's root, which the program takes from the All Items view as its navigation frame loads
        for (NavigationView view : ItemMonitoringAndCommandingWS.getNavViewList("", true, 1).getNavigationViews()) {
            if (view.getType().equals("Hardware") && view.getId().equals("52")) {
                FrameworkProperties.setRootNode(DomainObjectUtilities.createDefaultNavNodeModel(view.getDefaultView().getNode()));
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
    public void applicationsAreExportedOneAndAll() throws Exception {
        ExportCAFFilesCmd one = new ExportCAFFilesCmd();
        one.setTarget(selecting(node("Site1:SD-2/FC-2.FCU-1", "FCU-1", 197)));
        File file = new File(folder.getRoot(), "one.caf");
        one.setStagePath(file.getAbsolutePath());
        one.showSuccessDialog(false);
        one.execute();
        assertTrue(one.isSuccessful());
        assertEquals("FCU-1 application: supply air temperature control, setpoint 13.0", read(file));

        ExportCAFFilesCmd all = new ExportCAFFilesCmd();
        all.theDirectory = folder.newFolder("all");
        List<?> controllers = (List<?>) call(all, "parseWhichCAFsToExport", node("Site1:SD-2/FC-2", "FC-2", 195));
        assertEquals(2, controllers.size());
        assertTrue(((List<?>) call(all, "runExports", controllers)).isEmpty());
        assertEquals("FCU-1 application: supply air temperature control, setpoint 13.0", read(new File(all.theDirectory, "FCU-1.caf")));
        assertEquals("FCU-2 application: exhaust fan start/stop", read(new File(all.theDirectory, "FCU-2.caf")));
    }

    @Test
    public void applicationsAreImportedFromAFileAndFromTheTree() throws Exception {
        File file = folder.newFile("Zone.caf");
        Files.write(file.toPath(), "Zone application: setpoint 20.0".getBytes(StandardCharsets.UTF_8));
        DetailedStatus status = (DetailedStatus) call(new ImportApplicationFileCmd(), "transmitApplicationFileAfterEncoding",
                "Site1:SD-1/VAV-2.Application", file.getAbsolutePath());
        assertEquals(0, status.status);
        assertEquals("Zone application: setpoint 20.0", application("Site1:SD-1/VAV-2.Application"));

        // from VAV-1's application to VAV-2's, as the command does once the tree picker names the source
        ImportApplicationFromTreeCmd fromTree = new ImportApplicationFromTreeCmd();
        String caf = (String) call(fromTree, "readFile", "Site1:SD-1/VAV-1.Application");
        assertEquals(0, call(fromTree, "writeFile", "Site1:SD-1/VAV-2.Application", caf));
        String name = (String) call(fromTree, "readApplicationFilenameFromProperty", call(fromTree, "readFileNameProperty", "Site1:SD-1/VAV-1.Application"));
        assertEquals("VAV-1-Local.caf", name);
        assertEquals(0, ((com.rennovio.domain.writepropertymultiple.WritePropertyMultipleResponseData) call(fromTree,
                "WriteApplicationFileNameAttribute", "Site1:SD-1/VAV-2.Application", name)).getStatusCode());
        assertEquals("VAV-1 local application: zone temperature control, setpoint 21.0", application("Site1:SD-1/VAV-2.Application"));
        assertEquals("VAV-1-Local.caf", call(fromTree, "readApplicationFilenameFromProperty",
                call(fromTree, "readFileNameProperty", "Site1:SD-1/VAV-2.Application")));
    }

    /** The application file the stand-in now has for the item. */
    private static String application(String reference) throws Exception {
        String buffer = ItemMonitoringAndCommandingWS.readFile(reference, 902);
        return new String(ZipAndEncode.decodeAndUnzipTheFile(buffer.replace("<Base64Zip>", "").replace("</Base64Zip>", "")),
                StandardCharsets.UTF_8);
    }

    /** Calls the command's own (private) step of that name with the arguments. */
    private static Object call(Object command, String name, Object... args) throws Exception {
        for (Class<?> c = command.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(command, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static NavFrame selecting(DefaultNavNodeModel node) {
        final NavTreeView tree = new NavTreeView();
        tree.setModel(new DefaultTreeModel(node));
        tree.setSelectionPath(new TreePath(node.getPath()));
        return new NavFrame() {
            @Override
            public View getSelectedView() {
                return tree;
            }
        };
    }

    private static DefaultNavNodeModel node(String reference, String name, int classId) {
        DefaultNavNodeModel node = new DefaultNavNodeModel(reference, name);
        node.setLabel(name);
        node.setClassId(classId);
        node.setClassVersion("1");
        return node;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
