package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.type.DataType;

import javax.swing.JComponent;

/**
 * Interface implemented by a policy class, which is a map between datatypes and components that represent those datatypes.
 * For example, the map would tell whether a stringdatatype should be represented by a JList, or JComboBox and under which
 * situations.
 *
 */
public interface DataTypeCellComponentMap extends Cloneable {

    /**
     * Chooses the component for a data type, given read-only and selection state.
     */
    JComponent getCellComponent(DataType dataType, boolean readonly, boolean isSelected);

    Object clone();

}
