/*
 * Logs in with a display, registers a director and selects archive Site1. It then resets two
 * controllers one at a time. For each, it adds the controller under an SD-1 root, selects it in a
 * NavTreeView, and runs ResetApplicationCmd with a NavFrame whose selected view is that tree.
 * Afterwards it reads property 902 of the controller from the server, which must read
 * "Default.caf". The tree's selection is the only way the command learns which controller to
 * reset.
 */
package com.rennovio.metasys.command;

import static org.junit.Assert.assertEquals;

import com.rennovio.domain.getview.Property;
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

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Reset Application on a field controller in config mode, behind the licence notice: the command
 * (which shows a wait cursor on the program's root frame, so a display is needed) resets the
 * application of each of two controllers selected in the tree; the stand-in then has the default
 * application's file for each.
 */
public class ResetApplicationTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("config");
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
        // The archive name is set before any command runs.
        MetasysProperties.setArchiveName("Site1");
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void applicationsAreResetToTheDefault() throws Exception {
        DefaultNavNodeModel device = node("Site1:SD-1", "SD-1", 185);
        final NavTreeView tree = new NavTreeView();
        tree.setModel(new DefaultTreeModel(device));
        NavFrame navFrame = new NavFrame() {
            @Override
            public View getSelectedView() {
                return tree;
            }
        };
        // Each controller is added and then selected, so the second run sees only VAV-2 selected
        // even though VAV-1 stays in the tree.
        for (String name : new String[] {"VAV-1", "VAV-2"}) {
            DefaultNavNodeModel controller = node("Site1:SD-1/" + name, name, 201);
            device.add(controller);
            // getPath runs from the SD-1 root down to the controller, which the tree's model must
            // contain.
            tree.setSelectionPath(new TreePath(controller.getPath()));
            ResetApplicationCmd reset = new ResetApplicationCmd();
            reset.setTarget(navFrame);
            reset.execute();
            assertEquals("Default.caf", fileName("Site1:SD-1/" + name));
        }
    }

    private static DefaultNavNodeModel node(String reference, String name, int classId) {
        DefaultNavNodeModel node = new DefaultNavNodeModel(reference, name);
        node.setLabel(name);
        node.setClassId(classId);
        node.setClassVersion("1");
        return node;
    }

    /**
     * Scans the first view of the object's properties for id 902 and returns its string. It
     * returns null when no such property exists, so the assertion then fails with null.
     */
    private static String fileName(String reference) throws Exception {
        for (Property p : ItemMonitoringAndCommandingWS.getView(reference, 1, false).getObject().getView().iterator().next()
                .getPropertyList()) {
            if (p.getId() == 902) {
                return p.getData().getString().getString();
            }
        }
        return null;
    }
}
