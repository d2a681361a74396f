package com.rennovio.metasys.ui.wizard.trunkUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.component.actionq.ActionQCmdClass;
import com.rennovio.metasys.ui.component.actionq.GetActionQueueData;
import com.rennovio.metasys.ui.wizard.WizardLoadLoginPage;
import com.rennovio.metasys.ui.wizard.Wizards;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.util.List;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Tools > Trunk Utilities in config mode, behind the licence notice: the trunk utilities
 * wizard, opened as TrunkUtilitiesCmd opens it, takes its first action (the backup of the field
 * controllers' files) for the field trunk FC-2 selected in its tree, checks the login of the trunk's
 * supervisory device on its login page and, after Finish, the server's action queue, read by the
 * program's action-queue reader, holds the upload of that device's trunk.
 */
public class TrunkUtilitiesTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        // Without a display the wizard cannot be shown, so the test is skipped.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = Wizards.logIn("config");
    }

    @After
    public void stop() {
        // This runs even when the display check skipped the test and server was never set.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void theTrunksFilesAreBackedUp() throws Exception {
        TrunkUtilitiesWizard wizard = new TrunkUtilitiesWizard(Wizards.nodes("Site1:SD-2/FC-2"), Wizards.nodes("Site1", "Site1:SD-2", "Site1:SD-2/FC-2"), false);
        Wizards.open(wizard, "wizard.TrunkUtilities.Title");
        // The first Next keeps the action page's first action, the backup of the field
        // controllers' files.
        Wizards.next(wizard);
        Wizards.select(wizard, "Site1:SD-2/FC-2");
        Wizards.next(wizard);
        WizardLoadLoginPage login = Wizards.page(wizard, WizardLoadLoginPage.class);
        Wizards.tick(login);
        Wizards.press(login, "loadWizard.TestLoginButton");
        // Next is pressed only after the login test has shown its OK text.
        assertTrue(Shown.texts(login).contains(LangStringResources.getString("loadWizard.LoginIdOK")));
        Wizards.next(wizard);
        Wizards.finish(wizard);

        List<ActionQCmdClass> jobs = new GetActionQueueData().GetQueueData();
        // There is exactly one job, and it targets the trunk's supervisory device SD-2, not FC-2
        // itself.
        assertEquals(1, jobs.size());
        assertEquals("Site1:SD-2", jobs.get(0).getDestination());
        assertEquals(LangStringResources.getString("ArchiveWizard.LabelDeviceUpload"), jobs.get(0).getCommand());
    }
}
