package com.rennovio.metasys.ui.component.gio.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.TabbedItemViewer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.GetEngCmdViewRmtCmd;
import com.rennovio.metasys.command.remote.ItemSupportWS;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.engineering.EngineeringView;
import com.rennovio.metasys.ui.wizard.Wizards;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hardware view of the field controller's input/output module IOM1 against the site
 * stand-in (behind the licence notice, online): the view's controller given the module's data as
 * HardwareGetViewCmd reads it shows its point on AI2; a changed mapped name is saved by the
 * controller, whose refresh after the save reads the class of the module's device (the trunk and
 * controller its reference names), and read back; its display attribute box shows no label while
 * nothing is selected. IOM1's Engineering tab, opened as the program opens
 * the item's views, shows the details of the node of the controller's tree a user double-clicks (the
 * analog inputs); a field unit changed in edit mode is saved by the view's Save and shown when IOM1
 * is opened again.
 */
public class HardwareViewControllerTest {

    private static final String MODULE = "Site1:SD-1/FC-Bus.IO-Module.IOM1";

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logIn("online");
        // the user's security record, as the login's security thread keeps it (the view reads it)
        MetasysProperties.userAuthorizationRecord = SecurityAdminServiceWS.getSecurityRecord(FrameworkProperties.userId, "user", "3", true);
        // the director that carries out what the views ask for, with the main window's parts, as
        // MetasysFrame sets it up
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        if (!GraphicsEnvironment.isHeadless()) {
            SwingUtilities.invokeAndWait(() -> director.createComponents(new JFrame().getRootPane()));
        }
        director.initializeMap();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /** The module's hardware view (view 33, class 359) with its data read as HardwareGetViewCmd reads it. */
    private static HardwareView view() throws Exception {
        DefaultViewDefinition definition = new DefaultViewDefinition(MODULE, null, false, "", 33);
        definition.setClassId(359);
        definition.setCategoryId(5);
        HardwareView view = new HardwareView(definition);
        view.getController().setViewData(ItemSupportWS.getConfigView(MODULE, 359, "1.0"));
        return view;
    }

    @Test
    public void moduleShowsItsPointAndAChangedMappedNameIsSaved() throws Exception {
        HardwareView view = view();
        assertEquals("Site1:SD-1/FC-Bus.IO-Module", view.getDeviceReference());
        HardwareTableModel table = view.getController().getTableModel();
        assertEquals(1, table.getRowCount());
        assertEquals("Return-Temp", ((DataType) table.getValueAt(0, 2)).getData());
        assertEquals("AI2", ((DataType) table.getValueAt(0, 3)).getData());
        assertEquals("IOM1", view.getMappedNameText());

        view.setEditMode(true);
        view.getMappedNameTextField().setText("IOM1-North");
        assertTrue(view.getController().saveData());

        assertEquals("IOM1-North", DomainObjectUtilities.getPropertyFromView(
                ItemSupportWS.getConfigView(MODULE, 359, "1.0").getObject().getView().iterator().next(),
                null, null, 2564).getData().getString().getString());
    }

    @Test
    public void displayAttributeComboWithNoSelectionShowsNoLabel() {
        DisplayAttributeRenderer renderer = new DisplayAttributeRenderer();
        JList<Object> list = new JList<Object>();
        renderer.getListCellRendererComponent(list, new Vector<Object>(Arrays.asList(1, 2, "Present Value", "85")), 0, false, false);
        assertEquals("", ((JLabel) renderer.getListCellRendererComponent(list, null, -1, false, false)).getText());
    }

    @Test
    public void engineeringNodeShowsItsDetailsAndAChangedFieldUnitIsSaved() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // the analog inputs: a row for each input, after the icon its name, hardware reference,
        // field units and default units
        EngineeringView view = engineeringTab();
        JTable details = doubleClick(view, "Analog Inputs");
        assertEquals(3, details.getRowCount());
        assertEquals("AI1", ((DataType) details.getModel().getValueAt(0, 1)).getData());
        assertEquals("deg C", ((DataType) details.getModel().getValueAt(0, 3)).getData());

