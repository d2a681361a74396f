package com.rennovio.metasys.ui.wizard.passthruWizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.wizard.LoginPassThruCmd;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The field-bus passthru tools in config mode, behind the licence notice: before a field tool is
 * launched through a supervisory device, the passthru wizard's finish logs in to the device
 * through the site (its pass-thru login command; the wizard's login page is a split pane the jide
 * library cannot build under the program's look and feel here) and hands the session, the
 * device's name and address and the user to the tool's launcher; each of two devices gives the
 * operator a session, a wrong password none. The launcher itself (a Windows program the tools
 * verify first) is outside the program.
 */
public class PassthruLoginTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        // There is no headless check here because this test drives the login command only and
        // opens no windows.
        server = StandInLogin.logIn("config");
        // The pass-thru login goes through the site, which is named after this archive.
        MetasysProperties.setArchiveName("Site1");
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void theOperatorIsLoggedInToEachDevice() {
        for (String device : new String[] {"SD-1", "SD-2"}) {
            LoginPassThruCmd login = new LoginPassThruCmd(device, "operator", "site-operator");
            // On success, sendCmd returns an array read through the command's index constants.
            String[] data = login.sendCmd();
            assertEquals(0, login.getErrorStatus());
            assertTrue(data[LoginPassThruCmd.SESSIONID_INDEX].length() > 0);
            assertEquals(device, data[LoginPassThruCmd.NAME_INDEX]);
            // Both devices answer with the local address.
            assertEquals("127.0.0.1", data[LoginPassThruCmd.IP_ADDRESS_INDEX]);
            assertEquals("1", data[LoginPassThruCmd.USERID_INDEX]);
            assertEquals("operator", data[LoginPassThruCmd.USERNAME_INDEX]);
        }

        LoginPassThruCmd wrong = new LoginPassThruCmd("SD-1", "operator", "wrong");
        // With a wrong password, sendCmd returns null instead of an array. The failure can then be
        // read only from getErrorStatus and getErrorStatusString.
        assertNull(wrong.sendCmd());
        assertEquals(295, wrong.getErrorStatus());
        assertEquals("Invalid user password entered.", wrong.getErrorStatusString());
    }
}
