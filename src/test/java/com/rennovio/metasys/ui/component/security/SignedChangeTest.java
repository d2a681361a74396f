package com.rennovio.metasys.ui.component.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rennovio.domain.getnavviewlist.NavigationView;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEDialog;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.MetasysFrame;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * Validated-environment signatures, behind the licence notice: with the validated-environment
 * option set (off in the served properties), a change of the directory user's description on its
 * Properties dialog asks for a signature; a wrong password is refused and nothing is saved, the right one lets
 * the change be saved.
 */
public class SignedChangeTest {

    private HttpServer server;
    private JFrame main;

    @After
    public void stop() {
        // The option is static, so it is turned off again here; later tests then save without
        // being asked for a signature.
        FrameworkProperties.useMVE = false;
        if (main != null) {
            main.dispose();
        }
        if (server != null) {
            server.stop(0);
        }
    }

    private static MVEDialog signatureDialog() throws InterruptedException {
        // The dialog opens on the event thread, so this polls up to 100 × 100 ms, about 10 s,
        // before failing.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof MVEDialog && w.isShowing()) {
                    return (MVEDialog) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no signature asked for");
    }

    private static void sign(MVEDialog dialog, String password) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The first field of each kind in the dialog gets the signing user, the password and
            // the reason.
            Shown.all(dialog.getContentPane(), DelayedMaskingTextField.class).get(0).setText("operator");
            Shown.all(dialog.getContentPane(), FixedSizePasswordField.class).get(0).setText(password);
            Shown.all(dialog.getContentPane(), JTextArea.class).get(0).setText("Description corrected");
        });
        // The click goes through invokeLater so that a message it opens cannot hold up the test
        // thread, which reads that message with Shown.answer.
        SwingUtilities.invokeLater(() -> Shown.button(dialog.getContentPane(), LangStringResources.getString("common.ok")).doClick());
    }

    private static String description() throws Exception {
        // This reads the description as the site stores it, not the dialog's copy.
        return SecurityAdminServiceWS.getADUserDetail("101", "0").getUserProperties().getDescription();
    }

    @Test
    public void changeSavedOnceItsSignatureIsValidated() throws Exception {
        // Real windows are needed; on a headless machine the test is skipped.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("online");
        // Turned on only after the login, since the served properties leave it off.
        FrameworkProperties.useMVE = true;
        // as MetasysFrame keeps its root pane (the program's dialogs center on it) and creates its director, which runs the commands the program's components ask for
        SwingUtilities.invokeAndWait(() -> {
            main = new JFrame();
            MetasysProperties.metasysFrameRootPane = main.getRootPane();
        });
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        // The director's map is set up before any component asks it for a command.
        director.initializeMap();
        // as the login's security thread keeps the user's details, and the navigation frame the tree's root
        MetasysProperties.setUser(SecurityAdminServiceWS.getUserDetail(FrameworkProperties.userId, SecurityAdminServiceWS.USER_DETAIL_LOGIN));
        for (NavigationView view : ItemMonitoringAndCommandingWS.getNavViewList("", true, 1).getNavigationViews()) {
            // If several views are of type Hardware, the last one's node becomes the root; if
            // there is none, the root is left as it was.
            if (view.getType().equals("Hardware")) {
                FrameworkProperties.setRootNode(DomainObjectUtilities.createDefaultNavNodeModel(view.getDefaultView().getNode()));
            }
        }
        // as the program's start asks the site for its directory sign-in (MetasysFrame.initUI)
        MetasysFrame.initActiveDirectoryConfiguration();
        // as the administration's frame loads its users, roles and navigation views
        SecurityUIFrame.populateSecurityEntities();
        SecurityDataModel.instance().setViews(SecurityAdminServiceWS.getAdminNavViews("", true), true);
        SecurityUserModel directoryUser = null;
        for (SecurityUserModel user : SecurityDataModel.instance().getUsers()) {
            // The last directory user listed is the one kept; if there is none, the current user
            // is set to null.
            if (user.isActiveDirectoryUser()) {
                directoryUser = user;
            }
        }

        // the user selected in the administration's tree, its Properties dialog opened and its description changed
        SecurityDataModel.instance().setCurrentUser(directoryUser);
        // The dialog is opened with invokeLater so the test thread stays free to find and drive it
        // while it shows.
        SwingUtilities.invokeLater(() -> {
            try {
                new PropertiesPanel(null, false).setVisible(true);
            } catch (Exception e) {
                // This is thrown on the event thread, so it does not reach the test thread.
                throw new IllegalStateException(e);
            }
        });
        UserPropertiesPanel properties = Shown.find(UserPropertiesPanel.class);
        PropertiesPanel dialog = (PropertiesPanel) SwingUtilities.getWindowAncestor(properties);
        SwingUtilities.invokeAndWait(() -> {
            for (JTextField field : Shown.all(properties, FixedSizeTextField.class)) {
                // The field is found by its text, the description as served.
                if ("Directory user of the site".equals(field.getText())) {
                    field.setText("Directory user of the whole site");
                }
            }
        });
        SwingUtilities.invokeLater(() -> Shown.button(dialog.getContentPane(), LangStringResources.getString("common.ok")).doClick());

        MVEDialog signature = signatureDialog();
        sign(signature, "wrong-password");
        // A wrong password shows the error, keeps the signature dialog open and saves nothing.
        assertTrue(Shown.answer().contains(LangStringResources.getString("mve.password_error")));
        assertTrue(signature.isShowing());
        assertEquals("Directory user of the site", description());

        sign(signature, "site-operator");
        // The Properties dialog closing, within about 10 s, is the sign that the change was saved.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(100);
        }
        if (dialog.isShowing()) {
            fail("the change was not saved: " + Shown.answer());
        }
        assertEquals("Directory user of the whole site", description());
    }
}
