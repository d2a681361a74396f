package com.rennovio.metasys.ui.component.site;

import static org.junit.Assert.assertEquals;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getviewlist.ViewDefn;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.security.SimulationAuthorizationRecord;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The site's Site tab in simulation mode: the site view of the navigation tree's root, as
 * its view list names it, refreshed as its tab shows it, lists the site director that hosts the site (the attribute the view
 * adds to the site's settings).
 */
public class SiteViewTest {

    /** The attribute the view adds for the site director. */
    private static final int SITE_DIRECTOR = 65533;

    private HttpServer server;

    @Before
    public void start() throws Exception {
        // Needs a display; when skipped, server stays null, so stop checks it.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("simulation");
        // as MetasysFrame starts simulation mode
        UserPreferenceManager.getInstance().loadLocalUserPreferences();
        // Simulation's authorization record is set directly, where the online tests fetch one from
        // the server.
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
    public void siteTabShowsItsSiteDirector() throws Exception {
        // the tree's root and its Site tab (view 56) of its view list, made as ViewFactory makes it
        Node site = ItemMonitoringAndCommandingWS.getNavView("", "Hardware", 52, 0, false, -1, "");
        String reference = null;
        // reference stays null if no entry of the view list has id 56, and the definition below is
        // then made with a null reference.
        for (Object d : ItemMonitoringAndCommandingWS.getViewList(site.getReference(), true, false, false).getViewDefns().getViewDefn()) {
            if (((ViewDefn) d).getId() == 56) {
                reference = ((ViewDefn) d).getReference();
            }
        }
        DefaultViewDefinition definition = new DefaultViewDefinition(reference, null, false, "", 56);
        definition.setClassId(286);
        definition.setCategoryId(5);
        SiteView view = (SiteView) MetasysComponentFactory.instance().createSiteView(definition);
        // Refreshed on the test thread, so the model holds its data when the next line reads it.
        view.refresh();
        // The site director is named by the site's name, "Site1".
        assertEquals("Site1", ((MetasysGOVModel) view.getModel()).getPropertyData(SITE_DIRECTOR).getData());
    }
}
