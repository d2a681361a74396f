package com.rennovio.metasys.ui.wizard.archive.imports;

import static com.rennovio.metasys.ui.application.Shown.all;
import static com.rennovio.metasys.ui.application.Shown.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ExportArchiveDataDirectable;
import com.rennovio.framework.ui.component.ImportArchiveDataDirectable;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.wizard.archive.export.ExportCmdThread;
import com.rennovio.metasys.ui.wizard.archive.export.ExportFilesTable;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Item > Export Item / Import Item in config mode, behind the licence notice: a folder and a point
 * are exported to files on the server as the export wizard asks; the import wizard lists both, the
 * folder deleted meanwhile; the point's file, whose parent is gone, is refused with the wizard's own
 * message, and the folder's file brings the folder back with its points.
 */
public class ArchiveItemsExportImportTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        server = StandInLogin.logIn("config");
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
    public void exportedItemsAreImported() throws Exception {
        export("Site1:SD-1/Floor1", "Floor1");
        export("Site1:SD-1/Floor1.ZN-T", "ZN-T");
        ItemCreationWS.deleteItem("Site1:SD-1/Floor1", null);

        ImportWizard wizard = new ImportWizard();
        ExportFilesTable files = all(wizard, ExportFilesTable.class).get(0);
        assertEquals(2, files.getTableCount());
        int floor = files.getRowFileName(0).equals("Floor1") ? 0 : 1;
        assertEquals("Site1:SD-1/Floor1", files.getRowReference(floor));

        files.setRowSelectionInterval(1 - floor, 1 - floor);
        assertFalse(wizard.validateItem());
        assertTrue(texts(wizard).contains(LangStringResources.getString("Wizard.NoParent")));

        files.setRowSelectionInterval(floor, floor);
        assertTrue(wizard.validateItem());
        // what the wizard's Import button hands its import thread
        ImportArchiveDataDirectable importData = (ImportArchiveDataDirectable) MetasysComponentFactory.instance()
                .createImportArchiveDataDirectable();
        importData.setReference(files.getSelectedReference());
        importData.setImportName(files.getSelectedFileName());
        importData.setFull(Boolean.TRUE);
        importData.importArchiveData();
        assertEquals(Integer.valueOf(0), importData.getReturnValue());

        Node point = ItemMonitoringAndCommandingWS.getNavView("Site1:SD-1/Floor1.ZN-T", "Hardware", 0, 0, false, -1, "");
        assertEquals("ZN-T", point.getItemName());
    }

    @Test
    public void theExportThreadTellsTheWizardWhenTheExportEnds() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // as the export wizard's finish sets up its export command and hands it to its thread
        ExportArchiveDataDirectable export = (ExportArchiveDataDirectable) MetasysComponentFactory.instance()
                .createExportArchiveDataDirectable();
        export.setDatatime("12/12/2026 10:00 UTC");
        export.setFileName("Floor1");
        export.setFull(Boolean.TRUE);
        export.setReference("Site1:SD-1/Floor1");
        CountDownLatch told = new CountDownLatch(1);
        new ExportCmdThread(told::countDown, export).start();
        assertTrue("the wizard is told the export ended", told.await(20, TimeUnit.SECONDS));
        assertEquals(Integer.valueOf(0), export.getReturnValue());
    }

    private static void export(String reference, String fileName) {
        // as the export wizard's finish sets up its export command
        ExportArchiveDataDirectable export = (ExportArchiveDataDirectable) MetasysComponentFactory.instance()
                .createExportArchiveDataDirectable();
        export.setDatatime("12/12/2026 10:00 UTC");
        export.setFileName(fileName);
        export.setFull(Boolean.TRUE);
        export.setReference(reference);
        export.exportArchiveData();
        assertEquals(Integer.valueOf(0), export.getReturnValue());
    }
}
