package com.rennovio.metasys.command;

import static com.rennovio.metasys.ui.application.Shown.all;
import static com.rennovio.metasys.ui.application.Shown.button;
import static com.rennovio.metasys.ui.application.Shown.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.Property;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.rennovio.metasys.ui.wizard.archivePasteWizard.ArchivePasteObjectWizard;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Edit > Copy and Edit > Paste in config mode, behind the licence notice: a point copied from the
 * tree is pasted into its own folder through the program's paste wizard (a modal window, so a
 * display is needed), which first refuses the name the point already has there; pasted under a
 * new name, the stand-in has the copy with the point's attributes.
 */
public class ArchivePasteObjectMenuItemCmdTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("config");
        // what the login's security-info thread sets in config mode (the helper's login stops
        // before it)
        MetasysProperties.userAuthorizationRecord = AllAuthorizedAuthorizationRecord.getInstance();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void copiedPointIsPastedUnderANewName() throws Exception {
        DefaultNavNodeModel floor = node("Site1:SD-1/Floor1", "Floor1", "folder", 176);
        DefaultNavNodeModel point = node("Site1:SD-1/Floor1.ZN-SP", "ZN-SP", "point", 165);
        // the tree's nodes are the items' models themselves
        floor.add(point);
        final NavTreeView tree = new NavTreeView();
        tree.setModel(new DefaultTreeModel(floor));
        NavFrame navFrame = new NavFrame() {
            @Override
            public View getSelectedView() {
                return tree;
            }
        };
        // the program's director and its nav frame, as the program joins them
        Field directorNavFrame = MetasysComponentDirector.class.getDeclaredField("navFrame");
        directorNavFrame.setAccessible(true);
        directorNavFrame.set(null, navFrame);
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
        SelectionManager selection = new SelectionManager();
        selection.setLastSelectedComponent(tree);
        MultipleTargetComponentMap targets = new MultipleTargetComponentMap(null, navFrame, selection);

        tree.setSelectionPath(new TreePath(point.getPath()));
        ArchiveCopyObjectMenuItemCmd copy = new ArchiveCopyObjectMenuItemCmd();
        copy.setTarget(targets);
        copy.execute();

        tree.setSelectionPath(new TreePath(floor.getPath()));
        final ArchivePasteObjectMenuItemCmd paste = new ArchivePasteObjectMenuItemCmd();
        paste.setTarget(targets);
        Thread command = new Thread(paste::execute);
        command.start();

        ArchivePasteObjectWizard wizard = find(ArchivePasteObjectWizard.class);
        JButton pasteButton = button(wizard, LangStringResources.getString("common.paste"));
        assertFalse("the point's own name is in use in the folder", pasteButton.isEnabled());
        SwingUtilities.invokeAndWait(() -> all(wizard, JTextField.class).get(0).setText("ZN-SP2"));
        assertTrue("a free name can be pasted", pasteButton.isEnabled());
        SwingUtilities.invokeAndWait(pasteButton::doClick);
        command.join(10000);
        // the pasted point is shown in the tree under the folder
        assertEquals("ZN-SP2", ((DefaultNavNodeModel) floor.getChildAt(1)).getName());

        Node pasted = ItemMonitoringAndCommandingWS.getNavView("Site1:SD-1/Floor1.ZN-SP2", "Hardware", 0, 0, false, -1, "");
        assertEquals("ZN-SP2", pasted.getItemName());
        String description = null;
        for (Property p : ItemMonitoringAndCommandingWS.getView("Site1:SD-1/Floor1.ZN-SP2", 1, false).getObject().getView().iterator()
                .next().getPropertyList()) {
            if (p.getId() == 28) {
                description = p.getData().getString().getString();
            }
        }
        assertEquals("Zone setpoint", description);
    }

    private static DefaultNavNodeModel node(String reference, String name, String type, int classId) {
        DefaultNavNodeModel node = new DefaultNavNodeModel(reference, name);
        node.setLabel(name);
        node.setType(type);
        node.setClassId(classId);
        node.setClassVersion("1");
        return node;
    }
}
