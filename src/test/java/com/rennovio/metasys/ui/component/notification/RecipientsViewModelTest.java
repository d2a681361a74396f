package com.rennovio.metasys.ui.component.notification;

import static org.junit.Assert.assertEquals;

import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The notification recipients editor's model in edit mode against the site stand-in's recipient
 * list (behind the licence notice, online), saved as RecipientsView saves it: a recipient added is
 * written and read back.
 */
public class RecipientsViewModelTest {

    private static final String RECIPIENTS = "Site1:SD-1/Floor1.Recipients";

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logIn("online");
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private static RecipientsViewModel read() throws Exception {
        RecipientsViewModel model = new RecipientsViewModel(true);
        model.setReference(RECIPIENTS);
        model.setViewData(ItemMonitoringAndCommandingWS.getView(RECIPIENTS, 54, true).getObject().getView().iterator().next());
        return model;
    }

    /** The IP address of a recipient, its seventh element. */
    private static String address(Struct recipient) {
        StringBuilder b = new StringBuilder();
        for (IntegerPointer part : new ArrayList<StructElement>(recipient.getStructElement()).get(6).getArray().getUnsignedByte()) {
            b.append(b.length() == 0 ? "" : ".").append(part.getValue());
        }
        return b.toString();
    }

    @Test
    public void addedRecipientIsSavedAndReadBack() throws Exception {
        RecipientsViewModel model = read();
        assertEquals(1, model.getRowCount());
        Struct first = model.getObjectRow(0);
        assertEquals("127.0.0.1", address(first));

        // a second recipient as the first, at another address
        List<StructElement> elements = new ArrayList<StructElement>(first.getStructElement());
        ValueList ip = new ValueList();
        ip.setUnsignedByte(new IntegerPointer[] {new IntegerPointer(10), new IntegerPointer(0), new IntegerPointer(0),
                new IntegerPointer(7)});
        StructElement address = new StructElement();
        address.setArray(ip);
        elements.set(6, address);
        Struct second = new Struct();
        second.setStructElement(elements);
        model.insertObjectRow(second);
        ItemMonitoringAndCommandingWS.writePropertyMultiple(DomainObjectUtilities.createView(102, model.getViewProperty().getData()),
                RECIPIENTS, 313, null);

        RecipientsViewModel reread = read();
        assertEquals(2, reread.getRowCount());
        // The added recipient is read back at index 1, after the existing one.
        assertEquals("10.0.0.7", address(reread.getObjectRow(1)));
    }

    @Test
    public void recipientsBesideAnErrorRowAreStillBuilt() throws Exception {
        RecipientsViewModel model = read();
        // a null entry in the list, shown as an error row
        model.insertObjectRow(null);
        // Even with a null entry inserted, the built list still has the first recipient's address
        // at index 0.
        assertEquals("127.0.0.1", address(model.getViewProperty().getData().getListof().getStruct()[0]));
    }
}
