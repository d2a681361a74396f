package com.rennovio.metasys.ui.component.gio.hardware;

import static org.junit.Assert.assertEquals;

import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.command.remote.ItemSupportWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The field controller's hardware view against the site stand-in (behind the licence
 * notice, online): its data read as HardwareGetViewCmd reads it (the controller's configuration
 * view, class 359) and its points shown by the hardware table's model, a row a hardware input.
 */
public class HardwareTableModelTest {

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logIn("online");
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void controllerPointsShowByHardwareInput() throws Exception {
        // Read as HardwareGetViewCmd reads it: class 359, version "1.0".
        ViewData viewData = ItemSupportWS.getConfigView("Site1:SD-1/FC-Bus.IO-Module", 359, "1.0");
        View view = viewData.getObject().getView().iterator().next();
        // The answer's first view has to be view 33 for the property below to be the points.
        assertEquals(33, view.getId().intValue());
        HardwareTableModel model = new HardwareTableModel(false);
        // The table is filled from property 2554 of that view.
        model.updateData(DomainObjectUtilities.getPropertyFromView(view, null, null, 2554));

        // The controller has one point, so the table has one row.
        assertEquals(1, model.getRowCount());
        assertEquals("Supply-Temp", ((DataType) model.getValueAt(0, 2)).getData());
        assertEquals("AI1", ((DataType) model.getValueAt(0, 3)).getData());
        // Columns 2 to 4 hold the point's name, its hardware input and its units.
        assertEquals("deg C", ((DataType) model.getValueAt(0, 4)).getData());
    }
}
