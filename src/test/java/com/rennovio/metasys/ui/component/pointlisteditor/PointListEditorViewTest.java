package com.rennovio.metasys.ui.component.pointlisteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The point list editor of a field controller template, which the program offers in config mode
 * (behind the licence notice), against the site stand-in's VAV-Template: the editor reads the
 * template's point list file (its two points, the zone temperature with its trend); a changed
 * description is saved by the editor's own save and read back; a new point left without its name
 * fails the check that the editor's "invalid fields" message rests on, and so does a value cleared
 * in a trend whose point is not expanded.
 */
public class PointListEditorViewTest {

    private static final String TEMPLATE = "Site1:Site1/$site.ControllerTemplates.VAV-Template";

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logIn("config");
        // The archive name is set before any editor is made.
        MetasysProperties.setArchiveName("Site1");
        // the user's security record, as the login's security thread keeps it (the view reads it)
        MetasysProperties.userAuthorizationRecord = SecurityAdminServiceWS.getSecurityRecord(FrameworkProperties.userId, "user", "3", true);
        // the program's navigation frame, which a write in config mode tells of the changed item
        Field navFrame = MetasysComponentDirector.class.getDeclaredField("navFrame");
        // The field is private and static: it is opened by reflection and set on a null instance.
        navFrame.setAccessible(true);
        navFrame.set(null, new NavFrame());
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /** The editor as the view factory makes it for the template's view 96. */
    private static PointListEditorView view() {
        // A new editor on each call, so loadData after a save reads the site again and not this
        // editor's rows.
        return new PointListEditorView(TEMPLATE, 96, false, TEMPLATE, 5);
    }

    private static PointListEditorTreeTableModel model(PointListEditorView view) throws Exception {
        // The model is a private field of the view, reached only by reflection. Renaming the field
        // breaks these helpers.
        Field model = PointListEditorView.class.getDeclaredField("model");
        model.setAccessible(true);
        return (PointListEditorTreeTableModel) model.get(view);
    }

    private static PointListRow row(List<PointListRow> rows, String reference) {
        for (PointListRow row : rows) {
            if (row.getReference().equals(reference)) {
                return row;
            }
        }
        throw new AssertionError("No row " + reference);
    }

    private static DataType description(PointListRow row) {
        return row.getDataTypeForColumn(PointListEditorColumns.DESCRIPTION.getIndex());
    }

    @Test
    public void pointListIsReadAndAChangedDescriptionSaved() throws Exception {
        PointListEditorView view = view();
        List<PointListRow> rows = view.loadData();
        assertEquals(2, rows.size());
        // The trend is a child of its point, not a row of its own in the loaded list, which holds
        // two rows.
        assertEquals(1, row(rows, "ZN-T").getChildrenCount());
        assertEquals("ZN-T.Trend1", ((PointListRow) row(rows, "ZN-T").getChildren().get(0)).getReference());

        // in edit mode (the view's Edit button; its table's drag needs a display)
        model(view).setEditMode(true);
        @SuppressWarnings("unchecked")
        List<PointListRow> shown = (List<PointListRow>) (List<?>) model(view).getRows(true);
        description(row(shown, "SF-S")).setData("Supply fan run status");
        // The editor's own save writes the changed description.
        view.save(null);

        assertEquals("Supply fan run status", description(row(view().loadData(), "SF-S")).getData());
    }

    @Test
    public void clearedBufferSizeOfACollapsedTrendIsInvalid() throws Exception {
        PointListEditorView view = view();
        model(view).setEditMode(true);
        // the zone temperature's trend, its point not expanded
        @SuppressWarnings("unchecked")
        List<PointListRow> rows = (List<PointListRow>) (List<?>) model(view).getRows(true);
        // The trend row is reached through getRows(true) while its point stays collapsed. An empty
        // buffer size there must still make the model invalid.
        row(rows, "ZN-T.Trend1").getDataTypeForColumn(PointListEditorColumns.TREND_EXTENSION_BUFFER_SIZE.getIndex()).setData("");
        assertFalse(model(view).isValid());
    }

    @Test
    public void pointWithoutNameIsInvalid() throws Exception {
        PointListEditorView view = view();
        model(view).setEditMode(true);
        // A new row has no name yet, and that alone must make the model invalid.
        model(view).createRow();
        assertFalse(model(view).isValid());
    }
}
