package com.rennovio.metasys.command;

import static com.rennovio.metasys.ui.application.Shown.all;
import static com.rennovio.metasys.ui.application.Shown.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getview.Property;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.modify.SingleItemModifyPanel;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.globalchange.GCCompletedDlg;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCResultsLogImp;
import com.rennovio.metasys.ui.component.modify.GlobalModifyPanel;
import com.rennovio.metasys.ui.component.modify.ModifyDialog;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Action > Modify online, behind the licence notice (simulation does not offer it): the program's
 * modify command opens its dialog (a modal window, so a display is needed) with a point's
 * Description; the changed Description is sent over device messaging and the stand-in has it.
 * Over two points the dialog is the global modify, which writes both and logs each in the
 * change-results log.
 */
public class ModifyMenuItemCmdTest {

    private static final String ZN_SP = "Site1:SD-1/Floor1.ZN-SP";
    private static final String OA_T = "Site1:SD-1/Floor1.OA-T";
    private static final String DA_T = "Site1:SD-1/Floor1.DA-T";

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("online");
        // what the login's security-info and preferences threads load online, and the messaging
        // it begins after (StandInLogin's login stops before them)
        MetasysProperties.setUser(SecurityAdminServiceWS.getUserDetail(FrameworkProperties.userId, SecurityAdminServiceWS.USER_DETAIL_LOGIN));
        MetasysProperties.userAuthorizationRecord = SecurityAdminServiceWS.getSecurityRecord(FrameworkProperties.userId, "user", "3", true);
        UserPreferenceManager.getInstance().loadLocalUserPreferences();
        OSServicesFactory.getClientOSServices().beginMessaging();
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
    }

    @AfterClass
    public static void stop() {
        if (server != null) {
            OSServicesFactory.getClientOSServices().stopMessaging();
            server.stop(0);
        }
    }

    @Test
    public void modifiedDescriptionIsWritten() throws Exception {
        Thread command = modify(ZN_SP);

        ModifyDialog dialog = waitForDialog();
        assertEquals(ModifyDialog.MODE.SINGLE_MODIFY, dialog.getMode());
        SingleItemModifyPanel panel = all(dialog, SingleItemModifyPanel.class).get(0);
        assertEquals("Zone setpoint", panel.getPropertyData(28).getData());
        JButton send = button(dialog, LangStringResources.getString("common.send"));
        SwingUtilities.invokeAndWait(() -> panel.getPropertyData(28).setData("South zone setpoint"));
        assertTrue("a changed attribute can be sent", panel.isSendEnabled());
        SwingUtilities.invokeAndWait(send::doClick);
        command.join(10000);
        assertFalse("the dialog closes after the write", dialog.isShowing());

        assertEquals("South zone setpoint", description(ZN_SP));
    }

    @Test
    public void globalModifyWritesBothPointsAndLogsEach() throws Exception {
        int logged = GCResultsLogImp.getInstance().getSize();
        Thread command = modify(OA_T, DA_T);

        ModifyDialog dialog = waitForDialog();
        assertEquals(ModifyDialog.MODE.GLOBAL_MODIFY, dialog.getMode());
        GlobalModifyPanel panel = all(dialog, GlobalModifyPanel.class).get(0);
        SwingUtilities.invokeAndWait(() -> panel.getPropertyData(28).setData("Air temperature"));
        assertTrue("a changed attribute can be sent", panel.isSendEnabled());
        JButton send = button(dialog, LangStringResources.getString("common.send"));
        SwingUtilities.invokeAndWait(send::doClick);
        // the program tells the counts when all are written
        Window done = null;
        for (int i = 0; i < 100 && done == null; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof GCCompletedDlg && w.isShowing()) {
                    done = w;
                }
            }
            Thread.sleep(100);
        }
        assertTrue("the program tells the global modify's end", done != null);
        done.dispose();
        command.join(10000);

        assertEquals("Air temperature", description(OA_T));
        assertEquals("Air temperature", description(DA_T));
        assertEquals(logged + 2, GCResultsLogImp.getInstance().getSize());
    }

    /** Runs the modify command on the points, selected in the tree, on a thread of its own (its dialog is modal). */
    private static Thread modify(String... references) {
        DefaultNavNodeModel floor = new DefaultNavNodeModel("Site1:SD-1/Floor1", "Floor1");
        TreePath[] paths = new TreePath[references.length];
        for (int i = 0; i < references.length; i++) {
            String name = references[i].substring(references[i].lastIndexOf('.') + 1);
            DefaultNavNodeModel point = new DefaultNavNodeModel(references[i], name);
            point.setLabel(name);
            point.setType("point");
            point.setClassId(165);
            floor.add(point);
            paths[i] = new TreePath(point.getPath());
        }
        NavTreeView tree = new NavTreeView();
        tree.setModel(new DefaultTreeModel(floor));
        tree.setSelectionPaths(paths);
        SelectionManager selection = new SelectionManager();
        selection.setLastSelectedComponent(tree);
        ModifyMenuItemCmd modify = new ModifyMenuItemCmd();
        modify.setTarget(selection);
        Thread command = new Thread(() -> {
            try {
                modify.execute();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        command.start();
        return command;
    }

    private static String description(String reference) throws Exception {
        for (Property p : ItemMonitoringAndCommandingWS.getView(reference, 1, false).getObject().getView().iterator().next().getPropertyList()) {
            if (p.getId() == 28) {
                return p.getData().getString().getString();
            }
        }
        return null;
    }

    private static ModifyDialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof ModifyDialog && w.isShowing()) {
                    return (ModifyDialog) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the modify dialog did not open");
    }
}
