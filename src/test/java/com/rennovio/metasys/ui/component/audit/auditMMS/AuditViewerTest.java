package com.rennovio.metasys.ui.component.audit.auditMMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.audit.AuditMessageItem;
import com.rennovio.domain.audit.AuditMessageList;
import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.framework.ui.component.filterview.DataFilter;
import com.rennovio.framework.ui.component.osservices.MessageTransportImpl;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.command.remote.AuditTrailsWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.audit.AuditViewerController;
import com.rennovio.metasys.ui.component.audit.DefaultAuditViewerTableModel;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The audit viewer (online only), behind the licence notice: after an online login a filter
 * registered on the viewer's device-messaging transport lists the audit entries of the action
 * types it asks for; in the viewer's table model an added annotation is read back, a discarded
 * entry leaves the view and the site's trail, and clearing empties both. A viewer set to
 * another node asks for that node's audits. A registration's filter lists are read back as written.
 */
public class AuditViewerTest {

    /**
     * Full device reference for the web-service calls and the table model. sendOpenRequest is
     * given only the "SD-1" part.
     */
    private static final String SITE_DEVICE = "Site1:SD-1";

    /**
     * Shared by all tests, set in logIn and stopped in stop.
     */
    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        // Besides logging in, this starts messaging, which stop ends through stopMessaging before
        // stopping the server.
        server = StandInLogin.logInAndBeginMessaging("online");
    }

    @AfterClass
    public static void stop() {
        OSServicesFactory.getClientOSServices().stopMessaging();
        server.stop(0);
    }

    @Test
    public void filtersAnnotatesDiscardsAndClears() throws Exception {
        AuditMessageList offered = new AuditMessageList();
        // The request says MMS updates are supported. The site's reply replaces offered and must
        // allow custom filters before a custom filter is registered.
        offered.setMmsUpdatesSupported(true);
        offered = AuditTrailsWS.updateAuditList(SITE_DEVICE, offered);
        assertTrue(offered.getMmsCustomfilterAllowed());

        // A filter of the write actions, registered as the viewer's filter model registers it.
        final BlockingQueue<AuditViewListPayload> lists = new LinkedBlockingQueue<AuditViewListPayload>();
        // Payloads are queued so that the test thread can block on the queue until one arrives.
        AuditViewerListener listener = new AuditViewerListener() {
            public void auditPayload(AuditViewListPayload payload) {
                lists.add(payload);
            }
        };
        // The listener is added before sendOpenRequest so that it is already in place when the
        // reply is delivered.
        AuditViewerTransportImpl.instance().addListener(listener);
        DataFilter filter = new DataFilter();
        filter.setCustomFilterConfigured(true);
        filter.setActionTypes(new ArrayList<Integer>(Arrays.asList(0)));
        filter.setViewerId("audits:1:0");
        filter.setUri(MessageTransportImpl.UNIQUE_STRING);
        AuditViewerTransportImpl.instance().sendOpenRequest(filter, "SD-1");
        // poll returns null after 10 seconds without a payload, which assertNotNull reports as "no
        // audit list".
        AuditViewListPayload list = lists.poll(10, TimeUnit.SECONDS);
        assertNotNull("no audit list", list);
        // The standard count of 3 is the row count the unfiltered table model shows below, while
        // the filtered list holds only the single write entry.
        assertEquals(3, list.getStdCount());
        assertEquals(1, list.getAuditListItems().size());
        AuditMessageItem write = list.getAuditListItems().get(0);
        assertEquals("Site1:SD-1/Floor1.ZN-SP", write.getAuditPayload().getReference());
        assertEquals(Float.valueOf(22.0f), write.getAuditPayload().getAuditInfo().getWriteInfo().getPostValue().getData().getFloatVal().getValue());

        // The column-name array has 11 entries, all null.
        final DefaultAuditViewerTableModel model = new DefaultAuditViewerTableModel(new String[11], SITE_DEVICE, false);
        // Rows arrive after updateAuditList returns, so the count is polled until it reaches 3.
        model.updateAuditList(true);
        waitForRows(model, 3);
        // The identifier comes from the messaging payload and is used to find the same entry's row
        // in the table model.
        String id = write.getUniqueIdentifier();
        model.addAnnotationForUniqueId(id, "Setpoint raised for the night shift");
        boolean found = false;
        // The row may hold other annotations, so all of them are scanned, and found stays true
        // once one matches.
        for (Annotation a : model.getAnnotationsForRow(row(model, id)).getAnnotations()) {
            found |= "Setpoint raised for the night shift".equals(a.getText());
        }
        assertTrue("the added annotation is not read back", found);

        // Discarding takes the row out of the view (3 to 2 rows), and the site's trail then
        // reports the entry's state as "discarded".
        assertTrue(model.discardAuditMsg(new int[] {row(model, id)}, "operator"));
        waitForRows(model, 2);
        assertEquals("discarded", stateInSite(id));

        // Forwarding and then clearing leaves 0 rows. prepareForDelete comes last, once the model
        // is no longer used.
        model.forwardAudits("operator");
        model.clearAudits("operator");
        waitForRows(model, 0);
        model.prepareForDelete();
    }

    @Test
    public void viewerSetToAnotherNodeAsksForItsAudits() {
        // The controller starts on the Floor1 node and is then set to the device node. Its table
        // model's reference must follow to SITE_DEVICE.
        AuditViewerController controller = new AuditViewerController(new DefaultNavNodeModel("Site1:SD-1/Floor1", "Floor1"), null, false);
        controller.setNavNode(new DefaultNavNodeModel(SITE_DEVICE, "SD-1"));
        DefaultAuditViewerTableModel model = (DefaultAuditViewerTableModel) controller.getAuditViewerTableModel();
        assertEquals(SITE_DEVICE, model.getReference());
        model.prepareForDelete();
    }

    @Test
    public void registrationReadsBackTheListsItWrites() {
        DataFilter filter = new DataFilter();
        filter.setPageNo(1);
        filter.setPageSize(50);
        filter.setViewerId("audits:1:0");
        filter.setUri(MessageTransportImpl.UNIQUE_STRING);
        filter.setTaskId(7);
        filter.setCustomFilterConfigured(true);
        filter.setUsers(new ArrayList<String>(Arrays.asList("operator", "jsmith")));
        filter.setActionTypes(new ArrayList<Integer>(Arrays.asList(0, 3)));
        AuditViewRegistrationPayload sent = new AuditViewRegistrationPayload();
        sent.setDataFilter(filter);
        AuditViewRegistrationPayload read = new AuditViewRegistrationPayload();
        read.setDataFilter(new DataFilter());
        read.decode(sent.encode());
        assertEquals(filter.getUsers(), read.getDataFilter().getUsers());
        assertEquals(filter.getActionTypes(), read.getDataFilter().getActionTypes());
    }

    /**
     * Polls up to 100 times with 100 ms sleeps, about 10 seconds in all. getRowCount is read on
     * the event thread through invokeAndWait, and the one-element array carries the count out of
     * the Runnable. If the count is never reached, the final assert reports the last value seen.
     */
    private static void waitForRows(final DefaultAuditViewerTableModel model, int rows) throws Exception {
        final int[] count = new int[1];
        for (int i = 0; i < 100; i++) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    count[0] = model.getRowCount();
                }
            });
            if (count[0] == rows) {
                break;
            }
            Thread.sleep(100);
        }
        assertEquals(rows, count[0]);
    }

    /**
     * Linear search by unique identifier. If no row matches, it throws an AssertionError naming
     * the id.
     */
    private static int row(DefaultAuditViewerTableModel model, String id) {
        for (int r = 0; r < model.getRowCount(); r++) {
            if (id.equals(model.getAuditForRow(r).getUniqueIdentifier())) {
                return r;
            }
        }
        throw new AssertionError("no row of " + id);
    }

    /** The entry's state in the site, asked as the viewer asks about an entry it shows. */
    private static String stateInSite(String id) throws Exception {
        // The request carries a single item with only the identifier set. The reply's list is
        // scanned for that id, and null is returned if the site does not return it.
        AuditMessageItem shown = new AuditMessageItem();
        shown.setUniqueIdentifier(id);
        AuditMessageList list = new AuditMessageList();
        list.setAuditMessageList(new Vector<AuditMessageItem>(Arrays.asList(shown)));
        for (Object item : AuditTrailsWS.updateAuditList(SITE_DEVICE, list).getAuditMessageList()) {
            if (id.equals(((AuditMessageItem) item).getUniqueIdentifier())) {
                return ((AuditMessageItem) item).getState();
            }
        }
        return null;
    }
}
