package com.rennovio.metasys.ui.component.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.util.DeviceProductVersionUtil;
import com.rennovio.metasys.util.NodeUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The printer destinations editor's model of SD-1, filled as PrinterGetViewCmd fills it (behind the
 * licence notice, online): the product version from the site director (Site1:Site1) found under the
 * site, then the view; a destination added is saved and read back, and two of one name get the
 * model's own message.
 */
public class DefaultPrinterModelTest {

    private static final String SD1 = "Site1:SD-1";

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logIn("online");
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /**
     * Each call builds a new model from the server's current data, so a call after saveData reads
     * back what was stored.
     */
    private static DefaultPrinterModel read() throws Exception {
        NavNode siteDirector = NodeUtil.getSiteDirNode(DomainObjectUtilities.getSiteReference(SD1));
        assertEquals("Site1:Site1", siteDirector.getReference());
        DefaultPrinterModel model = new DefaultPrinterModel();
        // The utility's version string is parsed into the Float that the model takes.
        model.setCurrentProductVersion(Float.valueOf(DeviceProductVersionUtil.getCurrentProductVersion(
                siteDirector.getClassId(), siteDirector.getClassVersion())));
        model.setReference(SD1);
        model.setEditMode(true);
        // The reply wraps a collection of views, and only the first of them is handed to the
        // model.
        model.setViewData(ItemMonitoringAndCommandingWS.getView(SD1, 49, true).getObject().getView().iterator().next());
        return model;
    }

    @Test
    public void addedDestinationIsSavedAndReadBack() throws Exception {
        DefaultPrinterModel model = read();
        assertEquals(1, model.getDestinationsSize());
        assertEquals("Control-Room", model.getDestinationsListModel().getElementAt(0).toString());

        model.addNewDestination("Workshop");
        assertNull(model.saveData());

        DefaultPrinterModel reread = read();
        assertEquals(2, reread.getDestinationsSize());
        // Workshop is appended after the existing Control-Room, so it sits at index 1.
        assertEquals("Workshop", reread.getDestinationsListModel().getElementAt(1).getLabel());
    }

    @Test
    public void twoDestinationsOfOneNameAreRefused() throws Exception {
        DefaultPrinterModel model = read();
        // The count is taken here rather than fixed at 1 because the other test may already have
        // saved Workshop, and JUnit does not fix the order of tests.
        int before = model.getDestinationsSize();
        model.addNewDestination("Control-Room");
        // The expected message is the resource text followed directly by the name, with nothing
        // between them.
        assertEquals(LangStringResources.getString("device.nonuniquedestination") + "Control-Room", model.saveData());
        // A refused save leaves the stored count as it was before.
        assertEquals(before, read().getDestinationsSize());
    }
}
