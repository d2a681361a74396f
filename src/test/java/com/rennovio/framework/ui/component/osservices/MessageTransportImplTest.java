package com.rennovio.framework.ui.component.osservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.getview.Property;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.ui.component.valueupdates.ValueUpdateFactory;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.framework.mve.MVEData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Device messaging against the site stand-in: after an online login the program's own
 * client OS services post through MessageTransportImpl; the registered values of two points arrive,
 * each at its own listener, and after a command to one point its new value, and only that one.
 */
public class MessageTransportImplTest {

    private static final String FAN = "Site1:SD-1/Floor1.FAN-S";
    private static final String ZONE = "Site1:SD-1/Floor1.ZN-T";
    private static final String SETPOINT = "Site1:SD-1/Floor1.ZN-SP";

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
    public void registeredValuesArriveAndFollowACommand() throws Exception {
        // Both listeners are registered before either queue is polled. Each queue receives only
        // the values of its own point.
        BlockingQueue<Property> fan = listen(FAN);
        BlockingQueue<Property> zone = listen(ZONE);
        Property value = fan.poll(10, TimeUnit.SECONDS);
        assertNotNull("no value update", value);
        assertEquals("1", value.getData().getEnum().getContent());
        value = zone.poll(10, TimeUnit.SECONDS);
        assertNotNull("no value update", value);
        // A delta of 0 requires exactly 21.5.
        assertEquals(21.5f, value.getData().getFloatVal().getValue(), 0f);

        // the fan's command 4 (off) writes 0 to its present value; only the fan's value changes
        Command off = new Command();
        off.setUserId("4");
        ItemMonitoringAndCommandingWS.sendCommand(FAN, off, (MVEData) null);
        value = fan.poll(10, TimeUnit.SECONDS);
        assertNotNull("no value update after the command", value);
        assertEquals("0", value.getData().getEnum().getContent());
        // A 1 s poll that returns null shows that the command sent ZN-T no update.
        assertNull(zone.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void aRegistrationPostedWhileTheServerFailsArrivesAfterwards() throws Exception {
        // the server answers the data-refresh posts with an error for a while
        String module = FrameworkProperties.dataRefreshServerModule;
        // While this context is registered, every data-refresh post gets 503 with no body (length
        // -1).
        server.createContext(module, new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
            }
        });
        BlockingQueue<Property> setpoint;
        try {
            setpoint = listen(SETPOINT);
            // Waiting two poll delays plus 1 s lets at least one post carrying the new
            // registration fail before the server recovers.
            Thread.sleep(2 * FrameworkProperties.dataRefreshPollDelay + 1000);
        } finally {
            // The context is removed in finally, so even if listen throws, the other test and the
            // class teardown reach the normal server.
            server.removeContext(module);
        }
        // The value can only arrive if the failed registration is posted again after the error.
        assertNotNull("no value update after the server recovered", setpoint.poll(10, TimeUnit.SECONDS));
    }

    /** The values the program's value-update manager hands to a listener of the point's present value. */
    private static BlockingQueue<Property> listen(String point) throws Exception {
        final BlockingQueue<Property> values = new LinkedBlockingQueue<Property>();
        // Each listener gets its own queue, so the values of one point never reach another point's
        // queue.
        ValueUpdateFactory.getValueUpdateManager().addPropertyChangeListener(point, 85, new CPMListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // The new value is a collection, and only its first element is kept.
                values.add((Property) ((Collection<?>) evt.getNewValue()).iterator().next());
            }

            public void handleFault(String objectName, int propId, Object fault) {
            }
        });
        return values;
    }
}
