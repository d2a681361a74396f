package com.rennovio.metasys.ui.component.tailoredsummary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Enum;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.tailoredsummary.TSChildItem;
import com.rennovio.domain.tailoredsummary.TSInfo;
import com.rennovio.domain.tailoredsummary.TailoredSummaryMmsRequest;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.table.FixedColumnTablePane;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.sun.net.httpserver.HttpServer;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tailored summary viewer, whose transport runs only with data refresh: behind the licence
 * notice, after an online login with device messaging begun, the site's summary definitions are
 * listed where the viewer command looks for them, and the view model of a summary for Floor1 gets
 * the stand-in's row through the tailored summary transport, with the zone points' live values.
 */
public class TailoredSummaryTest {

    /**
     * The floor's site reference locates the summary definitions, and ".ZN-T" appended to it names
     * the zone temperature point behind the Zone Temp cell.
     */
    private static final String FLOOR = "Site1:SD-1/Floor1";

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

    private static TSInfo summary(String definition, String... children) throws InterruptedException {
        Vector<TSChildItem> items = new Vector<TSChildItem>();
        Vector<String> references = new Vector<String>();
        for (String child : children) {
            // The item name is the text after the last '/', so "Site1:SD-1/Floor1" gives "Floor1";
            // with no '/', lastIndexOf gives -1 and the whole reference is the name.
            TSChildItem item = new TSChildItem(child.substring(child.lastIndexOf('/') + 1), child);
            item.setClassId(new Enum(176, 508));
            item.setNodeType("folder");
            items.add(item);
            references.add(child);
        }
        // Each call replaces the shared model, so a test sees only the rows of its latest summary.
        model = new TSViewModel(items);
        // The blocking queue hands the notice from whichever thread calls modelChanged to the
        // waiting test thread.
        final BlockingQueue<TSInfo> replies = new LinkedBlockingQueue<TSInfo>();
        TSModelChangedListener listener = new TSModelChangedListener() {
            public void modelChanged(TSInfo info) {
                replies.add(info);
            }
        };
        model.addListener(listener);
        model.getViewData(new TailoredSummaryMmsRequest(definition, references, MetasysProperties.getArchiveName(), 0));
        // Only the first notice counts, and it is null after 10 seconds without one; the listener
        // is removed at once so later notices go nowhere.
        TSInfo info = replies.poll(10, TimeUnit.SECONDS);
        model.removeListener(listener);
        return info;
    }

    private static TSViewModel model;

    @Test
    public void theSummaryOfFloor1ShowsTheZoneRow() throws Exception {
        // where the viewer command finds the summary definitions of the selected item's site
        Collection<Node> definitions = WizardUtil.getNodeList(FullyQualifiedReference.parse(FLOOR).getSiteReference() + ".SummaryDefs");
        assertNotNull(definitions);
        List<String> names = new ArrayList<String>();
        for (Node definition : definitions) {
            names.add(definition.getItemName());
        }
        assertEquals("[Zone-Summary]", names.toString());
        String definition = definitions.iterator().next().getReference();
        // the command lists a definition whose category (attribute 908) lets the user view it
        assertTrue(MetasysProperties.userAuthorizationRecord.getPermissionForAction(5, 70008));

        TSInfo info = summary(definition, FLOOR);
        assertNotNull("no tailored summary", info);
        assertNull(info.getError());
        TableModel table = model.getMainTableModel();
        // A single child reference yields a single row.
        assertEquals(1, table.getRowCount());
        List<String> headings = new ArrayList<String>();
        for (int c = 0; c < table.getColumnCount(); c++) {
            headings.add(table.getColumnName(c));
        }
        assertTrue(headings.toString(), headings.containsAll(java.util.Arrays.asList("Zone", "Zone Temp", "Zone Setpoint", "Fan")));
        TSTableModel rows = (TSTableModel) table;
        // The column is located by its heading, so the order of the columns does not matter.
        int temp = headings.indexOf("Zone Temp");
        assertEquals(FLOOR + ".ZN-T", rows.getTsDataItem(0, temp).getReference());
        // Polls for up to 10 seconds (100 × 100 ms), because the live value can arrive after the
        // row itself.
        for (int i = 0; i < 100 && !String.valueOf(table.getValueAt(0, temp)).contains("21.5"); i++) {
            Thread.sleep(100);
        }
        assertTrue(String.valueOf(table.getValueAt(0, temp)), String.valueOf(table.getValueAt(0, temp)).contains("21.5"));
    }

