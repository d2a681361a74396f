package com.rennovio.metasys.command;

import static com.rennovio.metasys.ui.application.Shown.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavView;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.MainWindow;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.rennovio.metasys.ui.wizard.archive.AbstractArchiveWizard;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Edit > Delete Items in config mode, behind the licence notice: two points selected in the tree
 * go through the program's own delete dialog (validation and authorization, then Delete), and the
 * stand-in no longer has them; the site director deleted the same way is replaced by the device the
 * program names for promotion, which then holds what the director held.
 */
public class DeleteObjectMenuCmdTest {

    /**
     * The dialog is matched by class name against all open windows, not by a type reference.
     */
    private static final String DIALOG = "com.rennovio.metasys.command.deletion.DeleteNodeDialog";

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("config");
        // what the login's security-info thread keeps in config mode (StandInLogin's login stops
        // before it): the user's details and all rights
        MetasysProperties.setUser(SecurityAdminServiceWS.getUserDetail(FrameworkProperties.userId, SecurityAdminServiceWS.USER_DETAIL_LOGIN));
        MetasysProperties.userAuthorizationRecord = AllAuthorizedAuthorizationRecord.getInstance();
        // the director, the main window's parts it builds (its navigation frame among them) and
        // its map of their events, as MetasysFrame.initMetasysFrame has them
        MainWindow.buildParts();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void deletedPointsAreGoneFromTheSite() throws Exception {
        // Floor1 gets only the two selected points here; ZN-SP, checked below, comes from the
        // server's own site.
        deleteInDialog(treeSelecting(new DefaultNavNodeModel("Site1:SD-1/Floor1", "Floor1"), point("Site1:SD-1/Floor1.ZN-T", "ZN-T"), point("Site1:SD-1/Floor1.FAN-S", "FAN-S")));

        // The floor is read back from the server after the delete, not from the tree.
        Node floor = ItemMonitoringAndCommandingWS.getNavView("Site1:SD-1/Floor1", "Hardware", 0, 1, false, -1, "");
        List<String> left = new ArrayList<String>();
        for (Node child : floor.getNode()) {
            left.add(child.getItemName());
        }
        assertFalse(left.toString(), left.contains("ZN-T") || left.contains("FAN-S"));
        assertTrue("the point not selected stays", left.contains("ZN-SP"));
    }

    @Test
    public void deletingTheSiteDirectorPromotesAnotherDevice() throws Exception {
        // the archive Training opened (Item > Open Archive's call): its site director
        // Training:Training holds the site's summary definitions; SD-9 is of its class and release
        DefaultNavNodeModel director = new DefaultNavNodeModel("Training:Training", "Training");
        director.setType("device");
        director.setClassId(185);
        director.setClassVersion("4.0");
        DefaultNavNodeModel device = new DefaultNavNodeModel("Training:SD-9", "SD-9");
        device.setType("device");
        device.setClassId(185);
        device.setClassVersion("4.0");
        // the site as the program names it in the hardware tree: <site>:<site>/$site
        DefaultNavNodeModel site = new DefaultNavNodeModel("Training:Training/$site", "Training");
        site.setType("site");
        site.setClassId(286);
        // Only SD-9 is added to the site here; treeSelecting adds the director under the site as
        // well, after SD-9.
        site.add(device);
        // the hardware tree from its root, the archive
        DefaultNavNodeModel archive = new DefaultNavNodeModel("Archive", "Archive");
        archive.setType("archive");
        archive.setClassId(2000);
        archive.add(site);
        // The tree's model is rooted at the archive node, because treeSelecting uses
        // parent.getRoot().
        NavTreeView tree = treeSelecting(site, director);
        // The archive is opened on the server before the client takes its name, so that the delete
        // acts on Training.
        assertTrue(AbstractArchiveWizard.sendOpenArchive("Training"));
        MetasysProperties.setArchiveName("Training");
        deleteInDialog(tree);

        // the director is gone and SD-9, promoted, holds what it held
        List<String> devices = new ArrayList<String>();
        // Depth 2 returns the devices' children too, and the check of SD-9's first child depends
        // on that.
        for (Node child : ItemMonitoringAndCommandingWS.getNavView("Training", "Hardware", 0, 2, false, -1, "").getNode()) {
            devices.add(child.getReference());
            if (child.getReference().equals("Training:SD-9")) {
                assertEquals("Training:SD-9/$site.SummaryDefs", child.getNode().iterator().next().getReference());
            }
        }
        // After the delete, SD-9 must be the only device left at the top of the hardware view.
        assertEquals(Collections.singletonList("Training:SD-9"), devices);
    }

