/*
 * Checks that logging out ends the session at the site, not just in the client. The test logs in
 * online against the local site server and waits for the main window. It then calls GetUserDetail
 * with the session's token, logs out, and repeats the same call. Between the two calls it checks
 * that the client has cleared its session state.
 */
package com.rennovio.metasys.command.remote;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.MetasysFrame;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/** Logging out, as the Log out button's command does, ends the session at the site. */
public class LogoutTest {

    private HttpServer server;

    /**
     * Runs even when the display assumption skips the test before the server starts, so server may
     * be null.
     */
    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void logoutEndsTheSessionAtTheSite() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logInAndBeginMessaging("online");
        // the program's main window, whose locale the end of logout goes back to
        SwingUtilities.invokeAndWait(MetasysFrame::new);
        // Polls up to 100 times, 100 ms apart (about 10 s), for the frame to appear; it does not
        // fail if none does.
        for (int i = 0; i < 100 && MetasysProperties.metasysFrame == null; i++) {
            Thread.sleep(100);
        }
        // the login's header holds the user's id and name and the session's token
        String token = MetasysProperties.getSessionToken().getElementsByTagName("SessionToken").item(0).getTextContent();
        // Shows that the site accepts the token before logout, so the later refusal comes from the
        // logout.
        String before = post("<GetUserDetail><userId>1</userId><optionList>0</optionList></GetUserDetail>", token);
        assertTrue(before, before.contains("<Name>operator</Name>"));
        assertFalse(FrameworkProperties.getSessionInvalidated());

        // as the Log out button's command does
        SecurityAdminServiceWS.logout(0);

        assertTrue(FrameworkProperties.getSessionInvalidated());
        assertNull(MetasysProperties.getUser());
        assertNull(MetasysProperties.userAuthorizationRecord);
        // The site no longer knows the session's token.
        String reply = post("<GetUserDetail><userId>1</userId><optionList>0</optionList></GetUserDetail>", token);
        assertTrue(reply, reply.contains("Invalid session token"));
    }

    private String post(String call, String token) throws Exception {
        // The server was started on a free port, so the address comes from where it is bound.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.getAddress().getHostString() + ":"
                + server.getAddress().getPort() + "/metasys/WebServices/SecurityService.asmx").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><SessionToken>"
                    + token + "</SessionToken></soap:Header><soap:Body>" + call + "</soap:Body></soap:Envelope>").getBytes("UTF-8"));
        }
        // A status of 400 or more puts the reply in the error stream, and getInputStream would
        // throw.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (Scanner s = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter reads the whole stream as one token; an empty reply throws
            // NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }
}
