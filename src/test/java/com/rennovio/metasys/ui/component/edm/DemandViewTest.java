/*
 * Sets up simulation mode in @Before, then builds the energy demand view through
 * MetasysComponentFactory. The chart is added only after the view receives the object's values, so
 * the test polls the component tree until a JChartPanel appears. It then scans the chart's objects
 * for the x and y axes and compares their titles.
 */
package com.rennovio.metasys.ui.component.edm;

import static org.junit.Assert.assertEquals;

import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.security.SimulationAuthorizationRecord;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;

import lt.monarch.chart.chart2D.axis.Axis2DX;
import lt.monarch.chart.chart2D.axis.Axis2DY;
import lt.monarch.chart.engine.ChartObject;
import lt.monarch.chart.swing.JChartPanel;
import lt.monarch.chart.view.LabeledChart;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The energy demand view in simulation mode, made as ViewFactory makes it: its chart's
 * axes are titled with what they show and the units of the demand object's elapsed time and
 * estimated power.
 */
public class DemandViewTest {

    private static final String DEMAND = "Site1:SD-1/Floor1.Energy-Demand";

    private HttpServer server;

    @Before
    public void start() throws Exception {
        // Headless runs are skipped before the server starts, which leaves server null; the null
        // check in stop() covers that case.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("simulation");
        // as MetasysFrame starts simulation mode
        UserPreferenceManager.getInstance().loadLocalUserPreferences();
        MetasysProperties.userAuthorizationRecord = SimulationAuthorizationRecord.getInstance();
        MetasysComponentDirector director = new MetasysComponentDirector();
        director.initializeMap();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void chartAxesAreTitledWithTheirUnits() throws Exception {
        DefaultViewDefinition definition = new DefaultViewDefinition(DEMAND, null, false, "", 83);
        definition.setCategoryId(5);
        Container view = (Container) MetasysComponentFactory.instance().createEDMDemandView(definition);
        // the chart is drawn when the property manager hands the view the demand object's values
        for (int i = 0; i < 300 && chartPanel(view) == null; i++) {
            Thread.sleep(100);
        }
        String x = null;
        String y = null;
        // If several axes of one kind are present, the last one found sets the title.
        for (ChartObject o : ((LabeledChart) chartPanel(view).getView()).getChart().getObjects()) {
            if (o instanceof Axis2DX) {
                x = ((Axis2DX) o).getTitle();
            } else if (o instanceof Axis2DY) {
                y = ((Axis2DY) o).getTitle();
            }
        }
        assertEquals("Elapsed Time (minutes)", x);
        assertEquals("Power (kW)", y);
    }

    /**
     * Depth-first search in component order that returns the first JChartPanel found. A child
     * container holding one is searched twice, once to test it and once to return the result.
     */
    private static JChartPanel chartPanel(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JChartPanel) {
                return (JChartPanel) child;
            }
            // A subtree with no panel does not end the search, which continues with the next
            // sibling.
            if (child instanceof Container && chartPanel((Container) child) != null) {
                return chartPanel((Container) child);
            }
        }
        return null;
    }
}
