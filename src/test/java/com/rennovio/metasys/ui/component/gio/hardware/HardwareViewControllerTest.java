package com.rennovio.metasys.ui.component.gio.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.IntegrationWS;
import com.rennovio.metasys.command.remote.ItemSupportWS;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.engineering.EngineeringDetailViewModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hardware view of the field controller's input/output module IOM1 (job 34) against the site
 * stand-in (behind the licence notice, online): the view's controller given the module's data as
 * HardwareGetViewCmd reads it shows its point on AI2; a changed mapped name is saved by the
 * controller, whose refresh after the save reads the class of the module's device (the trunk and
 * controller its reference names), and read back. Its engineering view shows the details of a node
 * of the controller's tree (the analog inputs) as EngineeringGetViewCmd reads them, and a changed
 * field unit is saved and read back.
 */
public class HardwareViewControllerTest {

    private static final String MODULE = "Site1:SD-1/FC-Bus.IO-Module.IOM1";

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logIn("online");
        // the user's security record, as the login's security thread keeps it (the view reads it)
        MetasysProperties.userAuthorizationRecord = SecurityAdminServiceWS.getSecurityRecord(FrameworkProperties.userId, "user", "3", true);
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /** The module's hardware view (view 33, class 359) with its data read as HardwareGetViewCmd reads it. */
    private static HardwareView view() throws Exception {
        DefaultViewDefinition definition = new DefaultViewDefinition(MODULE, null, false, "", 33);
        definition.setClassId(359);
        definition.setCategoryId(5);
        HardwareView view = new HardwareView(definition);
        view.getController().setViewData(ItemSupportWS.getConfigView(MODULE, 359, "1.0"));
        return view;
    }

    @Test
    public void moduleShowsItsPointAndAChangedMappedNameIsSaved() throws Exception {
        HardwareView view = view();
        assertEquals("Site1:SD-1/FC-Bus.IO-Module", view.getDeviceReference());
        HardwareTableModel table = view.getController().getTableModel();
        assertEquals(1, table.getRowCount());
        assertEquals("Return-Temp", ((DataType) table.getValueAt(0, 2)).getData());
        assertEquals("AI2", ((DataType) table.getValueAt(0, 3)).getData());
        assertEquals("IOM1", view.getMappedNameText());

        view.setEditMode(true);
        view.getMappedNameTextField().setText("IOM1-North");
        assertTrue(view.getController().saveData());

        assertEquals("IOM1-North", DomainObjectUtilities.getPropertyFromView(
                (com.rennovio.domain.getview.View) ItemSupportWS.getConfigView(MODULE, 359, "1.0").getObject().getView().iterator().next(),
                null, null, 2564).getData().getString().getString());
    }

    /** The details of the node of that id, read and modelled as EngineeringGetViewCmd does. */
    private static EngineeringDetailViewModel details(long node, boolean editMode) throws Exception {
        EngineeringDetailViewModel model = new EngineeringDetailViewModel(true);
        model.setEngParam1(node);
        model.setReference(MODULE);
        model.setEditMode(editMode);
        model.setTableData(IntegrationWS.getEngineeringView(MODULE, node, 0, ""));
        return model;
    }

    @Test
    public void engineeringNodeShowsItsDetailsAndAChangedFieldUnitIsSaved() throws Exception {
        // the analog inputs (node 1): a row for each input, after the icon its name, hardware
        // reference, field units and default units
        EngineeringDetailViewModel model = details(1, true);
        assertEquals(3, model.getRowCount());
        assertEquals("AI1", ((DataType) model.getValueAt(0, 1)).getData());
        assertEquals("deg C", ((DataType) model.getValueAt(0, 3)).getData());
        ((DataType) model.getValueAt(0, 3)).setData("deg F");
        assertEquals(null, model.saveData());

        assertEquals("deg F", ((DataType) details(1, false).getValueAt(0, 3)).getData());
    }
}
