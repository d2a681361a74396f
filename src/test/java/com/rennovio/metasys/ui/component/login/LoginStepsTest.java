package com.rennovio.metasys.ui.component.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rennovio.domain.security.MetasysUser;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.security.ChangePasswordDialog;
import com.rennovio.metasys.ui.component.security.DefaultSecurityUserModel;
import com.rennovio.metasys.ui.component.security.TermsAndConditionsDialog;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * Job 1's steps after the password check, behind the licence notice: a user who must change the
 * password is refused with the message that starts the login's change-password step, changes it in
 * the dialog that step opens and logs in with the new one; a user who has not accepted the terms
 * accepts them in the terms dialog the login shows, and the next login finds them accepted.
 */
public class LoginStepsTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void mustChangePasswordThenTermsAccepted() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("online");
        // the administrator makes erin, who must change the password at the first login
        MetasysUser erin = new MetasysUser();
        erin.setName("erin");
        erin.getUserProperties().setPassword("Erin-pass-1");
        erin.getUserProperties().setMustChangePassword(true);
        SecurityAdminServiceWS.saveUserDetail(new DefaultSecurityUserModel(erin), true);

        try {
            logIn("erin", "Erin-pass-1");
            fail("a user who must change the password logged in");
        } catch (SOAPFaultException e) {
            // the message on which the login panel starts its change-password step
            assertEquals(LangStringResources.getString("mustChangePassword"), new LoginPanel().getFailureMessage(e));
        }
        // the step's dialog, opened at login
        SwingUtilities.invokeLater(() -> new ChangePasswordDialog(true).setVisible(true));
        Window dialog = shown(ChangePasswordDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            java.util.List<JPasswordField> fields = Shown.all(dialog, JPasswordField.class);
            fields.get(0).setText("Erin-pass-1");
            fields.get(1).setText("Erin-pass-2");
            fields.get(2).setText("Erin-pass-2");
        });
        SwingUtilities.invokeLater(Shown.button(dialog, LangStringResources.getString("common.ok"))::doClick);
        assertEquals(LangStringResources.getString("security.ui.successfullyChangedPassword"), Shown.answer());

        logIn("erin", "Erin-pass-2");
        // as the login's security thread keeps the user's details
        MetasysProperties.setUser(SecurityAdminServiceWS.getUserDetail(FrameworkProperties.userId, SecurityAdminServiceWS.USER_DETAIL_LOGIN));
        assertFalse(MetasysProperties.getUser().getUserProperties().getAcceptedTerms());
        // the terms dialog the login shows, and its Accept button
        SwingUtilities.invokeLater(() -> new TermsAndConditionsDialog(JOptionPane.getRootFrame(), false).setVisible(true));
        Window terms = shown(TermsAndConditionsDialog.class);
        SwingUtilities.invokeLater(Shown.button(terms, LangStringResources.getString("common.accept"))::doClick);
        for (int i = 0; i < 50 && terms.isShowing(); i++) {
            Thread.sleep(100);
        }
        assertFalse(terms.isShowing());

        logIn("erin", "Erin-pass-2");
        assertTrue("the next login finds the terms accepted", SecurityAdminServiceWS.getUserDetail(FrameworkProperties.userId,
                SecurityAdminServiceWS.USER_DETAIL_LOGIN).getUserProperties().getAcceptedTerms());
    }

    /** Logs in as the login panel does with what the user typed. */
    private static void logIn(String user, String password) throws Exception {
        FrameworkProperties.enteredUsername = user;
        FrameworkProperties.userName = user;
        FrameworkProperties.password = password;
        new LoginController().login(user, password, LoginPanel.LOCALIZED_DOMAIN_LOCAL_METASYS, null, true);
    }

    private static <T extends Window> T shown(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " opened");
    }
}
