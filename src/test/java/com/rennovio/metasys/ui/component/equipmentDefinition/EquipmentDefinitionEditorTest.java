package com.rennovio.metasys.ui.component.equipmentDefinition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.getview.View;
import com.rennovio.domain.objects.Item;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * An equipment definition opened in config mode, behind the licence notice: its editor's table
 * model is built as ViewEquipmentDefinitionCommand builds it (the item's class version and its
 * device's point preferences, then the definition's view; the view itself needs a display for its
 * drop target) and lists the definition's two points; a point added in edit mode and saved through
 * the editor's controller is in the definition the stand-in then has.
 */
public class EquipmentDefinitionEditorTest {

    private static final String DEFINITION = "Site1:Site1/$site.EquipmentDefinitions.AHU-Definition";
    /**
     * Set per test: each test logs in afresh in config mode.
     */
    private HttpServer server;

    @Before
    public void logIn() throws Exception {
        server = StandInLogin.logIn("config");
        // The archive is named before any view is built.
        MetasysProperties.setArchiveName("Site1");
        // the program's navigation frame, which a write in config mode tells of the changed item
        Field navFrame = MetasysComponentDirector.class.getDeclaredField("navFrame");
        // The field is private and static, so it is opened and set with a null target.
        navFrame.setAccessible(true);
        navFrame.set(null, new NavFrame());
    }

    @After
    public void stop() {
        // null when the login threw, so a failed login is not hidden by a second failure here.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void pointsAreListedAndAPointIsAdded() throws Exception {
        EquipmentDefinitionEditorTableModel model = model();
        // These are the definition's two points, in the order the view lists them.
        assertEquals(2, model.getRowCount());
        assertEquals("Zone Temperature", String.valueOf(model.getValueAt(0, 1)));
        assertEquals("Supply Fan", String.valueOf(model.getValueAt(1, 1)));
        assertTrue(model.hasCategoryData());

        EquipmentDefinitionEditorController controller = new EquipmentDefinitionEditorController(model, DEFINITION);
        controller.setEditMode(true);
        controller.addPoint();
        assertEquals(3, model.getRowCount());
        // The controller saves the point definitions that the display-data wrapper builds from the
        // table model.
        assertTrue(controller.save(new DisplayDataTableModel(model).getPointDefinitions()));

        EquipmentDefinitionEditorTableModel saved = model();
        assertEquals(3, saved.getRowCount());
        // The existing point keeps its row; the added one comes after it.
        assertEquals("Supply Fan", String.valueOf(saved.getValueAt(1, 1)));
    }

    /** The editor's table model as the program's view command builds it. */
    private static EquipmentDefinitionEditorTableModel model() throws Exception {
        Item item = ItemMonitoringAndCommandingWS.getItemByReference(DEFINITION);
        // Left null for a device below release 11.0; the model is given null then.
        ArrayList prefs = null;
        // The release is taken from the definition's device, not from the definition item.
        if (ItemMonitoringAndCommandingWS.getItemByReference(FullyQualifiedReference.parse(DEFINITION).getDeviceReference())
                .getProductRelease() >= 11.0F) {
            prefs = ItemMonitoringAndCommandingWS.getPointPreferences(MetasysProperties.getCurrentLanguage(),
                    MetasysProperties.getCurrentCountry()).getPointPreferences();
        }
        // The boolean is true from class version 2.0 of the item.
        EquipmentDefinitionEditorTableModel model = new EquipmentDefinitionEditorTableModel(item.getClassVersion() >= 2.0F, prefs);
        // The first view of the answer.
        model.setViewData((View) ItemMonitoringAndCommandingWS.getView(DEFINITION, 1, false).getObject().getView().toArray()[0]);
        return model;
    }
}
