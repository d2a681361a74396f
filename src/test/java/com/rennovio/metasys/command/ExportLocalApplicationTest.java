package com.rennovio.metasys.command;

import static org.junit.Assert.assertEquals;

import com.rennovio.domain.getnavviewlist.NavigationView;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Export Local Application in config mode, behind the licence notice (the command reads its
 * selection from the navigation tree, which needs a display): the command, given the file to write
 * as the configuration tool's launcher gives it (so no file chooser opens), writes each
 * of two field controllers' local application, read from the stand-in by its file name attribute
 * and its file, to this computer.
 */
public class ExportLocalApplicationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("config");
        // the program's component director, which hands the command's property reads on
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
        MetasysProperties.setArchiveName("Site1");
        // the tree's root, which the program takes from the All Items view as its navigation frame
        // loads (NavFrameGetViewListCmd); the command reads through the root device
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
    public void localApplicationsAreExported() throws Exception {
        assertEquals("VAV-1 local application: zone temperature control, setpoint 21.0", export("VAV-1"));
        assertEquals("VAV-2 local application: zone temperature control, setpoint 22.5", export("VAV-2"));
    }

    /** The controller's local application as the command exports it. */
    private String export(String controller) throws Exception {
        DefaultNavNodeModel application = new DefaultNavNodeModel("Site1:SD-1/" + controller + ".Application", "Application");
        application.setClassId(236);
        final NavTreeView tree = new NavTreeView();
        tree.setModel(new DefaultTreeModel(application));
        tree.setSelectionPath(new TreePath(application.getPath()));
        ExportLocalApplicationCAFFileCmd export = new ExportLocalApplicationCAFFileCmd();
        export.setTarget(new NavFrame() {
            @Override
            public View getSelectedView() {
                return tree;
            }
        });
        File file = new File(folder.getRoot(), controller + ".caf");
        export.setStagePath(file.getAbsolutePath());
        export.showSuccessDialog(false);
        export.execute();
        assertEquals("Site1:SD-1/" + controller + ".Application", export.getCafReference());
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
