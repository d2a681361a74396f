package com.rennovio.framework.ui.component.valueupdates.QueryUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.devicelist.DeviceState;
import com.rennovio.domain.devicelist.DeviceStateList;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.concurrent.CountDownLatch;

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
 * device's state; the CPM viewer with two clients added closes. A message of device states handled
 * while the event thread informs the listeners that the server is back online is stored, and no
 * thread hangs.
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
        assertFalse("SD-1 not online", offline(true));
        // the viewer's content, as DeviceStatesViewer builds it
        MainPanel content = new MainPanel((JRootPane) null, true, false);
        SubPanel devices = subPanel(content);
        button(content, "UpdateDeviceButtonAction").doClick();
        devices.selectItem(sd1(devices));
        assertEquals("SD-1", ((DeviceState) devices.getSelection()).getHostName());

        content.suspendPressed(107);
        assertTrue("SD-1 not offline after suspend", offline(false));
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

    @Test
    public void deviceStatesArriveWhileTheServerComesBackOnline() throws Exception {
        DeviceState[] added = new DeviceState[2000];
        DeviceState[] removed = new DeviceState[added.length];
        for (int i = 0; i < added.length; i++) {
            added[i] = new DeviceState(i, 1476, false, DeviceState.DEVICE_TYPE_SITE, (short) 10, (short) 1, (short) (i / 250),
                    (short) (i % 250), true, false, false, false, 0, true, false, "NAE-" + i, "nae-" + i);
            removed[i] = new DeviceState(i, 1476, false, DeviceState.DEVICE_TYPE_SITE, (short) 10, (short) 1, (short) (i / 250),
                    (short) (i % 250), true, false, false, false, 0, true, true, "NAE-" + i, "nae-" + i);
        }
        // the event thread is busy, so the listeners' notice of the server coming back online waits
        CountDownLatch busy = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        DeviceListServer.instance().hostDeviceOffline(false);
        // the site's message with the states of its devices, handled on the receiving thread
        Thread receiver = new Thread(() -> DeviceListServer.instance().receiveRequest(null, deviceStates(added)));
        receiver.setDaemon(true);
        receiver.start();
        for (int i = 0; i < 1000 && receiver.isAlive() && !storing(receiver); i++) {
            Thread.sleep(1);
        }
        // the event thread informs the listeners while the message is handled
        busy.countDown();
        receiver.join(10000);
        assertFalse("handling the device states hangs", receiver.isAlive());
        assertTrue(DeviceListServer.instance().isDevicePresentAtDeviceListServer("Site1:NAE-1999"));
        DeviceListServer.instance().receiveRequest(null, deviceStates(removed));
        assertFalse(DeviceListServer.instance().isDevicePresentAtDeviceListServer("Site1:NAE-1999"));
    }

    /** A device state message as the site sends it. */
    private static Message deviceStates(DeviceState[] states) {
        PayloadHeader header = new PayloadHeader();
        header.setMsgType(PayloadHeader.DEVICE_STATUS_MSG);
        header.setIsReplyNeeded(false);
        return new Message(header, new DeviceStateList(states).encode());
    }

    /** Whether the thread is storing the device states of the message it handles. */
    private static boolean storing(Thread thread) {
        for (StackTraceElement frame : thread.getStackTrace()) {
            if (frame.getMethodName().equals("updateState")) {
                return true;
            }
        }
        return false;
    }

    /** Presses the client list's Add and enters the label in the dialog it shows. */
    private static void addClient(SubPanel clients, String label) throws Exception {
        JButton add = Shown.button(clients, "Add");
        SwingUtilities.invokeLater(add::doClick);
        AddDialog dialog = Shown.find(AddDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            Shown.all(dialog, JTextField.class).get(0).setText(label);
            Shown.button(dialog, "OK").doClick();
        });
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
        return null;
    }

    /** The device's offline flag once it is the one expected (or after 10 s). */
    private static boolean offline(boolean expectOnline) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            DeviceState state = DeviceListServer.instance().getDeviceState(DEVICE);
            if (state != null && state.is_isOffline() != expectOnline) {
                return state.is_isOffline();
            }
            Thread.sleep(100);
        }
        DeviceState state = DeviceListServer.instance().getDeviceState(DEVICE);
        return state == null ? expectOnline : state.is_isOffline();
    }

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
