package com.rennovio.metasys.ui.component.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.report.GetReportResult;
import com.rennovio.domain.report.ReportRequest;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.dataaccess.report.GetLoadListCallbackEvent;
import com.rennovio.metasys.dataaccess.report.GetLoadListImpl;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Query reports against the stand-in, behind the licence notice (the dormant users report
 * is offered only online and travels over device messaging): each query report's rows, as the
 * report command fills the report view's model, name the items of the supervisory device in that
 * state; a load list search that the site fails still ends; the dormant users report lists the
 * site's users, and its refresh updates the view on the event thread.
 */
public class QueryReportsTest {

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
    public void eachQueryReportListsTheItemsInItsState() throws Exception {
        Map<String, String> expected = new LinkedHashMap<String, String>();
        expected.put("Alarm", "[SD-1:ZN-T]");
        expected.put("Offline", "[SD-1:OA-T]");
        expected.put("Disable", "[SD-1:DA-T]");
        expected.put("Override", "[SD-1:ZN-SP]");
        expected.put("Supervisory_Override", "[SD-1:RM-H]");
        expected.put("Trouble", "[SD-1:OA-T]");
        expected.put("Out_Of_Service", "[SD-1:FAN-S]");
        for (Map.Entry<String, String> report : expected.entrySet()) {
            // as the report command asks for a report's rows and fills the view's model
            ReportRequest request = new ReportRequest();
            request.setMaxCount(MetasysProperties.maxReportRowFetchCount);
            request.setStartKey(0);
            request.setUseDictionary(false);
            request.setType(report.getKey());
            GetReportResult result = ItemMonitoringAndCommandingWS.getReportView("Site1:SD-1", request);
            result.setDeviceName("SD-1");
            ReportViewModel model = new ReportViewModel(true);
            model.setTableData(result);
            List<String> names = new ArrayList<String>();
            for (int row = 0; row < model.getRowCount(); row++) {
                names.add(String.valueOf(model.getValueAt(row, model.getColumnIndexFromModel("Name"))));
            }
            assertEquals(report.getKey(), report.getValue(), names.toString());
            assertEquals(-1, result.getReport().getStopKey());
        }
    }

    @Test
    public void aLoadListSearchThatFailsAtTheSiteStillEnds() throws Exception {
        // as the load association dialog's Search asks, for a device the site does not have
        BlockingQueue<GetLoadListCallbackEvent> batches = new LinkedBlockingQueue<GetLoadListCallbackEvent>();
        GetLoadListImpl.getInstance().getLoadList("Site1:SD-9", batches::add);
        GetLoadListCallbackEvent last = batches.poll(10, TimeUnit.SECONDS);
        // The search ends with an empty last batch, so Search is offered again.
        assertTrue(last != null && last.isDone());
        assertTrue(last.getLoadList().isEmpty());
    }

    @Test
    public void theDormantUsersReportListsTheSiteUsers() throws Exception {
        DefaultNavNodeModel device = new DefaultNavNodeModel("Site1:SD-1", "SD-1");
        List<NavNode> devices = new ArrayList<NavNode>();
        devices.add(device);
        DormantReportViewController controller = new DormantReportViewController(devices, null);
        DormantReportViewTableModel model = (DormantReportViewTableModel) controller.getDormantReportTableModel();
        for (int i = 0; i < 100 && !model.isReadyForRequest(); i++) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        // the site's users, by account name: erin, then operator
        assertEquals(2, model.getRowCount());
        assertEquals("erin", model.getValueAt(0, DormantReportViewController.ACCOUNT_NAME_COLUMN));
        assertEquals("SD-1", model.getValueAt(1, DormantReportViewController.DORMANT_DEVICE_NAME));
        assertEquals("operator", model.getValueAt(1, DormantReportViewController.ACCOUNT_NAME_COLUMN));
        assertEquals("Site Operator", model.getValueAt(1, DormantReportViewController.USER_NAME_COLUMN));
        assertEquals("Operators", model.getValueAt(1, DormantReportViewController.ROLE_COLUMN));
        // the operator is in session: logged in today, so not dormant
        assertEquals("0", model.getValueAt(1, DormantReportViewController.DAYS_SINCE_LAST_LOGIN_COLUMN));
        assertEquals(DictionaryUtil.getEnumItem(1825, 2), model.getValueAt(1, DormantReportViewController.IS_DORMANT_COLUMN));
        // the operator's account is neither disabled nor locked out
        assertEquals("Active", model.getValueAt(1, DormantReportViewController.STATUS_COLUMN));
    }

    @Test
    public void aRefreshOfTheDormantUsersReportUpdatesTheViewOnTheEventThread() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        List<NavNode> devices = new ArrayList<NavNode>();
        devices.add(new DefaultNavNodeModel("Site1:SD-1", "SD-1"));
        List<DormantReportView> views = new ArrayList<DormantReportView>();
        SwingUtilities.invokeAndWait(() -> views.add(new DormantReportView(devices)));
        JButton copy = Shown.button(views.get(0), LangStringResources.getString("common.copy"));
        for (int i = 0; i < 200 && !copy.isEnabled(); i++) {
            Thread.sleep(50);
        }
        List<Boolean> onEventThread = new CopyOnWriteArrayList<Boolean>();
        copy.addPropertyChangeListener("enabled", e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
        SwingUtilities.invokeAndWait(views.get(0)::refresh);
        // Copy is turned off for the refresh and on again once the refreshed rows are in.
        for (int i = 0; i < 200 && onEventThread.size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals("[true, true]", onEventThread.toString());
        assertTrue(copy.isEnabled());
    }
}
