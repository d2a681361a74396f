/*
 * Chooses the Swing cell component for a schedule property's data type. Effective-period and
 * schedule-default types each get a field held by this map, and an EnumDataType with property id
 * 931 gets a combo box in renderer calls only. Anything else goes to the default map. Each
 * returned component is reused and reloaded through setDataType on every call, so it shows only
 * the latest cell.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.type.DataTypeComboBox;
import com.rennovio.framework.ui.component.type.DataTypeComponent;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;

import javax.swing.JComponent;

/**
 * This component map overrides the default component map for Schedule properties.
 */
public class ScheduleRendererComponentMap extends DefaultDTCRComponentMap
{
	private DataTypeComponent effectivePeriodField = new EffectivePeriodDataTypeField(false);
	private DataTypeComponent scheduleDefaultField = new ScheduleDefaultDataTypeField(false);
	/**
	 * Static, so every instance of this map shares one combo box.
	 */
	private static final DataTypeComponent dataTypeComboBox = new DataTypeComboBox(false);

	public ScheduleRendererComponentMap() 
	{
	}

	@Override
	public JComponent getCellComponent(DataType dataType, boolean rendererCall, boolean editable)
	{
		if (dataType instanceof com.rennovio.metasys.ui.component.scheduleenhanced.EffectivePeriodDataType)
		{
			effectivePeriodField.setDataType(dataType, rendererCall, editable);
			return (JComponent)effectivePeriodField;
		}
		else if (dataType instanceof com.rennovio.metasys.ui.component.scheduleenhanced.ScheduleDefaultDataType)
		{
			scheduleDefaultField.setDataType(dataType, rendererCall, editable);
			return (JComponent)scheduleDefaultField;
		}
		else if (dataType instanceof EnumDataType && dataType.getPropertyId() == 931 && rendererCall) {
			DataTypeComponent dataTypeComboBox = ScheduleRendererComponentMap.dataTypeComboBox;
			dataTypeComboBox.setDataType(dataType, rendererCall, editable);
			return (JComponent)dataTypeComboBox;
		}

		// Property 931 also ends up here when called as an editor.
		return super.getCellComponent(dataType, rendererCall, editable);
	}
}
