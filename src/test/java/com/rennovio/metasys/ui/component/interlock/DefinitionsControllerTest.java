package com.rennovio.metasys.ui.component.interlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.domain.core.AttrRef;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.type.AttrRefInterface;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.type.AttrRefDataTypeComboBox;
import com.rennovio.framework.ui.component.type.AttrRefDataTypeField;
import com.rennovio.metasys.ui.application.StandInLogin;
import com.sun.net.httpserver.HttpServer;

import javax.swing.table.TableModel;
import javax.swing.text.Document;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The interlock definitions editor's controller against the site stand-in's interlock (behind the
 * licence notice, online): a definition's value changed in edit mode is saved and read back, with
 * its relation and the interlock's logic; a
 * definition left without a value fails the check that the editor's "value required" message
 * rests on; a complex-logic equation that ends with an operator fails the check that saving rests on;
 * an attribute reference loaded into its field keeps the attribute chosen, and its attribute combo
 * can be emptied.
 */
public class DefinitionsControllerTest {

    private static final String INTERLOCK = "Site1:SD-1/Floor1.Zone-Interlock";

    private static HttpServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = StandInLogin.logIn("online");
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private static DefinitionsController read(boolean editMode) {
        DefinitionsController controller = new DefinitionsController(INTERLOCK);
        controller.updateView(editMode);
        return controller;
    }

    /** The value cell of the definition (in edit mode the table shows its check box column too). */
    private static DataType value(DefinitionsController controller, boolean editMode) {
        TableModel table = controller.getDefinitionsTableModel();
        return (DataType) table.getValueAt(0, DefinitionsController.VALUE_COLUMN - (editMode ? 0 : 1));
    }

    @Test
    public void changedValueIsSavedAndReadBack() {
        DefinitionsController controller = read(true);
        assertEquals(1, controller.getDefinitionsTableModel().getRowCount());
        assertEquals("24.0", value(controller, true).getData());
        value(controller, true).setData("25.5");
        assertTrue(controller.saveData());

        DefinitionsController reread = read(false);
        assertEquals("25.5", value(reread, false).getData());
        // the relation and the logic as the view shows them, from their enumeration sets
        assertEquals("Greater Than", ((DataType) reread.getDefinitionsTableModel().getValueAt(0, DefinitionsController.RELATION_COLUMN - 1)).getData());
        assertEquals("All True", reread.getLogicComboBoxModel().getSelectedItem());
    }

    @Test
    public void definitionWithoutValueIsInvalid() {
        DefinitionsController controller = read(true);
        value(controller, true).setData("");
        assertFalse(controller.isValid(751));
    }

    @Test
    public void equationEndingInOperatorIsInvalid() throws Exception {
        DefinitionsController controller = read(true);
        // the logic combo's complex choice, as the user picks it
        LogicComboBoxModel logic = controller.getLogicComboBoxModel();
        for (int i = 0; i < logic.getSize() && !logic.isComplexSelected(); i++) {
            logic.setSelectedItem(logic.getElementAt(i));
        }
        assertTrue(logic.isComplexSelected());
        Document equation = controller.getLogicEquationDocument();
        equation.insertString(0, "1*1", null);
        assertTrue(controller.isLogicEquationValid());
        equation.insertString(equation.getLength(), "*", null);
        assertFalse(controller.isLogicEquationValid());
    }

    /** An interlock's attribute reference loaded into an editable field keeps the attribute chosen. */
    @Test
    public void chosenAttributeStaysWhenLoaded() throws Exception {
        AttrRef ref = new AttrRef();
        ref.setContent("Site1:SD-1/Floor1.ZN-T");
        ref.setItemName("ZN-T");
        // Present Value, listed after the item's Name and Description
        ref.setId(85);
        Data data = new Data();
        data.setAttrref(ref);
        AttrRefInterface attrRef = (AttrRefInterface) DataTypeFactory.getDataType(data);

        new AttrRefDataTypeField(true).setDataType(attrRef, true, false);

        assertEquals(Integer.valueOf(85), ref.getId());
    }

    /** An editable attribute combo that holds a reference's attributes is emptied. */
    @Test
    public void loadedAttributeComboEmpties() {
        AttrRef ref = new AttrRef();
        ref.setContent("Site1:SD-1/Floor1.ZN-T");
        ref.setItemName("ZN-T");
        Data data = new Data();
        data.setAttrref(ref);
        AttrRefDataTypeComboBox combo = new AttrRefDataTypeComboBox(true);
        combo.setDataType(DataTypeFactory.getDataType(data), true, false);
        assertTrue(combo.getItemCount() > 0);

        combo.setDataType(null, true, false);

        assertNull(combo.getDataType());
        assertEquals(0, combo.getItemCount());
    }
}
