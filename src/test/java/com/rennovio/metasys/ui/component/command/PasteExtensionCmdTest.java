package com.rennovio.metasys.ui.component.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Edit > Paste Extension in config mode, behind the licence notice: the alarm extension of one
 * point, copied as the extension list's Copy puts it on the clipboard, is pasted onto another
 * point of its class by the program's command, which tells of the paste (a window, so a display
 * is needed); the stand-in then has the extension under that point.
 */
public class PasteExtensionCmdTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        // The paste reports through a window, so without a display the test is skipped.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("config");
        // what the login's security-info thread sets in config mode (StandInLogin's login stops
        // before it)
        MetasysProperties.userAuthorizationRecord = AllAuthorizedAuthorizationRecord.getInstance();
    }

    @After
    public void stop() {
        // The server is null when the test was skipped before the login ran.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void copiedAlarmExtensionIsPastedOntoAnotherPoint() throws Exception {
        // the clipboard as the extension list's Copy leaves it: archive, the extension flag, the
        // class and reference of the item the extensions belong to, then the extensions
        StringSelection copied = new StringSelection(MetasysProperties.getArchiveName() + "\ntrue\n165\nSite1:SD-1/Floor1.ZN-T\n"
                + "Site1:SD-1/Floor1.ZN-T.Alarm1\n");
        // The selection is its own owner. This replaces whatever the system clipboard held while
        // the test runs.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(copied, copied);

        DefaultNavNodeModel point = new DefaultNavNodeModel("Site1:SD-1/Floor1.ZN-SP", "ZN-SP");
        point.setLabel("ZN-SP");
        point.setType("point");
        // Class 165 matches the class on the clipboard, because the paste goes onto a point of the
        // copied item's class.
        point.setClassId(165);
        NavTreeView tree = new NavTreeView();
        tree.setModel(new DefaultTreeModel(point));
        // The command finds its target through the SelectionManager's last selected component,
        // which is this tree with the point selected.
        tree.setSelectionPath(new TreePath(point.getPath()));
        SelectionManager selection = new SelectionManager();
        selection.setLastSelectedComponent(tree);
        PasteExtensionCmd paste = new PasteExtensionCmd();
        paste.setTarget(selection);
        // The command runs off the test thread so that this thread can find and close the message
        // it shows.
        Thread command = new Thread(() -> {
            try {
                paste.execute();
            } catch (Exception e) {
                // An exception here ends only this thread. The test then fails when no message
                // appears, or at the lookup of the pasted extension.
                throw new IllegalStateException(e);
            }
        });
        command.start();

        JDialog told = waitForMessage(LangStringResources.getString("extensionpaste.WizardName"));
        told.dispose();
        // The wait is bounded at 5 s. isAlive afterwards tells a command still hanging from one
        // that has ended.
        command.join(5000);
        assertFalse(command.isAlive());

        // The pasted extension keeps the source's name under the new point's reference and has its
        // own class, 156, not the point's 165.
        Node pasted = ItemMonitoringAndCommandingWS.getNavView("Site1:SD-1/Floor1.ZN-SP.Alarm1", "Hardware", 0, 0, false, -1, "");
        assertEquals("Alarm1", pasted.getItemName());
        assertEquals(156, pasted.getClassId());
    }

    private static JDialog waitForMessage(String title) throws InterruptedException {
        // This polls up to 100 times, 100 ms apart, about 10 s. Only a dialog whose first
        // component is a JOptionPane counts, so another window with the same title is not taken
        // for the message.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the program did not tell of the paste");
    }
}
