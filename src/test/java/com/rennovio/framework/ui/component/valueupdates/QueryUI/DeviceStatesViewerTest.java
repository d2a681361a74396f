package com.rennovio.framework.ui.component.valueupdates.QueryUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.devicelist.DeviceState;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The device states of the data-refresh diagnostics against the site stand-in: the device
 * list server receives the site's device states after messaging begins, and suspending and resuming
 * a device in the device states viewer's panel sends its new state, which comes back as the
 * device's state; the CPM viewer with two clients added closes.
 */
public class DeviceStatesViewerTest {

    private static final String DEVICE = "Site1:SD-1";

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logInAndBeginMessaging("online");
    }

    @AfterClass
    public static void stop() {
        OSServicesFactory.getClientOSServices().stopMessaging();
        server.stop(0);
    }

    @Test
    public void suspendAndResumeADevice() throws Exception {
        // offline(true) returns false once SD-1 is online.
        assertFalse("SD-1 not online", offline(true));
        // the viewer's content, as DeviceStatesViewer builds it
        MainPanel content = new MainPanel((JRootPane) null, true, false);
        SubPanel devices = subPanel(content);
        // The update fills the device list, and SD-1 can only be selected after that.
        button(content, "UpdateDeviceButtonAction").doClick();
        devices.selectItem(sd1(devices));
        assertEquals("SD-1", ((DeviceState) devices.getSelection()).getHostName());

        content.suspendPressed(107);
        assertTrue("SD-1 not offline after suspend", offline(false));
        // SD-1's entry is looked up again in the current list before the resume.
        devices.selectItem(sd1(devices));
        content.resumePressed(107);
        assertFalse("SD-1 not online after resume", offline(true));
    }

    @Test
    public void closeTheCPMViewerWithTwoClients() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // as MetasysFrame sets it, the owner of the viewer's value dialog
        MetasysProperties.metasysFrameRootPane = new JFrame().getRootPane();
        CPMViewer viewer = new CPMViewer();
        SubPanel clients = subPanel(viewer);
        addClient(clients, "first");
        addClient(clients, "second");
        assertEquals(2, clients.listData.size());
        // what closing the viewer does
        assertTrue(viewer.prepareForDelete());
    }

    /** Presses the client list's Add and enters the label in the dialog it shows. */
    private static void addClient(SubPanel clients, String label) throws Exception {
        JButton add = Shown.button(clients, "Add");
        // Add shows a modal dialog, so it is clicked later on the event thread, and the test finds
        // the dialog meanwhile.
        SwingUtilities.invokeLater(add::doClick);
        AddDialog dialog = Shown.find(AddDialog.class);
        // The text is entered and OK pressed in one event-thread task, so the dialog takes the
        // text it was given.
        SwingUtilities.invokeAndWait(() -> {
            Shown.all(dialog, JTextField.class).get(0).setText(label);
            Shown.button(dialog, "OK").doClick();
        });
        // This waits up to 10 s for the label to be listed. A missing label is caught by the size
        // check.
        for (int i = 0; i < 100 && !clients.listData.contains(label); i++) {
            Thread.sleep(100);
        }
    }

    /** SD-1's entry among the site's devices the viewer lists. */
    private static Object sd1(SubPanel devices) {
        for (Object device : devices.listData) {
            if ("SD-1".equals(((DeviceState) device).getHostName())) {
                return device;
            }
        }
        // Null when SD-1 is not listed.
        return null;
    }

    /** The device's offline flag once it is the one expected (or after 10 s). */
    private static boolean offline(boolean expectOnline) throws InterruptedException {
        // This waits up to 10 s for the flag to match the expectation. For example, with
        // expectOnline true it returns once the flag is false.
        for (int i = 0; i < 100; i++) {
            DeviceState state = DeviceListServer.instance().getDeviceState(DEVICE);
            if (state != null && state.is_isOffline() != expectOnline) {
                return state.is_isOffline();
            }
            Thread.sleep(100);
        }
        DeviceState state = DeviceListServer.instance().getDeviceState(DEVICE);
        // If time runs out with no state, it returns the opposite of the expected flag, so the
        // caller's assertion fails.
        return state == null ? expectOnline : state.is_isOffline();
    }

    /**
     * This is a depth-first search for the first button whose action class has this simple name.
     * It returns null if there is none.
     */
    private static JButton button(Container c, String action) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && ((JButton) child).getAction() != null
                    && ((JButton) child).getAction().getClass().getSimpleName().equals(action)) {
                return (JButton) child;
            }
            if (child instanceof Container) {
                JButton found = button((Container) child, action);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * This returns the first SubPanel found depth-first, or null.
     */
    private static SubPanel subPanel(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof SubPanel) {
                return (SubPanel) child;
            }
            if (child instanceof Container) {
                SubPanel found = subPanel((Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
