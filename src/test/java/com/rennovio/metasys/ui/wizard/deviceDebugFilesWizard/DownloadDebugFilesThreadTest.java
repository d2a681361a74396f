/*
 * Fetches a device's debug files through DownloadDebugFilesThread, with device messaging begun
 * before each test and stopped, together with the server, after it. The first test hands the
 * thread to DeviceDiagnosticsHelpers.Login as its listener, waits on the thread's signal latch,
 * and checks the files written to the destination folder. The second test skips the login and
 * passes one FileChunk message straight to messageReceived, with an empty list of remaining files,
 * then checks which bytes of the saved event file were rewritten. The third test enters a wrong
 * password on DeviceDebugLoginTestPage and polls until the page shows its failure message.
 */
package com.rennovio.metasys.ui.wizard.deviceDebugFilesWizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.devicediagnostics.DeviceDiagnosticsHelpers;
import com.rennovio.framework.ui.component.devicediagnostics.DeviceDiagnosticsOperation;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies.BinaryBody;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies.FileAndSize;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagetypes.MessageTypes;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A device's debug files, fetched over device messaging as the debug files wizard does. */
public class DownloadDebugFilesThreadTest {

    /**
     * A new folder for each test, removed afterwards, so a listing sees only the files that test
     * wrote.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        server = StandInLogin.logInAndBeginMessaging("online");
    }

    @After
    public void stop() {
        // Undoes logInAndBeginMessaging in reverse order: messaging first, then the server.
        OSServicesFactory.getClientOSServices().stopMessaging();
        server.stop(0);
    }

    @Test
    public void loginListsTheDevicesDebugFilesAndDownloadsThem() throws Exception {
        File destination = folder.getRoot();
        DownloadDebugFilesThread download = new DownloadDebugFilesThread("192.0.2.21", destination.getPath(),
                "site-operator".toCharArray(), null);
        // what run() does between its progress dialog and opening the folder
        download.signal = new CountDownLatch(1);
        DeviceDiagnosticsHelpers.Login(DeviceDiagnosticsOperation.DeviceDebugFiles, "site-operator".toCharArray(),
                "192.0.2.21", false, download);
        // await returns false after 20 seconds instead of blocking, so a download that never ends
        // fails the test with this message.
        assertTrue("the download did not end", download.signal.await(20, TimeUnit.SECONDS));

        String[] names = destination.list();
        // File.list gives no set order, so the names are sorted before comparing.
        java.util.Arrays.sort(names);
        // Exactly these two files, and nothing else, were written.
        assertEquals("[network.log, system.log]", java.util.Arrays.toString(names));
        String network = new String(Files.readAllBytes(new File(destination, "network.log").toPath()), "UTF-8");
        assertEquals("2026-11-30 08:00:01 INFO  eth0 up, 192.0.2.21/24\n2026-11-30 08:00:03 INFO  Site director 192.0.2.10 reached\n",
                network);
    }

    @Test
    public void anEventFileLastInTheListIsRepairedToo() throws Exception {
        // an event file: its own copy of the event source at 16 (stale) and an odd time at 36, then
        // the first event record (the record pattern) at 48, followed by the second event source
        byte[] evt = new byte[80];
        // Bytes 16 to 31 hold the stale copy that the thread must overwrite.
        java.util.Arrays.fill(evt, 16, 32, (byte) 'A');
        evt[36] = 0x31;
        byte[] pattern = {0x11, 0x11, 0x11, 0x11, 0x22, 0x22, 0x22, 0x22, 0x33, 0x33, 0x33, 0x33, 0x44, 0x44, 0x44, 0x44};
        System.arraycopy(pattern, 0, evt, 48, 16);
        // Bytes 64 to 79 hold the second event source, which should end up at offset 16.
        System.arraycopy("SRC2SRC2SRC2SRC2".getBytes("UTF-8"), 0, evt, 64, 16);
        File destination = folder.getRoot();
        DownloadDebugFilesThread download = new DownloadDebugFilesThread("192.0.2.21", destination.getPath(),
                "site-operator".toCharArray(), null);
        download.signal = new CountDownLatch(1);
        // the device listed only this file and now sends it whole, as the transport passes it on
        download.files = new java.util.LinkedList<FileAndSize>();
        // The declared size equals the 80 bytes sent, so this one chunk completes the file.
        download.currentFile = new FileAndSize("events.evt", evt.length);
        // With files empty, this chunk finishes the last file, and the thread then counts down the
        // signal.
        download.messageReceived("no-session", MessageTypes.FileChunk, new BinaryBody(evt));
        assertTrue("the download did not end", download.signal.await(20, TimeUnit.SECONDS));

        byte[] saved = Files.readAllBytes(new File(destination, "events.evt").toPath());
        // The 16 bytes at offset 16 now match the ones that were sent at offset 64.
        assertEquals("SRC2SRC2SRC2SRC2", new String(saved, 16, 16, "UTF-8"));
        // The byte at offset 36 was sent as 0x31 and is saved as 0x30.
        assertEquals(0x30, saved[36]);
    }

    @Test
    public void loginTestWithAWrongPasswordFails() throws Exception {
        // The listener accepts everything, so only the page's own validateItem decides the final
        // assert.
        final DeviceDebugLoginTestPage page = new DeviceDebugLoginTestPage(new ChildListener() {
            public void updateValidation() {
            }

            public boolean validateItem() {
                return true;
            }
        });
        // The page's Swing components are set and clicked on the event thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                page.setHostnameOrIpAddress("SD-1");
                page.password.setText("not-the-password");
                page.testLoginButton.doClick();
            }
        });
        String failed = LangStringResources.getString("devicediagnostics.debugfiles.wizard.authentication.loginfailed");
        // Polls at most 200 times at 50 ms, about 10 seconds, and stops early once the failure
        // text appears.
        for (int i = 0; i < 200 && !failed.equals(page.passwordPassFailMessage.getText()); i++) {
            Thread.sleep(50);
        }
        // If polling ran out, this assert reports the text the page actually shows.
        assertEquals(failed, page.passwordPassFailMessage.getText());
        // After a failed login the page does not let the wizard move on.
        assertTrue(!page.validateItem());
    }
}
