package com.rennovio.framework.ui.component.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data-refresh diagnostic query against the site stand-in: a query to the device list
 * task shows the site's device states; a query to a task without diagnostics shows the error reply.
 */
public class DiagnosticQueryUITest {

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
    public void deviceListQueryAndUnknownTask() throws Exception {
        DiagnosticQueryUI ui = new DiagnosticQueryUI();
        ui.send(ClientOSServices.DEVICE_LIST_SERVER_TASK, "states");
        String shown = result(ui);
        assertTrue(shown, shown.contains("FQR=SD-1") && shown.contains("offline=false"));

        ui.send(ClientOSServices.EnumCOVMonitor, "states");
        // The reply names the task by its number, not by its constant.
        assertEquals("Error: No diagnostics for task 3", result(ui));
    }

    /** The text the viewer shows once the reply came (or after 10 s). */
    private static String result(final DiagnosticQueryUI ui) throws Exception {
        // This is a one-element array because the Runnable can only write into an effectively
        // final local.
        final String[] shown = new String[1];
        // 100 tries 100 ms apart is about 10 s.
        for (int i = 0; i < 100; i++) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    shown[0] = ui.result.getText();
                    // The text is cleared so that the next call waits for a new reply instead of
                    // returning this one again.
                    ui.result.setText("");
                }
            });
            // An empty text means no reply has arrived yet.
            if (!shown[0].isEmpty()) {
                return shown[0];
            }
            Thread.sleep(100);
        }
        // After 10 s this returns the empty text, so the caller's assertion fails and shows it.
        return shown[0];
    }
}
