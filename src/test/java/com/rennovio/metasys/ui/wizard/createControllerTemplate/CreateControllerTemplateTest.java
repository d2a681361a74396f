package com.rennovio.metasys.ui.wizard.createControllerTemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.objects.Item;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.ui.application.MainWindow;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.wizard.InsertControllerTemplateForm;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Facility > Prepare RAC > Controller Template in config mode, behind the licence notice: the
 * wizard's data panel (the wizard's frame needs a look and feel the jide library cannot extend
 * here), on the archive's templates and equipment definitions as InsertControllerTemplateCmd
 * reads them, makes a template from each of two field controllers, picked in the tree that the
 * form's Browse opens, with an equipment definition of its own, and says so; the stand-in then
 * lists both templates and definitions, and the form refuses a template name in use.
 */
public class CreateControllerTemplateTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = MainWindow.openArchive("Site1");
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
            type(form, controller + "-Template", controller + "-Definition");
            // the source controller, picked in the tree that the form's Browse opens
            SwingUtilities.invokeLater(Shown.button(form, LangStringResources.getString("Wizard.BrowseButtonLabel"))::doClick);
            JTree tree = Shown.find(JTree.class);
            MainWindow.select(tree, "Site1:SD-1/" + controller);
            SwingUtilities.invokeAndWait(() -> Shown.button(SwingUtilities.getWindowAncestor(tree), LangStringResources.getString("common.ok")).doClick());
            // the Browse's handler takes the pick once the dialog has closed
            SwingUtilities.invokeAndWait(() -> { });
            assertTrue(form.validateItem());
            assertTrue(panel.finish(null));
            assertEquals(MessageFormat.format(LangStringResources.getString("EqpDef.CreateFromTemplate.OK"), controller + "-Template"),
                    Shown.answer());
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
        type(form, "vav-1-template", "Another-Definition");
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

    /** Types the template's and the definition's names in the form's fields (the first and the third: the space level between). */
    private static void type(InsertControllerTemplateForm form, String template, String definition) {
        List<JTextField> fields = Shown.all(form, JTextField.class);
        fields.get(0).setText(template);
        fields.get(2).setText(definition);
    }

    private static List<String> names(List<Item> items) {
        List<String> names = new ArrayList<String>();
        for (Item item : items) {
            names.add(item.getUsername());
        }
        return names;
    }
}
