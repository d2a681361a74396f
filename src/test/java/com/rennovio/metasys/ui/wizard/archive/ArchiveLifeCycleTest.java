package com.rennovio.metasys.ui.wizard.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getview.Property;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.RetrieveArchiveNamesDirectable;
import com.rennovio.metasys.ui.wizard.NamePanel;
import com.rennovio.metasys.ui.wizard.Wizards;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Item > New / Create Copy / Open / Close / Delete Archive (job 53) in config mode, behind the
 * licence notice. The new-archive wizard, opened as CreateArchiveCmd opens it, refuses an empty
 * name with its own message, takes a name and the site director SD-1, whose login its check login
 * accepts, and Create makes the archive with its site and site director, which the server's archive
 * list and the new archive's tree then hold. The other archive wizards' own calls copy, open, close
 * and delete the stand-in's archives, read back from the server's archive list.
 */
public class ArchiveLifeCycleTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = Wizards.logIn("config");
        // opening an archive resets the main window's navigation views
        Wizards.buildMainWindowParts();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void aNewArchiveHasItsSiteDirector() throws Exception {
        NewArchiveWizard wizard = new NewArchiveWizard();
        SwingUtilities.invokeLater(() -> wizard.startWizard(null, LangStringResources.getString("NewArchiveWizard.Title")));
        for (int i = 0; i < 200 && !wizard.isShowing(); i++) {
            Thread.sleep(50);
        }
        JTextField name = Shown.all(Shown.all(wizard, NamePanel.class).get(0), JTextField.class).get(0);
        JTextField siteDirector = null;
        for (JTextField field : Shown.all(wizard, JTextField.class)) {
            if ("ADS-01".equals(field.getText())) {
                siteDirector = field;
            }
        }
        JTextField director = siteDirector;
        // an empty name is refused with the page's own message
        SwingUtilities.invokeAndWait(() -> name.setText(""));
        assertTrue(Shown.texts(wizard).contains(LangStringResources.getString("Wizard.NoEmptyStringNames")));
        assertFalse(Shown.button(wizard, LangStringResources.getString("Wizard.CreateButton")).isEnabled());
        SwingUtilities.invokeAndWait(() -> {
            name.setText("Plant2");
            director.setText("SD-1");
        });
        Wizards.press(wizard, "loadWizard.TestLoginButton");
        assertTrue(Shown.texts(wizard).contains(LangStringResources.getString("loadWizard.LoginIdOK")));
        Wizards.press(wizard, "Wizard.CreateButton");

        assertTrue(names().contains("Plant2"));
        assertEquals("Plant2", MetasysProperties.getArchiveName());
        assertEquals("SD-1", ItemMonitoringAndCommandingWS.getNavView("SD-1:SD-1", "Hardware", 0, 0, false, -1, "").getItemName());
    }

    @Test
    public void archivesAreCopiedOpenedClosedAndDeleted() throws Exception {
        assertEquals(list("Site1", "Training"), names());
        assertTrue(AbstractArchiveWizard.sendCopyArchive("Training", "Training2"));
        assertEquals(list("Site1", "Training", "Training2"), names());

        // the copy, opened, is the archive the server's items come from
        assertTrue(AbstractArchiveWizard.sendOpenArchive("Training2"));
        assertEquals("Training supervisory device", description("Training:SD-9"));
        assertTrue(AbstractArchiveWizard.sendCloseArchive("Training2", true));
        assertEquals("", MetasysProperties.getArchiveName());

        assertTrue(AbstractArchiveWizard.sendDeleteArchive("Training2"));
        assertEquals(list("Site1", "Training"), names());
    }

    private static List<String> list(String... names) {
        return new ArrayList<String>(Arrays.asList(names));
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

    private static Collection<String> names() {
        RetrieveArchiveNamesDirectable names = (RetrieveArchiveNamesDirectable) MetasysComponentFactory.instance()
                .createRetrieveArchiveNamesDirectable();
        names.retrieveArchiveNames();
        return new ArrayList<String>(names.getReturnedArchiveNames(true, true));
    }
}
