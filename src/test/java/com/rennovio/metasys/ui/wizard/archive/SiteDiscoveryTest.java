package com.rennovio.metasys.ui.wizard.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Action > Discover Site in config mode, behind the licence notice: the site discovery wizard's
 * job, for the site's site director, adds the devices that site director reports to the archive's
 * site, where the tree reads them.
 */
public class SiteDiscoveryTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        server = StandInLogin.logIn("config");
        MetasysProperties.setArchiveName("Site1");
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void discoveredDevicesAreAddedToTheSite() throws Exception {
        // what the wizard's finish hands on: upload, the site director's login, name and address,
        // and the destination the wizard's tree has selected
        assertTrue(SiteDiscoveryWizardDataPanel.insertSiteDiscovery(true, FrameworkProperties.userName,
                FrameworkProperties.password, "SD-1", "localhost", "Site1", null, false));
        assertEquals("SD-2", ItemMonitoringAndCommandingWS.getNavView("Site1:SD-2", "Hardware", 0, 0, false, -1, "").getItemName());
        assertEquals("SD-3", ItemMonitoringAndCommandingWS.getNavView("Site1:SD-3", "Hardware", 0, 0, false, -1, "").getItemName());
    }
}
