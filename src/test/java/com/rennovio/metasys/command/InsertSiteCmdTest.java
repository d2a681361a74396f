package com.rennovio.metasys.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.MainWindow;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.wizard.DestPage;
import com.rennovio.metasys.ui.wizard.NamePage;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.Wizards;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizard;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizardSelectType;
import com.rennovio.metasys.util.DeviceProductVersionUtil;
import com.rennovio.metasys.util.NodeUtil;
import com.sun.net.httpserver.HttpServer;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Insert > Site, Supervisory Device and Server in config mode, behind the licence notice, with the
 * archive open in the main window: Insert > Site opens the site wizard as InsertSiteCmd does; the
 * user picks the archive on its destination page, names the site and goes through its pages to
 * Finish, and the new site is read back under the archive; then the choice of a server to insert
 * in it opens the server wizard, which lists no class, since the stand-in licenses no product
 * version. Insert > Supervisory Device, with the site selected, refuses likewise, and its wizard
 * is then taken on behind that check to Finish.
 */
public class InsertSiteCmdTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = MainWindow.openArchive("Site1");
        // the user's preferences, which the configure pages' views read
        UserPreferenceManager.getInstance().loadLocalUserPreferences();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void siteIsInsertedAndNoUnlicensedServerIsOffered() throws Exception {
        MainWindow.select("Site1:Site1/$site");
        MainWindow.click(MetasysMenuItemSpecification.INSERT_SITE);
        // the destination page, where the user picks the archive; the name, configure and summary pages
        Window wizard = SwingUtilities.getWindowAncestor(Shown.find(DestPage.class));
        Wizards.select(wizard, "Archive");
        next(wizard);
        JTextComponent name = Shown.all(wizard, NamePage.class).get(0).getNamePanel().getObjectName();
        SwingUtilities.invokeAndWait(() -> name.setText("Site2"));
        next(wizard);
        next(wizard);
        SwingUtilities.invokeLater(Shown.button(wizard, LangStringResources.getString("DMSC.Finish"))::doClick);

        // what to insert in the new site: a server
        JOptionPane choices = Shown.find(JOptionPane.class);
        assertEquals(LangStringResources.getString("InsertSiteWizard.MetasysServer"), choices.getSelectionValues()[2]);
        SwingUtilities.invokeAndWait(() -> {
            Shown.all(choices, JComboBox.class).get(0).setSelectedIndex(2);
            Shown.button(choices, UIManager.getString("OptionPane.okButtonText")).doClick();
        });
        noClassIsOffered();

        List<String> sites = new ArrayList<String>();
        for (Node child : ItemMonitoringAndCommandingWS.getNavView("Archive", "Hardware", 0, 1, false, -1, "").getNode()) {
            sites.add(child.getItemName() + " " + child.getClassId());
        }
        assertTrue(sites.toString(), sites.contains("Site2 286"));
    }

    /**
     * Insert > Supervisory Device with the site selected in config mode's tree, as the
     * director runs InsertDeviceCmd: the type page lists only the classes with licensed product
     * versions, none here; it says so and its Next stays off. Behind that check the wizard goes on
     * with what the type page hands its data panel on Next (the class picked, the class version of
     * the product version picked, the class's name as the base name), handed to the panel as a
     * class given in advance, as no route of the page takes a class it does not list: the
     * destination (the site), name, configure and summary pages, Finish. The site keeps its
     * director (a supervisory device does not take over from a server), and the new device is
     * under the site in the archive's Hardware tree.
     */
    @Test
    public void supervisoryDeviceIsInsertedUnderTheSiteBehindItsLicenceCheck() throws Exception {
        Node siteNode = ItemMonitoringAndCommandingWS.getNavView("", "Hardware", 0, 1, false, -1, "").getNode().iterator().next();
        DefaultNavNodeModel site = new DefaultNavNodeModel(siteNode.getReference(), siteNode.getItemName());
        site.setType(siteNode.getType());
        site.setClassId(286);
        site.setClassVersion(siteNode.getClassVersion());

        MainWindow.select("Site1:Site1/$site");
        MainWindow.click(MetasysMenuItemSpecification.INSERT_SUPERVISORY_DEVICE);
        noClassIsOffered();

        // the site's supervisory device class, at the archive's latest product version of it
        String classVersion = DeviceProductVersionUtil.getCurrentClassVersion(185, DeviceProductVersionUtil.getLatestProductVersion(185));
        ObjectWizard wizard = new ObjectWizard(false, 5, 185, classVersion, true, site, WizardUtil.getEnumString(508, 185));
        Wizards.open(wizard, "InsertDeviceWizard.Title");
        next(wizard.getController());
        JTextComponent name = Shown.all(SwingUtilities.getWindowAncestor(wizard.getController()), NamePage.class).get(0).getNamePanel().getObjectName();
        SwingUtilities.invokeAndWait(() -> name.setText("SD-3"));
        next(wizard.getController());
        next(wizard.getController());
        Wizards.finish(wizard);
        assertEquals(site.getReference(), wizard.getParentItem().getReference());

        // Site1 keeps its director: the archive's tree still names the site by it, and the program's
        // look-up of the site's director finds its server
        Node siteAfter = ItemMonitoringAndCommandingWS.getNavView("", "Hardware", 0, 1, false, -1, "").getNode().iterator().next();
        assertEquals(site.getReference(), siteAfter.getReference());
        NavNode director = NodeUtil.getSiteDirNode(site.getReference());
        assertEquals("Site1:Site1 425", director.getReference() + " " + director.getClassId());
        List<String> children = new ArrayList<String>();
        for (Node child : ItemMonitoringAndCommandingWS.getNavView(site.getReference(), "Hardware", 0, 1, false, -1, "").getNode()) {
            children.add(child.getReference() + " " + child.getClassId() + " " + child.getItemName());
        }
        assertTrue(children.toString(), children.contains(wizard.getNewItem().getReference() + " 185 SD-3"));
    }

    /** Next, once the page allows it. */
    private static void next(Container wizard) throws Exception {
        JButton next = Shown.button(wizard, LangStringResources.getString("DMSC.Next"));
        for (int i = 0; i < 100 && !next.isEnabled(); i++) {
            Thread.sleep(50);
        }
        Wizards.press(wizard, "DMSC.Next");
    }

    /**
     * The type page of the insert wizard that opens: it says that it has no class to offer, lists
     * none and keeps Next off; the user cancels.
     */
    private static void noClassIsOffered() throws Exception {
        assertEquals(LangStringResources.getString("ObjectWizard.NoValidTypes"), Shown.answer());
        ObjectWizardSelectType types = Shown.find(ObjectWizardSelectType.class);
        assertEquals(0, Shown.all(types, JList.class).get(0).getModel().getSize());
        Window wizard = SwingUtilities.getWindowAncestor(types);
        assertFalse(Shown.button(wizard, LangStringResources.getString("DMSC.Next")).isEnabled());
        Wizards.press(wizard, "DMSC.Cancel");
    }
}
