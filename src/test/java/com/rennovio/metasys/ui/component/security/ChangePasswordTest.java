package com.rennovio.metasys.ui.component.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.login.LoginController;
import com.rennovio.metasys.ui.component.login.LoginPanel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

/** Job 69: the change-password dialog's checks and save, behind the licence notice. */
public class ChangePasswordTest {

    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        server = StandInLogin.logIn("online");
        // The dialog's own check refuses a confirmation that does not match.
        assertEquals(LangStringResources.getString("security.ui.user.invalidpasswordagreement"),
                SecurityDataModel.instance().validatePassword("Fresh-pass-7", "Fresh-pass-8", "operator"));

        SecurityAdminServiceWS.savePassword(FrameworkProperties.userId, "site-operator", "Fresh-pass-7");

        new LoginController().login("operator", "Fresh-pass-7", LoginPanel.LOCALIZED_DOMAIN_LOCAL_METASYS, null, true);
        assertNotNull(MetasysProperties.getSessionToken());
        try {
            new LoginController().login("operator", "site-operator", LoginPanel.LOCALIZED_DOMAIN_LOCAL_METASYS, null, true);
            fail("the old password still logs in");
        } catch (SOAPFaultException expected) {
            // refused by the site
        }
    }
}
