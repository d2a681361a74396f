package com.rennovio.metasys.ui.component.trend;

import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.gov.EnabledDataTypeCellEditorWithListener;
import com.rennovio.framework.ui.component.type.DataTypeTextField;
import com.rennovio.framework.ui.component.type.DateDataTypeTextField;

import java.awt.Component;

import javax.swing.JComboBox;

/**
 * This class extends the EnabledDataTypeCellEditorWithListener
 * and override the addListenerToComponent method.
 */
public class TrendEnabledDataTypeCellEditorWithListener
        extends EnabledDataTypeCellEditorWithListener
{
    /**
     * Constructor.
     */
    public TrendEnabledDataTypeCellEditorWithListener(
            DataTypeCellEditorComponentMap dataTypeEditorComponentMap)
    {
        super(dataTypeEditorComponentMap);
        hasMultipleComboboxEditorTypes(true);
    }

    /**
     * Overrides to add listener only for the components with DataType.
     *
     * @param component The UI component to add listener to
     */
    protected void addListenerToComponent(Component component)
    {
        // Only these editor kinds get the change listener; the cell editor value must then be a
        // DataType or the cast fails.
        if (component instanceof JComboBox ||
                component instanceof UseAbsoluteTimePanel ||
                component instanceof DataTypeTextField ||
                component instanceof DateDataTypeTextField)
        {
            ((DataType) getCellEditorValue()).addValueChangeListener(
                    getDataTypeChangeListener());
        }
    }
}
