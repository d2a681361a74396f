package com.rennovio.metasys.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.createitem.CreateItemResult;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.JumpLimitChangeEvent;
import com.rennovio.framework.ui.wizard.MultiStepItem;
import com.rennovio.framework.ui.wizard.StepTransitionChangeListener;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.ClassIdConstants;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.rennovio.metasys.ui.wizard.DestPage;
import com.rennovio.metasys.ui.wizard.NamePage;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizard;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizardDataPanel;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizardSelectType;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Insert > Site, Supervisory Device and Server in config mode, behind the licence notice: the
 * site wizard, built as InsertSiteCmd builds it, takes the archive as the new site's destination and the new site is read back from the stand-in's tree; the device and server
 * wizards, built as InsertDeviceCmd and InsertMetasysServerCmd build them, list no device class,
 * since the stand-in licenses no product version, and keep the user on their type page.
 */
public class InsertSiteCmdTest {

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
    public void siteIsInsertedAndNoUnlicensedDeviceIsOffered() throws Exception {
        DefaultNavNodeModel root = new DefaultNavNodeModel("Archive", "Archive");
        root.setType("archive");
        root.setClassId(2000);
        root.setClassVersion("1");

        ObjectWizard siteWizard = new ObjectWizard(false, 7, 286, null, true, root, "Site");
        siteWizard.initialize(null);
        ObjectWizardDataPanel sitePanel = dataPanel(siteWizard);
        assertTrue(((DestPage) sitePanel.getPage(1)).validateItem());
        NamePage name = (NamePage) sitePanel.getPage(2);
        name.setClassId(286);
        name.populateTree(root);
        name.getNamePanel().SetValue("Site2");
        assertTrue(name.validateItem());
        // what the configure page and finish do: the site's template view, created under the root
        String reference = WizardUtil.constructNewReference(root, name.getObjectName());
        ViewData template = ItemMonitoringAndCommandingWS.getConfigView(reference, 286, null);
        com.rennovio.domain.getview.Object site = new com.rennovio.domain.getview.Object();
        site.setRef(reference);
        site.setClassId(286);
        site.setView(new ArrayList<View>(Collections.singletonList(template.getObject().getView().iterator().next())));
        CreateItemResult result = ItemCreationWS.createItem("Archive", site, MVEUtil.performValidationIfRequired("Archive"));
        assertEquals(0, result.getStatusCode().intValue());

        Node tree = ItemMonitoringAndCommandingWS.getNavView("Archive", "Hardware", 0, 1, false, -1, "");
        Node inserted = null;
        for (Node child : tree.getNode()) {
            if (child.getReference().equals(reference)) {
                inserted = child;
            }
        }
        assertEquals("Site2", inserted.getItemName());
        assertEquals(286, inserted.getClassId());

        ObjectWizard deviceWizard = new ObjectWizard(true, 5, ClassIdConstants.CURRENT_PRODUCT_DEFAULT_CLASS_ID, null, true, root, "Device");
        deviceWizard.initialize(null);
        assertEquals(0, typeList(deviceWizard).getModel().getSize());
        // Next on the empty type page: the wizard jumps back to it, as no class may be chosen
        ObjectWizardDataPanel devicePanel = dataPanel(deviceWizard);
        final List<Integer> jumps = new ArrayList<Integer>();
        devicePanel.addStepTransitionChangeListener(new StepTransitionChangeListener() {
            public void jumpTransitionChange(int step) {
                jumps.add(step);
            }

            public void jumpLimitChange(JumpLimitChangeEvent jlce) {
            }
        });
        devicePanel.move(new StepTransitionEvent(deviceWizard.getController(), 1, 2));
        assertEquals(Collections.singletonList(1), jumps);
        assertEquals(null, ((ObjectWizardSelectType) devicePanel.getPage(1)).getClassSelection());
        ObjectWizard serverWizard = new ObjectWizard(true, 6, 425, null, true, root, "Server");
        serverWizard.initialize(null);
        assertEquals(0, typeList(serverWizard).getModel().getSize());
    }

    private static JList<?> typeList(ObjectWizard wizard) throws Exception {
        java.lang.reflect.Field list = ObjectWizardSelectType.class.getDeclaredField("objtypeList");
        list.setAccessible(true);
        return (JList<?>) list.get(dataPanel(wizard).getPage(1));
    }

    private static ObjectWizardDataPanel dataPanel(ObjectWizard wizard) {
        for (MultiStepItem item : wizard.getModel().getMultiStepItems()) {
            if (item instanceof ObjectWizardDataPanel) {
                return (ObjectWizardDataPanel) item;
            }
        }
        throw new AssertionError("the wizard has no data panel");
    }
}
