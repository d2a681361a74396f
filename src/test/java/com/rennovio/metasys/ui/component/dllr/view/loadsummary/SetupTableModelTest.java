package com.rennovio.metasys.ui.component.dllr.view.loadsummary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getview.Object;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.dataaccess.properties.PropertiesDAManager;
import com.rennovio.metasys.dataaccess.properties.ReadPropertiesResponseCallback;
import com.rennovio.metasys.dataaccess.properties.ReadPropertiesResponseCallbackEvent;
import com.rennovio.metasys.dataaccess.properties.WritePropertiesResponse;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.dllr.DLLRConstants;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The load summary of the stand-in's load rolling object in config mode (behind the licence
 * notice, with device messaging), its setup table filled as LoadSummaryController fills it: the
 * object's load list (its view 79), then its loads' attributes read over device messaging; a load's
 * minimum shed time changed is written as the controller's save writes it and read back; a minimum
 * shed time of 0 is an invalid field, which the save's "invalid fields" message rests on.
 */
public class SetupTableModelTest {

    private static final String LOAD_ROLLING = "Site1:SD-1/Floor1.Load-Rolling";
    /**
     * This is the supply fan's load, one of the two in the load rolling object's list.
     */
    private static final String LOAD = "Site1:SD-1/Floor1.FAN-S.Load1";

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logIn("config");
        // The archive name is passed to the reads and the write below.
        MetasysProperties.setArchiveName("Site1");
        // as the login's security thread does before the main screen begins messaging
        MetasysProperties.setUser(SecurityAdminServiceWS.getUserDetail(FrameworkProperties.userId, SecurityAdminServiceWS.USER_DETAIL_LOGIN));
        // The user's security record is fetched from the server as the login fetches it, instead
        // of an all-authorized record.
        MetasysProperties.userAuthorizationRecord = SecurityAdminServiceWS.getSecurityRecord(FrameworkProperties.userId, "user", "3", true);
        // Messaging begins only after the user and the record are set.
        OSServicesFactory.getClientOSServices().beginMessaging();
    }

    @AfterClass
    public static void stop() {
        // Messaging is stopped before its server.
        OSServicesFactory.getClientOSServices().stopMessaging();
        server.stop(0);
    }

    /** The loads' attributes as the controller's read over device messaging gives them. */
    private static Collection<Object> readLoads(List<String> loads, List<Integer> properties) throws Exception {
        CompletableFuture<Collection<Object>> read = new CompletableFuture<Collection<Object>>();
        List<Object> objects = new ArrayList<Object>();
        PropertiesDAManager.getInstance().readPropertiesRequest(loads, properties, MetasysProperties.getArchiveName(), null,
                new ReadPropertiesResponseCallback() {
                    @Override
                    public void receivedReadResponse(ReadPropertiesResponseCallbackEvent event) {
                        // one answer a load
                        objects.addAll(event.getResponse().getObjects().getObject());
                        // One answer comes per load. The future completes once the count of
                        // objects reaches the number of loads.
                        if (objects.size() == loads.size()) {
                            read.complete(objects);
                        }
                    }

                    @Override
                    public void timeout(String objectReference) {
                        // Timeouts and errors fail the future at once instead of waiting out the
                        // 10 s.
                        read.completeExceptionally(new AssertionError("timeout " + objectReference));
                    }

                    @Override
                    public void error(String objectReference, int errorCode) {
                        read.completeExceptionally(new AssertionError("error " + errorCode + " " + objectReference));
                    }
                });
        // The wait is at most 10 s, and callback failures arrive wrapped in an ExecutionException.
        return read.get(10, TimeUnit.SECONDS);
    }

    /** The setup table as the controller fills it: the load list of view 79, then the loads' data. */
    private static SetupTableModel read() throws Exception {
        SetupTableModel model = new SetupTableModel();
        Property loadList = DomainObjectUtilities.getPropertyFromView(
                ItemMonitoringAndCommandingWS.getView(LOAD_ROLLING, 79, false).getObject().getView().iterator().next(), null, null,
                DLLRConstants.LOAD_LIST_ATTR);
        // The loads the model lists are the references whose attributes are read.
        List<String> loads = model.setLoadListProperty(loadList);
        assertEquals(2, loads.size());
        Collection<Object> data = readLoads(loads, model.getPropertiesList());
        // The model is filled on the event thread, as Swing table models are.
        SwingUtilities.invokeAndWait(() -> model.updateLoadsData(data));
        return model;
    }

    /** The minimum shed time of the supply fan's load. */
    private static DataType minShedTime(SetupTableModel model) {
        // The column is found by property id, so a change in column order does not break the
        // lookup.
        int column = model.getColumnForPropertyId(DLLRConstants.MIN_SHED_TIME_ATTR);
        for (int row = 0; row < model.getRowCount(); row++) {
            // The row is found by load reference, not position, since the order of the answers is
            // not fixed.
            if (model.getLoadTypeAt(row).getLoadReference().equals(LOAD)) {
                return (DataType) model.getValueAt(row, column);
            }
        }
        throw new AssertionError("no row for " + LOAD);
    }

    @Test
    public void changedMinimumShedTimeIsSavedAndReadBack() throws Exception {
        SetupTableModel model = read();
        // Only this test writes to the server, so it still holds 10 whichever test runs first.
        assertEquals("10", minShedTime(model).getData());

        // The cell is changed in the model itself, and getModifiedData then reports it as
        // modified.
        minShedTime(model).setData("30");
        // 30 must pass validation before the save, since the save's "invalid fields" message rests
        // on this check.
        assertFalse(model.hasInvalidFields());
        // as the controller's save writes the modified loads
        WritePropertiesResponse written = PropertiesDAManager.getInstance().writeProperties(MetasysProperties.getUser().getName(),
                model.getModifiedData(), MetasysProperties.getArchiveName(), null).get(0);
        // A null response and a status code of 0 both count as written.
        assertTrue(written.getResponse() == null || written.getResponse().getStatusCode() == 0);

        // read() builds a new model from the server, so the 30 comes from the write and not from
        // the edited model.
        assertEquals("30", minShedTime(read()).getData());
    }

    @Test
    public void minimumShedTimeOfZeroIsInvalid() throws Exception {
        SetupTableModel model = read();
        // 0 is invalid where 10 and 30 are not.
        minShedTime(model).setData("0");
        assertTrue(model.hasInvalidFields());
    }
}
