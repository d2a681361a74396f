package com.rennovio.metasys.ui.wizard.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.BackupArchiveDatabaseDirectable;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tools > Database > Create Backup / Restore Backup in config mode, behind the licence notice: the
 * backup command's directable backs two archives up on the server, the restore wizard lists the
 * backups, and a deleted archive is restored from its backup with its items.
 */
public class DatabaseBackupRestoreTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        server = StandInLogin.logIn("config");
        // navFrame is static (it is set with a null target), and the test builds no main window,
        // so a plain NavFrame fills it.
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
    public void archivesAreBackedUpAndRestored() throws Exception {
        // Checked before any backup, so the list read later holds only the two backups made here.
        assertFalse("no backups yet", new RestoreArchiveWizard().hasArchivesAvailable());
        for (String archive : new String[] {"Site1", "Training"}) {
            // as BackupArchiveCmd sets it up for the open archive
            BackupArchiveDatabaseDirectable backup = (BackupArchiveDatabaseDirectable) MetasysComponentFactory.instance()
                    .createBackupArchiveDatabaseDirectable();
            backup.setArchiveName(archive);
            // The path is the bare archive name; the restore list below shows each as that name
            // plus ".bak".
            backup.setBackupFilePath(archive);
            backup.execute();
            // The test takes 0 as a successful backup.
            assertEquals(Integer.valueOf(0), backup.getReturnValue());
        }
        RestoreArchiveWizard wizard = new RestoreArchiveWizard();
        assertTrue(wizard.hasArchivesAvailable());
        assertEquals(Arrays.asList("Site1.bak", "Training.bak"), wizard.getTheList().getArchiveNamesList());

        // Delete, restore, then open, in that order, so SD-9 can only come from the restored
        // backup.
        assertTrue(AbstractArchiveWizard.sendDeleteArchive("Training"));
        assertTrue(AbstractArchiveWizard.sendRestoreArchive("Training.bak", false));
        assertTrue(AbstractArchiveWizard.sendOpenArchive("Training"));
        assertEquals("SD-9", com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS
                .getNavView("Training:SD-9", "Hardware", 0, 0, false, -1, "").getItemName());
    }
}
