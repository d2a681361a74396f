package com.rennovio.metasys.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.rennovio.domain.getview.View;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.MainWindow;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.equipmentDefinition.EquipmentDefinitionEditorTableModel;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.io.File;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Action > Export / Import Equipment Definition in config mode, behind the licence notice: the
 * definition AHU-Definition, selected in the navigation tree, is exported to the file chosen in the
 * export's file dialog; that file, chosen in the import's file dialog with the equipment definitions
 * folder selected, is imported there beside the definition it came from, under the next free name,
 * with its points.
 */
public class EquipmentDefinitionExportImportTest {

    private static final String FOLDER = "Site1:Site1/$site.EquipmentDefinitions";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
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
    public void aDefinitionExportedImportsBesideIt() throws Exception {
        File file = new File(folder.getRoot(), "AHU-Definition.xml");
        MainWindow.select(FOLDER + ".AHU-Definition");
        MainWindow.click(MetasysMenuItemSpecification.ACTION_EXPORT_EQUIPMENT_DEF);
        MainWindow.choose(file);
        assertEquals(LangStringResources.getString("SumDef.ExportSuccess"), Shown.answer());

        MainWindow.select(FOLDER);
        MainWindow.click(MetasysMenuItemSpecification.ACTION_IMPORT_EQUIPMENT_DEF);
        MainWindow.choose(file);
        assertEquals("AHU-Definition.xml -\t" + LangStringResources.getString("ImportInt.Success"), Shown.answer());

        assertNotNull(MainWindow.tree().findCachedNode(FOLDER + ".AHU-Definition1"));
        // its points as the definition's editor reads them
        EquipmentDefinitionEditorTableModel points = new EquipmentDefinitionEditorTableModel(true, null);
        points.setViewData((View) ItemMonitoringAndCommandingWS.getView(FOLDER + ".AHU-Definition1", 1, false).getObject().getView().toArray()[0]);
        assertEquals(2, points.getRowCount());
        assertEquals("Supply Fan", String.valueOf(points.getValueAt(1, 1)));
    }
}
