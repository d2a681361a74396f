package com.rennovio.metasys.ui.component.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.rennovio.domain.getview.View;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The network settings editor's model in edit mode against SD-1's network settings on the site
 * stand-in (behind the licence notice, online), saved as the settings view saves it: a changed DNS
 * domain is written and read back; a computer name that is no host name is an invalid field.
 */
public class NetworkGOVModelTest {

    private static final String SD1 = "Site1:SD-1";

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logIn("online");
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private static NetworkGOVModel read() throws Exception {
        NetworkGOVModel model = new NetworkGOVModel();
        model.setEditMode(true);
        model.setReference(SD1);
        // Only the first view of the reply is used. An empty reply makes next() throw, so the read
        // fails.
        model.setViewData(ItemMonitoringAndCommandingWS.getView(SD1, 46, true).getObject().getView().iterator().next());
        return model;
    }

    /** The value cell of the row of that label, as the settings table shows it. */
    private static DataType cell(NetworkGOVModel model, String label) {
        for (int row = 0; row < model.getRowCount(); row++) {
            // Rows whose label cell is not a JLabel are skipped instead of failing the cast.
            if (model.getValueAt(row, 1) instanceof JLabel && label.equals(((JLabel) model.getValueAt(row, 1)).getText())) {
                return (DataType) model.getValueAt(row, 2);
            }
        }
        throw new AssertionError("No row " + label);
    }

    @Test
    public void changedDomainIsSavedAndReadBack() throws Exception {
        NetworkGOVModel model = read();
        assertEquals("site1.local", cell(model, "Domain Name").getData());
        cell(model, "Domain Name").setData("plant.site1.local");
        // No field may be invalid before the write, so a failed read-back cannot come from a value
        // the model itself rejected.
        assertEquals(0, model.getWritableConfigurableInvalidFieldNames().length);
        ItemMonitoringAndCommandingWS.writePropertyMultiple((View) model.getModifiedData(), SD1, 185, null);

        assertEquals("plant.site1.local", cell(read(), "Domain Name").getData());
    }

    @Test
    public void computerNameThatIsNoHostNameIsInvalid() throws Exception {
        NetworkGOVModel model = read();
        // An underscore is not allowed in a host name, so this name alone makes the field invalid.
        cell(model, "Computer Name").setData("SD_1");
        assertArrayEquals(new String[] {"Computer Name"}, model.getWritableConfigurableInvalidFieldNames());
    }
}
