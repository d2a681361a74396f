package com.rennovio.metasys.ui.wizard.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.retrieveArchiveNames.ArchiveData;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.PackageInformationDialog;
import com.rennovio.metasys.ui.component.RetrieveArchiveNamesDirectable;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.rennovio.metasys.ui.wizard.NamePanel;
import com.rennovio.metasys.ui.wizard.Wizards;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Item > New / Create Copy / Open / Close / Delete Archive in config mode, behind the
 * licence notice. The new-archive wizard, opened as CreateArchiveCmd opens it, refuses an empty
 * name with its own message, takes a name and the site director SD-1, whose login its check login
 * accepts, and Create makes the archive with its site and site director, which the server's archive
 * list and the new archive's tree then hold. The Create Copy, Close, Open and Delete Archive wizards,
 * opened as their commands open them, take the archive a user clicks in their lists and their
 * buttons (and the questions they ask answered Yes) copy, close, open and delete it: the server's
 * archive list, the program's open archive and the server's items show each. After each Open the
 * program shows the archive's package information: the licences its supervisory devices need at
 * their releases, none licensed, which the user closes with its Close button.
 */
public class ArchiveLifeCycleTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        // The test builds a frame and dialogs, so it is skipped without a display.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("config");
        // what the login's security-info and preferences threads keep (StandInLogin's login stops before them),
        // with the rights the program grants a configuration user
        MetasysProperties.setUser(SecurityAdminServiceWS.getUserDetail(FrameworkProperties.userId, SecurityAdminServiceWS.USER_DETAIL_LOGIN));
        MetasysProperties.userAuthorizationRecord = AllAuthorizedAuthorizationRecord.getInstance();
        UserPreferenceManager.getInstance().loadLocalUserPreferences();
        // the main screen as MetasysFrame builds it after the login: in config mode it ends with the
        // Open Archive wizard, in which the user opens Site1
        MetasysComponentDirector director = new MetasysComponentDirector();
        JFrame frame = new JFrame();
        // the root pane MetasysFrame keeps, on which the package information is centred
        MetasysProperties.metasysFrameRootPane = frame.getRootPane();
        SwingUtilities.invokeAndWait(() -> {
            MetasysComponentFactory.instance().setComponentChangedListener(director);
            director.createComponents(frame.getRootPane());
            director.initializeMap();
        });
        // Not waited for: initializeComponents ends in the Open Archive wizard's modal dialog, so
        // invokeAndWait would not return until Site1 is opened below.
        SwingUtilities.invokeLater(director::initializeComponents);
        OpenArchiveWizard start = Shown.find(OpenArchiveWizard.class);
        pick(start, "Site1");
        Wizards.press(start, "Wizard.OpenButton");
        closed(start);
        assertEquals("Site1", MetasysProperties.getArchiveName());
        // SD-1 at release 11.0, SD-2 at 7.0
        assertEquals("N50 11.0\nN50 7.0", missingLicences());
    }

    @After
    public void stop() {
        // server stays null when the display assumption skips the test, because the login comes
        // after that check.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void aNewArchiveHasItsSiteDirector() throws Exception {
        NewArchiveWizard wizard = new NewArchiveWizard();
        // Not waited for, because the wizard's dialog is modal.
        SwingUtilities.invokeLater(() -> wizard.startWizard(null, LangStringResources.getString("NewArchiveWizard.Title")));
        for (int i = 0; i < 200 && !wizard.isShowing(); i++) {
            Thread.sleep(50);
        }
        JTextField name = Shown.all(Shown.all(wizard, NamePanel.class).get(0), JTextField.class).get(0);
        JTextField siteDirector = null;
        for (JTextField field : Shown.all(wizard, JTextField.class)) {
            // The site director's field is the one showing its default ADS-01. If more than one
            // field does, the last is taken.
            if ("ADS-01".equals(field.getText())) {
                siteDirector = field;
            }
        }
        // A final copy, so the lambda below can use it.
        JTextField director = siteDirector;
        // an empty name is refused with the page's own message
        SwingUtilities.invokeAndWait(() -> name.setText(""));
        assertTrue(Shown.texts(wizard).contains(LangStringResources.getString("Wizard.NoEmptyStringNames")));
        assertFalse(Shown.button(wizard, LangStringResources.getString("Wizard.CreateButton")).isEnabled());
        SwingUtilities.invokeAndWait(() -> {
            name.setText("Plant2");
            director.setText("SD-1");
        });
        // The check login comes before Create, and SD-1's login must be accepted.
        Wizards.press(wizard, "loadWizard.TestLoginButton");
        assertTrue(Shown.texts(wizard).contains(LangStringResources.getString("loadWizard.LoginIdOK")));
        Wizards.press(wizard, "Wizard.CreateButton");

        assertTrue(names().contains("Plant2"));
        assertEquals("Plant2", MetasysProperties.getArchiveName());
        assertEquals("SD-1", ItemMonitoringAndCommandingWS.getNavView("SD-1:SD-1", "Hardware", 0, 0, false, -1, "").getItemName());
    }

    @Test
    public void archivesAreCopiedOpenedClosedAndDeleted() throws Exception {
        // The server starts with these two archives, in this order.
        assertEquals(list("Site1", "Training"), names());

        // Create Copy: Training copied as TrainingCopy, which the wizard opens in place of Site1
        CopyArchiveWizard copy = new CopyArchiveWizard();
        open(copy, () -> copy.startWizard(null, LangStringResources.getString("CopyArchiveWizard.Title")));
        pick(copy, "Training");
        SwingUtilities.invokeAndWait(() -> Shown.all(Shown.all(copy, NamePanel.class).get(0), JTextField.class).get(0).setText("TrainingCopy"));
        // The copy first asks to close the open archive, and Yes lets it go ahead.
        pressAndAnswerYes(copy, "Wizard.CopyButton", "CloseDatabase.ConfirmCloseText");
        closed(copy);
        assertEquals(list("Site1", "Training", "TrainingCopy"), names());
        assertEquals("TrainingCopy", MetasysProperties.getArchiveName());
        // the copy holds Training's items, now the server's
        assertEquals("Training supervisory device", description("Training:SD-9"));

        // Close Archive asks, then closes the open one
        SwingUtilities.invokeLater(() -> new CloseArchiveWizard().startWizard(null));
        yes("CloseDatabase.ConfirmCloseText");
        // Polls up to about 10 seconds for the archive name to go empty.
        for (int i = 0; i < 200 && !"".equals(MetasysProperties.getArchiveName()); i++) {
            Thread.sleep(50);
        }
        assertEquals("", MetasysProperties.getArchiveName());

        OpenArchiveWizard opener = new OpenArchiveWizard();
        open(opener, () -> opener.startWizard(null, LangStringResources.getString("OpenArchiveWizard.Title")));
        pick(opener, "TrainingCopy");
        Wizards.press(opener, "Wizard.OpenButton");
        closed(opener);
        assertEquals("TrainingCopy", MetasysProperties.getArchiveName());
        // its site director and SD-9, both at release 11.0
        assertEquals("N50 11.0", missingLicences());
        assertEquals("Training supervisory device", description("Training:SD-9"));

        // deleting the open archive closes it first
        DeleteArchiveWizard delete = new DeleteArchiveWizard();
        open(delete, () -> delete.startWizard(null, LangStringResources.getString("DeleteArchiveWizard.Title")));
        pick(delete, "TrainingCopy");
        // Deleting the open archive asks its own question, not the close one.
        pressAndAnswerYes(delete, "Wizard.DeleteButton", "Wizard.ConfirmDeleteOpenArchive");
        closed(delete);
        assertEquals(list("Site1", "Training"), names());
        assertEquals("", MetasysProperties.getArchiveName());
    }

    /** Check login again with no answer (the site server gone): the page says the login failed. */
    @Test
    public void aCheckLoginWithoutAnswerFails() throws Exception {
        NewArchiveWizard wizard = new NewArchiveWizard();
        open(wizard, () -> wizard.startWizard(null, LangStringResources.getString("NewArchiveWizard.Title")));
        for (JTextField field : Shown.all(wizard, JTextField.class)) {
            if ("ADS-01".equals(field.getText())) {
                SwingUtilities.invokeAndWait(() -> field.setText("SD-1"));
            }
        }
        Wizards.press(wizard, "loadWizard.TestLoginButton");
        assertTrue(Shown.texts(wizard).contains(LangStringResources.getString("loadWizard.LoginIdOK")));
        // With the server stopped, the second check login gets no answer.
        server.stop(0);
        Wizards.press(wizard, "loadWizard.TestLoginButton");
        assertTrue(Shown.texts(wizard).contains(LangStringResources.getString("loadWizard.LoginIdNotOK")));
        // The wizard is not finished, so its dialog is disposed to end it.
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(wizard).dispose());
    }

    /** Opens the wizard as its command does (a modal dialog, on the event thread) and waits for it to show. */
    private static void open(Component wizard, Runnable start) throws Exception {
        // Queued without waiting, because start opens a modal dialog and would return only when it
        // closes.
        SwingUtilities.invokeLater(start);
        for (int i = 0; i < 200 && !wizard.isShowing(); i++) {
            Thread.sleep(50);
        }
        assertTrue("the wizard opened", wizard.isShowing());
    }

    private static void closed(Component wizard) throws Exception {
        // Waits up to about 10 seconds for the component to hide.
        for (int i = 0; i < 200 && wizard.isShowing(); i++) {
            Thread.sleep(50);
        }
        assertFalse("the wizard closed", wizard.isShowing());
    }

    /** Clicks the archive of that name in the wizard's archive list with the mouse, as a user selects it. */
    private static void pick(Container wizard, String archive) throws Exception {
        JList<?> list = Shown.all(wizard, JList.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            // Every element is taken as ArchiveData. The loop has no break, so if a name repeats,
            // each matching cell is clicked and the last one stays selected.
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (archive.equals(((ArchiveData) list.getModel().getElementAt(i)).getName())) {
                    Rectangle cell = list.getCellBounds(i, i);
                    // Press, release and click all land at one point, five pixels in from the
                    // cell's left edge and halfway down. Only the press carries the button-down
                    // mask.
                    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                        list.dispatchEvent(new MouseEvent(list, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED
                                ? InputEvent.BUTTON1_DOWN_MASK : 0, cell.x + 5, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
                    }
                }
            }
        });
        // Read after the events have run, so this checks that the clicks selected the archive.
        assertEquals(archive, ((ArchiveData) list.getSelectedValue()).getName());
    }

    /** Presses the wizard's button, which asks a question first, and answers it Yes. */
    private static void pressAndAnswerYes(Container wizard, String buttonKey, String questionKey) throws Exception {
        JButton button = Shown.button(wizard, LangStringResources.getString(buttonKey));
        assertTrue(button.isEnabled());
        // Not waited for: the click shows a modal question, which yes() then answers.
        SwingUtilities.invokeLater(button::doClick);
        yes(questionKey);
    }

    /** Answers Yes to the question the program shows, checking it is that question. */
    private static void yes(String questionKey) throws Exception {
        JOptionPane question = Shown.find(JOptionPane.class);
        assertEquals(LangStringResources.getString(questionKey), question.getMessage());
        // The Yes button is found by the look and feel's own Yes text, the text JOptionPane puts
        // on it.
        SwingUtilities.invokeAndWait(Shown.button(question, UIManager.getString("OptionPane.yesButtonText"))::doClick);
    }

    /**
     * The missing licences the package information lists, read once the program shows it after an
     * Open, which then closes it with its Close button as a user does.
     */
    private static String missingLicences() throws Exception {
        PackageInformationDialog dialog = Shown.find(PackageInformationDialog.class);
        List<String> texts = Shown.texts(dialog);
        // The missing licences are the single text right after the list's header, one line per
        // licence, as in "N50 11.0\nN50 7.0".
        String missing = texts.get(texts.indexOf(LangStringResources.getString("PackageInformationDialog.missingLicensesListHeader")) + 1);
        SwingUtilities.invokeAndWait(Shown.button(dialog, LangStringResources.getString("PackageInformationDialog.button.close"))::doClick);
        // Waits for the dialog to hide, so a later find does not get it again.
        closed(dialog);
        return missing;
    }

    private static List<String> list(String... names) {
        // Gives a List, so assertEquals compares it element by element, in order, with names().
        return new ArrayList<String>(Arrays.asList(names));
    }

    private static String description(String reference) throws Exception {
        // Only the first view of the reply is searched.
        for (Property p : ItemMonitoringAndCommandingWS.getView(reference, 1, false).getObject().getView().iterator().next()
                .getPropertyList()) {
            if (p.getId() == 28) {
                return p.getData().getString().getString();
            }
        }
        // An item with no property 28 gives null.
        return null;
    }

    private static Collection<String> names() {
        RetrieveArchiveNamesDirectable names = (RetrieveArchiveNamesDirectable) MetasysComponentFactory.instance()
                .createRetrieveArchiveNamesDirectable();
        // The directable reads the list from the server on this call.
        names.retrieveArchiveNames();
        // Copied into a list, so it compares in order with list(...).
        return new ArrayList<String>(names.getReturnedArchiveNames(true, true));
    }
}
