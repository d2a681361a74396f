package com.rennovio.metasys.ui.wizard.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.wizard.SiteDiscoveryWizardPage;
import com.rennovio.metasys.ui.wizard.WizardConstants;
import com.rennovio.metasys.ui.wizard.Wizards;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Action > Discover Site in config mode, behind the licence notice: the site discovery
 * wizard, opened as DiscoverSiteUIMcrCmd opens it for the selected site, is stepped through its
 * pages (the site as destination, the site director SD-1 and the check login of its login, the
 * summary, Finish), and the devices that site director reports are then under the site in the
 * server's tree.
 */
public class SiteDiscoveryTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        // Opens dialogs, so the test is skipped without a display.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = Wizards.logIn("config");
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void discoveredDevicesAreAddedToTheSite() throws Exception {
        // the site as config mode's tree names it
        DefaultNavNodeModel site = (DefaultNavNodeModel) Wizards.nodes("Site1:Site1/$site").get(0);
        SiteDiscoveryWizard wizard = new SiteDiscoveryWizard(Boolean.FALSE, 5, WizardConstants.CURRENT_PRODUCT_DEFAULT_CLASS_ID, null,
                true, site, LangStringResources.getString("Wizard.Site.SiteDiscovery.Wizard"));
        Wizards.open(wizard, "Wizard.Site.SiteDiscovery.Wizard");
        // Moves past the destination page to the site director's login.
        Wizards.next(wizard);
        SiteDiscoveryWizardPage login = Wizards.page(wizard, SiteDiscoveryWizardPage.class);
        // The login page's first text field holds the site director.
        JTextField siteDirector = Shown.all(login, JTextField.class).get(0);
        SwingUtilities.invokeAndWait(() -> siteDirector.setText("SD-1"));
        Wizards.press(login, "loadWizard.TestLoginButton");
        assertTrue(Shown.texts(login).contains(LangStringResources.getString("loadWizard.LoginIdOK")));
        Wizards.next(wizard);
        // Finish queues the discovery; the wizard then has the main window show the action queue
        // (a window this test does not build, so the wizard stays open and is closed here)
        JButton finish = Shown.button(wizard.getController(), LangStringResources.getString("DMSC.Finish"));
        // Not Wizards.finish, which would wait for a close that never comes. The click is queued
        // without waiting.
        SwingUtilities.invokeLater(finish::doClick);
        // An empty task that is waited for: the event queue runs in order, so the Finish click has
        // run when this returns.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.getWindowAncestor(wizard).dispose();

        // SD-3 is a device that SD-1 reports, and it is now under Site1.
        assertEquals("SD-3", ItemMonitoringAndCommandingWS.getNavView("Site1:SD-3", "Hardware", 0, 0, false, -1, "").getItemName());
    }
}
