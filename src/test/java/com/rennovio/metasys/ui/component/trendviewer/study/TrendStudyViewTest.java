package com.rennovio.metasys.ui.component.trendviewer.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.domain.trend.SampleRequest;
import com.rennovio.domain.trend.Samples;
import com.rennovio.domain.trend.Trend;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.command.remote.HistoricalDataCommonWS;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.trendviewer.TrendItem;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The trend study's view (view 42, the trend viewer in study mode) behind the licence
 * notice: the site's study read into the study's definition model as its definition view reads it,
 * with its range (eight hours back to now, relative) and its two trends, whose samples in that range
 * are read as the viewer's sample reads ask for them; and a study made as the trend study wizard
 * makes it, read back with the absolute start it was given and its point.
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

    /** The study's view in its definition model, as the definition view reads it. */
    private static TrendStudyGOVModel read(String reference) throws Exception {
        // Only the first view in the reply is used, and it is taken to be the study's view 42.
        View view = (View) ItemMonitoringAndCommandingWS.getView(reference, 42, false).getObject().getView().toArray()[0];
        TrendStudyGOVModel model = new TrendStudyGOVModel();
        model.setConfiguring(false);
        model.setReference(reference);
        model.setViewData(view);
        return model;
    }

    @Test
    public void theStudyShowsItsRangeAndItsTrendsSamples() throws Exception {
        TrendStudyGOVModel model = read(STUDY);

        String start = model.getTrendRangeDateTime(TrendStudyGOVModel.START_RANGE);
        String end = model.getTrendRangeDateTime(TrendStudyGOVModel.END_RANGE);
        // Integer division truncates, so a span of 8 h 59 min would also give 8. Only whole hours
        // are checked.
        long hours = (DateUtil.stringToDate(end).getTime() - DateUtil.stringToDate(start).getTime()) / (60 * 60 * 1000);
        assertEquals(8, hours);
        // A study read this way must leave no writable field invalid.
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
        // The trend's reference goes both in the call and in the request's trend list.
        Samples samples = HistoricalDataCommonWS.getTrendSamplesBasic(trends.get(1).getReference().getData(), request);
        // one sample each quarter hour of the eight hours
        assertTrue(String.valueOf(samples.getSamples().size()), samples.getSamples().size() >= 31 && samples.getSamples().size() <= 33);
    }

    @Test
    public void aStudyMadeAsTheWizardMakesItShowsItsStartAndPoint() throws Exception {
        // the wizard's configuration page: the class's view, the name given; its finish adds the
        // reference and the points chosen (a struct a point: reference, host device, aggregate
        // function, interval, plotting style) and creates the study under the destination
        ViewData config = ItemMonitoringAndCommandingWS.getConfigView("Site1:SD-1", 345, null);
        // Only the first group's first subgroup is edited, and the points are added to that same
        // collection before the view is sent.
        View view = (View) config.getObject().getView().toArray()[0];
        Collection<Property> properties = ((SubGroup) ((Group) view.getGroup().toArray()[0]).getSubGroup().toArray()[0]).getProperty();
        // If the view has no property 2534, start stays null and the read back is then expected to
        // give null.
        String start = null;
        for (Property property : properties) {
            if (property.getId() == 2390) {
                property.getData().setString("Fan-Study");
            } else if (property.getId() == 32527) {
                property.getData().setString("Site1:SD-1.Fan-Study");
            } else if (property.getId() == 2534) {
                // The start date is left as the view gives it and must come back unchanged after
                // creation.
                start = property.getData().getDate().getDate();
            } else if (property.getId() == 142) {
                // the start time the user gives: 01:02:03
                property.getData().setTime("1.2.3.0");
            }
        }
        // The struct's elements carry no names, so their order in the list below (reference, host,
        // function, interval, plotting) is what places each one.
        StructElement point = new StructElement();
        point.setObjref("Site1:SD-1/Floor1.FAN-S.Trend1");
        StructElement host = new StructElement();
        host.setString(new DomainString("Site1:SD-1"));
        StructElement function = new StructElement();
        function.setEnum(new com.rennovio.domain.core.Enum());
        function.getEnum().setSet(557);
        function.getEnum().setContent("0");
        StructElement interval = new StructElement();
        interval.setUnsignedLong(new LongPointer(0L));
        StructElement plotting = new StructElement();
        plotting.setEnum(new com.rennovio.domain.core.Enum());
        plotting.getEnum().setSet(558);
        plotting.getEnum().setContent("0");
        Struct struct = new Struct();
        struct.setStructElement(Arrays.asList(point, host, function, interval, plotting));
        ValueList points = new ValueList();
        points.setStruct(new Struct[] {struct});
        Data pointsData = new Data();
        pointsData.setListof(points);
        // The points list is not found in the view like the other properties. It is added as a new
        // property.
        properties.add(new Property(pointsData, 2547));
        com.rennovio.domain.getview.Object study = new com.rennovio.domain.getview.Object();
        study.setRef("Site1:SD-1.Fan-Study");
        study.setClassId(345);
        study.setView(new ArrayList<View>(Arrays.asList(view)));
        // Status code 0 is expected from createItem. Any other code stops the test before the read
        // back.
        assertEquals(0, ItemCreationWS.createItem("Site1:SD-1", study).getStatusCode().intValue());

        // The new study is read back the same way as in the first test.
        TrendStudyGOVModel model = read("Site1:SD-1.Fan-Study");
        assertEquals(start, model.getProperty(2534).getData().getDate().getDate());
        assertEquals("1.2.3.0", model.getProperty(142).getData().getTime().getTime());
        assertTrue(model.getProperty(32525).getData().getBooleanVal().getValue());
        List<TrendItem> trends = model.getTrendStudyItemList().getAllTrendItems();
        assertEquals(1, trends.size());
        assertEquals("Site1:SD-1/Floor1.FAN-S.Trend1", trends.get(0).getReference().getData());
    }
}
