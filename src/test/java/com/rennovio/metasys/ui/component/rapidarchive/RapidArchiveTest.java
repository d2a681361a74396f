package com.rennovio.metasys.ui.component.rapidarchive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.components.Callback;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.application.MainWindow;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * Rapid archive creation in config mode, behind the licence notice. Facility > Rapid Archive, with
 * no device selected, lists the site's supervisory devices to pick from; the device picked is
 * refused by the program's own licence check (insert-object, answered not licensed). Behind that
 * check, the rapid archive wizard's controller (the wizard's panel sets up drop targets, which need
 * a display) reads the field controllers of two supervisory devices' trunks over device messaging
 * (task 73); a controller added after one of them and saved is then in the stand-in's archive, and
 * a second read lists it. A controller's description is as long as its device's release allows.
 */
public class RapidArchiveTest {

    /**
     * Stopped after each test by stop(), so a test that opens an archive must keep its server
     * here.
     */
    private HttpServer server;
    /**
     * Holds the controller's status messages. add throws once 100 are waiting, and load() clears
     * it first so a done message left from an earlier read cannot end the next wait.
     */
    private final BlockingQueue<String> status = new ArrayBlockingQueue<String>(100);

    /** Logs in with the archive open in the main window, whose Hardware tree holds the site's devices, and device messaging. */
    private void logIn() throws Exception {
        server = MainWindow.openArchive("Site1");
        OSServicesFactory.getClientOSServices().beginMessaging();
    }

    /**
     * Runs after every test and stops messaging before the server is closed.
     */
    @After
    public void stop() {
        OSServicesFactory.getClientOSServices().stopMessaging();
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void theDevicePickedIsRefusedItsLicence() throws Exception {
        // The menu and the device list open windows, so without a display the test is skipped
        // rather than failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = MainWindow.openArchive("Site1");
        MainWindow.click(MetasysMenuItemSpecification.MENU_FACILITY_RAPID_ARCHIVE);
        JList<?> devices = Shown.find(JList.class);
        // Exactly the site's two supervisory devices, in the order SD-1, SD-2.
        assertEquals(2, devices.getModel().getSize());
        assertEquals("SD-1", devices.getModel().getElementAt(0));
        assertEquals("SD-2", devices.getModel().getElementAt(1));
        // Selecting and clicking OK touch Swing components, so both run on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            devices.setSelectedIndex(1);
            Shown.button(SwingUtilities.getWindowAncestor(devices), LangStringResources.getString("tailoredsummary.sumDefView.initialDef.OK")).doClick();
        });
        // The licence message names the picked device, SD-2, and ends with a line break.
        assertEquals(MessageFormat.format(LangStringResources.getString("PackageStatus.MissingLicense.WithoutDetails"), "SD-2") + "\n",
                Shown.answer());
    }

    @Test
    public void controllersAreReadAndOneIsAdded() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        logIn();
        RapidArchiveController controller = load();
        RapidArchiveFieldControllerModel model = controller.getModel();
        // Five field controllers across the trunks of both devices.
        assertEquals(5, model.getRowCount());
        int row = model.getModelIndexByItemRef("Site1:SD-2/FB-Trunk.ZC-1");
        assertTrue(row >= 0);
        // a controller's description takes 64 characters on a device of release 8.0 or later (SD-1,
        // 11.0), 40 on an older one (SD-2, 7.0): the archive's product version of the device's class version
        assertEquals(64, description(model, model.getModelIndexByItemRef("Site1:SD-1/FC-Bus.IO-Module")).getValidLength());
        assertEquals(40, description(model, row).getValidLength());

        controller.loadSupervisorIntegrationMap();
        controller.updateRacOptions(false, false);
        // Inserts the new controller after ZC-1 on SD-2's trunk, which makes the sixth row and is
        // read back as ZC-2.
        controller.insertNewFieldController(row);
        assertEquals(6, model.getRowCount());
        // Takes the save callback's first argument. poll returns null after 20 seconds, and that
        // fails the Boolean.TRUE check.
        final BlockingQueue<Object> saved = new ArrayBlockingQueue<Object>(1);
        controller.save(new Callback() {
            public void execute(Object... args) {
                saved.add(args[0]);
            }
        });
        assertEquals(Boolean.TRUE, saved.poll(20, TimeUnit.SECONDS));

        // A new controller reads from the devices again, so the sixth row shows the save reached
        // the archive and not only the old model.
        RapidArchiveFieldControllerModel reread = load().getModel();
        assertEquals(6, reread.getRowCount());
        assertTrue(reread.getModelIndexByItemRef("Site1:SD-2/FB-Trunk.ZC-2") >= 0);
    }

    /** A controller as the wizard makes it, with the field controllers of both devices read. */
    private RapidArchiveController load() throws Exception {
        status.clear();
        RapidArchiveController controller = new RapidArchiveController(false, "Site1:Site1", false, null, new Callback() {
            public void execute(Object... args) {
                status.add(String.valueOf(args[0]));
            }
        });
        ArrayList<NavNode> devices = new ArrayList<NavNode>();
        // Both devices get the same class id and class version here.
        devices.add(node("Site1:SD-1", "SD-1", 185));
        devices.add(node("Site1:SD-2", "SD-2", 185));
        controller.populateExistingControllers(devices);
        String done = LangStringResources.getString("rapidArchive.fieldController.doneLoading");
        // Starts from "" so the loop polls at least once. Every message other than the done text
        // is skipped, and each poll may wait 20 seconds before a null fails the test.
        for (String message = ""; !message.equals(done);) {
            message = status.poll(20, TimeUnit.SECONDS);
            assertTrue("no reply over device messaging", message != null);
        }
        // the model is filled on the event thread
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
            // Left empty on purpose. invokeAndWait returns only after the model updates already
            // queued on the event thread have run.
            public void run() {
            }
        });
        return controller;
    }

    private static StringDataType description(RapidArchiveFieldControllerModel model, int row) {
        return (StringDataType) model.getValueAt(row, RapidArchiveFieldControllerModel.DESCRIPTION_COLUMN);
    }

    /**
     * A tree node with reference, name and label, as the wizard receives one for a device.
     */
    private static DefaultNavNodeModel node(String reference, String name, int classId) {
        DefaultNavNodeModel node = new DefaultNavNodeModel(reference, name);
        node.setLabel(name);
        node.setClassId(classId);
        node.setClassVersion("1");
        return node;
    }
}
