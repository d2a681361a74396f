package com.rennovio.metasys.ui.component.group;

import static org.junit.Assert.assertEquals;

import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The group's members view in simulation mode, as GroupView opens it outside edit mode:
 * each member's row shows the value of its attribute, as the property manager reads it, in the
 * value column after its status, icon, name and attribute.
 */
public class GroupMembersValuesTest {

    private static final String GROUP = "Site1:SD-1/Floor1.Zone-Group";
    /**
     * Columns are status, icon, name, attribute and value, so value is index 4 and there are 5
     * columns.
     */
    private static final int VALUE_COLUMN = 4;

    private HttpServer server;

    @Before
    public void start() throws Exception {
        // Each test logs in afresh in simulation mode with its own server, stopped after the test.
        server = StandInLogin.logIn("simulation");
        MetasysComponentDirector director = new MetasysComponentDirector();
        director.initializeMap();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void membersShowTheirValues() throws Exception {
        GroupExtensionViewModel model = new GroupExtensionViewModel(false);
        model.setReference(GROUP);
        model.setViewData(ItemMonitoringAndCommandingWS.getView(GROUP, 43, false).getObject().getView().iterator().next());
        assertEquals(2, model.getRowCount());
        assertEquals(VALUE_COLUMN + 1, model.getColumnCount());
        // each member's value arrives on its own
        for (int i = 0; i < 300 && !(shows(model, 0, "21.5") && shows(model, 1, "22.0")); i++) {
            Thread.sleep(100);
        }
        assertEquals("21.5", ((DataType) model.getValueAt(0, VALUE_COLUMN)).getData());
        assertEquals("22.0", ((DataType) model.getValueAt(1, VALUE_COLUMN)).getData());
        model.prepareForDelete();
    }

    @Test
    public void memberTheSiteDoesNotHaveIsAnErrorRow() throws Exception {
        GroupExtensionViewModel model = new GroupExtensionViewModel(false);
        model.setReference(GROUP);
        model.setViewData(ItemMonitoringAndCommandingWS.getView(GROUP, 43, false).getObject().getView().iterator().next());
        // a member as the group's list names it (its attribute, its reference), which the site does not have
        model.insertObjectRow(null, 85, "Site1:SD-1/Floor1.NO-SUCH-POINT", null);
        // The unknown member still gets a row: 2 members plus 1 makes 3.
        assertEquals(3, model.getRowCount());
        assertEquals(1, model.getErrorRowCount());
        model.prepareForDelete();
    }

    private static boolean shows(GroupExtensionViewModel model, int row, String value) {
        // Until a value arrives the cell holds something other than a DataType, so the type is
        // checked before the cast.
        return model.getValueAt(row, VALUE_COLUMN) instanceof DataType && value.equals(((DataType) model.getValueAt(row, VALUE_COLUMN)).getData());
    }
}
