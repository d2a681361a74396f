package com.rennovio.metasys.ui.wizard.mapGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tools > MAP Export in config mode, behind the licence notice: the wizard's last page exports the
 * maps of the device selected into the folder chosen (the folder chooser is a window, so the test
 * hands the page's export the folder); the map file lists the device and its items.
 */
public class MapGatewayExportTest {

    @Rule
    public TemporaryFolder chosen = new TemporaryFolder();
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
    public void mapsOfTheDeviceAreExported() throws Exception {
        // the page's owner (the wizard's data panel) is only told after the folder chooser
        MapGatewayWizardFileChooser page = new MapGatewayWizardFileChooser(3, null);
        List<NavNode> devices = Arrays.<NavNode>asList(new DefaultNavNodeModel("Site1:SD-1", "SD-1"));
        page.setParameters(devices, false, true);
        Method exportTo = MapGatewayWizardFileChooser.class.getDeclaredMethod("exportTo", File.class);
        exportTo.setAccessible(true);
        exportTo.invoke(page, chosen.getRoot());

        List<String> lines = Files.readAllLines(new File(chosen.getRoot(), "MapExport.csv").toPath());
        assertEquals("Site1:SD-1,SD-1,185", lines.get(0));
        assertTrue(lines.contains("Site1:SD-1/Floor1.ZN-T,ZN-T,165"));
    }
}
