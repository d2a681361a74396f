package com.rennovio.metasys.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getnavviewlist.NavigationView;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.XmlUtil;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.summarydef.ColumnConfigTableModel;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * Job 15 in config mode, behind the licence notice: a summary definition exported to an XML file
 * with ExportSummaryDefCmd's own read and write steps, and imported with ImportSummaryDefCmd's own
 * steps for one file (the commands' file choosers and the navigation tree need a display) into the
 * folder selected, Floor1 of the supervisory device: the import is a new definition there, which
 * reads back with the exported row header and columns. A file of another class gets the program's
 * own bad parent class notice.
 */
public class SummaryDefExportImportTest {

    private static final String FOLDER = "Site1:Site1/$site.SummaryDefs";
    private static final String DEFINITION = FOLDER + ".Zone-Summary";
    private static final String FLOOR = "Site1:SD-1/Floor1";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        server = StandInLogin.logIn("config");
        // as the program's frame sets up the director, which runs the commands' directables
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

    /** The definition's properties as the export reads them, written to the file as it writes them. */
    private File export(String reference, String name) throws Exception {
        DefaultNavNodeModel node = new DefaultNavNodeModel(reference, name);
        node.setClassId(699);
        Method read = ExportObjectDefCmd.class.getDeclaredMethod("readAllProperties", NavNode.class);
        read.setAccessible(true);
        ViewData viewData = new ViewData();
        viewData.setObject((com.rennovio.domain.getview.Object) read.invoke(new ExportSummaryDefCmd(), node));
        Document document = XmlUtil.createNewDocument();
        BusinessObjectFactory.serializeBusinessObject(viewData, document);
        File file = new File(folder.getRoot(), name + ".xml");
        Files.write(file.toPath(), XmlUtil.getElementAsString(document.getDocumentElement()).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The import's notice for the file, imported into the folder selected in the tree. */
    private String importFile(File file, String into) throws Exception {
        ImportSummaryDefCmd cmd = new ImportSummaryDefCmd();
        cmd.setTarget(new NavFrame());
        Method process = ImportObjectDefCmd.class.getDeclaredMethod("processImportFile", File.class, DefaultNavNodeModel.class,
                Vector.class);
        process.setAccessible(true);
        Vector<String> notices = new Vector<String>();
        process.invoke(cmd, file, new DefaultNavNodeModel(into, into.substring(into.lastIndexOf('.') + 1)), notices);
        assertEquals(1, notices.size());
        return notices.get(0);
    }

    /** The definition's view as its view command reads it into the column configuration model. */
    private static ColumnConfigTableModel read(String reference) throws Exception {
        Properties props = new Properties();
        try (InputStream in = GetViewRemoteCmd.class.getResourceAsStream("getviewrmtcmd.properties")) {
            props.load(in);
        }
        GetViewRemoteCmd cmd = new GetViewRemoteCmd(props);
        cmd.setReference(reference);
        cmd.setViewId(84);
        cmd.processCommand();
        ColumnConfigTableModel model = new ColumnConfigTableModel();
        model.setViewData((com.rennovio.domain.getview.View) cmd.getViewData().getObject().getView().toArray()[0]);
        return model;
    }

    private static String cell(ColumnConfigTableModel model, int row, int column) {
        return ((DataType) model.getValueAt(row, column)).getData();
    }

    @Test
    public void aDefinitionExportedImportsAsANewOne() throws Exception {
        File file = export(DEFINITION, "Zone-Summary");
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("classid=\"699\"") && xml.contains("Zone Setpoint"));

        assertEquals("Zone-Summary.xml -\t" + LangStringResources.getString("ImportInt.Success"), importFile(file, FLOOR));
        ColumnConfigTableModel imported = read(FLOOR + ".Zone-Summary");
        assertEquals("Zone", imported.getRowHeaderDT().getData());
        assertEquals(4, imported.getColumnCount());
        assertEquals("Zone Temp", cell(imported, ColumnConfigTableModel.COL_HEADER_ROW, 1));
        assertEquals("ZN-SP", cell(imported, ColumnConfigTableModel.CHILD_ITEM_ROW, 2));
        assertEquals("FAN-S", cell(imported, ColumnConfigTableModel.CHILD_ITEM_ROW, 3));
    }

    @Test
    public void aFileOfAnotherClassIsRefused() throws Exception {
        File file = export(DEFINITION, "Zone-Summary");
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        File equipment = new File(folder.getRoot(), "Equipment.xml");
        Files.write(equipment.toPath(), xml.replace("classid=\"699\"", "classid=\"807\"").getBytes(StandardCharsets.UTF_8));

        assertEquals("Equipment.xml -\t" + LangStringResources.getString("SumDef.BadParentClass"), importFile(equipment, FOLDER));
    }
}
