package com.rennovio.metasys.ui.wizard.archive;

import static com.rennovio.metasys.ui.application.Shown.all;
import static com.rennovio.metasys.ui.application.Shown.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getview.Property;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.RetrieveArchiveNamesDirectable;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Item > New / Create Copy / Open / Close / Delete Archive in config mode, behind the licence
 * notice: the archive wizards' own calls against the stand-in's archives, read back from the
 * server's archive list; the new-archive wizard refuses an empty name with its own message.
 */
public class ArchiveLifeCycleTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        server = StandInLogin.logIn("config");
        Field directorNavFrame = MetasysComponentDirector.class.getDeclaredField("navFrame");
        directorNavFrame.setAccessible(true);
        directorNavFrame.set(null, new NavFrame());
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
        MetasysProperties.setArchiveName("Site1");
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void archivesAreCreatedCopiedOpenedClosedAndDeleted() throws Exception {
        assertEquals(list("Site1", "Training"), names());

        NewArchiveWizard wizard = new NewArchiveWizard();
        all(wizard, JTextField.class).get(0).setText("");
        assertFalse(wizard.validateItem());
        assertTrue(texts(wizard).contains(LangStringResources.getString("Wizard.NoEmptyStringNames")));

        assertTrue(AbstractArchiveWizard.sendCreateArchiveAndSetArchiveName("Plant2"));
        assertEquals("Plant2", MetasysProperties.getArchiveName());
        assertTrue(AbstractArchiveWizard.sendCopyArchive("Training", "Training2"));
        assertEquals(list("Site1", "Training", "Plant2", "Training2"), names());

        // the copy, opened, is the archive the server's items come from
        assertTrue(AbstractArchiveWizard.sendOpenArchive("Training2"));
        assertEquals("Training supervisory device", description("Training:SD-9"));
        assertTrue(AbstractArchiveWizard.sendCloseArchive("Training2", true));
        assertEquals("", MetasysProperties.getArchiveName());

        assertTrue(AbstractArchiveWizard.sendDeleteArchive("Plant2"));
        assertEquals(list("Site1", "Training", "Training2"), names());
    }

    private static Collection<String> names() {
        RetrieveArchiveNamesDirectable names = (RetrieveArchiveNamesDirectable) MetasysComponentFactory.instance()
                .createRetrieveArchiveNamesDirectable();
        names.retrieveArchiveNames();
        return new ArrayList<String>(names.getReturnedArchiveNames(true, true));
    }

    private static List<String> list(String... names) {
        List<String> l = new ArrayList<String>();
        for (String n : names) {
            l.add(n);
        }
        return l;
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
}
