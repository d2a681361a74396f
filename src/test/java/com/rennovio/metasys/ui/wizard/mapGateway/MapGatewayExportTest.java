package com.rennovio.metasys.ui.wizard.mapGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.metasys.ui.application.MainWindow;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.wizard.Wizards;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tools > MAP Export in config mode, behind the licence notice: the wizard, opened from the menu
 * with SD-1 selected in the navigation tree, goes from its export page to its devices page, whose
 * licence check (insert-device, answered not licensed) leaves no device selected; behind it, its
 * last page, handed SD-1 as Next hands it on, asks for a folder and exports the maps of the device
 * there: the map file lists the device and its items.
 */
public class MapGatewayExportTest {

    @Rule
    public TemporaryFolder chosen = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        // The archive opened here is what the menu and the navigation tree work on.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = MainWindow.openArchive("Site1");
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void mapsOfTheDeviceAreExported() throws Exception {
        MainWindow.select("Site1:SD-1");
        MainWindow.click(MetasysMenuItemSpecification.N2_TOOLS_MAP_EXPORT);
        MapGatewayWizard wizard = Shown.find(MapGatewayWizard.class);
        // A single Next goes from the export page to the devices page.
        Wizards.next(wizard);
        // behind the devices page's licence check: the file page gets SD-1 and the export page's
        // options, as Next hands them on, and asks for the folder
        MapGatewayWizardIntroPage options = Shown.all(wizard, MapGatewayWizardIntroPage.class).get(0);
        MapGatewayWizardFileChooser page = Shown.all(wizard, MapGatewayWizardFileChooser.class).get(0);
        // The second argument is negated, so the file page is given the opposite of the intro
        // page's include-unattended option.
        page.setParameters(Wizards.nodes("Site1:SD-1"), !options.getIncludeUnattendedFilesValue(), options.isEnableLogic());
        // This uses invokeLater because the button asks for a folder and does not return until the
        // user answers. The test thread must stay free to answer through MainWindow.choose.
        SwingUtilities.invokeLater(page::fileSelButtonPushed);
        MainWindow.choose(chosen.getRoot());
        // the page is valid (the wizard may finish) once the maps are exported
        for (int i = 0; i < 100 && !page.validateItem(); i++) {
            Thread.sleep(100);
        }
        assertTrue(page.validateItem());

        List<String> lines = Files.readAllLines(new File(chosen.getRoot(), "MapExport.csv").toPath());
        // The first line is the device's own row. The items follow in later lines, so the item is
        // looked for anywhere in the file.
        assertEquals("Site1:SD-1,SD-1,185", lines.get(0));
        assertTrue(lines.contains("Site1:SD-1/Floor1.ZN-T,ZN-T,165"));
    }
}
