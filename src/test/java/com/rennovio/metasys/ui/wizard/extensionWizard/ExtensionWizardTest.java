package com.rennovio.metasys.ui.wizard.extensionWizard;

import static com.rennovio.metasys.ui.application.Shown.all;
import static com.rennovio.metasys.ui.application.Shown.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.createitem.CreateItemResult;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.MultiStepItem;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.rennovio.metasys.ui.wizard.MetasysWizard;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.extensionInstanceWizard.ExtensionInstanceWizardDataPanel;
import com.rennovio.metasys.ui.wizard.extensionInstanceWizard.ExtensionInstanceWizardSelectAttr;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.JList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Action > Show Extensions in config mode, behind the licence notice: the extension wizard lists
 * ZN-T's extension views, each with its New; New's wizard, loaded by class name as the list panel
 * loads it, offers ZN-T's attributes and refuses to go on with none chosen; a trend and an alarm
 * extension, created from their class's template view as the wizard's finish creates them, are then
 * listed under ZN-T.
 */
public class ExtensionWizardTest {

    /**
     * Reference of the point that every list, wizard and created extension here is built on; the
     * expected entries show that an extension's reference is this plus a dot and its name.
     */
    private static final String ZN_T = "Site1:SD-1/Floor1.ZN-T";

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        server = StandInLogin.logIn("config");
        MetasysProperties.userAuthorizationRecord = AllAuthorizedAuthorizationRecord.getInstance();
        // The director is registered as the factory's listener and its map initialized before the
        // test asks the factory for any panel or command.
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void trendAndAlarmExtensionsAreAddedToZnT() throws Exception {
        // A node model built by hand in place of the one the navigation tree would hand the
        // wizard, with class id and version set as well as reference and type.
        DefaultNavNodeModel point = new DefaultNavNodeModel(ZN_T, "ZN-T");
        point.setLabel("ZN-T");
        point.setType("point");
        point.setClassId(165);
        point.setClassVersion("1");

        List<ExtensionListPanel> lists = lists(point);
        // Fails if the panel builds more or fewer than six lists; entries() then looks each one up
        // by view id rather than by position.
        assertEquals(6, lists.size());
        // the trend ZN-T has, and the views of the extensions it may have
        assertEquals(Collections.singletonList(ZN_T + ".Trend1"), entries(lists, 29));
        // An empty list, not an error, shows that a panel for view 55 exists but holds no entries;
        // entries() throws only when no panel has the id.
        assertEquals(Collections.emptyList(), entries(lists, 55));

        // Builds the trend wizard from the view 29 keys of the properties file, as New on the
        // trend list would.
        MetasysWizard trendWizard = newPressed(point, 29);
        ExtensionInstanceWizardSelectAttr trendPage = selectAttrPage(trendWizard);
        // nothing chosen: the page says so
        JList<?> attributes = (JList<?>) all(trendPage, JList.class).get(1);
        // Clearing first keeps the refusal below from depending on any selection the page starts
        // with.
        attributes.clearSelection();
        assertFalse(trendPage.validateItem());
        assertTrue(texts(trendPage).contains(LangStringResources.getString("ExtensionInstanceWizard.EmptyAttr")));
        // ZN-T's present value
        attributes.setSelectedIndex(indexOf(trendPage, "Present Value"));
        assertTrue(trendPage.validateItem());
        // The page's chosen class, not a fixed id, goes to create, so the template view comes from
        // whatever class the selected attribute led to.
        create(point, "Trend2", trendPage.getClassSelected(), "ZN-T trend");

        MetasysWizard alarmWizard = newPressed(point, 31);
        ExtensionInstanceWizardSelectAttr alarmPage = selectAttrPage(alarmWizard);
        ((JList<?>) all(alarmPage, JList.class).get(1)).setSelectedIndex(indexOf(alarmPage, "Present Value"));
        assertTrue(alarmPage.validateItem());
        // an analog alarm for the real present value
        assertEquals(156, alarmPage.getClassSelected().intValue());
        create(point, "Alarm2", alarmPage.getClassSelected(), "ZN-T alarm");

        lists = lists(point);
        // The new entries show only in freshly built lists, which is why lists() is called again;
        // the order asserted puts the existing extension before the new one.
        assertEquals(Arrays.asList(ZN_T + ".Trend1", ZN_T + ".Trend2"), entries(lists, 29));
        assertEquals(Arrays.asList(ZN_T + ".Alarm1", ZN_T + ".Alarm2"), entries(lists, 31));
        // Reads the description back through a separate view call, so it checks what was stored
        // with the item, not the template object sent.
        assertEquals("ZN-T trend", description(ZN_T + ".Trend2"));
    }

