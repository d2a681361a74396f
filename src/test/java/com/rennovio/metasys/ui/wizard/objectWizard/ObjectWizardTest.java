package com.rennovio.metasys.ui.wizard.objectWizard;

import static com.rennovio.metasys.ui.application.Shown.all;
import static com.rennovio.metasys.ui.application.Shown.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.rennovio.metasys.ui.wizard.MetasysWizard;
import com.rennovio.metasys.ui.wizard.NamePage;
import com.rennovio.metasys.util.NodeUtil;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Insert > Folder and Insert > Object in config mode, behind the licence notice: the object
 * wizard, as InsertFolderCmd and InsertObjectCmd start it with Floor1 selected, is taken through its
 * pages (the object's type picked by name), refuses an empty name with its own message, and its
 * Finish makes the item, which the stand-in's tree then holds under Floor1.
 */
public class ObjectWizardTest {

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        // the wizard's pages hold trees and tables that open windows of their own
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("config");
        // what the login's security-info thread sets in config mode
        MetasysProperties.userAuthorizationRecord = AllAuthorizedAuthorizationRecord.getInstance();
        UserPreferenceManager.getInstance().loadLocalUserPreferences();
        // the program's director, which runs the commands the wizard pages ask for
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
    }

    @AfterClass
    public static void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void folderAndAnalogValueAreMadeByTheWizardUnderFloor1() throws Exception {
        // Floor1 is built by hand with the folder class id 176 that the folder wizard is given.
        // Its reference has to match the server's tree, because the children are read back by it.
        DefaultNavNodeModel floor = new DefaultNavNodeModel("Site1:SD-1/Floor1", "Floor1");
        floor.setType("folder");
        floor.setClassId(176);
        floor.setClassVersion("1");
        // Insert > Folder with Floor1 selected in the tree, as InsertFolderCmd builds the wizard
        ObjectWizard folderWizard = new ObjectWizard(false, 0, 176, null, true, floor,
                LangStringResources.getString("FolderWizard.DefaultBaseName"));
        DefaultNavNodeModel folder = run(folderWizard, LangStringResources.getString("InsertFolderWizard.Title"), null, "Zone2");
        // Insert > Object, as InsertObjectCmd builds the wizard: its type page lists the site's classes
        ObjectWizard objectWizard = new ObjectWizard(true, 1, null, null, true, floor,
                LangStringResources.getString("ObjectWizard.DefaultBaseName"));
        DefaultNavNodeModel value = run(objectWizard, LangStringResources.getString("InsertObjectWizard.Title"), "Analog Value", "ZN-H");
        // The object wizard keeps Floor1, the node it was built with, as the parent of the new
        // item.
        assertEquals(floor.getReference(), objectWizard.getParentItem().getReference());

        // the stand-in's tree under Floor1: both, of their classes, with the names given
        List<String> children = new ArrayList<String>();
        // Reads the children back from the server, so the check sees what Finish made rather than
        // what the wizard holds.
        for (Node child : ItemMonitoringAndCommandingWS.getNavView(floor.getReference(), "Hardware", 0, 1, false, -1, "").getNode()) {
            children.add(child.getReference() + " " + child.getClassId() + " " + child.getItemName());
        }
        // children.toString() is the message, so a failure lists every child that was found.
        assertTrue(children.toString(), children.contains(folder.getReference() + " 176 Zone2"));
        assertTrue(children.toString(), children.contains(value.getReference() + " 165 ZN-H"));
    }

    /**
     * Insert > Folder with the site selected in config mode's tree (the archive's site, as the tree
     * names it): the destination page checks the item against the site's director (product
     * family, FIPS) and the folder is made under the site, where the wizard's finish names it.
     */
    @Test
    public void folderIsMadeByTheWizardUnderTheSite() throws Exception {
        // The archive name is set before the root is read, so the tree names the site after the
        // archive.
        MetasysProperties.setArchiveName("Site1");
        // The first root node is taken as the site. The next line fails if it is not of class 286.
        Node siteNode = ItemMonitoringAndCommandingWS.getNavView("", "Hardware", 0, 1, false, -1, "").getNode().iterator().next();
        assertEquals(286, siteNode.getClassId());
        DefaultNavNodeModel site = new DefaultNavNodeModel(siteNode.getReference(), siteNode.getItemName());
        site.setType(siteNode.getType());
        site.setClassId(286);
        site.setClassVersion(siteNode.getClassVersion());
        // the site's director, against which the destination page checks what is inserted
        assertEquals("Site1:Site1", NodeUtil.getSiteDirNode(site.getReference()).getReference());

        ObjectWizard folderWizard = new ObjectWizard(false, 0, 176, null, true, site,
                LangStringResources.getString("FolderWizard.DefaultBaseName"));
        DefaultNavNodeModel folder = run(folderWizard, LangStringResources.getString("InsertFolderWizard.Title"), null, "Zone3");
        assertEquals(site.getReference(), folderWizard.getParentItem().getReference());
        // The folder's reference is the site's prefix plus the typed name, which puts it directly
        // under the site.
        assertEquals("Site1:Zone3", folder.getReference());
        List<String> children = new ArrayList<String>();
        for (Node child : ItemMonitoringAndCommandingWS.getNavView(site.getReference(), "Hardware", 0, 1, false, -1, "").getNode()) {
            children.add(child.getReference() + " " + child.getClassId() + " " + child.getItemName());
        }
        assertTrue(children.toString(), children.contains("Site1:Zone3 176 Zone3"));
    }

    /**
     * Takes the wizard through its pages as a user does: the type picked by name where it asks for
     * one, Next, the destination (the item selected in the tree), Next,
     * the name typed (left empty first: the wizard does not go on and says why), Next to the
     * summary, Finish; the item its finish made.
     */
    private static DefaultNavNodeModel run(ObjectWizard wizard, String title, String type, String itemName) throws Exception {
        List<JButton> buttons = start(wizard, title);
        // The button order returned by start is Cancel, Back, Next, Finish. Index 2 is Next and 3
        // is Finish, and both break if the controller's order changes.
        JButton next = buttons.get(2);
        JButton finish = buttons.get(3);
        java.awt.Window dialog = SwingUtilities.getWindowAncestor(wizard.getController());
        if (type != null) {
            // the type page: the user picks the class by its name, then the destination page
            // holds the items that may hold it, the one selected in the tree chosen
            JList<?> types = all(dialog, JList.class).get(0);
            // Runs on the event thread and completes before the assertion reads the selection
            // back.
            SwingUtilities.invokeAndWait(() -> types.setSelectedValue(type, true));
            assertEquals(type, types.getSelectedValue());
            waitFor(next);
            SwingUtilities.invokeAndWait(next::doClick);
        }
        // This is the destination page's Next. When type is null, it is the wizard's first Next.
        waitFor(next);
        SwingUtilities.invokeAndWait(next::doClick);

        JTextComponent name = all(dialog, NamePage.class).get(0).getNamePanel().getObjectName();
        SwingUtilities.invokeAndWait(() -> name.setText(""));
        // Validation of the emptied name may run later on the event thread. So this polls for up
        // to 50 × 50 ms while Next is still enabled.
        for (int i = 0; i < 50 && next.isEnabled(); i++) {
            Thread.sleep(50);
        }
        assertFalse(next.isEnabled());
        assertTrue(texts(dialog).contains(LangStringResources.getString("Wizard.NoEmptyStringNames")));
        SwingUtilities.invokeAndWait(() -> name.setText(itemName));
        waitFor(next);
        // configure, summary
        for (int i = 0; i < 5 && next.isEnabled(); i++) {
            SwingUtilities.invokeAndWait(next::doClick);
        }
        assertTrue("the wizard comes to its summary", finish.isEnabled());
        // Uses invokeLater so the test thread can poll for the new item while Finish runs.
        SwingUtilities.invokeLater(finish::doClick);
        for (int i = 0; i < 100 && wizard.getNewItem() == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull("the wizard made the item", wizard.getNewItem());
        // Waits for the dialog to close, so the next wizard is not opened while this one still
        // shows.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
        return wizard.getNewItem();
    }

    /** Starts the wizard as the Insert commands do (a modal dialog); its Cancel, Back, Next and Finish. */
    static List<JButton> start(MetasysWizard wizard, String title) throws Exception {
        // startWizard shows a modal dialog and does not return until it closes, so invokeAndWait
        // here would hang the test.
        SwingUtilities.invokeLater(() -> wizard.startWizard(null, title));
        // Waits up to 200 × 50 ms, about 10 s, until the controller sits in a window and is
        // showing.
        for (int i = 0; i < 200 && (SwingUtilities.getWindowAncestor(wizard.getController()) == null || !wizard.getController().isShowing()); i++) {
            Thread.sleep(50);
        }
        return all(wizard.getController(), JButton.class);
    }

    static void waitFor(JButton button) throws InterruptedException {
        // Polls for about 5 s before the assertion fails.
        for (int i = 0; i < 100 && !button.isEnabled(); i++) {
            Thread.sleep(50);
        }
        assertTrue(button.getText() + " is enabled", button.isEnabled());
    }
}
