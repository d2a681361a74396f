package com.rennovio.framework.ui.component.priorityarray;

import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;

import javax.swing.table.TableModel;

/**
 * The table model for a Priority Array.
 *
 */
public interface PriorityArrayModel extends TableModel {

    /**
     *
     * @return The component map to be used for the various data types of this
     * model.
     */
    DataTypeCellRendererComponentMap createDTCRComponentMap();
}
