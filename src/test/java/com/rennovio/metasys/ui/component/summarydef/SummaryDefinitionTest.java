/*
 * Starts one online server for the whole class and loads the user and security record before any
 * test runs. read() builds a GetViewRemoteCmd from its packaged properties, fetches view 84 of the
 * definition and loads the first returned view into a ColumnConfigTableModel. The first test edits
 * that model and saves it through SummaryDefController. The second drives the Swing view and its
 * attribute picker. Both tests then check the saved state with a fresh read(false).
 */
package com.rennovio.metasys.ui.component.summarydef;

import static com.rennovio.metasys.ui.application.Shown.all;
import static com.rennovio.metasys.ui.application.Shown.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getview.View;
import com.rennovio.domain.type.StructDataType;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.table.FixedColumnTablePane;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.GetViewRemoteCmd;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.summarydef.attribute.SelectColumnAttrDialog;
import com.sun.net.httpserver.HttpServer;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Summary definitions: simulation denies editing (action 70004), so behind the licence
 * notice, after an online login, a summary definition's view is read as its view command reads it
 * into the column configuration model, a heading and the row header are edited and the
 * controller saves them; the definition read again shows the edits. In the definition's view (a
 * display is needed) the Columns' attribute cell opens the attribute picker, whose pick, OK and
 * Save the definition read again shows.
 */
public class SummaryDefinitionTest {

    private static final String DEFINITION = "Site1:Site1/$site.SummaryDefs.Zone-Summary";

    /**
     * Static because the class-level setup and teardown are static; both tests share this server,
     * so a save in one stays visible to the other.
     */
    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logIn("online");
        // Fills MetasysProperties with the logged-in user's detail and security record, both read
        // from the server for FrameworkProperties.userId.
        MetasysProperties.setUser(SecurityAdminServiceWS.getUserDetail(FrameworkProperties.userId, SecurityAdminServiceWS.USER_DETAIL_LOGIN));
        MetasysProperties.userAuthorizationRecord = SecurityAdminServiceWS.getSecurityRecord(FrameworkProperties.userId, "user", "3", true);
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /** The definition's view in the model, as SummaryDefGetViewCmd sets it up. */
    private static ColumnConfigTableModel read(boolean editMode) throws Exception {
        Properties props = new Properties();
        // The properties file is loaded relative to GetViewRemoteCmd's package; try-with-resources
        // closes the stream after the load.
        try (InputStream in = GetViewRemoteCmd.class.getResourceAsStream("getviewrmtcmd.properties")) {
            props.load(in);
        }
        GetViewRemoteCmd cmd = new GetViewRemoteCmd(props);
        cmd.setReference(DEFINITION);
        cmd.setViewId(84);
        // Edit mode is set on both the command and the model so the model treats the fetched view
        // the same way it was requested.
        cmd.setEditMode(editMode);
        cmd.processCommand();
        ColumnConfigTableModel model = new ColumnConfigTableModel();
        model.setEditMode(editMode);
        // Only the first view in the reply is used; an empty reply would make this index throw.
        model.setViewData((View) cmd.getViewData().getObject().getView().toArray()[0]);
        return model;
    }

    private static String cell(ColumnConfigTableModel model, int row, int column) {
        // Each cell holds a DataType, so its text is read through getData.
        return ((DataType) model.getValueAt(row, column)).getData();
    }

