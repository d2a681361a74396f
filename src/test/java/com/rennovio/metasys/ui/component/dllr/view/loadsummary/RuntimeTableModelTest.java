/*
 * One login with device messaging serves every test in the class. The load list attribute is taken
 * from the load rolling object's view, and the model turns it into load references.
 * PropertiesDAManager then reads the model's property list for those loads, and the callback
 * collects answers until it has one object per load. The answers go into the model on the Swing
 * event thread. Rows are then compared as formatted strings in a set, so their order does not
 * matter.
 */
package com.rennovio.metasys.ui.component.dllr.view.loadsummary;

import static org.junit.Assert.assertEquals;

import com.rennovio.domain.getview.Object;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.dataaccess.properties.PropertiesDAManager;
import com.rennovio.metasys.dataaccess.properties.ReadPropertiesResponseCallback;
import com.rennovio.metasys.dataaccess.properties.ReadPropertiesResponseCallbackEvent;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.dllr.DLLRConstants;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The runtime load summary of the stand-in's load rolling object online (behind the licence notice,
 * with device messaging), its table filled as LoadSummaryController fills it: the object's load
 * list (its view 79), then its loads' attributes read over device messaging as the program reads
 * them online (binary reads, message type 24).
 */
public class RuntimeTableModelTest {

    /**
     * The same reference both builds the model and fetches the view that holds its load list.
     */
    private static final String LOAD_ROLLING = "Site1:SD-1/Floor1.Load-Rolling";

    private static HttpServer server;

    /**
     * This runs once per class, so the messaging session is shared, and it is stopped before the
     * server in the class teardown.
     */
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
    public void loadsAreListedWithTheirValues() throws Exception {
        RuntimeTableModel model = new RuntimeTableModel(LOAD_ROLLING);
        // The first view element of the object's view 79 is searched for the load list attribute.
        Property loadList = DomainObjectUtilities.getPropertyFromView(
                ItemMonitoringAndCommandingWS.getView(LOAD_ROLLING, 79, false).getObject().getView().iterator().next(), null, null,
                DLLRConstants.LOAD_LIST_ATTR);
        // The returned load references are the read targets, and their count is how many answers
        // the callback waits for.
        List<String> loads = model.setLoadListProperty(loadList);
        assertEquals(2, loads.size());

        // as the controller's read: one answer a load
        CompletableFuture<Collection<Object>> read = new CompletableFuture<Collection<Object>>();
        List<Object> objects = new ArrayList<Object>();
        PropertiesDAManager.getInstance().readPropertiesRequest(loads, model.getPropertiesList(), null, null,
                new ReadPropertiesResponseCallback() {
                    @Override
                    public void receivedReadResponse(ReadPropertiesResponseCallbackEvent event) {
                        objects.addAll(event.getResponse().getObjects().getObject());
                        // The future completes only once as many objects as loads have arrived. A
                        // later complete call has no effect.
                        if (objects.size() == loads.size()) {
                            read.complete(objects);
                        }
                    }

                    @Override
                    public void timeout(String objectReference) {
                        read.completeExceptionally(new AssertionError("timeout " + objectReference));
                    }

                    @Override
                    public void error(String objectReference, int errorCode) {
                        read.completeExceptionally(new AssertionError("error " + errorCode + " " + objectReference));
                    }
                });
        // Waits at most 10 seconds, then throws TimeoutException if the answers are still
        // incomplete.
        Collection<Object> data = read.get(10, TimeUnit.SECONDS);
        // invokeAndWait applies the data on the event dispatch thread and blocks until it is done,
        // so the asserts see the updated model.
        SwingUtilities.invokeAndWait(() -> model.updateLoadsData(data));

        assertEquals(2, model.getRowCount());
        // Each string is point name, priority, output value and time remaining: "FAN-S 5 Active 0"
        // is FAN-S at priority 5, Active, 0 remaining.
        assertEquals(new TreeSet<String>(Arrays.asList("FAN-S 5 Active 0", "ZN-SP 8 22.0 12")), new TreeSet<String>(Arrays.asList(row(model, 0), row(model, 1))));
    }

    /** The point name, priority, output value and time remaining of the load as its row shows them. */
    private static String row(RuntimeTableModel model, int row) {
        StringBuilder b = new StringBuilder();
        // Columns are looked up by property id, not by fixed index.
        for (Integer id : new Integer[] {DLLRConstants.PARENT_NAME_ATTR, DLLRConstants.LOAD_PRIORITY_ATTR, DLLRConstants.PARENT_VALUE_ATTR,
                DLLRConstants.TIME_REMAINING_ATTR}) {
            // The builder is empty only on the first pass, so a space goes before every value
            // except the first.
            b.append(b.length() == 0 ? "" : " ").append(((DataType) model.getValueAt(row, model.getColumnForPropertyId(id))).getFormatedData());
        }
        return b.toString();
    }
}
