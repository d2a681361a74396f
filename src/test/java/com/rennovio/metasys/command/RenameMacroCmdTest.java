package com.rennovio.metasys.command;

import static com.rennovio.metasys.ui.application.Shown.all;
import static com.rennovio.metasys.ui.application.Shown.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.rennovio.metasys.ui.component.RenameDialog;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.event.HierarchyEvent;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Rename of a supervisory device in config mode, behind the licence notice: the program's own
 * command opens its rename dialog (a modal window, so a display is needed), the new name is typed
 * and OK pressed, the dialog is closed on the event thread, and the stand-in then knows the device
 * under its new reference and name.
 */
public class RenameMacroCmdTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("config");
        // what the login's security-info thread sets in config mode (StandInLogin's login stops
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
    public void renamedDeviceIsReadBackUnderItsNewName() throws Exception {
        DefaultNavNodeModel device = new DefaultNavNodeModel("Site1:SD-1", "SD-1");
        device.setType("device");
        device.setClassId(185);
        NavFrame navFrame = navFrameSelecting(device);
        // the program's nav frame, which the director holds and hands to the command as its target
        Field directorNavFrame = MetasysComponentDirector.class.getDeclaredField("navFrame");
        directorNavFrame.setAccessible(true);
        directorNavFrame.set(null, navFrame);
        final RenameMacroCmd cmd = new RenameMacroCmd();
        cmd.setTarget(navFrame);
        Thread command = new Thread(() -> {
            try {
                cmd.execute();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        command.start();

        RenameDialog dialog = find(RenameDialog.class);
        // whether the dialog is closed on the event thread
        List<Boolean> closedOnEventThread = new CopyOnWriteArrayList<Boolean>();
        dialog.addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && !dialog.isShowing()) {
                closedOnEventThread.add(SwingUtilities.isEventDispatchThread());
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            List<JTextField> fields = all(dialog, JTextField.class);
            assertEquals("SD-1", fields.get(0).getText());
            fields.get(1).setText("SD-9");
            for (JButton b : all(dialog, JButton.class)) {
                if (b.getText().equals(LangStringResources.getString("common.ok"))) {
                    assertTrue("OK takes a valid new name", b.isEnabled());
                    b.doClick();
                }
            }
        });
        command.join(10000);
        for (int i = 0; i < 100 && (RenameMacroCmd.renameFlag || dialog.isShowing()); i++) {
            Thread.sleep(100);
        }
        assertFalse("the dialog closes after the rename", dialog.isShowing());
        assertEquals("[true]", closedOnEventThread.toString());

        Node renamed = ItemMonitoringAndCommandingWS.getNavView("Site1:SD-9", "Hardware", 0, 1, false, -1, "");
        assertEquals("SD-9", renamed.getItemName());
        // the items under it moved with it
        assertEquals("Site1:SD-9/Floor1", renamed.getNode().iterator().next().getReference());
    }

    private static NavFrame navFrameSelecting(NavNode node) {
        final NavTreeView tree = new NavTreeView() {
            @Override
            public NavNode getSelectedNode() {
                return node;
            }
        };
        return new NavFrame() {
            @Override
            public View getSelectedView() {
                return tree;
            }
        };
    }
}
