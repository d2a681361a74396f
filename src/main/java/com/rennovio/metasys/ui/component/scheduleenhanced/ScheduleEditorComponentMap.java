/*
 * Picks the Swing editor component for a schedule table cell. Effective-period values,
 * schedule-default values, property 950 and editable enum property 931 each get a dedicated
 * component, and every other value goes to the inherited map. Each dedicated component is one
 * reused instance that setDataType reconfigures on every call, so it only ever shows the most
 * recently requested cell.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.type.DataTypeComboBox;
import com.rennovio.framework.ui.component.type.DataTypeComponent;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;

import javax.swing.JComponent;

public class ScheduleEditorComponentMap extends DefaultDTCEComponentMap {

    /**
     * Read on every property-950 request so the schedule type combo box learns whether the view
     * currently has schedule items.
     */
    private EnhancedScheduleView parentView; 

    private DataTypeComponent effectivePeriodField;

    private DataTypeComponent scheduleDefaultField;

    private DataTypeComponent scheduleTypeField;

    /**
     * Single shared combo box instance, reused for every editable enum cell of property 931.
     */
    private static final DataTypeComponent dataTypeComboBox = new DataTypeComboBox(true);

    public ScheduleEditorComponentMap(EnhancedScheduleView parentView) {
        super();
        this.parentView = parentView;
        this.effectivePeriodField = new EffectivePeriodDataTypeField(true);
        this.scheduleDefaultField = new ScheduleDefaultDataTypeField(true);
        this.scheduleTypeField = new ScheduleTypeComboBox(true);
    }

    /**
     * The checks run in order and the first match wins: an EffectivePeriodDataType gets the period
     * field even if its property id were 950 or 931.
     */
    public JComponent getCellComponent(DataType fieldData, boolean isEditable, boolean isBrowsingMode ){

        if( fieldData instanceof EffectivePeriodDataType ){
            effectivePeriodField.setDataType(fieldData, isEditable, isBrowsingMode);
            return (JComponent) effectivePeriodField;
        }

        if (fieldData instanceof ScheduleDefaultDataType) {
            scheduleDefaultField.setDataType(fieldData, isEditable, isBrowsingMode);
            return (JComponent) scheduleDefaultField;
        }

        // The items flag is refreshed from the parent view before the value is loaded, because the
        // same combo box instance serves every request.
        if (fieldData.getPropertyId() == 950 ) {
            ((ScheduleTypeComboBox)scheduleTypeField).setHasScheduleItems( parentView.hasScheduleItems() );
            scheduleTypeField.setDataType(fieldData, isEditable, isBrowsingMode);
            return (JComponent) scheduleTypeField;
        }

        if( fieldData instanceof EnumDataType && fieldData.getPropertyId() == 931 && isEditable ){
            DataTypeComponent component = dataTypeComboBox;
            component.setDataType(fieldData, isEditable, isBrowsingMode);
            return (JComponent) component;
        }

        return super.getCellComponent(fieldData, isEditable, isBrowsingMode);
    }
    
}
