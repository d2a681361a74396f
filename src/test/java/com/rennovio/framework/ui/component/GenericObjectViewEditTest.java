/*
 * Logs in online and loads the user's security record and preferences. It then wires a component
 * director to the factory and builds the generic object view of one zone setpoint item, refreshing
 * it on the event thread. One test edits attribute 28, the Description, saves, and checks that
 * both the server and the view hold the new text; it then edits again, cancels, and checks both
 * still hold the saved text. The other test starts editing the Description cell and sends it
 * Enter. Buttons are found by their localised text and clicked on the event thread.
 */
package com.rennovio.framework.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getview.Property;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * An item's view in edit mode, online behind the licence notice (simulation offers no edit): the
 * program's generic object view (a display is needed), made by its component factory and served by its director's
 * commands, saves a changed Description to the stand-in, and Cancel leaves it as it was.
 */
public class GenericObjectViewEditTest {

    private static final String ZN_SP = "Site1:SD-1/Floor1.ZN-SP";

    private HttpServer server;
    private GenericObjectView view;

    @Before
    public void openView() throws Exception {
        // the view makes its waiting dialog when it is made
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("online");
        // what the login's security-info and preferences threads load online (StandInLogin's login
        // stops before them)
        MetasysProperties.userAuthorizationRecord = SecurityAdminServiceWS.getSecurityRecord(FrameworkProperties.userId, "user", "3", true);
        UserPreferenceManager.getInstance().loadLocalUserPreferences();
        // The director is made the factory's change listener and its map is filled before the view
        // is created.
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
        view = (GenericObjectView) MetasysComponentFactory.instance().createGenericObjectView(new DefaultViewDefinition(ZN_SP, 165));
        // invokeAndWait makes the view's data load before any test reads it.
        SwingUtilities.invokeAndWait(() -> view.refresh());
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void saveWritesTheAttributeAndCancelLeavesIt() throws Exception {
        assertEquals("Zone setpoint", shown(28));

        edit(28, "North zone setpoint");
        click("viewer.save");
        // Save ends on another thread, so this polls up to 100 times 50 ms (5 seconds) for edit
        // mode to end.
        for (int i = 0; i < 100 && view.isInEditMode(); i++) {
            Thread.sleep(50);
        }
        // the save's end, on the event thread, reads the view again
        SwingUtilities.invokeAndWait(() -> { });
        // readBack asks the server, which shows the write reached it, while shown reads the view's
        // model.
        assertEquals("North zone setpoint", readBack(28));
        assertEquals("North zone setpoint", shown(28));

        edit(28, "Something else");
        click("viewer.cancel");
        // After Cancel, the server keeps the saved text and the model drops the typed value.
        assertEquals("North zone setpoint", readBack(28));
        assertEquals("North zone setpoint", shown(28));
    }

    @Test
    public void enterInAnEditedFieldMovesToTheNextRow() throws Exception {
        click("viewer.edit");
        // The first JTable in the view's component tree is the property table.
        JTable table = Shown.all(view, JTable.class).get(0);
        // A one-element array lets the event-thread lambda hand the found row back.
        int[] row = {-1};
        SwingUtilities.invokeAndWait(() -> {
            // Tries column 2 of each row and stops at the first whose editor is a text field
            // holding "Zone setpoint". Any other edit it starts is cancelled first, so the next
            // editCellAt can begin, and the found cell is left being edited.
            for (int r = 0; r < table.getRowCount() && row[0] < 0; r++) {
                if (table.editCellAt(r, 2) && table.getEditorComponent() instanceof JTextField
                        && "Zone setpoint".equals(((JTextField) table.getEditorComponent()).getText())) {
                    row[0] = r;
                } else if (table.isEditing()) {
                    table.getCellEditor().cancelCellEditing();
                }
            }
        });
        assertTrue("the Description field is edited", row[0] >= 0);
        // Enter typed, as the keyboard reports it to the listeners of the field being edited (the
        // view is in no window, so it has no focus to receive it through)
        SwingUtilities.invokeAndWait(() -> {
            JTextField field = (JTextField) table.getEditorComponent();
            KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, '\n');
            for (KeyListener l : field.getKeyListeners()) {
                l.keyTyped(enter);
            }
        });
        assertFalse(table.isEditing());
        // The modulo wraps to row 0 when the edited row was the last one.
        assertEquals((row[0] + 1) % table.getRowCount(), table.getSelectedRow());
    }

    /**
     * Enters edit mode, then sets the property's data in the model on the event thread, as typing
     * a value would.
     */
    private void edit(int attribute, String value) throws Exception {
        click("viewer.edit");
        assertTrue(view.isInEditMode());
        SwingUtilities.invokeAndWait(() -> ((MetasysGOVModel) view.getModel()).getPropertyData(attribute).setData(value));
    }

    private String shown(int attribute) {
        return ((MetasysGOVModel) view.getModel()).getPropertyData(attribute).getData();
    }

    /**
     * Fetches the item's view from the server and returns the string data of the given attribute
     * from the first view's property list. It returns null if the attribute is absent.
     */
    private static String readBack(int attribute) throws Exception {
        for (Property p : ItemMonitoringAndCommandingWS.getView(ZN_SP, 1, false).getObject().getView().iterator().next().getPropertyList()) {
            if (p.getId() == attribute) {
                return p.getData().getString().getString();
            }
        }
        return null;
    }

    /**
     * A missing or disabled button fails the assertion with the key's name instead of a
     * NullPointerException.
     */
    private void click(String key) throws Exception {
        JButton b = button(view, LangStringResources.getString(key));
        assertTrue(key + " is enabled", b != null && b.isEnabled());
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /**
     * Searches depth first and returns the first button whose text equals the given text exactly,
     * or null.
     */
    private static JButton button(Container in, String text) {
        for (Component c : in.getComponents()) {
            if (c instanceof JButton && text.equals(((JButton) c).getText())) {
                return (JButton) c;
            }
            if (c instanceof Container) {
                JButton b = button((Container) c, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
