package com.rennovio.metasys.ui.component.trendviewer.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getview.View;
import com.rennovio.domain.trend.SampleRequest;
import com.rennovio.domain.trend.Samples;
import com.rennovio.domain.trend.Trend;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.command.remote.HistoricalDataCommonWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.trendviewer.TrendItem;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The trend study's view (job 13, view 42, the trend viewer in study mode) behind the licence
 * notice: the site's study read into the study's definition model as its definition view reads it,
 * with its range (eight hours back to now, relative) and its two trends, whose samples in that range
 * are read as the viewer's sample reads ask for them.
 */
public class TrendStudyViewTest {

    private static final String STUDY = "Site1:SD-1/Floor1.Zone-Study";

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logIn("config");
        // as the program's start does after the login
        UserPreferenceManager.getInstance().loadLocalUserPreferences();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void theStudyShowsItsRangeAndItsTrendsSamples() throws Exception {
        // as the definition view reads the study into its model
        View view = (View) ItemMonitoringAndCommandingWS.getView(STUDY, 42, false).getObject().getView().toArray()[0];
        TrendStudyGOVModel model = new TrendStudyGOVModel();
        model.setConfiguring(false);
        model.setReference(STUDY);
        model.setViewData(view);

        String start = model.getTrendRangeDateTime(TrendStudyGOVModel.START_RANGE);
        String end = model.getTrendRangeDateTime(TrendStudyGOVModel.END_RANGE);
        long hours = (DateUtil.stringToDate(end).getTime() - DateUtil.stringToDate(start).getTime()) / (60 * 60 * 1000);
        assertEquals(8, hours);
        assertEquals(0, model.getWritableConfigurableInvalidFieldNames().length);

        List<TrendItem> trends = model.getTrendStudyItemList().getAllTrendItems();
        assertEquals(2, trends.size());
        assertEquals("Site1:SD-1/Floor1.ZN-T.Trend1", trends.get(0).getReference().getData());
        assertEquals("Site1:SD-1/Floor1.ZN-SP.Trend1", trends.get(1).getReference().getData());

        // as the viewer's sample reads ask for a trend's samples in the study's range
        SampleRequest request = new SampleRequest();
        request.setStartDate(start);
        request.setEndDate(end);
        Trend trend = new Trend();
        trend.setItemReference(trends.get(1).getReference().getData());
        request.addTrend(trend);
        Samples samples = HistoricalDataCommonWS.getTrendSamplesBasic(trends.get(1).getReference().getData(), request);
        // one sample each quarter hour of the eight hours
        assertTrue(String.valueOf(samples.getSamples().size()), samples.getSamples().size() >= 31 && samples.getSamples().size() <= 33);
    }
}
