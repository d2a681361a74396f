package com.rennovio.metasys.ui.component.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.MainWindow;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.security.ChangePasswordDialog;
import com.rennovio.metasys.ui.component.security.TermsAndConditionsDialog;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * The login's steps after the password check, behind the licence notice: the login panel's login of
 * erin, whom the site marks must-change-password, shows the refusal and then the change-password
 * dialog; a new password the site's rules refuse is refused there, a good one logs erin in again,
 * and that login shows the terms, whose acceptance completes it; the site then has the terms
 * accepted.
 */
public class LoginStepsTest {

    private HttpServer server;
    private JFrame frame;

    /**
     * The frame is null when the test was skipped for lack of a display; it is disposed on the
     * event thread.
     */
    @After
    public void stop() throws Exception {
        if (frame != null) {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void mustChangePasswordThenTermsAccepted() throws Exception {
        // The login panel and its dialogs must be shown on screen, so the test is skipped when
        // headless.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.setUp("online");
        // the director and the main window's parts, as MetasysFrame has them built
        MainWindow.buildParts();
        LoginPanel panel = new LoginPanel();
        // A one-element array lets the listener lambda set the flag, since a captured local must
        // be effectively final.
        boolean[] loggedIn = new boolean[1];
        panel.addLoginListener(() -> loggedIn[0] = true);
        // The frame is built and shown on the event thread, and the test waits until the panel is
        // showing before logging in.
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.add(panel);
            frame.setSize(900, 700);
            frame.setVisible(true);
            // as the program shows its login view
            panel.setInitVisible();
        });

        // what erin typed, taken as the Login button's thread takes it, which then logs in (its
        // licence check aside)
        FrameworkProperties.enteredUsername = "erin";
        FrameworkProperties.userName = "erin";
        FrameworkProperties.password = "Erin-pass-1";
        FrameworkProperties.customerId = "";
        FrameworkProperties.domain = LoginPanel.LOCALIZED_DOMAIN_LOCAL_METASYS;
        FrameworkProperties.enteredDomain = FrameworkProperties.domain;
        panel.performLogin("erin", "Erin-pass-1", "");
        // The first login must be refused with the must-change-password text before the dialog
        // opens.
        assertEquals(LangStringResources.getString("mustChangePassword"), Shown.answer());

        ChangePasswordDialog dialog = shown(ChangePasswordDialog.class);
        // The site's rules refuse this password, so the dialog stays open for the second try.
        change(dialog, "Short-1");
        assertEquals(LangStringResources.getString("security.ui.user.savefailure.passwordmessages_1"), Shown.answer());
        change(dialog, "Erin-pass-2");
        assertEquals(LangStringResources.getString("security.ui.successfullyChangedPassword"), Shown.answer());

        // the login again, with the new password, shows the terms
        TermsAndConditionsDialog terms = shown(TermsAndConditionsDialog.class);
        // The click is queued with invokeLater so the test thread is not held while its action
        // runs; completion is seen through loggedIn.
        SwingUtilities.invokeLater(Shown.button(terms, LangStringResources.getString("common.accept"))::doClick);
        // Polls up to 100 times at 100 ms, about 10 seconds, before the assertion.
        for (int i = 0; i < 100 && !loggedIn[0]; i++) {
            Thread.sleep(100);
        }
        assertTrue("the login completed", loggedIn[0]);
        assertTrue("the site has the terms accepted", SecurityAdminServiceWS.getUserDetail(FrameworkProperties.userId,
                SecurityAdminServiceWS.USER_DETAIL_LOGIN).getUserProperties().getAcceptedTerms());
    }

    /** Types the old password and the new one twice in the dialog and presses its OK. */
    private static void change(ChangePasswordDialog dialog, String newPassword) throws Exception {
        // The fields are taken in the dialog's order: old password, new password, then the new
        // password again.
        SwingUtilities.invokeAndWait(() -> {
            List<JPasswordField> fields = Shown.all(dialog, JPasswordField.class);
            // The old password stays Erin-pass-1 for both tries, because the first change is
            // refused.
            fields.get(0).setText("Erin-pass-1");
            fields.get(1).setText(newPassword);
            fields.get(2).setText(newPassword);
        });
        SwingUtilities.invokeLater(Shown.button(dialog, LangStringResources.getString("common.ok"))::doClick);
    }

    /**
     * Waits up to about 10 seconds for a showing window of the given type; returns the first
     * found, or fails naming the type.
     */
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
