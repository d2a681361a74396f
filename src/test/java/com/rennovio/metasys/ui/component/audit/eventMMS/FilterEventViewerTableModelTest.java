package com.rennovio.metasys.ui.component.audit.eventMMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.event.EventList;
import com.rennovio.domain.event.EventListItem;
import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.framework.ui.component.filterview.AuditFilterCategoryImpl;
import com.rennovio.framework.ui.component.filterview.DataFilter;
import com.rennovio.framework.ui.component.filterview.DataFilterModel;
import com.rennovio.framework.ui.component.filterview.EventFilterCategoryImpl;
import com.rennovio.framework.ui.component.filterview.FilterCategory;
import com.rennovio.framework.ui.component.filterview.FilterCriteria;
import com.rennovio.framework.ui.component.osservices.MessageTransportImpl;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.metasys.command.remote.EventRepositoryUserInterfaceWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.audit.DefaultEventViewerTableModel;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The event viewer, behind the licence notice: after an online login the site offers the
 * viewer's filtering, a filter registered on the viewer's device-messaging transport lists the
 * events of its priority range, and in the viewer's table model acknowledging an event changes its
 * state in the viewer and in the site, and an added annotation is read back; the filter's model
 * offers the criteria of the category it was switched to, and its table follows the criteria set
 * on it.
 */
public class FilterEventViewerTableModelTest {

    private static final String SITE_DEVICE = "Site1:SD-1";

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logInAndBeginMessaging("online");
    }

    @AfterClass
    public static void stop() {
        OSServicesFactory.getClientOSServices().stopMessaging();
        server.stop(0);
    }

    @Test
    public void filtersByPriorityAcknowledgesAndAnnotates() throws Exception {
        // The viewer asks the site what it offers, as EventViewer does when it opens.
        EventList offered = new EventList();
        offered.setMmsUpdatesSupported(true);
        offered = EventRepositoryUserInterfaceWS.updateEventList(SITE_DEVICE, offered);
        assertTrue(offered.getMmsUpdatesSupported());
        assertTrue(offered.getMmsCustomfilterAllowed());

        // The filter model registers its filter on the viewer's transport (its filter panel needs a
        // display, so the registration is sent as invokeDataFilter sends it).
        final BlockingQueue<EventListItemPayload> lists = new LinkedBlockingQueue<EventListItemPayload>();
        EventViewerListener listener = new EventViewerListener() {
            public void eventPayload(EventListItemPayload payload) {
                lists.add(payload);
            }
        };
        EventViewerTransportImpl.instance().addListener(listener);
        DataFilter filter = new DataFilter();
        filter.setCustomFilterConfigured(true);
        filter.setMinPriority(0);
        filter.setMaxPriority(100);
        filter.setViewerId("viewer:1:0");
        filter.setUri(MessageTransportImpl.UNIQUE_STRING);
        EventViewerTransportImpl.instance().sendOpenRequest(filter, "SD-1");
        EventListItemPayload list = lists.poll(10, TimeUnit.SECONDS);
        assertNotNull("no event list", list);
        assertEquals("viewer:1:0", list.getViewerId());
        assertEquals(2, list.getCustomCount());
        List<String> priorities = new ArrayList<String>();
        for (EventListItem item : list.getEventListItems()) {
            priorities.add(item.getEventPayload().getPriority());
        }
        assertEquals(Arrays.asList("20", "85"), priorities);

        // The viewer's table model acknowledges and annotates.
        final DefaultEventViewerTableModel model = new DefaultEventViewerTableModel(SITE_DEVICE, new String[11], false);
        model.updateEventList(false);
        waitForRows(model, 4);
        int fan = row(model, 85);
        assertFalse(model.isAcknwoleged(fan));
        String id = model.getUniqueIdAtRow(fan);
        model.ackEvent(new int[] {fan});
        assertTrue(model.isAcknwoleged(row(model, 85)));
        assertEquals("acknowledged", stateInSite(id));

        model.addAnnotationForUniqueId(id, "Fan belt replaced");
        boolean found = false;
        for (Annotation a : model.getAnnotationsForUniqueId(id).getAnnotations()) {
            found |= "Fan belt replaced".equals(a.getText());
        }
        assertTrue("the added annotation is not read back", found);
        model.prepareForDelete();
    }

    private static void waitForRows(final DefaultEventViewerTableModel model, int rows) throws Exception {
        final int[] count = new int[1];
        for (int i = 0; i < 100 && count[0] != rows; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    count[0] = model.getRowCount();
                }
            });
        }
        assertEquals(rows, count[0]);
    }

    private static int row(DefaultEventViewerTableModel model, int priority) {
        for (int r = 0; r < model.getRowCount(); r++) {
            if (Integer.valueOf(priority).equals(model.getValueAt(r, 2))) {
                return r;
            }
        }
        throw new AssertionError("no row of priority " + priority);
    }

    private static String stateInSite(String id) throws Exception {
        for (Object item : EventRepositoryUserInterfaceWS.updateEventList(SITE_DEVICE, new EventList()).getEventList()) {
            if (id.equals(((EventListItem) item).getUniqueIdentifier())) {
                return ((EventListItem) item).getState();
            }
        }
        return null;
    }

    /**
     * In the filter's model, after the user switches from the standard category to a custom one,
     * the criteria offered for adding are the custom category's.
     */
    @Test
    public void aFilterSwitchedToAnotherCategoryOffersItsCriteria() {
        DataFilterModel model = new DataFilterModel(new AuditFilterCategoryImpl());
        FilterCategory custom = new EventFilterCategoryImpl();
        model.setCurrentFilterCategory(custom);

        assertSame(custom.getUnassignedCriteria(), model.getUnassignedCriteria());
    }

    /**
     * The filter's table shows two criteria with the second selected; the criteria are then set to
     * one, as the event viewer sets its default: no selection is left on the row that is gone.
     */
    @Test
    public void criteriaSetOnAShownFilterLeaveNoSelectionPastTheirEnd() {
        DataFilterModel model = new DataFilterModel(new EventFilterCategoryImpl());
        Vector<FilterCriteria> offered = model.getUnassignedCriteria();
        JTable table = new JTable(model);
        model.setSelectedList(new Vector<FilterCriteria>(offered.subList(0, 2)));
        table.setRowSelectionInterval(1, 1);

        model.setSelectedList(new Vector<FilterCriteria>(offered.subList(0, 1)));
        assertEquals(-1, table.getSelectedRow());
    }
}
