package com.rennovio.metasys.ui.wizard.createControllerTemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.objects.Item;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.ui.application.MainWindow;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.wizard.InsertControllerTemplateForm;
import com.rennovio.metasys.ui.wizard.Wizards;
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
 * wizard, opened from the menu as InsertControllerTemplateCmd opens it (on the archive's templates
 * and equipment definitions), shows its form at once; the names are typed there and the source
 * controller is picked in the tree that the form's Browse opens, and its Finish makes a template from
 * each of two field controllers, with an equipment definition of its own, and says so. The
 * stand-in then lists both templates and definitions, and the form of a wizard opened again
 * refuses a template name in use (its own check: the wizard's Finish does not ask it).
 */
public class CreateControllerTemplateTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        // Menu clicks and dialogs need a display, so on a headless JVM the test is skipped.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // The main window is opened on the archive because open() works through its menu.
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
        // The whole flow repeats once per controller, and every name is built from the
        // controller's name.
        for (String controller : new String[] {"VAV-1", "VAV-2"}) {
            CreateControllerTemplateWizard wizard = open();
            InsertControllerTemplateForm form = Wizards.page(wizard, InsertControllerTemplateForm.class);
            type(form, controller + "-Template", controller + "-Definition");
            // the source controller, picked in the tree that the form's Browse opens
            SwingUtilities.invokeLater(Shown.button(form, LangStringResources.getString("Wizard.BrowseButtonLabel"))::doClick);
            JTree tree = Shown.find(JTree.class);
            MainWindow.select(tree, "Site1:SD-1/" + controller);
            // OK is found in the tree's own window, reached through the tree's ancestor.
            SwingUtilities.invokeAndWait(() -> Shown.button(SwingUtilities.getWindowAncestor(tree), LangStringResources.getString("common.ok")).doClick());
            // Finish: the wizard says so, and closes once the message is closed
            SwingUtilities.invokeLater(Shown.button(wizard.getController(), LangStringResources.getString("DMSC.Finish"))::doClick);
            assertEquals(MessageFormat.format(LangStringResources.getString("EqpDef.CreateFromTemplate.OK"), controller + "-Template"),
                    Shown.answer());
            // The wait for the wizard to close is up to 100 × 50 ms = 5 s.
            for (int i = 0; i < 100 && wizard.isShowing(); i++) {
                Thread.sleep(50);
            }
            assertFalse(wizard.isShowing());
        }

        // Templates are listed with an empty server argument, while definitions are listed on
        // "Site1:Site1".
        List<String> templates = names(ArchiveWS.getAllItemsByClassAndServer(2008, ""));
        // the two made and the archive's own two
        assertEquals(4, templates.size());
        assertTrue(templates.contains("VAV-1-Template"));
        assertTrue(templates.contains("VAV-2-Template"));
        List<String> definitions = names(ArchiveWS.getAllItemsByClassAndServer(807, "Site1:Site1"));
        assertTrue(definitions.contains("VAV-1-Definition"));
        assertTrue(definitions.contains("VAV-2-Definition"));

        // the form checks a new template's name against the archive's templates, in any case
        CreateControllerTemplateWizard wizard = open();
        InsertControllerTemplateForm form = Wizards.page(wizard, InsertControllerTemplateForm.class);
        // This name differs from "VAV-1-Template" only in case.
        type(form, "vav-1-template", "Another-Definition");
        // Only the form's check is asked, and Finish is not pressed.
        assertFalse(form.validateItem());
    }

    /** Opens the wizard from the menu, as the program does; it shows its form at once (its Next off). */
    private static CreateControllerTemplateWizard open() throws Exception {
        MainWindow.click(MetasysMenuItemSpecification.MENU_FACILITY_PREPARERAC_TEMPLATE);
        // The wizard is found once the menu's command has shown it.
        return Shown.find(CreateControllerTemplateWizard.class);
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
            // The user name is the name that was typed in the form.
            names.add(item.getUsername());
        }
        return names;
    }
}
