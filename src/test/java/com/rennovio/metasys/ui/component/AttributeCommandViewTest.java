package com.rennovio.metasys.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getview.Property;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.command.CVItemModel;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The commands of one attribute of an item, online behind the licence notice: the program's
 * command view, asked for the commands that write a point's Present Value, offers those (and
 * none for its Description, which it tells in a window, so a display is needed), and the one
 * sent sets the value at the stand-in.
 */
public class AttributeCommandViewTest {

    private static final String ZN_SP = "Site1:SD-1/Floor1.ZN-SP";

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        // an attribute without commands is told in a message window
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("online");
        // what the login's security-info and preferences threads load online (the helper's login
        // stops before them)
        MetasysProperties.userAuthorizationRecord = SecurityAdminServiceWS.getSecurityRecord(FrameworkProperties.userId, "user", "3", true);
        UserPreferenceManager.getInstance().loadLocalUserPreferences();
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void commandOfThePresentValueIsSent() throws Exception {
        CommandView description = (CommandView) MetasysComponentFactory.instance().createCommandView(ZN_SP);
        description.setPropertyId("28");
        SwingUtilities.invokeLater(description::loadCommandData);
        JDialog told = waitForMessage();
        assertEquals(LangStringResources.getString("command.error.commandcount"),
                ((JOptionPane) told.getContentPane().getComponent(0)).getMessage());
        told.dispose();
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue("no command writes the Description", description.isNoCommands());

        CommandView view = (CommandView) MetasysComponentFactory.instance().createCommandView(ZN_SP);
        view.setPropertyId("85");
        SwingUtilities.invokeAndWait(view::loadCommandData);
        assertFalse(view.isNoCommands());
        assertEquals("Adjust and Operator Override write the Present Value", 2, view.getModel().getCVItems().length);
        // the first, Adjust, is selected; its value is entered as in its table's cell
        CVItemModel adjust = view.getSelectedCommand();
        assertEquals("1", adjust.getCommand().getUserId());
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < adjust.getRowCount(); row++) {
                for (int column = 0; column < adjust.getColumnCount(); column++) {
                    if (adjust.getValueAt(row, column) instanceof DataType) {
                        ((DataType) adjust.getValueAt(row, column)).setData("21");
                    }
                }
            }
        });
        SwingUtilities.invokeAndWait(() -> button(view, LangStringResources.getString("command.button.send")).doClick());

        assertEquals(21.0f, presentValue(), 0.0f);
    }

    private static JDialog waitForMessage() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the program told nothing");
    }

    private static float presentValue() throws Exception {
        for (Property p : ItemMonitoringAndCommandingWS.getView(ZN_SP, 1, false).getObject().getView().iterator().next().getPropertyList()) {
            if (p.getId() == 85) {
                return p.getData().getFloatVal().getValue();
            }
        }
        throw new AssertionError("no Present Value");
    }

    private static JButton button(Container in, String text) {
        for (JButton b : all(in, JButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static <T> List<T> all(Container in, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : in.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }
}
