package com.rennovio.metasys.ui.wizard.integrationWizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.createitem.CreateItemResult;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.MultiStepItem;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.rennovio.metasys.ui.wizard.DestPage;
import com.rennovio.metasys.ui.wizard.NamePage;
import com.rennovio.metasys.ui.wizard.controllerdatasource.DataSourcePage;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizard;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizardDataPanel;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizardSelectType;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Insert > Integration and Insert > Field Device in config mode, behind the licence notice: the
 * integration wizard, built as InsertTrunkCmd builds it, offers the trunk class of the site's
 * devices and SD-1 as its destination; the field device wizard, built as InsertControllerCmd
 * builds it, offers the new trunk as the field device's destination; both items, created from
 * their class's template view as the wizards' finish creates them, are read back from the
 * stand-in's tree; the field point wizard, built as InsertPointCmd builds it in config mode,
 * offers the field device's point types and the point's address by hand, and the point is read
 * back with its address.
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
        String trunk = create(device, "FB-1", 290, "Field bus 1");

        DefaultNavNodeModel trunkNode = node(trunk, "FB-1", "integration", 290);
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
        String fieldDevice = create(destination.getTreeSelection(), "ZC-1", 278, "Zone controller");

        Node tree = ItemMonitoringAndCommandingWS.getNavView("Site1:SD-1", "Hardware", 0, 2, false, -1, "");
        Node created = null;
        for (Node child : tree.getNode()) {
            if (child.getReference().equals(trunk)) {
                created = child;
            }
        }
        assertEquals("FB-1", created.getItemName());
        assertEquals(fieldDevice, created.getNode().iterator().next().getReference());
    }

    @Test
    public void fieldPointIsDefinedByHandUnderAFieldDevice() throws Exception {
        DefaultNavNodeModel device = node("Site1:SD-1", "SD-1", "device", 185);
        String trunk = create(device, "FB-2", 290, "Field bus 2");
        String fieldDevice = create(node(trunk, "FB-2", "integration", 290), "ZC-2", 278, "Zone controller");
        DefaultNavNodeModel deviceNode = node(fieldDevice, "ZC-2", "object", 278);

        // Insert > Field Point in config mode: the point wizard as InsertPointCmd builds it (class
        // 2002), the field device selected; destination (1), definition mode (2), data source (3),
        // name (4), configure (5), summary (6)
        IntegrationWizards pointWizard = new IntegrationWizards(2002, null, true, deviceNode, null, null, "Point", 2);
        pointWizard.initialize(null);
        IntegrationWizardsDataPanel panel = null;
        for (MultiStepItem item : pointWizard.getModel().getMultiStepItems()) {
            if (item instanceof IntegrationWizardsDataPanel) {
                panel = (IntegrationWizardsDataPanel) item;
            }
        }
        panel.move(new StepTransitionEvent(pointWizard.getController(), 0, 1));
        assertTrue(((DestPage) panel.getPage(1)).validateItem());
        // the field device's point types, defined by hand as nothing is discovered
        panel.move(new StepTransitionEvent(pointWizard.getController(), 1, 2));
        DataSourcePage definition = (DataSourcePage) panel.getPage(2);
        assertTrue(definition.validateItem());
        assertEquals(2002, definition.pointManualGetClassSelection().getClassId().intValue());
        // the data source page offers the point's address
        panel.move(new StepTransitionEvent(pointWizard.getController(), 2, 3));
        ManualDataSourcePage source = (ManualDataSourcePage) panel.getPage(3);
        PropertyComboBox address = source.getPointManualConfigData().iterator().next();
        assertEquals(806, address.getPropertyId());
        address.setSelectedIndex(2);
        assertTrue(source.validateItem());
        panel.move(new StepTransitionEvent(pointWizard.getController(), 3, 4));
        NamePage name = (NamePage) panel.getPage(4);
        name.getNamePanel().SetValue("ZN-T2");
        assertTrue(name.validateItem());

        // what the configure page and finish do: the point's template view, its address the
        // data source's, created under the field device
        String point = WizardUtil.constructNewReference(deviceNode, name.getObjectName());
        View view = ItemMonitoringAndCommandingWS.getConfigView(point, 2002, null).getObject().getView().iterator().next();
        for (Property p : view.getGroup().iterator().next().getSubGroup().iterator().next().getProperty()) {
            if (p.getId() == address.getPropertyId()) {
                p.getData().getString().setString(address.getSelectedItem().toString());
            }
        }
        com.rennovio.domain.getview.Object obj = new com.rennovio.domain.getview.Object();
        obj.setRef(point);
        obj.setClassId(2002);
        obj.setView(new ArrayList<View>(Collections.singletonList(view)));
        assertEquals(0, ItemCreationWS.createItem(fieldDevice, obj).getStatusCode().intValue());

        List<String> points = new ArrayList<String>();
        for (Node t : ItemMonitoringAndCommandingWS.getNavView("Site1:SD-1", "Hardware", 0, 3, false, -1, "").getNode()) {
            if (t.getReference().equals(trunk)) {
                for (Node p : t.getNode().iterator().next().getNode()) {
                    points.add(p.getReference() + " " + p.getClassId());
                }
            }
        }
        assertEquals(Collections.singletonList(point + " 2002"), points);
        String read = null;
        for (Property p : ItemMonitoringAndCommandingWS.getView(point, 1, false).getObject().getView().iterator().next().getPropertyList()) {
            if (p.getId() == 806) {
                read = p.getData().getString().getString();
            }
        }
        assertEquals("3", read);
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