    /**
     * The delete dialog's close box clicked as its Cancel is pressed, so that the close request is
     * still queued when Cancel closes it: Edit > Delete Items opens the dialog again afterwards.
     */
    @Test
    public void deleteDialogOpensAgainAfterCancelAndCloseTogether() throws Exception {
        NavTreeView tree = treeSelecting(new DefaultNavNodeModel("Site1:SD-1/Floor1", "Floor1"), point("Site1:SD-1/Floor1.ZN-T", "ZN-T"));
        showInNavFrame(tree);
        JDialog dialog = openDeleteDialog(tree);
        JButton cancel = button(dialog, LangStringResources.getString("metasys.command.delete.DeleteNodeDialog.cancel_action_name"));
        waitUntilEnabled(cancel);
        assertTrue("Cancel is offered once the selection is checked", cancel.isEnabled());
        SwingUtilities.invokeAndWait(() -> {
            // The close event is posted before Cancel is clicked, within one event-thread task, so
            // it is still queued when Cancel closes the dialog.
            dialog.getToolkit().getSystemEventQueue().postEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            cancel.doClick();
        });
        waitUntilClosed(dialog);
        assertFalse("Cancel closes the dialog", dialog.isShowing());

        JDialog again = openDeleteDialog(tree);
        // The second dialog must respond to its own close box, which shows the leftover close
        // request did not break the next opening.
        SwingUtilities.invokeAndWait(() -> again.getToolkit().getSystemEventQueue().postEvent(new WindowEvent(again, WindowEvent.WINDOW_CLOSING)));
        waitUntilClosed(again);
        assertFalse("its close box closes it", again.isShowing());
    }

    /** Edit > Delete Items on the selection of the tree the nav frame shows: the program's delete dialog, open. */
    private static JDialog openDeleteDialog(NavTreeView tree) throws Exception {
        // Each opening uses a new selection manager whose last selected component is the tree.
        SelectionManager selection = new SelectionManager();
        selection.setLastSelectedComponent(tree);
        DeleteObjectMenuCmd cmd = new DeleteObjectMenuCmd();
        cmd.setTarget(selection);
        // The command runs on the test thread and the dialog is found by polling, so execute must
        // return while the dialog is open.
        cmd.execute();
        return waitForDialog();
    }

    /**
     * Edit > Delete Items on the tree's selection, the program's delete dialog: Delete once the
     * selection passes validation and authorization, and the dialog closes itself when all are deleted.
     */
    private static void deleteInDialog(NavTreeView tree) throws Exception {
        showInNavFrame(tree);
        JDialog dialog = openDeleteDialog(tree);
        JButton delete = button(dialog, LangStringResources.getString("metasys.command.delete.DeleteNodeDialog.delete_action_name"));
        waitUntilEnabled(delete);
        assertTrue("the selection passes validation and authorization", delete.isEnabled());
        // invokeAndWait returns only after the Delete click's handler has run on the event thread.
        SwingUtilities.invokeAndWait(delete::doClick);
        waitUntilClosed(dialog);
        assertFalse("the dialog closes itself when all are deleted", dialog.isShowing());
    }

    /** The program's nav frame showing the tree as its only view, as the view list's command hands it its views. */
    private static void showInNavFrame(NavTreeView tree) throws Exception {
        // The delete command works on the nav frame's views, so the tree is added there on the
        // event thread before the dialog opens.
        SwingUtilities.invokeAndWait(() -> MetasysComponentDirector.getNavFrame().addNavViews(new ArrayList<NavView>(Collections.singletonList(tree))));
    }

    private static DefaultNavNodeModel point(String reference, String name) {
        DefaultNavNodeModel point = new DefaultNavNodeModel(reference, name);
        point.setType("point");
        point.setClassId(165);
        return point;
    }

    /**
     * The items are added under parent as a side effect, so the tree shows the parent together
     * with the selected items.
     */
    private static NavTreeView treeSelecting(DefaultNavNodeModel parent, DefaultNavNodeModel... items) {
        // the tree's nodes are the items' models themselves
        TreePath[] paths = new TreePath[items.length];
        for (int i = 0; i < items.length; i++) {
            parent.add(items[i]);
            paths[i] = new TreePath(items[i].getPath());
        }
        // The view definition has an empty site name and id 0; only its Hardware type and name are
        // given.
        NavTreeView tree = new NavTreeView(new DefaultViewDefinition("", "Hardware", 0, "Hardware"));
        tree.setModel(new DefaultTreeModel(parent.getRoot()));
        tree.setSelectionPaths(paths);
        return tree;
    }

    /** Waits up to 10 s for the dialog's check of the selection to offer the button. */
    private static void waitUntilEnabled(JButton button) throws InterruptedException {
        // Returns without failing when the time runs out; the caller's assertion reports the
        // disabled button.
        for (int i = 0; i < 100 && !button.isEnabled(); i++) {
            Thread.sleep(100);
        }
    }

    /** Waits up to 10 s for the dialog to close. */
    private static void waitUntilClosed(JDialog dialog) throws InterruptedException {
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Polls all windows for up to 10 s for a showing dialog of the DIALOG class, then fails.
     */
    private static JDialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.getClass().getName().equals(DIALOG) && w.isShowing()) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the delete dialog did not open");
    }
}
