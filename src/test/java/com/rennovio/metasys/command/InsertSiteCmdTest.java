package com.rennovio.metasys.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.createitem.CreateItemResult;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.MultiStepItem;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.ClassIdConstants;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.rennovio.metasys.ui.wizard.DestPage;
import com.rennovio.metasys.ui.wizard.NamePage;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.Wizards;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizard;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizardDataPanel;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizardSelectType;
import com.rennovio.metasys.util.DeviceProductVersionUtil;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Insert > Site, Supervisory Device and Server in config mode, behind the licence notice: the
 * site wizard, built as InsertSiteCmd builds it, takes the archive as the new site's destination and the new site is read back from the stand-in's tree; the server
 * wizard, built as InsertMetasysServerCmd builds it, lists no class, since the stand-in licenses no
 * product version; the device wizard, built as InsertDeviceCmd builds it, refuses likewise and is
 * then taken on behind that check to Finish.
 */
public class InsertSiteCmdTest {

    private HttpServer server;

    private MetasysComponentDirector director;

    @Before
    public void logIn() throws Exception {
        server = StandInLogin.logIn("config");
        MetasysProperties.userAuthorizationRecord = AllAuthorizedAuthorizationRecord.getInstance();
        director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void siteIsInsertedAndNoUnlicensedServerIsOffered() throws Exception {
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

        ObjectWizard serverWizard = new ObjectWizard(true, 6, 425, null, true, root, "Server");
        serverWizard.initialize(null);
        assertEquals(0, typeList(serverWizard).getModel().getSize());
        if (!GraphicsEnvironment.isHeadless()) {
            // the type page's own message, which a display shows
            assertEquals(LangStringResources.getString("ObjectWizard.NoValidTypes"), Shown.answer());
        }
    }

    /**
     * Insert > Supervisory Device with the site selected in config mode's tree (job 44): the type
     * page lists only the classes with licensed product versions, none here; it says so and its Next
     * stays off. Behind that check the wizard goes on with what the type page hands its
     * data panel on Next (the class picked, the class version of the product version picked, the
     * class's name as the base name), handed to the panel as a class given in advance, as no route
     * of the page takes a class it does not list: the destination (the site), name, configure and
     * summary pages, Finish. The new device is then under the site in the archive's Hardware tree.
     */
    @Test
    public void supervisoryDeviceIsInsertedUnderTheSiteBehindItsLicenceCheck() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        MetasysProperties.setArchiveName("Site1");
        UserPreferenceManager.getInstance().loadLocalUserPreferences();
        // the main window's parts and then the director's map of them, as MetasysFrame has them:
        // config mode's writes tell its navigation frame
        SwingUtilities.invokeAndWait(() -> director.createComponents(new JFrame().getRootPane()));
        director.initializeMap();
        Node siteNode = ItemMonitoringAndCommandingWS.getNavView("", "Hardware", 0, 1, false, -1, "").getNode().iterator().next();
        DefaultNavNodeModel site = new DefaultNavNodeModel(siteNode.getReference(), siteNode.getItemName());
        site.setType(siteNode.getType());
        site.setClassId(286);
        site.setClassVersion(siteNode.getClassVersion());

        // as InsertDeviceCmd builds the wizard
        ObjectWizard typeWizard = new ObjectWizard(true, 5, ClassIdConstants.CURRENT_PRODUCT_DEFAULT_CLASS_ID, null, true, site,
                LangStringResources.getString("DeviceWizard.DefaultBaseName"));
        SwingUtilities.invokeLater(() -> typeWizard.startWizard(null, LangStringResources.getString("InsertDeviceWizard.Title")));
        assertEquals(LangStringResources.getString("ObjectWizard.NoValidTypes"), Shown.answer());
        for (int i = 0; i < 200 && !typeWizard.getController().isShowing(); i++) {
            Thread.sleep(50);
        }
        assertEquals(0, typeList(typeWizard).getModel().getSize());
        assertFalse(Shown.button(typeWizard.getController(), LangStringResources.getString("DMSC.Next")).isEnabled());
        Wizards.press(typeWizard.getController(), "DMSC.Cancel");

        // the site's supervisory device class, at the archive's latest product version of it
        String classVersion = DeviceProductVersionUtil.getCurrentClassVersion(185, DeviceProductVersionUtil.getLatestProductVersion(185));
        ObjectWizard wizard = new ObjectWizard(false, 5, 185, classVersion, true, site, WizardUtil.getEnumString(508, 185));
        Wizards.open(wizard, "InsertDeviceWizard.Title");
        next(wizard);
        JTextComponent name = Shown.all(SwingUtilities.getWindowAncestor(wizard.getController()), NamePage.class).get(0).getNamePanel().getObjectName();
        SwingUtilities.invokeAndWait(() -> name.setText("SD-3"));
        next(wizard);
        next(wizard);
        Wizards.finish(wizard);
        assertEquals(site.getReference(), wizard.getParentItem().getReference());

        siteNode = ItemMonitoringAndCommandingWS.getNavView("", "Hardware", 0, 1, false, -1, "").getNode().iterator().next();
        List<String> children = new ArrayList<String>();
        for (Node child : ItemMonitoringAndCommandingWS.getNavView(siteNode.getReference(), "Hardware", 0, 1, false, -1, "").getNode()) {
            children.add(child.getReference() + " " + child.getClassId() + " " + child.getItemName());
        }
        assertTrue(children.toString(), children.contains(wizard.getNewItem().getReference() + " 185 SD-3"));
    }

    /** Next, once the page allows it. */
    private static void next(ObjectWizard wizard) throws Exception {
        JButton next = Shown.button(wizard.getController(), LangStringResources.getString("DMSC.Next"));
        for (int i = 0; i < 100 && !next.isEnabled(); i++) {
            Thread.sleep(50);
        }
        Wizards.next(wizard);
    }

    /** The type page's list of the classes offered. */
    private static JList<?> typeList(ObjectWizard wizard) throws Exception {
        return Shown.all((ObjectWizardSelectType) dataPanel(wizard).getPage(1), JList.class).get(0);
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
