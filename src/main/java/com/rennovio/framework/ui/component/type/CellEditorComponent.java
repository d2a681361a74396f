/*
 * Lets a component be given the DataTypeCellEditor it works with.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;

public interface CellEditorComponent {

    public void setCellEditor(DataTypeCellEditor cellEditor);
}
