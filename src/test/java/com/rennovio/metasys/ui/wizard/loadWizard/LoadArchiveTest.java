package com.rennovio.metasys.ui.wizard.loadWizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.component.actionq.ActionQOperation;
import com.rennovio.metasys.ui.wizard.WizardSelectDevicesPage;
import com.rennovio.metasys.ui.wizard.Wizards;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Tools > Load Archive in config mode, behind the licence notice: the load wizard, opened
 * as LoadArchiveCmd opens it with the site selected in the tree, takes the upload (with the
 * security database, so a security backup) to its device page, where the user picks SD-1 and the
 * page's tree takes the pick. The program's licence check of the device's upload capability (a
 * licence call the stand-in answers "not licensed") takes it out of the selection again: the page
 * shows its error and Next stays disabled. The page runs that check on every selection it is given
 * and on every move of the wizard, so no load goes further.
 */
public class LoadArchiveTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        // Every test here opens Swing windows, so on a headless machine it is skipped rather than
        // failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = Wizards.logIn("config");
    }

    @After
    public void stop() {
        // The assumption can skip the test before logIn sets the server, so it may still be null
        // here. stop(0) ends the server at once, leaving the port free for the next test's login.
        if (server != null) {
            server.stop(0);
        }
    }

    /** The load wizard, opened as LoadArchiveCmd opens it with the site selected in the tree. */
    private static LoadWizard openOnTheSite() throws Exception {
        LoadWizard wizard = new LoadWizard(Wizards.nodes("Site1:Site1/$site"),
                Wizards.nodes("Site1:Site1/$site", "Site1:SD-1", "Site1:Site1", "Site1:SD-2"));
        Wizards.open(wizard, "manageArchiveWizard.title");
        return wizard;
    }

    @Test
    public void anUnlicensedDeviceIsNotLoaded() throws Exception {
        LoadWizard wizard = openOnTheSite();
        Wizards.press(wizard, "loadWizard.UploadText");
        Wizards.next(wizard);

        WizardSelectDevicesPage devices = Wizards.page(wizard, WizardSelectDevicesPage.class);
        List<String> picked = new ArrayList<String>();
        // Records each path the device tree is given. This shows that the pick reached the tree
        // before the licence check took it out. Without it, the empty selection below would also
        // pass if the pick had never landed.
        Shown.all(devices, JTree.class).get(0).addTreeSelectionListener(e -> {
            if (e.isAddedPath()) {
                picked.add(e.getPath().getLastPathComponent().toString());
            }
        });
        Wizards.select(devices, "Site1:SD-1");
        // SD-1 was added to the tree exactly once.
        assertEquals(Arrays.asList("Site1:SD-1"), picked);
        // The selection is empty again because the licence check removed SD-1.
        assertTrue(devices.getSelectedItems().isEmpty());
        assertTrue(Shown.texts(devices).contains(LangStringResources.getString("loadWizard.SelDevError")));
        assertFalse(Shown.button(wizard.getController(), LangStringResources.getString("DMSC.Next")).isEnabled());
    }

    /**
     * On the wizard's first page the user ticks "enable logic" for a synchronize, then picks
     * download instead: the download's logic box, shown again, and the load type the wizard goes
     * on with agree.
     */
    @Test
    public void theLogicOptionAgreesWithTheLoadTypeAfterAnotherTypeIsPicked() throws Exception {
        LoadWizard wizard = openOnTheSite();
        Wizards.press(wizard, "loadWizard.LabelSyncloadText");
        Wizards.press(wizard, "loadWizard.enableLogic");
        LoadWizardIntroPage intro = Wizards.page(wizard, LoadWizardIntroPage.class);
        // This is the state the switch to download starts from. The last assertion checks that the
        // box and this flag agree after the switch.
        assertTrue(ActionQOperation.All(intro.getLoadType(), ActionQOperation.SncEnableLogic));

        Wizards.press(wizard, "loadWizard.DownloadText");
        JCheckBox logic = null;
        // If several showing boxes carry the label, the last one wins. If none does, logic stays
        // null and the last line throws a NullPointerException instead of failing an assertion.
        for (JCheckBox box : Shown.all(intro, JCheckBox.class)) {
            if (box.isShowing() && LangStringResources.getString("loadWizard.enableLogic").equals(box.getText())) {
                logic = box;
            }
        }
        assertEquals(logic.isSelected(), ActionQOperation.All(intro.getLoadType(), ActionQOperation.SncEnableLogic));
    }
}
