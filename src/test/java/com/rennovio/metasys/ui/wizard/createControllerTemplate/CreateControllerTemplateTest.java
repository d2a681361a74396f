package com.rennovio.metasys.ui.wizard.createControllerTemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.objects.Item;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.wizard.InsertControllerTemplateForm;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Facility > Prepare RAC > Controller Template in config mode, behind the licence notice: the
 * wizard's data panel (the wizard's frame needs a look and feel the jide library cannot extend
 * here), on the archive's templates and equipment definitions as InsertControllerTemplateCmd
 * reads them, makes a template from each of two field controllers with an equipment definition of
 * its own; the stand-in then lists both templates and definitions, and the form refuses a template
 * name in use.
 */
public class CreateControllerTemplateTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        server = StandInLogin.logIn("config");
        MetasysProperties.setArchiveName("Site1");
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void templatesAreMadeFromControllers() throws Exception {
        for (String controller : new String[] {"VAV-1", "VAV-2"}) {
            InsertControllerTemplateForm form = form();
            set(form, "templateNameField", controller + "-Template");
            set(form, "definitionNameField", controller + "-Definition");
            DefaultNavNodeModel source = new DefaultNavNodeModel("Site1:SD-1/" + controller, controller);
            Field selected = InsertControllerTemplateForm.class.getDeclaredField("_selectedNode");
            selected.setAccessible(true);
            selected.set(form, source);
            assertTrue(form.validateItem());
            assertTrue(panel.finish(null));
        }

        List<String> templates = names(ArchiveWS.getAllItemsByClassAndServer(2008, ""));
        // the two made and the archive's own two
        assertEquals(4, templates.size());
        assertTrue(templates.contains("VAV-1-Template"));
        assertTrue(templates.contains("VAV-2-Template"));
        List<String> definitions = names(ArchiveWS.getAllItemsByClassAndServer(807, "Site1:Site1"));
        assertTrue(definitions.contains("VAV-1-Definition"));
        assertTrue(definitions.contains("VAV-2-Definition"));

        // the form checks a new template's name against the archive's templates, in any case
        InsertControllerTemplateForm form = form();
        set(form, "templateNameField", "vav-1-template");
        set(form, "definitionNameField", "Another-Definition");
        assertFalse(form.validateItem());
    }

    private CreateControllerTemplatePanel panel;

    /** The wizard's form, on the archive's templates and definitions as the command reads them. */
    private InsertControllerTemplateForm form() throws Exception {
        panel = new CreateControllerTemplatePanel(ArchiveWS.getAllItemsByClassAndServer(2008, ""),
                ArchiveWS.getAllItemsByClassAndServer(807, ""));
        panel.initialize();
        return (InsertControllerTemplateForm) panel.getPage(1);
    }

    private static void set(InsertControllerTemplateForm form, String field, String text) throws Exception {
        Field f = InsertControllerTemplateForm.class.getDeclaredField(field);
        f.setAccessible(true);
        ((JTextField) f.get(form)).setText(text);
    }

    private static List<String> names(List<Item> items) {
        List<String> names = new ArrayList<String>();
        for (Item item : items) {
            names.add(item.getUsername());
        }
        return names;
    }
}
