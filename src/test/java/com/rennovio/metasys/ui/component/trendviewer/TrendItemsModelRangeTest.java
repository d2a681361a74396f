package com.rennovio.metasys.ui.component.trendviewer;

import static org.junit.Assert.assertEquals;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.FloatPointer;
import com.rennovio.domain.trend.Sample;
import com.rennovio.domain.trend.Samples;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The trend viewer's samples when its range is narrowed: the samples of two trends taken
 * at the same times, outside the new range, leave both trends and the table's time stamps.
 */
public class TrendItemsModelRangeTest {

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logIn("online");
        // the trends' line styles and counts, as the program's start loads them after the login
        UserPreferenceManager.getInstance().loadLocalUserPreferences();
    }

    @AfterClass
    public static void stop() {
        // This is null when the login failed, and the check keeps that failure from being hidden
        // by a NullPointerException here.
        if (server != null) {
            server.stop(0);
        }
    }

    /** One sample an hour from midnight to three (21 to 24), in the server's time stamp form. */
    private static Samples hourly() {
        ArrayList<Sample> hourly = new ArrayList<Sample>();
        for (int hour = 0; hour < 4; hour++) {
            // Only one digit follows "T0", so the hour must stay below 10. Values run 21 to 24,
            // one higher each hour, so each value shows which hour its sample belongs to.
            hourly.add(sample("2026-12-12T0" + hour + ":00:00.00", 21 + hour));
        }
        Samples samples = new Samples();
        samples.setSamples(hourly);
        return samples;
    }

    @Test
    public void aNarrowedRangeDropsTheSamplesOfEachTrendBeforeIt() {
        ArrayList<NavNode> nodes = new ArrayList<NavNode>();
        nodes.add(trend("Site1:SD-1/Floor1.ZN-T.Trend1"));
        nodes.add(trend("Site1:SD-1/Floor1.ZN-SP.Trend1"));
        TrendItemsModel model = new TrendItemsModel(nodes);
        for (TrendItem item : model.getAllTrendItems()) {
            model.addDataSamples(item.getUniqueSpecifier(), hourly());
        }
        // Both trends share the same four time stamps, so the model counts 4 rows, not 8.
        assertEquals(4, model.getSampleCount());

        // the range now starts at two: the samples from midnight up to two go
        model.removeSamplesInRange("2026-12-12T00:00:00.00", "2026-12-12T02:00:00.00", false);

        for (TrendItem item : model.getAllTrendItems()) {
            // Of the samples at 00:00 to 03:00, those at 00:00 and 01:00 are dropped. Those at
            // 02:00 and 03:00 stay, so the sample at the range's end is kept.
            assertEquals(2, item.getSampleCount());
        }
        assertEquals(2, model.getSampleCount());
    }

    @Test
    public void aReadWithoutNewSamplesKeepsTheSmallestValueRightAfterANarrowing() {
        ArrayList<NavNode> nodes = new ArrayList<NavNode>();
        nodes.add(trend("Site1:SD-1/Floor1.ZN-T.Trend1"));
        TrendItemsModel model = new TrendItemsModel(nodes);
        TrendItem item = model.getAllTrendItems().get(0);
        model.addDataSamples(item.getUniqueSpecifier(), hourly());
        // the next read finds no new samples: its answer carries no sample list
        model.addDataSamples(item.getUniqueSpecifier(), new Samples());

        model.removeSamplesInRange("2026-12-12T00:00:00.00", "2026-12-12T02:00:00.00", false);

        // After the narrowing, the samples left are 02:00 (23) and 03:00 (24). Getting 23 rather
        // than the dropped 21 shows that the smallest value follows what remains, even with the
        // empty read in between.
        assertEquals(23.0, item.getDataSmallestValue(), 0.001);
    }

    private static NavNode trend(String reference) {
        DefaultNavNodeModel node = new DefaultNavNodeModel(reference, "Trend1");
        node.setClassId(Integer.valueOf(155));
        return node;
    }

    private static Sample sample(String timeStamp, float value) {
        Sample sample = new Sample();
        sample.setTimeStamp(timeStamp);
        Data data = new Data();
        data.setFloatVal(new FloatPointer(Float.valueOf(value)));
        sample.setData(data);
        sample.setStatus(Integer.valueOf(0));
        return sample;
    }
}