        SwingUtilities.invokeAndWait(Shown.button(view, LangStringResources.getString("viewer.edit"))::doClick);
        SwingUtilities.invokeAndWait(() -> {
            details.editCellAt(0, 3);
            ((JTextField) details.getEditorComponent()).setText("deg F");
            details.getCellEditor().stopCellEditing();
        });
        SwingUtilities.invokeAndWait(Shown.button(view, LangStringResources.getString("viewer.save"))::doClick);
        assertFalse("the view leaves edit mode", view.isInEditMode());

        // IOM1 opened again shows the saved units
        assertEquals("deg F", ((DataType) doubleClick(engineeringTab(), "Analog Inputs").getModel().getValueAt(0, 3)).getData());
    }

    @Test
    public void engineeringNodeOpenedShowsAllItsChildren() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // the analog inputs opened in the tree, as a user opens the node: each of its three inputs
        JTree tree = tree(engineeringTab());
        TreeNode[] inputs = new TreeNode[1];
        SwingUtilities.invokeAndWait(() -> {
            int row = row(tree, "Analog Inputs");
            inputs[0] = (TreeNode) tree.getPathForRow(row).getLastPathComponent();
            tree.expandRow(row);
        });
        TreeNode node = inputs[0];
        for (int i = 0; i < 100 && node.getChildCount() < 3; i++) {
            Thread.sleep(50);
        }
        List<String> labels = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < node.getChildCount(); i++) {
                labels.add(node.getChildAt(i).toString());
            }
        });
        assertEquals(Arrays.asList("AI1", "AI2", "AI3"), labels);
    }

    @Test
    public void engineeringCommandViewHandsItsConnectionBack() throws Exception {
        // more runs than the connection pool holds leave a connection for the next call
        for (int i = 0; i < 5; i++) {
            new GetEngCmdViewRmtCmd(new Properties()).execute();
        }
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        assertNotNull("no connection left", dispatcher);
        dispatcher.close();
    }

    /** IOM1's views as the program opens them (OpenViewerMcrCmd, in a display panel), its Engineering tab clicked. */
    private static EngineeringView engineeringTab() throws Exception {
        TabbedItemViewer viewer = (TabbedItemViewer) MetasysComponentFactory.instance().createTabbedItemViewer(Wizards.nodes(MODULE).get(0), true, true, false);
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.getContentPane().add(viewer);
            frame.setSize(1000, 700);
            frame.setVisible(true);
            JTabbedPane tabs = Shown.all(viewer, JTabbedPane.class).get(0);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (tabs.getComponentAt(i) instanceof EngineeringView) {
                    tabs.setSelectedIndex(i);
                }
            }
        });
        return (EngineeringView) viewer.getSelectedView();
    }

    /** Double-clicks the node of that label in the view's engineering tree, as a user opens its details; the details' table. */
    private static JTable doubleClick(EngineeringView view, String label) throws Exception {
        JTree tree = tree(view);
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = tree.getRowBounds(row(tree, label));
            for (int clicks = 1; clicks <= 2; clicks++) {
                for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                    tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED
                            ? InputEvent.BUTTON1_DOWN_MASK : 0, r.x + r.width / 2, r.y + r.height / 2, clicks, false, MouseEvent.BUTTON1));
                }
            }
        });
        return Shown.all(view, JTable.class).get(0);
    }

    /** The view's engineering tree, once it shows the nodes under its root. */
    private static JTree tree(EngineeringView view) throws InterruptedException {
        JTree tree = Shown.all(view, JTree.class).get(0);
        for (int i = 0; i < 100 && tree.getRowCount() < 2; i++) {
            Thread.sleep(50);
        }
        return tree;
    }

    /** The tree's row of the node of that label (on the event thread). */
    private static int row(JTree tree, String label) {
        for (int row = 0; row < tree.getRowCount(); row++) {
            if (label.equals(tree.getPathForRow(row).getLastPathComponent().toString())) {
                return row;
            }
        }
        throw new AssertionError("no node " + label + " in the tree");
    }
}
