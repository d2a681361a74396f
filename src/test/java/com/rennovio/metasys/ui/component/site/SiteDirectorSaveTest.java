package com.rennovio.metasys.ui.component.site;

import static com.rennovio.metasys.ui.application.Shown.all;
import static com.rennovio.metasys.ui.application.Shown.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.type.StructDataType;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * A supervisory device's Site Director saved from its view online, behind the licence
 * notice: SD-1's view in edit mode takes SD-2 as its site director, Save asks for the login to the
 * new site director (a wrong password is refused with the program's own message and asked again),
 * and with the operator's login the stand-in parents SD-1 to SD-2; the view leaves edit mode and
 * the stand-in's SD-1 names SD-2.
 */
public class SiteDirectorSaveTest {

    private static final String SD_1 = "Site1:SD-1";

    private HttpServer server;
    private GenericObjectView view;

    @Before
    public void openView() throws Exception {
        // The view and the login prompt need a display; the test is skipped rather than failed,
        // and server stays null, which is why stop checks it.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("online");
        // what the login's security-info thread loads online
        MetasysProperties.userAuthorizationRecord = SecurityAdminServiceWS.getSecurityRecord(FrameworkProperties.userId, "user", "3", true);
        UserPreferenceManager.getInstance().loadLocalUserPreferences();
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
        view = (GenericObjectView) MetasysComponentFactory.instance().createGenericObjectView(new DefaultViewDefinition(SD_1, 185));
        // Refreshed on the event thread and waited for, so the Edit button exists before the test
        // looks for it.
        SwingUtilities.invokeAndWait(() -> view.refresh());
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void theSiteDirectorIsSavedAfterTheLogin() throws Exception {
        // invokeAndWait lets edit mode be entered before it is asserted.
        SwingUtilities.invokeAndWait(button(view, LangStringResources.getString("viewer.edit"))::doClick);
        assertTrue(view.isInEditMode());
        // the Site Director's host name, as its struct editor sets its first element
        SwingUtilities.invokeAndWait(() -> ((StructDataType) ((MetasysGOVModel) view.getModel()).getPropertyData(32557)).getDataTypeAt(0).setData("SD-2"));
        // invokeLater, because Save opens a login prompt that this thread must fill in; waiting
        // for the click to return would block until the prompt closed.
        SwingUtilities.invokeLater(button(view, LangStringResources.getString("viewer.save"))::doClick);

        // The wrong password is refused with the message read next, and the prompt shows again for
        // the second login.
        login("operator", "wrong");
        assertEquals(LangStringResources.getString("parenting.login.error"), Shown.answer().trim());
        login("operator", "site-operator");
        // The save finishes off the test thread; this polls up to 100 × 50 ms = 5 s for edit mode
        // to end.
        for (int i = 0; i < 100 && view.isInEditMode(); i++) {
            Thread.sleep(50);
        }
        assertFalse("the view leaves edit mode", view.isInEditMode());
        String director = null;
        // Reads SD-1 back from the server rather than the view, taking the first struct element of
        // 32557, the element set above; director stays null if the property is absent.
        for (Property p : ItemMonitoringAndCommandingWS.getView(SD_1, 1, false).getObject().getView().iterator().next().getPropertyList()) {
            if (p.getId() == 32557) {
                director = p.getData().getStruct().getStructElement().iterator().next().getString().getString();
            }
        }
        assertEquals("SD-2", director);
    }

    /** Fills in the program's site director login and presses OK. */
    private static void login(String user, String password) throws Exception {
        JOptionPane prompt = Shown.find(JOptionPane.class);
        SwingUtilities.invokeAndWait(() -> {
            // JPasswordField extends JTextField, so the user field is the first text field that is
            // not a password field.
            all(prompt, JTextField.class).stream().filter(f -> !(f instanceof JPasswordField)).findFirst().get().setText(user);
            all(prompt, JPasswordField.class).get(0).setText(password);
            // OK is found by the look and feel's own button text, not by a program string.
            button(prompt, UIManager.getString("OptionPane.okButtonText")).doClick();
        });
    }
}
