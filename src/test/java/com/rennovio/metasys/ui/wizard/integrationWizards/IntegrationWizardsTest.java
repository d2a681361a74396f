package com.rennovio.metasys.ui.wizard.integrationWizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.createitem.CreateItemResult;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.MultiStepItem;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.rennovio.metasys.ui.wizard.DestPage;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizard;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizardDataPanel;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizardSelectType;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Insert > Integration and Insert > Field Device in config mode, behind the licence notice: the
 * integration wizard, built as InsertTrunkCmd builds it, offers the trunk class of the site's
 * devices and SD-1 as its destination; the field device wizard, built as InsertControllerCmd
 * builds it, offers the new trunk as the field device's destination; both items, created from
 * their class's template view as the wizards' finish creates them, are read back from the
 * stand-in's tree.
 */
public class IntegrationWizardsTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        server = StandInLogin.logIn("config");
        MetasysProperties.userAuthorizationRecord = AllAuthorizedAuthorizationRecord.getInstance();
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void trunkAndFieldDeviceAreCreatedUnderSd1() throws Exception {
        DefaultNavNodeModel device = node("Site1:SD-1", "SD-1", "device", 185);

        ObjectWizard trunkWizard = new ObjectWizard(true, 2, 290, null, true, device, "Trunk");
        trunkWizard.initialize(null);
        ObjectWizardDataPanel trunkPanel = null;
        for (MultiStepItem item : trunkWizard.getModel().getMultiStepItems()) {
            if (item instanceof ObjectWizardDataPanel) {
                trunkPanel = (ObjectWizardDataPanel) item;
            }
        }
        ObjectWizardSelectType typePage = (ObjectWizardSelectType) trunkPanel.getPage(1);
        assertEquals(290, typePage.getClassSelection().intValue());
        trunkPanel.move(new com.rennovio.framework.ui.wizard.StepTransitionEvent(trunkWizard.getController(), 1, 2));
        assertTrue(((DestPage) trunkPanel.getPage(2)).validateItem());
        String trunk = create(device, "N2-1", 290, "Field bus 1");

        DefaultNavNodeModel trunkNode = node(trunk, "N2-1", "integration", 290);
        IntegrationWizards deviceWizard = new IntegrationWizards(278, null, true, trunkNode, null, null, "Field Device", 1);
        deviceWizard.initialize(null);
        DestPage destination = null;
        for (MultiStepItem item : deviceWizard.getModel().getMultiStepItems()) {
            if (item instanceof IntegrationWizardsDataPanel) {
                destination = (DestPage) ((IntegrationWizardsDataPanel) item).getPage(1);
            }
        }
        // the trunk holds field devices
        destination.populateTreeWithChildTypeFilter(278, null);
        destination.setSelection(trunkNode);
        assertTrue(destination.validateItem());
        String fieldDevice = create(destination.getTreeSelection(), "VMA-1", 278, "Zone controller");

        Node tree = ItemMonitoringAndCommandingWS.getNavView("Site1:SD-1", "Hardware", 0, 2, false, -1, "");
        Node created = null;
        for (Node child : tree.getNode()) {
            if (child.getReference().equals(trunk)) {
                created = child;
            }
        }
        assertEquals("N2-1", created.getItemName());
        assertEquals(fieldDevice, created.getNode().iterator().next().getReference());
    }

    /** What the wizards' configure page and finish do: the class's template view, created under the parent. */
    private static String create(DefaultNavNodeModel parent, String name, int classId, String description) throws Exception {
        String reference = WizardUtil.constructNewReference(parent, name);
        ViewData template = ItemMonitoringAndCommandingWS.getConfigView(reference, classId, null);
        View view = template.getObject().getView().iterator().next();
        view.getGroup().iterator().next().getSubGroup().iterator().next().getProperty().iterator().next().getData().getString()
                .setString(description);
        com.rennovio.domain.getview.Object obj = new com.rennovio.domain.getview.Object();
        obj.setRef(reference);
        obj.setClassId(classId);
        obj.setView(new ArrayList<View>(Collections.singletonList(view)));
        CreateItemResult result = ItemCreationWS.createItem(parent.getReference(), obj);
        assertEquals(0, result.getStatusCode().intValue());
        return reference;
    }

    private static DefaultNavNodeModel node(String reference, String name, String type, int classId) {
        DefaultNavNodeModel node = new DefaultNavNodeModel(reference, name);
        node.setLabel(name);
        node.setType(type);
        node.setClassId(classId);
        node.setClassVersion("1");
        return node;
    }
}
