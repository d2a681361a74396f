/*
 * Logs in through LoginController against a SiteServer started once for the class on a port the
 * system picks. Its address, as host:port, and the mode online go through ApplicationArgs to set
 * up framework and Metasys properties before any login. Each test first writes the entered name
 * and password into FrameworkProperties, then calls login: the right password sets user id 1 and a
 * session token, a wrong one throws SOAPFaultException shown as the invalid-user message, and an
 * empty one throws AuthenticationException whose message names the password label.
 */
package com.rennovio.metasys.ui.component.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.ApplicationArgs;
import com.rennovio.metasys.ui.laf.JCINimbusLAF;
import com.sun.net.httpserver.HttpServer;

import javax.naming.AuthenticationException;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import siteserver.SiteServer;

/**
 * Logs in through LoginController against the site stand-in (its user "operator"), started on a
 * free local port.
 */
public class LoginControllerTest {

    private static HttpServer server;

    @BeforeClass
    public static void startSite() throws Exception {
        // Port 0 lets the system choose a free port; the port actually bound is read back from
        // getAddress below.
        server = new SiteServer().start(0);
        ApplicationArgs args = new ApplicationArgs(new String[] {
                server.getAddress().getHostString() + ":" + server.getAddress().getPort(), "online" });
        // Properties are set up from the parsed address and mode; this must happen before the
        // tests call login.
        FrameworkProperties.getFrameworkPropertiesInstance(args.getServerAddress());
        MetasysProperties.getMetasysPropertiesInstance(args.getServiceMode());
        // as ApplicationRunner sets up before the login panel is built
        UIManager.setLookAndFeel(new JCINimbusLAF());
    }

    @AfterClass
    public static void stopSite() {
        // Stops at once, giving open exchanges zero seconds.
        server.stop(0);
    }

    /**
     * Writes the credentials into shared static fields, which stay set between tests, so each test
     * calls this before its own login.
     */
    private static void enter(String userName, String password) {
        FrameworkProperties.enteredUsername = userName;
        FrameworkProperties.userName = userName;
        FrameworkProperties.password = password;
    }

    @Test
    public void rightPasswordOpensSession() throws Exception {
        enter("operator", "site-operator");
        new LoginController().login("operator", "site-operator", LoginPanel.LOCALIZED_DOMAIN_LOCAL_METASYS, null, true);
        // Id 1 is the one the server answers for operator; the session token must be set as well.
        assertEquals("1", FrameworkProperties.userId);
        assertNotNull(MetasysProperties.getSessionToken());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        enter("operator", "wrong-password");
        try {
            new LoginController().login("operator", "wrong-password", LoginPanel.LOCALIZED_DOMAIN_LOCAL_METASYS, null, true);
            fail("login with a wrong password succeeded");
        } catch (SOAPFaultException e) {
            // The login panel shows the refusal as the program's "invalid user" message.
            assertEquals(LangStringResources.getString("invalidUser"), new LoginPanel().getFailureMessage(e));
        }
    }

    @Test
    public void emptyPasswordIsRefusedBeforeSending() throws Exception {
        enter("operator", "");
        try {
            // An empty password goes to login like any other; the expected refusal is an
            // AuthenticationException, not the SOAPFaultException a wrong password gives.
            new LoginController().login("operator", "", LoginPanel.LOCALIZED_DOMAIN_LOCAL_METASYS, null, true);
            fail("login with an empty password succeeded");
        } catch (AuthenticationException e) {
            // The program's own message names the field.
            assertTrue(e.getMessage(), e.getMessage().contains(LoginPanel.PASSWORD_LABEL));
        }
    }
}
