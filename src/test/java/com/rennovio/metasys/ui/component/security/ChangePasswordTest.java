/*
 * Opens ChangePasswordDialog after an online login, checks its rules text and its blocked-password
 * list, then runs three new passwords through enter and compares the message each one brings up.
 * Only the third is accepted, which closes the dialog, and the test then logs in again with the
 * new password and expects the old password to be refused with a SOAPFaultException. shown polls
 * the open windows until the dialog appears. enter sets the fields on the event thread and then
 * presses OK with invokeLater, so the message can be read through Shown.answer while OK is still
 * being handled.
 */
package com.rennovio.metasys.ui.component.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.login.LoginController;
import com.rennovio.metasys.ui.component.login.LoginPanel;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/** Tools > Change Password's dialog, its rules and its save, behind the licence notice. */
public class ChangePasswordTest {

    /**
     * Stays null when Assume skips the test before login, which is why stop checks it.
     */
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void theDialogKeepsTheSitesRulesAndTheNewPasswordLogsIn() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("online");
        // Captured before the password change so the later login can be shown to open a different
        // session.
        String firstSession = MetasysProperties.getSessionToken().getTextContent();
        // as the Tools > Change Password command opens it
        SwingUtilities.invokeLater(() -> new ChangePasswordDialog().setVisible(true));
        ChangePasswordDialog dialog = shown();
        // The joined texts are the failure message, so a missing rule shows what the dialog holds
        // instead.
        String texts = Shown.texts(dialog).toString();
        assertTrue(texts, texts.contains("At least 8 characters"));

        // the blocked-passwords link lists the site's list
        JButton blockedLink = Shown.button(dialog, "<HTML><FONT color=\"#000099\"><U>"
                + LangStringResources.getString("security.ui.viewBlockedPasswords") + "</U></FONT></HTML>");
        assertTrue(blockedLink.isEnabled());
        // Clicked with invokeLater rather than invokeAndWait, so this thread stays free to read
        // the list through Shown.answer.
        SwingUtilities.invokeLater(blockedLink::doClick);
        assertTrue(Shown.answer().contains("welcome123"));

        // Welcome123 differs from the listed welcome123 only in its capital; Ab-12 has 5
        // characters, fewer than the 8 the rules text names.
        assertEquals(LangStringResources.getString("security.ui.user.savefailure.passwordmessages_2"), enter(dialog, "Welcome123"));
        assertEquals(LangStringResources.getString("security.ui.user.savefailure.passwordmessages_1"), enter(dialog, "Ab-12"));
        assertEquals(LangStringResources.getString("security.ui.successfullyChangedPassword"), enter(dialog, "Fresh-pass-7"));
        assertFalse(dialog.isShowing());
        // set once the success message is closed
        for (int i = 0; i < 50 && !dialog.getSuccessfullyChangedPassword(); i++) {
            // Polls up to 50 times at 100 ms, about 5 seconds, before the assertion below decides.
            Thread.sleep(100);
        }
        assertTrue(dialog.getSuccessfullyChangedPassword());

        new LoginController().login("operator", "Fresh-pass-7", LoginPanel.LOCALIZED_DOMAIN_LOCAL_METASYS, null, true);
        // A successful login replaces the session token, so it must differ from the one taken
        // before the change.
        assertNotEquals(firstSession, MetasysProperties.getSessionToken().getTextContent());
        try {
            new LoginController().login("operator", "site-operator", LoginPanel.LOCALIZED_DOMAIN_LOCAL_METASYS, null, true);
            // fail throws an AssertionError, which the SOAPFaultException catch does not swallow,
            // so a successful login with the old password fails the test.
            fail("the old password still logs in");
        } catch (SOAPFaultException expected) {
            // refused by the site
        }
    }

    /** Types the old password and a new one twice, presses OK; the message the dialog shows. */
    private static String enter(ChangePasswordDialog dialog, String newPassword) throws Exception {
        // invokeAndWait makes sure all three fields are set before OK is pressed.
        SwingUtilities.invokeAndWait(() -> {
            dialog.oldPassword.setText("site-operator");
            dialog.newPassword.setText(newPassword);
            dialog.verifyPassword.setText(newPassword);
        });
        // Pressed with invokeLater because OK leads to a message; Shown.answer then returns that
        // message's text.
        SwingUtilities.invokeLater(Shown.button(dialog, LangStringResources.getString("common.ok"))::doClick);
        return Shown.answer();
    }

    private static ChangePasswordDialog shown() throws InterruptedException {
        // Up to 100 rounds of 100 ms, about 10 seconds, scanning every open window for a showing
        // ChangePasswordDialog.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof ChangePasswordDialog && w.isShowing()) {
                    return (ChangePasswordDialog) w;
                }
            }
            Thread.sleep(100);
        }
        // Reached only when no showing dialog was found in any round.
        throw new AssertionError("the change-password dialog did not open");
    }
}
