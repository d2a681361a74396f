package com.rennovio.metasys.command;

import static com.rennovio.metasys.ui.application.Shown.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.SinglePanelLayout;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MultipleTargetComponentMap;
import com.rennovio.metasys.ui.component.equipmentdiscovery.EquipmentDiscoveryWizard;
import com.rennovio.metasys.ui.component.security.AllAuthorizedAuthorizationRecord;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Action > Open Discovery on an equipment definition in config mode (job 50), behind the licence
 * notice: the equipment discovery wizard opens in the display panel holding the equipment the
 * site's archive defines by AHU-Definition (AHU-1), read with its serving relationships.
 */
public class OpenDiscoveryForDefinedEquipmentCmdTest {

    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        server = StandInLogin.logIn("config");
        MetasysProperties.userAuthorizationRecord = AllAuthorizedAuthorizationRecord.getInstance();
        MetasysProperties.setArchiveName("Site1");
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void theDefinitionsEquipmentIsOpenedInDiscovery() throws Exception {
        DefaultNavNodeModel definitions = new DefaultNavNodeModel("Site1:Site1/$site.EquipmentDefinitions", "EquipmentDefinitions");
        DefaultNavNodeModel definition = new DefaultNavNodeModel("Site1:Site1/$site.EquipmentDefinitions.AHU-Definition", "AHU-Definition");
        definition.setClassId(807);
        definition.setClassVersion("1");
        definitions.add(definition);
        NavTreeView tree = new NavTreeView();
        tree.setModel(new DefaultTreeModel(definitions));
        tree.setSelectionPath(new TreePath(definition.getPath()));
        // the program's display frame, one panel, as its display frame manager lays it out
        DisplayFrame display = new DisplayFrame();
        SinglePanelLayout single = new SinglePanelLayout();
        single.setDisplayPanel((DisplayPanel) BaseComponentFactorySingleton.instance().createDisplayPanel(), 0);
        display.setLayout(display.addLayout(single));
        SelectionManager selection = new SelectionManager();
        selection.setLastSelectedComponent(tree);

        OpenDiscoveryForDefinedEquipmentCmd open = new OpenDiscoveryForDefinedEquipmentCmd();
        open.setTarget(new MultipleTargetComponentMap(display, null, selection));
        SwingUtilities.invokeAndWait(() -> {
            try {
                open.execute();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        EquipmentDiscoveryWizard wizard = (EquipmentDiscoveryWizard) display.getCurrentLayout().getDefaultDisplayPanel().getCurrentViewer();
        // the wizard's equipment table (its fixed and scrolled parts share one model)
        List<String> rows = new ArrayList<String>();
        TableModel equipment = all(wizard, JTable.class).get(0).getModel();
        for (int row = 0; row < equipment.getRowCount(); row++) {
            StringBuilder cells = new StringBuilder();
            for (int column = 0; column < equipment.getColumnCount(); column++) {
                cells.append(equipment.getValueAt(row, column)).append('|');
            }
            rows.add(cells.toString());
        }
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("AHU-1"));
        assertTrue(rows.toString(), rows.get(0).contains("Building-A"));
        assertTrue(rows.toString(), rows.get(0).contains("Site1:SD-1/Floor1.ZN-T"));
    }
}
