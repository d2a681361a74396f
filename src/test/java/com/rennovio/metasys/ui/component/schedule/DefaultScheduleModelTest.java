package com.rennovio.metasys.ui.component.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getview.View;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The schedule editor's model against the site stand-in's schedule (behind the licence notice,
 * online): it reads the weekly schedule, exceptions and scheduled items of the schedule's view, and
 * an entry added to the weekly schedule is written and read back.
 */
public class DefaultScheduleModelTest {

    private static final String SCHEDULE = "Site1:SD-1/Floor1.Office-Schedule";

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logIn("online");
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private static DefaultScheduleModel read() throws Exception {
        DefaultScheduleModel model = new DefaultScheduleModel();
        model.setEditMode(true);
        model.setReference(SCHEDULE);
        model.addViewData((View) ItemMonitoringAndCommandingWS.getView(SCHEDULE, 34, true).getObject().getView().iterator().next());
        return model;
    }

    @Test
    public void addedWeeklyEntryIsSavedAndReadBack() throws Exception {
        DefaultScheduleModel model = read();
        ArrayList<TimeValuePair> weekly = model.getWeeklyTVPairsFromModel();
        assertEquals(10, weekly.size());
        assertEquals("8.0.0.0", weekly.get(0).getTime());
        assertEquals("22.0", weekly.get(0).getValue());
        assertEquals(1, model.getExceptionsFromModel().size());
        assertEquals(1, model.getScheduledObjectsFromModel().size());

        // Saturday (day 5) 9:00 to 21.0, a real value as the other entries
        TimeValuePair saturday = new TimeValuePair(5, "09:00", "21.0");
        saturday.setValueType(2);
        weekly.add(saturday);
        model.saveWeeklyPropChanges(weekly);
        ItemMonitoringAndCommandingWS.writePropertyMultiple((View) model.getModifiedData(), SCHEDULE, 263, Float.valueOf(1));

        ArrayList<TimeValuePair> reread = read().getWeeklyTVPairsFromModel();
        assertEquals(11, reread.size());
        boolean found = false;
        for (TimeValuePair pair : reread) {
            found |= pair.getDay() == 5 && pair.getTime().equals("9.0.0.0") && pair.getValue().equals("21.0");
        }
        assertTrue(found);
    }
}
