/*
 * Logs in online once and sets the user as the login's security thread would. The test listens to
 * TopEventServer, starts device messaging and takes the first top event: two events, with ZN-T on
 * top. It acknowledges that event through the event repository service and expects the next top
 * event, with one event left, FAN-S. Messaging and then the server are stopped after the class.
 */
package com.rennovio.framework.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.rennovio.domain.event.EventResult;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.ui.component.event.TopEventListener;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.EventRepositoryUserInterfaceWS;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The alarm window online, behind the licence notice: the data-refresh header
 * (HeaderFrameDR) gets the site's top event over device messaging when messaging begins, and the
 * next one after the alarm is acknowledged.
 */
public class TopEventServerTest {

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logIn("online");
        // as the login's security thread does before the main screen begins messaging
        MetasysProperties.setUser(SecurityAdminServiceWS.getUserDetail(FrameworkProperties.userId, SecurityAdminServiceWS.USER_DETAIL_LOGIN));
    }

    @AfterClass
    public static void stop() {
        // Messaging stops before the server it talks to is shut down.
        OSServicesFactory.getClientOSServices().stopMessaging();
        server.stop(0);
    }

    @Test
    public void topEventArrivesAndFollowsAnAcknowledge() throws Exception {
        // The blocking queue hands top events from the messaging side to the test thread, which
        // waits on it with a timeout.
        final BlockingQueue<EventResult> tops = new LinkedBlockingQueue<EventResult>();
        // The listener is added before messaging begins, so the first top event is not missed.
        TopEventServer.instance().addListener(new TopEventListener() {
            public void getTopEvent(EventResult eventResult) {
                tops.add(eventResult);
            }

            // Alarm icon updates play no part in this test.
            public void updateAlarmIcon() {
            }
        });
        // beginMessaging registers the header for top-event changes
        OSServicesFactory.getClientOSServices().beginMessaging();
        // Waits at most 10 seconds; null means no top event came.
        EventResult top = tops.poll(10, TimeUnit.SECONDS);
        assertNotNull("no top event", top);
        assertEquals("2", top.getTotalEvents());
        assertEquals("ZN-T", top.getFmsEvent().getItemName());

        // Acknowledges the event by its unique identifier and send-command reference; the server
        // should then push the next top event.
        EventRepositoryUserInterfaceWS.acknowledgeEvent(top.getFmsEvent().getUniqueIdentifier(),
                top.getFmsEvent().getSendCommandReference(), true, null, 0);
        top = tops.poll(10, TimeUnit.SECONDS);
        assertNotNull("no top event after the acknowledge", top);
        assertEquals("1", top.getTotalEvents());
        assertEquals("FAN-S", top.getFmsEvent().getItemName());
    }
}
