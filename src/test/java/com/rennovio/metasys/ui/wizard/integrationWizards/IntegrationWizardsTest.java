package com.rennovio.metasys.ui.wizard.integrationWizards;

import static com.rennovio.metasys.ui.application.Shown.all;
import static org.junit.Assert.assertEquals;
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
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizard;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Insert > Integration and Insert > Field Device in config mode, behind the licence notice:
 * the integration wizard, as InsertTrunkCmd starts it with SD-1 selected, and then the field device
 * wizard, as InsertControllerCmd starts it with the new trunk selected, are each taken through their
 * pages to Finish, and the stand-in's tree then holds the field device under the trunk under SD-1.
 */
public class IntegrationWizardsTest {

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        // the wizards' pages hold trees and tables that open windows of their own
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("config");
        MetasysProperties.userAuthorizationRecord = AllAuthorizedAuthorizationRecord.getInstance();
        UserPreferenceManager.getInstance().loadLocalUserPreferences();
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
    public void trunkAndFieldDeviceAreMadeByTheWizards() throws Exception {
        DefaultNavNodeModel device = new DefaultNavNodeModel("Site1:SD-1", "SD-1");
        device.setLabel("SD-1");
        device.setType("device");
        device.setClassId(185);
        device.setClassVersion("1");
        // The parent is the SD-1 node built above; run names the new item FB-1 and returns what
        // getNewItem reports.
        ObjectWizard trunkWizard = new ObjectWizard(true, 2, 290, null, true, device,
                LangStringResources.getString("TrunkWizard.DefaultBaseName"));
        DefaultNavNodeModel trunk = run(trunkWizard, LangStringResources.getString("InsertTrunkWizard.Title"), "FB-1",
                trunkWizard::getNewItem);
        assertEquals(290, trunk.getClassId().intValue());
        assertEquals("Site1:SD-1", trunkWizard.getParentItem().getReference());

        // The trunk node from the first wizard is given the type "integration" before it becomes
        // the field device wizard's parent.
        trunk.setType("integration");
        IntegrationWizards deviceWizard = new IntegrationWizards(278, null, true, trunk, null, null,
                LangStringResources.getString("InsertFieldDeviceWizard.DefaultBaseName"), 1);
        DefaultNavNodeModel fieldDevice = run(deviceWizard, LangStringResources.getString("InsertFieldDeviceWizard.Title"), "ZC-1",
                deviceWizard::getNewItem);

        Node made = null;
        // Reads SD-1's hardware view with a depth of 2 so the trunk's children come back with it;
        // the trunk is found by reference, and the last match wins.
        for (Node child : ItemMonitoringAndCommandingWS.getNavView("Site1:SD-1", "Hardware", 0, 2, false, -1, "").getNode()) {
            if (child.getReference().equals(trunk.getReference())) {
                made = child;
            }
        }
        assertNotNull("SD-1 holds the trunk", made);
        assertEquals("FB-1", made.getItemName());
        // Takes the trunk's first child; name and class id are checked in one string, "ZC-1 278".
        Node held = made.getNode().iterator().next();
        assertEquals(fieldDevice.getReference(), held.getReference());
        assertEquals("ZC-1 278", held.getItemName() + " " + held.getClassId());
    }

    /**
     * Takes the wizard through its pages as a user does, from the item selected when it starts:
     * Next on each page, the name typed on its name page, then Finish; the item its finish made.
     */
    private static DefaultNavNodeModel run(MetasysWizard wizard, String title, String name, Supplier<DefaultNavNodeModel> made)
            throws Exception {
        // Posted to the event thread without waiting; the test thread then polls up to 200 times
        // at 50 ms, about ten seconds, for the controller to show.
        SwingUtilities.invokeLater(() -> wizard.startWizard(null, title));
        for (int i = 0; i < 200 && !wizard.getController().isShowing(); i++) {
            Thread.sleep(50);
        }
        Window dialog = SwingUtilities.getWindowAncestor(wizard.getController());
        List<JButton> buttons = all(wizard.getController(), JButton.class);
        // Next and Finish are taken by position, the third and fourth of the controller's buttons,
        // so a change in button order breaks this.
        JButton next = buttons.get(2);
        JButton finish = buttons.get(3);
        // At most ten passes: each waits 300 ms for the page to settle, fills the name on a
        // visible name page that lacks it, and stops once Next is disabled, which is taken as the
        // summary page.
        for (int step = 0; step < 10; step++) {
            Thread.sleep(300);
            for (NamePage page : all(dialog, NamePage.class)) {
                JTextField field = page.getNamePanel().getObjectName();
                // Checking the text first keeps later passes from setting the field again and
                // waiting another 300 ms each time.
                if (field.isShowing() && !name.equals(field.getText())) {
                    SwingUtilities.invokeAndWait(() -> field.setText(name));
                    Thread.sleep(300);
                }
            }
            if (!next.isEnabled()) {
                break;
            }
            SwingUtilities.invokeAndWait(next::doClick);
        }
        // on the summary page: Finish
        assertTrue("the wizard comes to its summary", finish.isEnabled());
        // Finish is posted without waiting; the loop polls the supplier for the wizard's new item
        // for up to about five seconds.
        SwingUtilities.invokeLater(finish::doClick);
        for (int i = 0; i < 100 && made.get() == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull("the wizard made the item", made.get());
        // Waits up to about five seconds for the dialog to close before returning, so the next
        // wizard does not start while this one still shows; the item is returned even if the
        // dialog stays open.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
        return made.get();
    }
}
