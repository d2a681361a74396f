package com.rennovio.metasys.ui.wizard.securityBackupRestoreWizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.wizard.Wizards;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Tools > Security Backup/Restore in config mode, behind the licence notice: the restore
 * wizard, opened as SecurityBackupRestoreCmd opens it with a supervisory device selected, lists the
 * archive's security copies (its own security database and SD-1's copy) and takes SD-1's as the
 * source; on its device page the user picks SD-2, and the program's licence check of the device (a
 * licence call the stand-in answers "not licensed") takes it out of the selection again, so Next
 * stays disabled. The wizard cannot go on behind that check: the device page's tree runs the check
 * on every selection change (AbstractTreeItem.theTreeValueChanged) and on every step's limit
 * (LayeredPanel.getLimit), so whatever way a selection is given, the device is taken out before the
 * login page or Finish reads it. (A backup is the load wizard's upload with the security database,
 * which stops at the same kind of check, see LoadArchiveTest.)
 */
public class SecurityBackupRestoreTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        // Without a display the wizard's pages cannot be shown, so the test is skipped rather than
        // failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = Wizards.logIn("config");
    }

    @After
    public void stop() {
        // When the display check skips the test, server is never set, yet JUnit still runs this
        // method.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void theCopiesAreOfferedAndUnlicensedDevicesAreNotRestored() throws Exception {
        SecurityBackupRestoreWizard wizard = new SecurityBackupRestoreWizard(Wizards.nodes("Site1:SD-2"),
                Wizards.nodes("Site1", "Site1:SD-1", "Site1:SD-2"));
        Wizards.open(wizard, "securityBackupRestoreWizard.Title");
        SecurityBackupSelectFilePage source = Wizards.page(wizard, SecurityBackupSelectFilePage.class);
        JList<?> copies = Shown.all(source, JList.class).get(0);
        // The archive's own security database is at index 0 and SD-1's copy at index 1.
        assertEquals(2, copies.getModel().getSize());
        assertEquals("Site1:SD-1", copies.getModel().getElementAt(1));
        // The selection is made on the Swing thread and awaited, so Next sees it before the wizard
        // moves on.
        SwingUtilities.invokeAndWait(() -> copies.setSelectedIndex(1));
        Wizards.next(wizard);

        SelectSecurityRestoreDevicesPage devices = Wizards.page(wizard, SelectSecurityRestoreDevicesPage.class);
        List<String> picked = new ArrayList<String>();
        // This listener is added before the pick so that it records SD-2 as picked even though the
        // licence check removes it again at once. Without it, an empty selection could also mean
        // the pick never happened.
        Shown.all(devices, JTree.class).get(0).addTreeSelectionListener(e -> {
            if (e.isAddedPath()) {
                picked.add(e.getPath().getLastPathComponent().toString());
            }
        });
        Wizards.select(devices, "Site1:SD-2");
        assertEquals(Arrays.asList("Site1:SD-2"), picked);
        assertTrue(devices.getSelectedItems().isEmpty());
        // Next is found by its localized label, so this lookup follows the language resources in
        // use.
        assertFalse(Shown.button(wizard.getController(), LangStringResources.getString("DMSC.Next")).isEnabled());
    }
}
