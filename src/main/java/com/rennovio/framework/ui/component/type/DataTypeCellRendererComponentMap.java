/*
 * Adds renderer duties to the data type component map: a cleanUp step and installing default
 * renderers on a table.
 */
package com.rennovio.framework.ui.component.type;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public interface DataTypeCellRendererComponentMap extends DataTypeCellComponentMap {
    void cleanUp();
    void setDefaultRenderers(JTable table, TableCellRenderer renderer);
}
