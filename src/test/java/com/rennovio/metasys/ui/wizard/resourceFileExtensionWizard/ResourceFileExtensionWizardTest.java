package com.rennovio.metasys.ui.wizard.resourceFileExtensionWizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.wizard.Wizards;
import com.rennovio.metasys.ui.wizard.extensionWizard.ExtensionListPanel;
import com.rennovio.metasys.ui.wizard.extensionWizard.ExtensionListPanelEntry;
import com.rennovio.metasys.ui.wizard.extensionWizard.ExtensionWizardDataPanel;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Action > Show Extensions online, behind the licence notice, on the field controller ZC-1: New in
 * its resource file list opens the resource file extension wizard, whose file page reads ZC-1's
 * controller type (an LCP controller) and takes an LCP file picked with Browse; Finish creates the
 * extension and sends the file's points, and the extension is then listed under ZC-1.
 */
public class ResourceFileExtensionWizardTest {

    /**
     * Extensions created by the wizard are named under this reference, which the prefix check
     * after Finish relies on.
     */
    private static final String ZC_1 = "Site1:SD-2/FB-Trunk.ZC-1";

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // Online mode, because the extension list and the file page read the controller from the
        // server.
        server = Wizards.logIn("online");
        // what the login's start-up loads: the user's preferences, which the configure page reads
        UserPreferenceManager.getInstance().loadLocalUserPreferences();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void lcpFileExtensionIsAddedToZc1() throws Exception {
        // The controller is built by hand with the type and class id that the file page reads to
        // decide which files it takes.
        DefaultNavNodeModel controller = new DefaultNavNodeModel(ZC_1, "ZC-1");
        controller.setLabel("ZC-1");
        controller.setType("controller");
        controller.setClassId(201);
        controller.setClassVersion("1");
        // A fresh directory for each run. The file holds the two point names the final check looks
        // for in what was sent.
        File file = new File(Files.createTempDirectory("lcp").toFile(), "ZC-1.gps");
        // Written as US-ASCII bytes, so the file's content does not depend on the platform's
        // default charset.
        Files.write(file.toPath(), "###3\n0  9\nZone Temp\n1  1\nFan Status\n".getBytes("US-ASCII"));

        ExtensionListPanel resourceFiles = list(controller);
        // The list must start empty, so the single entry after Finish can only be the wizard's
        // extension.
        assertEquals(new ArrayList<String>(), entries(resourceFiles));
        // New: the list panel starts the wizard (a modal dialog)
        JButton newButton = Shown.button(resourceFiles, LangStringResources.getString("Wizard.NewButton") + " >>");
        // Uses invokeLater because the wizard is a modal dialog, so doClick does not return until
        // it closes.
        SwingUtilities.invokeLater(newButton::doClick);
        ResourceFileExtensionWizardSelectFile filePage = showing(ResourceFileExtensionWizardSelectFile.class);
        Window wizard = SwingUtilities.getWindowAncestor(filePage);

        // Browse: the file chooser, the file picked
        JButton browse = Shown.button(filePage, LangStringResources.getString("Wizard.BrowseButtonLabel"));
        // Browse opens a file chooser that also blocks the event thread's call, so the click is
        // queued rather than waited on.
        SwingUtilities.invokeLater(browse::doClick);
        JFileChooser chooser = showing(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            // approveSelection closes the chooser as the Open button would, with this file as the
            // selection.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // The page may finish reading the file after the chooser closes, so this polls for about 5
        // s.
        for (int i = 0; i < 100 && !filePage.validateItem(); i++) {
            Thread.sleep(50);
        }
        assertTrue("the page takes the LCP file", filePage.validateItem());

        // the configure page, the summary; its Finish
        JButton next = Shown.button(wizard, LangStringResources.getString("DMSC.Next"));
        // The first Next goes to the configure page and the second to the summary.
        for (int i = 0; i < 2; i++) {
            waitEnabled(next);
            SwingUtilities.invokeAndWait(next::doClick);
        }
        JButton finish = Shown.button(wizard, LangStringResources.getString("DMSC.Finish"));
        waitEnabled(finish);
        // Finish creates the extension and sends the file. The loop then waits up to about 10 s
        // for the wizard window to close.
        SwingUtilities.invokeLater(finish::doClick);
        for (int i = 0; i < 200 && wizard.isShowing(); i++) {
            Thread.sleep(50);
        }

        // A new data panel reads the list from the server again, instead of reusing the panel from
        // before the wizard ran.
        List<String> listed = entries(list(controller));
        assertEquals(listed.toString(), 1, listed.size());
        assertTrue(listed.get(0), listed.get(0).startsWith(ZC_1 + "."));
        // the points the file page read from the file, sent as the extension's file
        String sent = ItemMonitoringAndCommandingWS.readFileXml(listed.get(0), 902).getTextContent();
        assertTrue(sent, sent.contains("Zone Temp") && sent.contains("Fan Status"));
    }

    /** ZC-1's resource file list (view 55) of the extension wizard. */
    private static ExtensionListPanel list(DefaultNavNodeModel item) {
        for (Object o : new ExtensionWizardDataPanel(item).getAllExtensionsCollection()) {
            if (((ExtensionListPanel) o).getViewId() == 55) {
                return (ExtensionListPanel) o;
            }
        }
        // Reached only if the controller has no list with view 55.
        throw new AssertionError("no resource file list");
    }

    private static List<String> entries(ExtensionListPanel list) {
        List<String> references = new ArrayList<String>();
        for (ExtensionListPanelEntry entry : Shown.all(list, ExtensionListPanelEntry.class)) {
            references.add(entry.getReference());
        }
        return references;
    }

    /** The showing component of that type in any window, once it shows. */
    private static <T extends java.awt.Component> T showing(Class<T> type) throws Exception {
        // Polls for up to 200 × 50 ms, about 10 s. Both the window and the component must be
        // showing, so hidden instances of the type in other windows are skipped.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    for (T c : Shown.all(w, type)) {
                        if (c.isShowing()) {
                            return c;
                        }
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no showing " + type.getSimpleName());
    }

    private static void waitEnabled(JButton button) throws InterruptedException {
        // Polls for about 5 s before the assertion fails.
        for (int i = 0; i < 100 && !button.isEnabled(); i++) {
            Thread.sleep(50);
        }
        assertTrue(button.getText() + " is enabled", button.isEnabled());
    }
}
