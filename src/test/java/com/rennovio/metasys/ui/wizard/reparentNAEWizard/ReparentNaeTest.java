package com.rennovio.metasys.ui.wizard.reparentNAEWizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getview.Property;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.wizard.WizardLoadLoginPage;
import com.rennovio.metasys.ui.wizard.Wizards;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * Tools > Reparent, behind the licence notice: the reparent wizard, opened as
 * ReparentNaeCmd opens it for the selected supervisory devices, is stepped through its pages. In
 * config mode its login page checks the site director's and the devices' logins and Finish queues
 * the reparenting; online, logged in to the site, its login page pairs the devices with the site
 * director. Either way the devices' Site Director then names the device the program is logged in
 * to, as the program reads the devices back.
 */
public class ReparentNaeTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void devicesAreReparentedInConfigMode() throws Exception {
        // The skip happens before logIn, so stop finds the server null.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = Wizards.logIn("config");
        ReparentNAEWizard wizard = new ReparentNAEWizard(Wizards.nodes("Site1:SD-2"));
        Wizards.open(wizard, "ParentNAEWizard.Title");
        Wizards.next(wizard);
        WizardLoadLoginPage login = Wizards.page(wizard, WizardLoadLoginPage.class);
        // the site director's login, then the device's
        Wizards.press(login, "loadWizard.TestLoginButton", 0);
        Wizards.tick(login);
        Wizards.press(login, "loadWizard.TestLoginButton", 1);
        // The same success text shows once per login, so it is counted. Both the site director's
        // login and the device's must succeed.
        assertEquals(2, count(Shown.texts(login), LangStringResources.getString("loadWizard.LoginIdOK")));
        Wizards.next(wizard);
        Wizards.finish(wizard);

        // After Finish, SD-2's Site Director names SD-1.
        assertEquals("SD-1", siteDirector("Site1:SD-2"));
    }

    @Test
    public void devicesArePairedOnline() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = Wizards.logIn("online");
        // as the main screen does when it reads its navigation tree: logged in to the site
        FrameworkProperties.setRootNode(Wizards.nodes("Site1").get(0));
        ReparentNAEWizard wizard = new ReparentNAEWizard(Wizards.nodes("Site1:SD-2"));
        Wizards.open(wizard, "ParentNAEWizard.Title");
        Wizards.next(wizard);
        WizardLoadLoginPage login = Wizards.page(wizard, WizardLoadLoginPage.class);
        Wizards.tick(login);
        Wizards.press(login, "loadWizard.PairDevicesButton");
        assertTrue(Shown.texts(login).contains(LangStringResources.getString("loadWizard.PairOK")));
        Wizards.next(wizard);
        Wizards.finish(wizard);

        assertEquals("SD-1", siteDirector("Site1:SD-2"));
    }

    /**
     * Counts only exact matches, not texts that merely contain the given text.
     */
    private static int count(java.util.List<String> texts, String text) {
        int n = 0;
        for (String t : texts) {
            n += text.equals(t) ? 1 : 0;
        }
        return n;
    }

    /** The device's Site Director (attribute 32557), as its view reads it. */
    private static String siteDirector(String device) throws Exception {
        // Only the first view of the object is read. If attribute 32557 is missing, the method
        // returns null and the caller's assertEquals fails.
        for (Property p : ItemMonitoringAndCommandingWS.getView(device, 1, false).getObject().getView().iterator().next().getPropertyList()) {
            if (p.getId() == 32557) {
                return p.getData().getString().getString();
            }
        }
        return null;
    }
}
