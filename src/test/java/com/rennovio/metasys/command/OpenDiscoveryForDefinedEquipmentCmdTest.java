package com.rennovio.metasys.command;

import static com.rennovio.metasys.ui.application.Shown.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.metasys.ui.application.MainWindow;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.equipmentdiscovery.EquipmentDiscoveryWizard;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Action > Open Discovery on an equipment definition in config mode, behind the licence
 * notice: the equipment discovery wizard opens in the display panel holding the equipment the
 * site's archive defines by AHU-Definition (AHU-1), read with its serving relationships.
 */
public class OpenDiscoveryForDefinedEquipmentCmdTest {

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
    public void theDefinitionsEquipmentIsOpenedInDiscovery() throws Exception {
        MainWindow.select("Site1:Site1/$site.EquipmentDefinitions.AHU-Definition");
        MainWindow.click(MetasysMenuItemSpecification.ACTION_OPEN_DISCOVERY_EXISTING_EQUIPMENT_DEF);
        // An empty task on the event thread returns only after everything the menu click queued
        // before it, such as opening the wizard, has run.
        SwingUtilities.invokeAndWait(() -> { });

        // the wizard in the main window's display frame
        Window main = SwingUtilities.getWindowAncestor(MetasysComponentDirector.getNavFrame());
        // get(0) throws if the wizard did not open.
        EquipmentDiscoveryWizard wizard = all(main, EquipmentDiscoveryWizard.class).get(0);
        // the wizard's equipment table (its fixed and scrolled parts share one model)
        List<String> rows = new ArrayList<String>();
        TableModel equipment = all(wizard, JTable.class).get(0).getModel();
        for (int row = 0; row < equipment.getRowCount(); row++) {
            StringBuilder cells = new StringBuilder();
            for (int column = 0; column < equipment.getColumnCount(); column++) {
                // Each row is joined into one string, with '|' between cells, so contains() can
                // search the whole row; an empty cell shows as "null".
                cells.append(equipment.getValueAt(row, column)).append('|');
            }
            rows.add(cells.toString());
        }
        // The rows are the message, so a failure shows what the table held.
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("AHU-1"));
        assertTrue(rows.toString(), rows.get(0).contains("Building-A"));
        assertTrue(rows.toString(), rows.get(0).contains("Site1:SD-1/Floor1.ZN-T"));
    }
}
