package com.rennovio.metasys.ui.component;

import static com.rennovio.metasys.ui.application.Shown.answer;
import static com.rennovio.metasys.ui.application.Shown.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.command.CVItemModel;
import com.rennovio.metasys.ui.component.command.DefaultCVModel;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.priorityarray.MatasysPriorityArrayModel;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The commands of one attribute of an item, online behind the licence notice: the program's
 * command view, asked for the commands that write a point's Present Value, offers those (and
 * none for its Description, which it tells in a window, so a display is needed), and the one
 * sent sets the value at the stand-in. A global command view without commands is cleaned up. An
 * attribute's priority array shown in a table and read again tells the table of what was written.
 */
public class AttributeCommandViewTest {

    private static final String ZN_SP = "Site1:SD-1/Floor1.ZN-SP";

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        // an attribute without commands is told in a message window
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("online");
        // what the login's security-info and preferences threads load online (StandInLogin's login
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
        assertEquals(LangStringResources.getString("command.error.commandcount"), answer());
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

    @Test
    public void globalCommandWithoutCommandsIsCleanedUp() throws Exception {
        GCNavNodeModel[] nodes = new GCNavNodeModel[0];
        CommandView view = (CommandView) MetasysComponentFactory.instance().createCommandView(nodes);
        SwingUtilities.invokeLater(() -> view.setModel(nodes, new DefaultCVModel(null)));
        assertEquals(LangStringResources.getString("command.error.global.nocommands"), answer());
        SwingUtilities.invokeAndWait(view::cleanUp);
        assertTrue(view.isNoCommands());
    }

    @Test
    public void priorityArrayReadAgainTellsItsTable() throws Exception {
        String fan = "Site1:SD-1/Floor1.FAN-S";
        DataType presentValue = null;
        for (Property p : ItemMonitoringAndCommandingWS.getView(fan, 1, false).getObject().getView().iterator().next().getPropertyList()) {
            if (p.getId() == 85) {
                presentValue = DataTypeFactory.getDataType(p, null);
            }
        }
        MatasysPriorityArrayModel priorities = new MatasysPriorityArrayModel();
        priorities.loadData(fan, presentValue);
        assertEquals(0, priorities.getRowCount());
        // what a table showing the model is told
        final List<TableModelEvent> told = new ArrayList<TableModelEvent>();
        priorities.addTableModelListener(told::add);

        // the fan's command that writes 1, at the operator override priority
        Command start = new Command();
        start.setUserId("5");
        start.setPriority(8);
        ItemMonitoringAndCommandingWS.sendCommand(fan, start, true);
        priorities.loadData(fan, presentValue);
        assertEquals(1, priorities.getRowCount());
        assertEquals("the table is told of the new row", 1, told.size());
    }

    private static float presentValue() throws Exception {
        for (Property p : ItemMonitoringAndCommandingWS.getView(ZN_SP, 1, false).getObject().getView().iterator().next().getPropertyList()) {
            if (p.getId() == 85) {
                return p.getData().getFloatVal().getValue();
            }
        }
        throw new AssertionError("no Present Value");
    }
}
