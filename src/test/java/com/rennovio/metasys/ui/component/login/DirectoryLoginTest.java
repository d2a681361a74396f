package com.rennovio.metasys.ui.component.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.MetasysFrame;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.security.DelayedMaskingTextField;
import com.rennovio.metasys.ui.component.security.FixedSizePasswordField;
import com.rennovio.metasys.ui.component.security.SecurityUserModel;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * Logging in with directory sign-in, behind the licence notice: the login panel offers the
 * stand-in's directory domain beside the local one; a directory user picks it and logs in (wrong
 * password first). The panel's Login button ends in the program's licence check, which under the
 * stand-in's "not licensed" answer closes the program, so the login is sent through LoginController
 * as StandInLogin does, with what the panel holds.
 */
public class DirectoryLoginTest {

    private HttpServer server;
    private JFrame frame;

    @After
    public void stop() throws Exception {
        if (frame != null) {
            // The frame is disposed on the event thread; both fields are null-checked because the
            // assumption can skip the test before they are set.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
        if (server != null) {
            server.stop(0);
        }
    }

    private static LoginController logIn(LoginPanel panel) throws Exception {
        // as the panel's login action takes the fields before it logs in
        JTextField name = Shown.all(panel, DelayedMaskingTextField.class).get(0);
        JPasswordField password = Shown.all(panel, FixedSizePasswordField.class).get(0);
        // Both names take the typed text; after a directory login userName stays the bare name
        // while the user's details carry the domain.
        FrameworkProperties.enteredUsername = name.getText();
        FrameworkProperties.userName = name.getText();
        FrameworkProperties.password = new String(password.getPassword());
        LoginController controller = new LoginController();
        // Set before login, which passes the domain chosen in the panel.
        controller.isADLogin = true;
        controller.login(name.getText(), FrameworkProperties.password, panel.getDomain(), null, true);
        return controller;
    }

    @Test
    public void directoryUserPicksTheDomainAndLogsIn() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // setUp makes no login; the test makes its own through the panel's fields.
        server = StandInLogin.setUp("online");
        // as the program's start asks the site for its directory sign-in (MetasysFrame.initUI)
        MetasysFrame.initActiveDirectoryConfiguration();
        LoginPanel panel = new LoginPanel();
        // The frame is built and shown on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.add(panel);
            frame.setSize(900, 700);
            frame.setVisible(true);
            // as the program shows its login view
            panel.setInitVisible();
        });

        @SuppressWarnings("unchecked")
        JComboBox<String> domains = Shown.all(panel, JComboBox.class).get(0);
        List<String> offered = new ArrayList<String>();
        for (int i = 0; i < domains.getItemCount(); i++) {
            offered.add(domains.getItemAt(i));
        }
        // The local domain is offered first, then the directory domain.
        assertEquals(Arrays.asList(LoginPanel.LOCALIZED_DOMAIN_LOCAL_METASYS, "SITE"), offered);
        // the local domain stays the one chosen, as for the local user
        assertEquals(LoginPanel.LOCALIZED_DOMAIN_LOCAL_METASYS, domains.getSelectedItem());

        SwingUtilities.invokeAndWait(() -> {
            domains.setSelectedItem("SITE");
            Shown.all(panel, DelayedMaskingTextField.class).get(0).setText("jsmith");
            Shown.all(panel, FixedSizePasswordField.class).get(0).setText("wrong-password");
        });
        try {
            // fail throws an AssertionError, which this catch does not take, so an accepted wrong
            // password ends the test.
            logIn(panel);
            fail("a wrong directory password was accepted");
        } catch (SOAPFaultException e) {
            assertEquals(LangStringResources.getString("invalidUser"), panel.getFailureMessage(e));
        }

        // Only the password changes; the domain and name stay as chosen above.
        SwingUtilities.invokeAndWait(() -> Shown.all(panel, FixedSizePasswordField.class).get(0).setText("Directory-pass-1"));
        logIn(panel);
        assertEquals("101", FrameworkProperties.userId);
        // as the login's user-details thread reads the directory user
        SecurityUserModel user = SecurityAdminServiceWS.getADUserDetail(FrameworkProperties.userId, SecurityAdminServiceWS.USER_DETAIL_LOGIN);
        // The directory detail names the user with the domain appended, while the login name stays
        // "jsmith".
        assertEquals("jsmith@SITE", user.getName());
        assertEquals("jsmith", FrameworkProperties.userName);
        assertEquals("SITE", FrameworkProperties.domain);
    }
}
