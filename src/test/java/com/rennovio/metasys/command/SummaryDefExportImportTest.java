package com.rennovio.metasys.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.application.MainWindow;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.summarydef.ColumnConfigTableModel;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.InputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Summary definitions in config mode, behind the licence notice: Action > Export Summary Definition writes the
 * definition Zone-Summary, selected in the navigation tree, to the file chosen in its file dialog;
 * Action > Import Summary Definition, with Floor1 of the supervisory device selected, imports that
 * file there as a new definition, which the tree shows and which reads back with the exported row
 * header and columns.
 */
public class SummaryDefExportImportTest {

    /**
     * The supervisory device's folder that the import puts the new definition under.
     */
    private static final String FLOOR = "Site1:SD-1/Floor1";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        // The menus and file dialogs need a display, so the test skips itself without one.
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
    public void aDefinitionExportedImportsAsANewOne() throws Exception {
        File file = new File(folder.getRoot(), "Zone-Summary.xml");
        MainWindow.select("Site1:Site1/$site.SummaryDefs.Zone-Summary");
        // The click returns at once; choose waits for the dialog the command opens.
        MainWindow.click(MetasysMenuItemSpecification.ACTION_EXPORT_SUMMARY_DEF);
        MainWindow.choose(file);
        // answer closes the message, so the next find meets the import's own message and not this
        // one.
        assertEquals(LangStringResources.getString("SumDef.ExportSuccess"), Shown.answer());

        MainWindow.select(FLOOR);
        MainWindow.click(MetasysMenuItemSpecification.ACTION_IMPORT_SUMMARY_DEF);
        MainWindow.choose(file);
        // The import's message puts the file name and " -\t" before the success text.
        assertEquals("Zone-Summary.xml -\t" + LangStringResources.getString("ImportInt.Success"), Shown.answer());

        // The new definition keeps the exported one's name under the floor's reference.
        assertNotNull(MainWindow.tree().findCachedNode(FLOOR + ".Zone-Summary"));
        ColumnConfigTableModel imported = read(FLOOR + ".Zone-Summary");
        assertEquals("Zone", imported.getRowHeaderDT().getData());
        assertEquals(4, imported.getColumnCount());
        assertEquals("Zone Temp", cell(imported, ColumnConfigTableModel.COL_HEADER_ROW, 1));
        assertEquals("ZN-SP", cell(imported, ColumnConfigTableModel.CHILD_ITEM_ROW, 2));
        assertEquals("FAN-S", cell(imported, ColumnConfigTableModel.CHILD_ITEM_ROW, 3));
    }

    /** The definition's view as its view command reads it into the column configuration model. */
    private static ColumnConfigTableModel read(String reference) throws Exception {
        Properties props = new Properties();
        // The command's settings come from the resource beside GetViewRemoteCmd. The stream is
        // closed once they are loaded.
        try (InputStream in = GetViewRemoteCmd.class.getResourceAsStream("getviewrmtcmd.properties")) {
            props.load(in);
        }
        GetViewRemoteCmd cmd = new GetViewRemoteCmd(props);
        cmd.setReference(reference);
        cmd.setViewId(84);
        cmd.processCommand();
        ColumnConfigTableModel model = new ColumnConfigTableModel();
        // The reply's first view is the one used; toArray()[0] fails if the reply holds none.
        model.setViewData((com.rennovio.domain.getview.View) cmd.getViewData().getObject().getView().toArray()[0]);
        return model;
    }

    private static String cell(ColumnConfigTableModel model, int row, int column) {
        // Every cell of the model is a DataType; its data is the shown text.
        return ((DataType) model.getValueAt(row, column)).getData();
    }
}
