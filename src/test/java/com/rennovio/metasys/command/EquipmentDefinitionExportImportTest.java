package com.rennovio.metasys.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getnavviewlist.NavigationView;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.XmlUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.equipmentDefinition.EquipmentDefinitionEditorTableModel;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * Action > Export / Import Equipment Definition in config mode, behind the licence notice: two
 * equipment definitions exported to XML files with ExportEquipmentDefCmd's own read and write steps
 * and imported with ImportEquipmentDefCmd's own steps for one file (the commands' file choosers need
 * a display) into the site's equipment definitions folder, from which the two were deleted meanwhile:
 * each import is a definition there again, named as the exported one, with its points.
 */
public class EquipmentDefinitionExportImportTest {

    private static final String FOLDER = "Site1:Site1/$site.EquipmentDefinitions";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        server = StandInLogin.logIn("config");
        MetasysProperties.setArchiveName("Site1");
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
        // the root node, as the navigation frame's view list command sets it from the hardware view
        for (Object view : ItemMonitoringAndCommandingWS.getNavViewList("", true, 1, true, true, true).getNavigationViews()) {
            NavigationView navigationView = (NavigationView) view;
            if (navigationView.getType().equals("Hardware") && navigationView.getId().equals("52")) {
                FrameworkProperties.setRootNode(DomainObjectUtilities.createDefaultNavNodeModel(navigationView.getDefaultView().getNode()));
            }
        }
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void twoDefinitionsAreExportedAndImported() throws Exception {
        String[] names = {"AHU-Definition", "VAV-Definition"};
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = export(FOLDER + "." + names[i], names[i]);
            String xml = new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8);
            assertTrue(xml, xml.contains("classid=\"807\"") && xml.contains("Zone Temperature"));
            // the archive's definition deleted, so the import makes it again
            ItemCreationWS.deleteItem(FOLDER + "." + names[i]);
        }
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i] + ".xml -\t" + LangStringResources.getString("ImportInt.Success"), importFile(files[i]));
        }
        EquipmentDefinitionEditorTableModel ahu = points(FOLDER + ".AHU-Definition");
        assertEquals(2, ahu.getRowCount());
        assertEquals("Supply Fan", String.valueOf(ahu.getValueAt(1, 1)));
        assertEquals(1, points(FOLDER + ".VAV-Definition").getRowCount());
    }

    /** The definition's properties as the export reads them, written to the file as it writes them. */
    private File export(String reference, String name) throws Exception {
        DefaultNavNodeModel node = new DefaultNavNodeModel(reference, name);
        node.setClassId(807);
        Method read = ExportObjectDefCmd.class.getDeclaredMethod("readAllProperties", NavNode.class);
        read.setAccessible(true);
        ViewData viewData = new ViewData();
        viewData.setObject((com.rennovio.domain.getview.Object) read.invoke(new ExportEquipmentDefCmd(), node));
        Document document = XmlUtil.createNewDocument();
        BusinessObjectFactory.serializeBusinessObject(viewData, document);
        File file = new File(folder.getRoot(), name + ".xml");
        Files.write(file.toPath(), XmlUtil.getElementAsString(document.getDocumentElement()).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The import's notice for the file, imported into the folder selected in the tree. */
    private String importFile(File file) throws Exception {
        ImportEquipmentDefCmd cmd = new ImportEquipmentDefCmd();
        cmd.setTarget(new NavFrame());
        Method process = ImportObjectDefCmd.class.getDeclaredMethod("processImportFile", File.class, DefaultNavNodeModel.class,
                Vector.class);
        process.setAccessible(true);
        Vector<String> notices = new Vector<String>();
        process.invoke(cmd, file, new DefaultNavNodeModel(FOLDER, "EquipmentDefinitions"), notices);
        assertEquals(1, notices.size());
        return notices.get(0);
    }

    /** The definition's points as its editor's table model reads them. */
    private static EquipmentDefinitionEditorTableModel points(String reference) throws Exception {
        EquipmentDefinitionEditorTableModel model = new EquipmentDefinitionEditorTableModel(true, null);
        model.setViewData((View) ItemMonitoringAndCommandingWS.getView(reference, 1, false).getObject().getView().toArray()[0]);
        return model;
    }
}
