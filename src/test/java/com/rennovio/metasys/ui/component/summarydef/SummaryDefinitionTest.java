package com.rennovio.metasys.ui.component.summarydef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getview.View;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.GetViewRemoteCmd;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Summary definitions (job 15): simulation denies editing (action 70004), so behind the licence
 * notice, after an online login, a summary definition's view is read as its view command reads it
 * into the column configuration model, a heading and the row header are edited and the
 * controller saves them; the definition read again shows the edits.
 */
public class SummaryDefinitionTest {

    private static final String DEFINITION = "Site1:Site1/$site.SummaryDefs.Zone-Summary";

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logIn("online");
        MetasysProperties.setUser(SecurityAdminServiceWS.getUserDetail(FrameworkProperties.userId, "0, 1, 2, 4, 5"));
        MetasysProperties.userAuthorizationRecord = SecurityAdminServiceWS.getSecurityRecord(FrameworkProperties.userId, "user", "3", true);
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /** The definition's view in the model, as SummaryDefGetViewCmd sets it up. */
    private static ColumnConfigTableModel read(boolean editMode) throws Exception {
        Properties props = new Properties();
        try (InputStream in = GetViewRemoteCmd.class.getResourceAsStream("getviewrmtcmd.properties")) {
            props.load(in);
        }
        GetViewRemoteCmd cmd = new GetViewRemoteCmd(props);
        cmd.setReference(DEFINITION);
        cmd.setViewId(84);
        cmd.setEditMode(editMode);
        cmd.processCommand();
        ColumnConfigTableModel model = new ColumnConfigTableModel();
        model.setEditMode(editMode);
        model.setViewData((View) cmd.getViewData().getObject().getView().toArray()[0]);
        return model;
    }

    private static String cell(ColumnConfigTableModel model, int row, int column) {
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

        assertTrue(((DataType) model.getValueAt(ColumnConfigTableModel.COL_HEADER_ROW, 1)).setData("Zone Temperature"));
        assertTrue(model.getRowHeaderDT().setData("Room"));
        SummaryDefController controller = new SummaryDefController(DEFINITION, 699, 84, true);
        controller.setModel(model);
        assertTrue(controller.isColDefChangesMade());
        assertTrue(controller.saveDefinition(true, true));

        ColumnConfigTableModel saved = read(false);
        assertEquals("Room", saved.getRowHeaderDT().getData());
        assertEquals("Zone Temperature", cell(saved, ColumnConfigTableModel.COL_HEADER_ROW, 1));
        assertEquals("ZN-SP", cell(saved, ColumnConfigTableModel.CHILD_ITEM_ROW, 2));
        assertEquals(4, saved.getColumnCount());
    }
}
