package com.rennovio.metasys.ui.component.trendviewer.samples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.trend.Sample;
import com.rennovio.domain.trend.Samples;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.trendviewer.TrendItem;
import com.rennovio.metasys.ui.component.trendviewer.UniqueSpecifier;
import com.sun.net.httpserver.HttpServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The trend viewer's sample reads against the site stand-in: the trends of two points give
 * the stand-in's samples, one each 15 minutes, over the range asked and only over it.
 */
public class TrendSampleUtilsTest {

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

    @Test
    public void twoTrendsGiveTheirSamplesOverTheRangeAsked() throws Exception {
        // Integer division rounds the current time down to a multiple of SLOT, so 10:07 becomes
        // 10:00 and the range ends on a sample slot.
        long end = System.currentTimeMillis() / SLOT * SLOT;
        long start = end - 2 * 60 * 60 * 1000L;
        List<Sample> zoneTemperature = read("Site1:SD-1/Floor1.ZN-T.Trend1", stamp(start), stamp(end));
        List<Sample> zoneSetpoint = read("Site1:SD-1/Floor1.ZN-SP.Trend1", stamp(start), stamp(end));

        // Two hours hold 120 / 15 = 8 slots, and both ends of the range are included, which gives
        // 9 samples.
        assertEquals(9, zoneTemperature.size());
        assertEquals(9, zoneSetpoint.size());
        assertEquals(stamp(start), zoneTemperature.get(0).getTimeStamp());
        assertEquals(stamp(end), zoneTemperature.get(8).getTimeStamp());
        for (int i = 0; i < 9; i++) {
            // the same daily curve around each point's present value (21.5 and 22.0)
            assertEquals(0.5, zoneSetpoint.get(i).getData().getFloatVal().getValue()
                    - zoneTemperature.get(i).getData().getFloatVal().getValue(), 0.011);
        }
    }

    /** The samples the program's reader hands its listener for the trend of that reference. */
    private static List<Sample> read(String reference, String start, String end) throws InterruptedException {
        DefaultNavNodeModel node = new DefaultNavNodeModel(reference, "Trend1");
        node.setClassId(155);
        node.setType("extension");
        TrendItem item = new TrendItem(node, null);
        item.setDeviceClassId(185);
        final List<Sample> received = new ArrayList<Sample>();
        final CountDownLatch done = new CountDownLatch(1);
        new TrendSampleUtils().getAllTrendSamples(item, start, end, false, new TrendSamplesListener() {
            @Override
            public void samplesReceived(UniqueSpecifier specifier, Samples samples) {
                // The latch is counted down even when a reply has no sample list, so a reply
                // without samples returns an empty list instead of waiting for the timeout.
                if (samples != null && samples.getSamples() != null) {
                    received.addAll(samples.getSamples());
                }
                done.countDown();
            }

            @Override
            public void setSamplesThreadsAreStopped(boolean areStopped) {
            }
        });
        // await returns false once ten seconds pass without a reply, and the test then fails here.
        assertTrue("samples arrive", done.await(10, TimeUnit.SECONDS));
        return received;
    }

    private static String stamp(long time) {
        // The stamps are formatted in UTC, so the strings built here match the first and last
        // samples' time stamps whatever the machine's time zone is.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.00'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }
}
