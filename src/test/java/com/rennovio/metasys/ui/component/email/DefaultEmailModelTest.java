package com.rennovio.metasys.ui.component.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.device.DestinationModel;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.sun.net.httpserver.HttpServer;

import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The e-mail settings editor's model in edit mode against SD-1's e-mail destinations on the site
 * stand-in (behind the licence notice, online), saved as EmailView saves it: a destination added
 * with its address is written and read back; two destinations of one name get the model's own
 * message and nothing is written.
 */
public class DefaultEmailModelTest {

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

    /**
     * Each call reads SD-1 again into a new model, so what it shows is what the server holds, not
     * what an earlier model kept.
     */
    private static DefaultEmailModel read() throws Exception {
        DefaultEmailModel model = new DefaultEmailModel();
        model.setEditMode(true);
        model.setReference(SD1);
        model.setClassId(185);
        model.setViewData(ItemMonitoringAndCommandingWS.getView(SD1, 47, true).getObject().getView().iterator().next());
        return model;
    }

    /** The value cell of the destination's row of that name, as the destination table shows it. */
    private static DataType cell(DestinationModel destination, String name) {
        MetasysGOVModel model = (MetasysGOVModel) destination;
        for (int row = 0; row < model.getRowCount(); row++) {
            // Column 1 holds the row's name as a JLabel and column 2 its editable value.
            if (name.equals(((JLabel) model.getValueAt(row, 1)).getText())) {
                return (DataType) model.getValueAt(row, 2);
            }
        }
        // A missing row fails with its name rather than with a null value.
        throw new AssertionError("No row " + name);
    }

    /** What a new destination needs before it is saved: its address and its priority. */
    private static void fill(DestinationModel destination, String address) {
        cell(destination, DictionaryUtil.getStructPropName(EmailConstants.EMAIL_ADDRESS_STRUCT_ELEMENT_ID)).setData(address);
        // The priority is set as text through setData, like the address.
        cell(destination, DictionaryUtil.getStructPropName(EmailConstants.PRIORITY_STRUCT_ELEMENT_ID)).setData("1");
    }

    @Test
    public void addedDestinationIsSavedAndReadBack() throws Exception {
        DefaultEmailModel model = read();
        // This holds whichever test runs first, because the refused save below writes nothing.
        assertEquals(1, model.getDestinationsSize());
        assertEquals("Facilities", model.getDestinationsListModel().getElementAt(0).toString());

        model.addNewDestination("Maintenance");
        // A new destination is appended after the one already read, at index 1.
        DestinationModel added = model.getDestinationsListModel().getElementAt(1);
        fill(added, "maintenance@site1.local");
        // null from saveData means saved; a refusal returns its message, as the next test shows.
        assertNull(model.saveData());

        DefaultEmailModel reread = read();
        assertEquals(2, reread.getDestinationsSize());
        DestinationModel second = reread.getDestinationsListModel().getElementAt(1);
        assertEquals("Maintenance", second.getLabel());
        assertEquals("maintenance@site1.local",
                cell(second, DictionaryUtil.getStructPropName(EmailConstants.EMAIL_ADDRESS_STRUCT_ELEMENT_ID)).getData());
    }

    @Test
    public void twoDestinationsOfOneNameAreRefused() throws Exception {
        DefaultEmailModel model = read();
        // The count is taken here rather than assumed to be 1, because the other test may already
        // have saved a second destination on the same server.
        int before = model.getDestinationsSize();
        model.addNewDestination("Facilities");
        fill(model.getDestinationsListModel().getElementAt(before), "duty@site1.local");
        // The message is the resource text followed directly by the duplicate name, with no
        // separator.
        assertEquals(LangStringResources.getString("device.nonuniquedestination") + "Facilities", model.saveData());
        // The refusal left the server's destinations as they were.
        assertEquals(before, read().getDestinationsSize());
    }
}