    @Test
    public void aDefinitionOpensIsEditedAndSaved() throws Exception {
        ColumnConfigTableModel model = read(true);
        assertEquals("Zone", model.getRowHeaderDT().getData());
        assertEquals(4, model.getColumnCount());
        assertEquals("Zone Temp", cell(model, ColumnConfigTableModel.COL_HEADER_ROW, 1));
        assertEquals("ZN-T", cell(model, ColumnConfigTableModel.CHILD_ITEM_ROW, 1));
        assertEquals("FAN-S", cell(model, ColumnConfigTableModel.CHILD_ITEM_ROW, 3));
        assertEquals("3", cell(model, ColumnConfigTableModel.COL_ORDER_ROW, 3));

        // setData returns whether the value was taken, so each assertTrue proves the edit reached
        // the model before the save.
        assertTrue(((DataType) model.getValueAt(ColumnConfigTableModel.COL_HEADER_ROW, 1)).setData("Zone Temperature"));
        assertTrue(model.getRowHeaderDT().setData("Room"));
        // The ids 699 and 84 match the class and view ids the second test passes to
        // DefaultViewDefinition.
        SummaryDefController controller = new SummaryDefController(DEFINITION, 699, 84, true);
        controller.setModel(model);
        // The controller must detect changes in the model it was given; the save is then asked to
        // succeed outright.
        assertTrue(controller.isColDefChangesMade());
        assertTrue(controller.saveDefinition(true, true));

        // The definition is re-read from the server in view mode. The untouched "ZN-SP" cell and
        // the column count of 4 show that the save kept what was not edited.
        ColumnConfigTableModel saved = read(false);
        assertEquals("Room", saved.getRowHeaderDT().getData());
        assertEquals("Zone Temperature", cell(saved, ColumnConfigTableModel.COL_HEADER_ROW, 1));
        assertEquals("ZN-SP", cell(saved, ColumnConfigTableModel.CHILD_ITEM_ROW, 2));
        assertEquals(4, saved.getColumnCount());
    }

    @Test
    public void theAttributePickerSetsAColumnsAttribute() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        MetasysComponentDirector director = new MetasysComponentDirector();
        MetasysComponentFactory.instance().setComponentChangedListener(director);
        director.initializeMap();
        SummaryDefView view = (SummaryDefView) MetasysComponentFactory.instance().createSummaryDefinitionView(
                new DefaultViewDefinition(DEFINITION, "", false, "", 84, false, 699, DefaultViewDefinition.HARDWARE_TYPE));
        SwingUtilities.invokeAndWait(view::refresh);
        click(view, "viewer.edit");
        JTable table = all(view, FixedColumnTablePane.class).get(0).getDataTable();
        // Waits up to 5 s (100 × 50 ms) until the model has four columns and column 1's attribute
        // cell is editable. The loop stops early once both hold and does not fail if they never
        // do.
        for (int i = 0; i < 100 && !(view.getModel().getColumnCount() == 4 && view.getModel().isCellEditable(ColumnConfigTableModel.ATTR_ROW, 1)); i++) {
            Thread.sleep(50);
        }
        // a click on the first column's attribute cell, then on its "..."
        SwingUtilities.invokeAndWait(() -> table.editCellAt(ColumnConfigTableModel.ATTR_ROW, table.convertColumnIndexToView(1)));
        // editCellAt needs a view index, hence the column conversion. invokeLater is used because
        // the "..." button opens the picker, and this thread must stay free to find and operate
        // it.
        SwingUtilities.invokeLater(button((Container) table.getEditorComponent(), LangStringResources.getString("ButtonTextField.dots"))::doClick);
        SelectColumnAttrDialog picker = Shown.find(SelectColumnAttrDialog.class);
        List<JList> lists = all(picker, JList.class);
        SwingUtilities.invokeAndWait(() -> {
            // The first list picks the object type and the second picks the attribute. Both
            // selections and OK run in one event-thread task.
            lists.get(0).setSelectedValue("Analog Value", true);
            lists.get(1).setSelectedValue("Units", true);
            button(picker, LangStringResources.getString("common.ok")).doClick();
        });
        click(view, "viewer.save");
        // After Save, polls up to 5 s for the view to leave edit mode before re-reading.
        for (int i = 0; i < 100 && view.isInEditMode(); i++) {
            Thread.sleep(50);
        }

        // The attribute cell is a struct: the element keyed 0x174 holds the picked attribute and
        // 0x176 holds the picked object type.
        StructDataType attribute = (StructDataType) read(false).getValueAt(ColumnConfigTableModel.ATTR_ROW, 1);
        assertEquals("Units", attribute.getDataType(0x174).getData());
        assertEquals("Analog Value", attribute.getDataType(0x176).getData());
    }

    private static void click(Container in, String key) throws Exception {
        // Finds the button by its localized label and clicks it on the event thread, waiting for
        // the click's handling to finish.
        SwingUtilities.invokeAndWait(button(in, LangStringResources.getString(key))::doClick);
    }
}
