package com.rennovio.framework.ui.component.xamlgraphic.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.bacnet.BACnetDate;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetTime;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.ui.component.messaging.IJavaScriptEngine;
import com.rennovio.framework.ui.component.messaging.JSTransport;
import com.rennovio.framework.ui.component.messaging.Message;
import com.rennovio.framework.ui.component.messaging.MessageEndpoint;
import com.rennovio.framework.ui.component.messaging.MessageEndpointAddress;
import com.rennovio.framework.ui.component.messaging.MetasysMessagingException;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;
import com.rennovio.framework.ui.component.xamlgraphic.mms.trend.TrendResponse;
import com.rennovio.framework.ui.component.xamlgraphic.mms.trend.TrendSample;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.util.Base64;
import java.util.Calendar;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A graphic's trend request against the site stand-in: the viewer page asks the program's trend
 * service for a trend's samples over a range, its dates BACnet dates whose months run 1 to 12, and
 * gets back the samples of that range, dated in it.
 */
public class TrendEndpointTest {

    /**
     * Fifteen minutes in milliseconds: the spacing the first test expects between samples, and the
     * unit it floors the range's end to.
     */
    private static final long SLOT = 15 * 60 * 1000L;
    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logIn("online");
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /** The graphic page's transport, whose page keeps each message sent to it. */
    private static JSTransport transport(final BlockingQueue<byte[]> sent) {
        JSTransport transport = new JSTransport("Site1:SD-1/Floor1.Floor1-Markup");
        // The engine stands in for the page: sendMessage queues each outgoing message for the test
        // to poll, and eval ignores scripts.
        transport.registerJavaScriptEngine(new IJavaScriptEngine() {
            public void sendMessage(byte[] msg) {
                sent.add(msg);
            }

            public void eval(String js) {
            }
        });
        return transport;
    }

    @Test
    public void theSamplesOfTheRangeAskedComeBackDatedInIt() throws Exception {
        BlockingQueue<byte[]> sent = new LinkedBlockingQueue<byte[]>();
        JSTransport transport = transport(sent);
        new TrendEndpoint(transport, transport.getThreadPool());

        Calendar end = Calendar.getInstance();
        // Flooring to a whole slot puts both ends on sample times: at 10:07:42 the end becomes
        // 10:00:00 and the start 08:00:00, so samples at 08:00, 08:15 and on to 10:00 all lie
        // inside the inclusive range checked below.
        end.setTimeInMillis(System.currentTimeMillis() / SLOT * SLOT);
        Calendar start = (Calendar) end.clone();
        start.add(Calendar.HOUR_OF_DAY, -2);
        // the request as the page writes it: the trend's reference, then its start and end
        BACnetWriter writer = new BACnetWriter();
        writer.writeStringAP("Site1:SD-1/Floor1.ZN-T.Trend1");
        writeDateTime(start, writer);
        writeDateTime(end, writer);
        // Addressed from the page's C# trend task to the Java trend task, with tracker 7; the
        // payload is the writer's bytes in the order written.
        Message request = new Message(new MessageEndpointAddress(DataServiceTaskID.TREND_DATA_SERVICE_CSHARP.getValue(), 0, 0),
                new MessageEndpointAddress(DataServiceTaskID.TREND_DATA_SERVICE_JAVA.getValue(), 0, 0), writer.toArray(),
                DataServiceMessageType.TREND_REQUEST.getValue(), false, true, false, 7);
        // The transport takes the encoded message as Base64 text, the form in which the page
        // passes it.
        transport.receive(Base64.getEncoder().encodeToString(request.encode()));

        // Blocks for up to 30 s; null means nothing was sent to the page, which the next assertion
        // reports.
        byte[] reply = sent.poll(30, TimeUnit.SECONDS);
        assertNotNull("the trend service answers", reply);
        TrendResponse response = TrendResponse.Encoder.INSTANCE.decode(Message.decode(reply).getPayload());
        // An empty error string is what a successful response carries.
        assertEquals("", response.getErrorString());
        // one sample each 15 minutes over the two hours asked
        assertEquals(9, response.getTrendSamples().size());
        for (TrendSample sample : response.getTrendSamples()) {
            long t = sample.getDateTime().getTimeInMillis();
            assertTrue(sample.getDateTime().getTime() + " is in the range asked",
                    t >= start.getTimeInMillis() && t <= end.getTimeInMillis());
        }
    }

    @Test
    public void aReplyGoesBackToTheAskingDeviceWithItsTracker() throws Exception {
        BlockingQueue<byte[]> sent = new LinkedBlockingQueue<byte[]>();
        JSTransport transport = transport(sent);
        new MessageEndpoint(DataServiceTaskID.TREND_DATA_SERVICE_JAVA.getValue(), transport, transport.getThreadPool()) {
            // Answers every message with a one-byte payload; reply throws a checked exception, so
            // it is rethrown unchecked.
            protected void receive(Message msg) {
                try {
                    reply(msg, new byte[] {1});
                } catch (MetasysMessagingException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        // a request from a task on device 5, tracked as 7
        Message request = new Message(new MessageEndpointAddress(DataServiceTaskID.TREND_DATA_SERVICE_CSHARP.getValue(), 0, 5),
                new MessageEndpointAddress(DataServiceTaskID.TREND_DATA_SERVICE_JAVA.getValue(), 0, 0), new byte[] {0},
                DataServiceMessageType.TREND_REQUEST.getValue(), false, true, false, 7);
        transport.receive(Base64.getEncoder().encodeToString(request.encode()));

        byte[] reply = sent.poll(30, TimeUnit.SECONDS);
        assertNotNull("the endpoint replies", reply);
        Message answer = Message.decode(reply);
        // The reply's destination must be the request's source, with the same task id and device
        // 5, and tracker 7 must carry over so the asker can match it.
        assertEquals(DataServiceTaskID.TREND_DATA_SERVICE_CSHARP.getValue(), answer.getDestinationAddress().getTaskId());
        assertEquals(5, answer.getDestinationAddress().getDeviceId());
        assertEquals(7, answer.getTracker());
        assertTrue(answer.isReply());
    }

    private static void writeDateTime(Calendar c, BACnetWriter writer) {
        // BACnet dates count years from 1900 and months from 1 to 12, hence the -1900 and the +1.
        // The weekday maps Calendar's Sunday=1 through Saturday=7 to Monday=1 through Sunday=7:
        // Monday (2) gives (2+5)%7+1 = 1, and Sunday (1) gives (1+5)%7+1 = 7.
        BACnetEncoder.getDateEncoder().encode(new BACnetDate(c.get(Calendar.YEAR) - 1900, c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1), writer);
        // Times are written to the second, with hundredths always 0.
        BACnetEncoder.getTimeEncoder().encode(new BACnetTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND), 0), writer);
    }
}
