package com.rennovio.metasys.ui.wizard.objectWizard;

import static com.rennovio.metasys.ui.application.Shown.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.createitem.CreateItemResult;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.MultiStepItem;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.navigationtreeeditor.NavigationTreeUtils;
import com.rennovio.metasys.ui.component.navigationtreeeditor.SaveStatus;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.rennovio.metasys.ui.wizard.DestPage;
import com.rennovio.metasys.ui.wizard.NamePage;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardNavigationTreeModel;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Insert > Folder, Object, Control System, Graphic, XAML Graphic and Navigation View in config
 * mode, behind the licence notice: the object wizard, built as the Insert commands build it,
 * offers the classes the site's devices have and the items that may hold the new one, refuses an
 * empty name with its own message, and the new items, created from the class's template view as
 * the wizard's finish creates them (a navigation view with its tree saved to its file), are read
 * back from the stand-in's tree.
 */
public class ObjectWizardTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        server = StandInLogin.logIn("config");
        // what the login's security-info thread sets in config mode
        MetasysProperties.userAuthorizationRecord = AllAuthorizedAuthorizationRecord.getInstance();
        // the program's director, which runs the commands the wizard pages ask for
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void folderAndAnalogValueAreCreatedUnderFloor1() throws Exception {
        DefaultNavNodeModel floor = new DefaultNavNodeModel("Site1:SD-1/Floor1", "Floor1");
        floor.setType("folder");
        floor.setClassId(176);
        floor.setClassVersion("1");

        // Insert > Folder: destination (step 1), name (2), configure (3), summary (4)
        ObjectWizard folderWizard = new ObjectWizard(false, 0, 176, null, true, floor, "Folder");
        folderWizard.initialize(null);
        ObjectWizardDataPanel folderPanel = dataPanel(folderWizard);
        // the destination page holds the site's tree, Floor1 selected (a folder may hold a folder)
        assertTrue(((DestPage) folderPanel.getPage(1)).validateItem());
        // the name page as the move onto it fills it (that move also builds the configure page's
        // views, which needs a display)
        NamePage namePage = (NamePage) folderPanel.getPage(2);
        namePage.setBaseName("Folder");
        namePage.setClassId(176);
        namePage.populateTree(floor);
        // the name left empty: the page does not let the wizard go on, and says why
        namePage.getNamePanel().SetValue("");
        assertFalse(namePage.validateItem());
        assertTrue(texts(namePage).contains(LangStringResources.getString("Wizard.NoEmptyStringNames")));
        namePage.getNamePanel().SetValue("Zone2");
        assertTrue(namePage.validateItem());
        create(floor, namePage.getObjectName(), 176, "North zone");

        // Insert > Object: the type page lists the generic classes of the site's devices
        ObjectWizard objectWizard = new ObjectWizard(true, 1, null, null, true, floor, "Object");
        objectWizard.initialize(null);
        ObjectWizardDataPanel objectPanel = dataPanel(objectWizard);
        ObjectWizardSelectType typePage = (ObjectWizardSelectType) objectPanel.getPage(1);
        assertTrue(typePage.setClassSelection(165, null));
        // on to the destination page, which then holds the items that may hold an analog value
        objectPanel.move(new StepTransitionEvent(objectWizard.getController(), 1, 2));
        assertTrue(((DestPage) objectPanel.getPage(2)).validateItem());
        NamePage objectName = (NamePage) objectPanel.getPage(3);
        objectName.setClassId(typePage.getClassSelection());
        objectName.populateTree(floor);
        objectName.getNamePanel().SetValue("ZN-H");
        assertTrue(objectName.validateItem());
        create(floor, objectName.getObjectName(), typePage.getClassSelection(), "Zone humidity");

        Node tree = ItemMonitoringAndCommandingWS.getNavView("Site1:SD-1/Floor1", "Hardware", 0, 1, false, -1, "");
        List<String> children = new ArrayList<String>();
        for (Node child : tree.getNode()) {
            children.add(child.getReference() + " " + child.getClassId());
        }
        assertTrue(children.toString(), children.contains("Site1:SD-1/Floor1.Zone2 176"));
        assertTrue(children.toString(), children.contains("Site1:SD-1/Floor1.ZN-H 165"));
        assertEquals("Zone humidity", description("Site1:SD-1/Floor1.ZN-H"));
        assertEquals("North zone", description("Site1:SD-1/Floor1.Zone2"));
    }

    @Test
    public void controlSystemGraphicsAndNavigationViewAreCreatedUnderFloor1() throws Exception {
        DefaultNavNodeModel floor = new DefaultNavNodeModel("Site1:SD-1/Floor1", "Floor1");
        floor.setType("folder");
        floor.setClassId(176);
        floor.setClassVersion("1");

        // Insert > Control System, Graphic, XAML Graphic, Navigation View: the object wizard of
        // each class as InsertSystemCmd, InsertGraphicCmd, InsertXamlGraphicCmd and
        // InsertUserNavigationTreeCmd (config mode) build it, Floor1 its destination
        int[] classes = {336, 344, 717, 348};
        String[] versions = {null, null, null, "1.0"};
        String[] names = {"AHU-2-Logic", "Floor1-Plan", "Floor1-Xaml", "Floor1-View"};
        for (int i = 0; i < classes.length; i++) {
            ObjectWizard wizard = new ObjectWizard(false, 0, classes[i], versions[i], true, floor, "Item");
            wizard.initialize(null);
            ObjectWizardDataPanel panel = dataPanel(wizard);
            // the destination page holds the site's tree, Floor1 selected (a folder may hold each)
            assertTrue(names[i], ((DestPage) panel.getPage(1)).validateItem());
            NamePage namePage = (NamePage) panel.getPage(2);
            namePage.setBaseName("Item");
            namePage.setClassId(classes[i]);
            namePage.populateTree(floor);
            namePage.getNamePanel().SetValue(names[i]);
            assertTrue(names[i], namePage.validateItem());
            create(floor, namePage.getObjectName(), classes[i], "Made by " + classes[i]);
        }
        // the navigation view's configure page holds its tree (view 51), which the finish saves
        // to the new view's file as the wizard's tree model does
        String view = WizardUtil.constructNewReference(floor, "Floor1-View");
        List<Integer> views = new ArrayList<Integer>();
        for (View v : ItemMonitoringAndCommandingWS.getConfigView(view, 348, "1.0").getObject().getView()) {
            views.add(v.getId());
        }
        assertTrue(views.toString(), views.contains(51));
        WizardNavigationTreeModel tree = new WizardNavigationTreeModel();
        tree.setConfiguring(true);
        tree.createRoot(view);
        tree.setValue(32527, view);
        assertEquals(SaveStatus.SUCCESS, tree.saveTreeData(null));

        Node floorTree = ItemMonitoringAndCommandingWS.getNavView("Site1:SD-1/Floor1", "Hardware", 0, 1, false, -1, "");
        List<String> children = new ArrayList<String>();
        for (Node child : floorTree.getNode()) {
            children.add(child.getReference() + " " + child.getClassId());
        }
        for (int i = 0; i < classes.length; i++) {
            assertTrue(children.toString(), children.contains("Site1:SD-1/Floor1." + names[i] + " " + classes[i]));
            assertEquals("Made by " + classes[i], description("Site1:SD-1/Floor1." + names[i]));
        }
        Node saved = NavigationTreeUtils.getUserView(view);
        assertEquals(view, saved.getReference());
        assertEquals("Floor1-View", saved.getLabel());
        assertEquals(348, saved.getClassId());
    }

    /**
     * What the wizard's configure page and finish do: the class's template view for the new
     * reference, its description set, created under the destination.
     */
    private static void create(DefaultNavNodeModel parent, String name, int classId, String description) throws Exception {
        String reference = WizardUtil.constructNewReference(parent, name);
        ViewData template = ItemMonitoringAndCommandingWS.getConfigView(reference, classId, null);
        View view = template.getObject().getView().iterator().next();
        for (Property p : view.getGroup().iterator().next().getSubGroup().iterator().next().getProperty()) {
            if (p.getId() == 28) {
                p.getData().getString().setString(description);
            }
        }
        com.rennovio.domain.getview.Object obj = new com.rennovio.domain.getview.Object();
        obj.setRef(reference);
        obj.setClassId(classId);
        obj.setView(new ArrayList<View>(Collections.singletonList(view)));
        CreateItemResult result = ItemCreationWS.createItem(parent.getReference(), obj, MVEUtil.performValidationIfRequired(parent.getReference()));
        assertEquals(0, result.getStatusCode().intValue());
    }

    private static String description(String reference) throws Exception {
        for (Property p : ItemMonitoringAndCommandingWS.getView(reference, 1, false).getObject().getView().iterator().next()
                .getPropertyList()) {
            if (p.getId() == 28) {
                return p.getData().getString().getString();
            }
        }
        return null;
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