    @Test
    public void aShownSummaryIsClearedForARefresh() throws Exception {
        String definition = WizardUtil.getNodeList(FullyQualifiedReference.parse(FLOOR).getSiteReference() + ".SummaryDefs")
                .iterator().next().getReference();
        assertNotNull("no tailored summary", summary(definition, FLOOR));
        // shown as the viewer shows it: rows sorted, columns fitted to their content
        TableModel table = model.getMainTableModel();
        // The pane, sorter and automatic column sizing reproduce the way the viewer shows the
        // table before it is cleared.
        FixedColumnTablePane pane = new FixedColumnTablePane(table);
        pane.setRowSorter(new TableRowSorter<TableModel>(table));
        pane.setAutoSizeColumns(true);
        assertEquals(1, pane.getDataTable().getRowCount());

        // View > Refresh first clears the summary shown, then asks for it again
        model.clearData();
        assertEquals(0, pane.getDataTable().getRowCount());
        // The fixed row-header table must also report no rows, or it would keep a row the data
        // table no longer has.
        assertEquals(0, pane.getRowHeaderTable().getRowCount());
    }

    @Test
    public void aDeletedRowLeavesTheRowsBelowTheirValues() throws Exception {
        String definition = WizardUtil.getNodeList(FullyQualifiedReference.parse(FLOOR).getSiteReference() + ".SummaryDefs")
                .iterator().next().getReference();
        // FC-Bus is asked for first, so Floor1 is row 1 before the deletion and row 0 after it.
        assertNotNull("no tailored summary", summary(definition, "Site1:SD-1/FC-Bus", FLOOR));
        TSTableModel rows = (TSTableModel) model.getMainTableModel();
        for (int i = 0; i < 100 && !String.valueOf(rows.getValueAt(1, 2)).contains("21.5"); i++) {
            Thread.sleep(100);
        }
        // Flushes the event queue so that the listener added next records only the events the
        // deletion causes.
        SwingUtilities.invokeAndWait(() -> { });
        final List<TableModelEvent> events = new ArrayList<TableModelEvent>();
        rows.addTableModelListener(events::add);

        // the first row's object is deleted while the summary is shown
        rows.removeReferenceAndDecendents(FullyQualifiedReference.parse("Site1:SD-1/FC-Bus"));
        assertEquals(1, rows.getRowCount());
        assertTrue("the view was not told of the removed row", events.stream().anyMatch(e -> e.getType() == TableModelEvent.DELETE));
        // then Floor1's zone temperature changes
        Data data = new Data();
        data.setFloatVal(23.5f);
        Property temp = new Property(data, 85);
        temp.setStatus(0);
        // The reference ties this update to Floor1's zone temperature, which now sits in row 0;
        // the check shows the update reached Floor1's row at its new index.
        temp.setObjectReference(FLOOR + ".ZN-T");
        rows.propertyChange(new PropertyChangeEvent(this, "value", null, Collections.singletonList(temp)));
        // Lets any update posted to the event thread run before the value is read.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(String.valueOf(rows.getValueAt(0, 2)), String.valueOf(rows.getValueAt(0, 2)).contains("23.5"));
    }

    @Test
    public void anUnknownDefinitionAnswersAnError() throws Exception {
        // The definition named here is not one of the site's, so the reply carries an error code
        // instead of rows.
        TSInfo info = summary("Site1:Site1/$site.SummaryDefs.Nothing", FLOOR);
        assertNotNull(info);
        assertEquals(Integer.valueOf(33055), info.getError().getCode());
    }
}
