package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.type.DataType;

import java.awt.event.ActionListener;

/**
 * Association class for DataTypeComponent to allow sending back the datatype
 * it relates to as a callback mechanism.
 * @see DataTypeComponent.
 */
public interface DataTypeActionListener extends ActionListener {
    /**
     * Gives the listener the data type whose component fired the action.
     */
    void setCurrentDataType(DataType dataType);
}
