package com.rennovio.metasys.command;

import static com.rennovio.metasys.ui.application.Shown.all;
import static com.rennovio.metasys.ui.application.Shown.button;
import static com.rennovio.metasys.ui.application.Shown.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.Property;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.util.ReadPropertyUtil;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.MainWindow;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.wizard.archivePasteWizard.ArchivePasteObjectWizard;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.util.List;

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
 * new name, the stand-in has the copy with the point's attributes. An N2 controller copied in the
 * archive's tree is pasted through Edit > Paste and its wizard's N2 page under another trunk, for
 * a range of addresses, and the archive's tree shows the copies.
 */
public class ArchivePasteObjectMenuItemCmdTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        // The wizard needs a display; without one the test is skipped, not failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = MainWindow.openArchive("Site1");
    }

    @After
    public void stop() {
        // server stays null when the assumption skips the test before the archive is opened.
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
        // The component factory reports component changes to this director.
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
        SelectionManager selection = new SelectionManager();
        selection.setLastSelectedComponent(tree);
        // The copy and paste commands get their targets from this map, whose selection holds the
        // tree.
        MultipleTargetComponentMap targets = new MultipleTargetComponentMap(null, navFrame, selection);

        // The selection decides what is copied; the folder selected later is where the paste goes.
        tree.setSelectionPath(new TreePath(point.getPath()));
        ArchiveCopyObjectMenuItemCmd copy = new ArchiveCopyObjectMenuItemCmd();
        copy.setTarget(targets);
        copy.execute();

        tree.setSelectionPath(new TreePath(floor.getPath()));
        final ArchivePasteObjectMenuItemCmd paste = new ArchivePasteObjectMenuItemCmd();
        paste.setTarget(targets);
        // The paste runs on its own thread because it opens the wizard and waits on it, while the
        // test thread has to stay free to drive the wizard.
        Thread command = new Thread(paste::execute);
        command.start();

        ArchivePasteObjectWizard wizard = find(ArchivePasteObjectWizard.class);
        JButton pasteButton = button(wizard, LangStringResources.getString("common.paste"));
        // The copied point's own name is taken in its folder, so Paste starts disabled.
        assertFalse("the point's own name is in use in the folder", pasteButton.isEnabled());
        SwingUtilities.invokeAndWait(() -> all(wizard, JTextField.class).get(0).setText("ZN-SP2"));
        assertTrue("a free name can be pasted", pasteButton.isEnabled());
        SwingUtilities.invokeAndWait(pasteButton::doClick);
        // Waits at most 10 seconds for the paste command to end.
        command.join(10000);
        // the pasted point is shown in the tree under the folder
        assertEquals("ZN-SP2", ((DefaultNavNodeModel) floor.getChildAt(1)).getName());

        Node pasted = ItemMonitoringAndCommandingWS.getNavView("Site1:SD-1/Floor1.ZN-SP2", "Hardware", 0, 0, false, -1, "");
        assertEquals("ZN-SP2", pasted.getItemName());
        String description = null;
        for (Property p : ItemMonitoringAndCommandingWS.getView("Site1:SD-1/Floor1.ZN-SP2", 1, false).getObject().getView().iterator()
                .next().getPropertyList()) {
            // If property 28 appears more than once, the last one wins.
            if (p.getId() == 28) {
                description = p.getData().getString().getString();
            }
        }
        assertEquals("Zone setpoint", description);
    }

    @Test
    public void copiedN2ControllerIsPastedUnderAnotherTrunk() throws Exception {
        MainWindow.select("Site1:SD-1/N2-Trunk.N2-VMA");
        MainWindow.click(MetasysMenuItemSpecification.EDIT_COPY);
        MainWindow.select("Site1:SD-2/FB-Trunk");
        MainWindow.click(MetasysMenuItemSpecification.EDIT_PASTE);

        ArchivePasteObjectWizard wizard = find(ArchivePasteObjectWizard.class);
        // the N2 page: base name, first and last address
        List<JTextField> fields = all(wizard, JTextField.class);
        SwingUtilities.invokeAndWait(() -> {
            fields.get(0).setText("VMA-");
            fields.get(1).setText("5");
            fields.get(2).setText("6");
        });
        // invokeLater keeps the test thread free while the paste runs; the polling below waits for
        // its end.
        SwingUtilities.invokeLater(button(wizard, LangStringResources.getString("common.paste"))::doClick);
        // complete once the site has pasted them (a failure leaves the wizard open under a message)
        for (int i = 0; i < 100 && !wizard.isPasteComplete(); i++) {
            Thread.sleep(100);
        }
        assertTrue(wizard.isPasteComplete());

        // the archive's tree, refreshed by the paste, holds a controller for each address
        MainWindow.select("Site1:SD-2/FB-Trunk.VMA-5");
        MainWindow.select("Site1:SD-2/FB-Trunk.VMA-6");
        // "6" is the text typed as the last address.
        assertEquals("6", ((DomainString) ReadPropertyUtil.readAttributeValue("Site1:SD-2/FB-Trunk.VMA-6", 806)).getString());
    }

    /**
     * Builds a tree node that is also the item's model, with class version "1" for all.
     */
    private static DefaultNavNodeModel node(String reference, String name, String type, int classId) {
        DefaultNavNodeModel node = new DefaultNavNodeModel(reference, name);
        node.setLabel(name);
        node.setType(type);
        node.setClassId(classId);
        node.setClassVersion("1");
        return node;
    }
}
