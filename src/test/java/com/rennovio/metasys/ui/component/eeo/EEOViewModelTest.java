package com.rennovio.metasys.ui.component.eeo;

import static org.junit.Assert.assertEquals;

import com.rennovio.domain.core.FloatPointer;
import com.rennovio.domain.core.ListElement;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;

import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The event enrollment editor's model in edit mode against the site stand-in's event enrollment
 * (behind the licence notice, online), saved as EEOView saves it: a changed high limit of its
 * out-of-range parameters is written and read back. Its state list's table names its selection
 * column first, before the values.
 */
public class EEOViewModelTest {

    private static final String EEO = "Site1:SD-1/Floor1.Temp-EEO";

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logIn("online");
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private static EEOViewModel read() throws Exception {
        EEOViewModel model = new EEOViewModel(true, false);
        model.setViewData(ItemMonitoringAndCommandingWS.getView(EEO, 44, true).getObject().getView().iterator().next());
        return model;
    }

    private static float high(EEOViewModel model) {
        return new ArrayList<ListElement>(model.getParams()).get(2).getFloatVal().getValue();
    }

    @Test
    public void changedHighLimitIsSavedAndReadBack() throws Exception {
        EEOViewModel model = read();
        assertEquals(5, model.getEventType());
        assertEquals(26.0f, high(model), 0.0f);
        // as EEOView keeps what it read before the user changes it
        model.setOriginalParams(model.getParams());

        ArrayList<ListElement> params = new ArrayList<ListElement>(model.getParams());
        ListElement high = new ListElement();
        high.setFloatVal(new FloatPointer(28.0f));
        params.set(2, high);
        model.setCurrentParams(params, 5, 60);
        ItemMonitoringAndCommandingWS.writePropertyMultiple(model.getModifiedViewData(), EEO, 190, null);

        assertEquals(28.0f, high(read()), 0.0f);
    }

    @Test
    public void stateTableNamesTheSelectionColumnThenTheValueColumn() {
        JTable table = (JTable) new coStatePanel(null, true, EEO).getComponent(0);
        assertEquals(LangStringResources.getString("X"), table.getColumnName(0));
        assertEquals(LangStringResources.getString("summaryView.value"), table.getColumnName(1));
    }
}
