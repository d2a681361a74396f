package com.rennovio.metasys.ui.component.equipmentdiscovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.core.ObjRef;
import com.rennovio.domain.type.ObjRefDataType;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Equipment discovery in config mode, behind the licence notice: the discovery wizard's controller
 * (the wizard's panel sets up drop targets, which need a display), given the equipment definition
 * and two field controllers as the wizard's drop does, asks the site over device messaging (task
 * 65) which of each controller's points the definition's points map to: ZC-1 has a zone
 * temperature and a fan, FCU-1 only a zone temperature, so its fan is marked an error; the
 * wizard's save makes an equipment object for each in the site's archive.
 */
public class EquipmentDiscoveryTest {

    private HttpServer server;
    private EquipmentDiscoveryController controller;

    @Before
    public void logIn() throws Exception {
        // Device messaging has to run, because the mapping replies arrive over it.
        server = StandInLogin.logInAndBeginMessaging("config");
        MetasysProperties.setArchiveName("Site1");
    }

    @After
    public void stop() {
        if (controller != null) {
            // The controller is released before messaging stops.
            controller.prepareForDelete();
        }
        // Messaging stops before the server does, in the reverse of the order set up in logIn.
        OSServicesFactory.getClientOSServices().stopMessaging();
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void definitionPointsAreMappedToEachControllersPoints() throws Exception {
        controller = new EquipmentDiscoveryController();
        controller.updateEquipmentDefinitionReference(node("Site1:Site1/$site.EquipmentDefinitions.AHU-Definition", "AHU-Definition", 807));
        EquipmentDiscoveryModel model = controller.getModel();
        // One column per definition point after the fixed columns: the definition has two.
        assertEquals(EquipmentDiscoveryModel.BEGIN_ATTREF_COLUMNS + 2, model.getColumnCount());

        // One row per dropped controller, ZC-1 first, then FCU-1.
        assertTrue(controller.addRow(new NavNode[] {node("Site1:SD-2/FB-Trunk.ZC-1", "ZC-1", 201),
                node("Site1:SD-2/FC-2.FCU-1", "FCU-1", 197)}));
        // the reply over device messaging releases the model's save lock
        assertTrue("no reply over device messaging", model.getSaveLock().tryAcquire(20, TimeUnit.SECONDS));
        // The permit is given back at once, so the lock is not left held by the test when the save
        // runs later.
        model.getSaveLock().release();
        // The empty task returns only after the event thread has run what was queued before it, so
        // the model's updates are in place.
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });

        assertEquals(2, model.getRowCount());
        assertEquals("Site1:SD-2/FB-Trunk.ZC-1.ZN-T", point(model, 0, 0).getObjRef());
        assertEquals("Site1:SD-2/FB-Trunk.ZC-1.FAN-CMD", point(model, 0, 1).getObjRef());
        assertEquals("Site1:SD-2/FC-2.FCU-1.ZN-T", point(model, 1, 0).getObjRef());
        // FCU-1 has no fan, so its second attribute holds an item named ERROR instead of a
        // reference.
        assertEquals("ERROR", point(model, 1, 1).getItemName());

        // the wizard's Save: an equipment object for each controller, read back from the stand-in
        Map<String, String> saved = controller.saveEquipment(false);
        assertEquals(2, saved.size());
        for (String equipment : saved.values()) {
            // Each saved reference is read back from the server and must be an item of class 805.
            assertEquals(805, ItemMonitoringAndCommandingWS.getItemByReference(equipment).getClassId().intValue());
        }
        // The map key is the controller's reference. Its equipment lands under the site with '/'
        // and '.' joined by dots: SD-2/FB-Trunk.ZC-1 becomes equipment.SD-2.FB-Trunk.ZC-1.
        assertEquals("Site1:Site1/equipment.SD-2.FB-Trunk.ZC-1", saved.get("Site1:SD-2/FB-Trunk.ZC-1"));
    }

    /** The point the row's equipment attribute (0 the definition's first point) is mapped to. */
    private static ObjRef point(EquipmentDiscoveryModel model, int row, int attribute) {
        // The attribute columns start at BEGIN_ATTREF_COLUMNS, so attribute 1 is
        // BEGIN_ATTREF_COLUMNS + 1.
        return ((ObjRefDataType) model.getValueAt(row, EquipmentDiscoveryModel.BEGIN_ATTREF_COLUMNS + attribute)).getDomainData().getObjref();
    }

    private static DefaultNavNodeModel node(String reference, String name, int classId) {
        DefaultNavNodeModel node = new DefaultNavNodeModel(reference, name);
        node.setLabel(name);
        node.setClassId(classId);
        // The class version is given as text.
        node.setClassVersion("1");
        return node;
    }
}
