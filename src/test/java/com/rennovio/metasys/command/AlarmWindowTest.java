package com.rennovio.metasys.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rennovio.domain.event.EventList;
import com.rennovio.domain.event.EventListItem;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.ui.component.header.AlarmEvent;
import com.rennovio.metasys.command.remote.EventRepositoryUserInterfaceWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The alarm pop-up window in simulation mode: the window shows the site's most urgent
 * unacknowledged alarm (the top event, as UpdateHeaderLclCmd turns it into the window's alarm), and
 * snoozing, acknowledging and discarding, sent as the window's commands send them, move it on.
 */
public class AlarmWindowTest {

    private HttpServer server;

    @Before
    public void start() throws Exception {
        server = StandInLogin.logIn("simulation");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void showsTheTopAlarmAndActsOnIt() throws Exception {
        AlarmEvent top = DomainObjectUtilities.getAlarmEvent(EventRepositoryUserInterfaceWS.getTopEvent());
        assertEquals("2", top.getTotalEvents());
        assertEquals(Integer.valueOf(20), top.getPriority());
        assertEquals("ZN-T", top.getItemName());
        assertEquals("High Alarm", top.getCurrentStatus());
        assertEquals("Site1:SD-1/Floor1.Floor1-Graphic", top.getGraphicReference());
        // The zone alarm's id is kept because the top event moves on once it is snoozed, and the
        // discard below needs it.
        String zone = top.getUniqueIdentifier();

        // Snooze (SnoozeMcrCmd) sends to the alarm's send-command reference.
        EventRepositoryUserInterfaceWS.snoozeEvents(top.getSendCommandReference(), zone);
        top = DomainObjectUtilities.getAlarmEvent(EventRepositoryUserInterfaceWS.getTopEvent());
        // Snoozing takes the zone alarm off the top, leaving one alarm.
        assertEquals("1", top.getTotalEvents());
        assertEquals("FAN-S", top.getItemName());

        // Acknowledge (AckEventMcrCmd) needs no validation here; the acknowledged alarm leaves the window.
        EventList acknowledged = EventRepositoryUserInterfaceWS.acknowledgeEvent(top.getUniqueIdentifier(),
                top.getSendCommandReference(), true, top.getItemReference(), top.getPriority());
        assertEquals("acknowledged", ((EventListItem) acknowledged.getEventList().get(0)).getState());
        assertNull(EventRepositoryUserInterfaceWS.getTopEvent());

        // The snoozed alarm can still be discarded.
        EventList discarded = EventRepositoryUserInterfaceWS.discardEvents(top.getSendCommandReference(), zone, true, null, 0);
        assertEquals("discarded", ((EventListItem) discarded.getEventList().get(0)).getState());
    }
}
