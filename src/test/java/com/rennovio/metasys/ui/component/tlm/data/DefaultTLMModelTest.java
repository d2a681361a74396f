package com.rennovio.metasys.ui.component.tlm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.tlm.common.ViewType;
import com.rennovio.metasys.ui.component.tlm.data.EventData.EventName;
import com.rennovio.metasys.ui.component.tlm.dispatcher.DefaultTLMDispatcher;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The BACnet trend-log view's data online, behind the licence notice: the view's model asks
 * SD-1's trend log for its samples over device messaging and holds the log's input and the samples it
 * keeps, one each 15 minutes over the last day.
 */
public class DefaultTLMModelTest {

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
    public void theTrendLogsSamplesArriveOverDeviceMessaging() throws Exception {
        // as TLMView sets up its model: one dispatcher, its task registered, then a first request
        DefaultTLMDispatcher dispatcher = new DefaultTLMDispatcher();
        // The dispatcher's task is registered before the model is built, the order TLMView uses.
        dispatcher.registerTask();
        DefaultTLMModel model = new DefaultTLMModel("Site1:SD-1.TrendLog1", null, dispatcher, ViewType.GRAPH_VIEW, ViewType.TABLE_VIEW);
        final BlockingQueue<EventName> events = new LinkedBlockingQueue<EventName>();
        // Events arrive on another thread, so a blocking queue carries them. Each listener call
        // adds one event name.
        model.addTLMModelListener(e -> events.add(e.getEventData().getEventName()));
        model.updateData();

        EventName event;
        // Any number of SEND_MESSAGE events may come first. Each wait allows 10 seconds, and the
        // first event of another kind must be the reply.
        do {
            event = events.poll(10, TimeUnit.SECONDS);
            assertNotNull("no reply from the trend log", event);
        } while (event == EventName.SEND_MESSAGE);
        assertEquals(EventName.REPLY_RECIEVED, event);

        TLMData data = model.getTLMData();
        assertEquals(1, data.getTLMItems().size());
        assertEquals("Site1:SD-1/Floor1.ZN-T", data.getTLMItems().get(0).getReferenceFQR().toString());
        // A day at one sample each 15 minutes is 24 × 4 = 96 samples.
        assertEquals(96, data.getSamples().size());
        long span = data.getLastEntryTime() - data.getFirstEntryTime();
        // First to last spans 95 intervals, not 96: 95 × 900,000 ms = 85,500,000 ms, or 23 h 45
        // min.
        assertTrue("one sample each 15 minutes over the last day", span == 95 * 15 * 60 * 1000L);
    }
}