    /** The extension wizard's lists, one an extension view of the item. */
    private static List<ExtensionListPanel> lists(DefaultNavNodeModel item) {
        // The collection holds untyped objects; each is cast, so an element that is not a list
        // panel throws ClassCastException.
        List<ExtensionListPanel> lists = new ArrayList<ExtensionListPanel>();
        for (Object o : new ExtensionWizardDataPanel(item).getAllExtensionsCollection()) {
            lists.add((ExtensionListPanel) o);
        }
        return lists;
    }

    /**
     * Returns the references of the entry components under the first panel whose view id matches,
     * in the order all() finds them.
     */
    private static List<String> entries(List<ExtensionListPanel> lists, int viewId) {
        for (ExtensionListPanel list : lists) {
            if (list.getViewId() == viewId) {
                List<String> references = new ArrayList<String>();
                for (ExtensionListPanelEntry entry : all(list, ExtensionListPanelEntry.class)) {
                    references.add(entry.getReference());
                }
                return references;
            }
        }
        throw new AssertionError("no list of view " + viewId);
    }

    /**
     * The wizard New starts for the view: its class, title, base name and extension class read from
     * the list panel's properties, built as the list panel builds it (its dialog needs a display).
     */
    private static MetasysWizard newPressed(DefaultNavNodeModel item, int viewId) throws Exception {
        // The file is keyed by view id: the id itself names the wizard class, id plus "class"
        // gives the extension class id, and id plus "basename" the resource key of the base name;
        // for view 29 the keys are 29, 29class and 29basename.
        Properties props = new Properties();
        props.load(ExtensionListPanel.class.getResourceAsStream("ExtensionListPanel.properties"));
        // The wizard class must have a public constructor taking exactly a node model, an Integer
        // and a String, or getConstructor throws NoSuchMethodException.
        MetasysWizard wizard = (MetasysWizard) Class.forName(props.getProperty(viewId + ""))
                .getConstructor(DefaultNavNodeModel.class, Integer.class, String.class)
                .newInstance(item, Integer.valueOf(props.getProperty(viewId + "class")),
                        LangStringResources.getString(props.getProperty(viewId + "basename")));
        // initialize gets no parent window; the wizard's dialog is never started in this test.
        wizard.initialize(null);
        return wizard;
    }

    private static ExtensionInstanceWizardSelectAttr selectAttrPage(MetasysWizard wizard) {
        // Scans the wizard's steps for its data panel and takes that panel's page at index 1, the
        // attribute page; other step types are passed over.
        for (MultiStepItem i : wizard.getModel().getMultiStepItems()) {
            if (i instanceof ExtensionInstanceWizardDataPanel) {
                return (ExtensionInstanceWizardSelectAttr) ((ExtensionInstanceWizardDataPanel) i).getPage(1);
            }
        }
        throw new AssertionError("no data panel");
    }

    private static int indexOf(ExtensionInstanceWizardSelectAttr page, String attribute) {
        // The attribute list is the second JList on the page, the same index the test method uses,
        // so both look at the same list.
        JList<?> list = (JList<?>) all(page, JList.class).get(1);
        for (int i = 0; i < list.getModel().getSize(); i++) {
            if (attribute.equals(list.getModel().getElementAt(i))) {
                return i;
            }
        }
        throw new AssertionError(attribute + " is not offered");
    }

    /** What the wizard's configure page and finish do: the class's template view, created under the item. */
    private static void create(DefaultNavNodeModel parent, String name, int classId, String description) throws Exception {
        // Fetches the class's config view under the new reference, writes the description into the
        // property with id 28 and sends the view back as a new item; only the first view, first
        // group and first subgroup are searched.
        String reference = WizardUtil.constructNewReference(parent, name);
        ViewData template = ItemMonitoringAndCommandingWS.getConfigView(reference, classId, "");
        View view = template.getObject().getView().iterator().next();
        for (Property p : view.getGroup().iterator().next().getSubGroup().iterator().next().getProperty()) {
            if (p.getId() == 28) {
                p.getData().getString().setString(description);
            }
        }
        // Fully qualified to avoid the clash with java.lang.Object.
        com.rennovio.domain.getview.Object obj = new com.rennovio.domain.getview.Object();
        obj.setRef(reference);
        obj.setClassId(classId);
        obj.setView(new ArrayList<View>(Collections.singletonList(view)));
        CreateItemResult result = ItemCreationWS.createItem(parent.getReference(), obj);
        // A status code of 0 is taken as success; any other code fails the test.
        assertEquals(0, result.getStatusCode().intValue());
    }

    private static String description(String reference) throws Exception {
        // Returns the text of the first property with id 28 in the item's first view, or null when
        // there is none, which then fails the equality check.
        for (Property p : ItemMonitoringAndCommandingWS.getView(reference, 1, false).getObject().getView().iterator().next()
                .getPropertyList()) {
            if (p.getId() == 28) {
                return p.getData().getString().getString();
            }
        }
        return null;
    }
}
