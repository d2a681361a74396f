package com.rennovio.metasys.ui.component.dllr.view.loadratingprint;

import static org.junit.Assert.assertEquals;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * The printable wrapper of a load rating table, its table built before the wrapped model changes.
 */
public class PrintableTableModelTest {

    @Test
    public void tableTakesTheColumnsOfANewModel() {
        PrintableTableModel model = new PrintableTableModel(new DefaultTableModel(2, 3));
        JTable table = new JTable(model);
        model.setLoadRatingTableModel(new DefaultTableModel(1, 2));
        assertEquals(2, table.getColumnCount());
        assertEquals(2, table.getRowCount());
    }
}
