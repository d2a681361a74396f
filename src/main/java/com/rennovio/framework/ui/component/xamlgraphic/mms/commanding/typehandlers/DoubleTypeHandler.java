/*
 * Handles double-valued command parameters. It builds a descriptor whose bounds keep their full
 * double precision, then writes the chosen value back as a double. The static builder is shared
 * with FloatTypeHandler, which passes in its own current-value text.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.typehandlers;

import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.NumericDataType;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.AnalogCommandParameter;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.AnalogCommandParameterDescriptor;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.GetCommandsResponse;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.wizard.WizardUtil;

public class DoubleTypeHandler extends NumericTypeHandler<AnalogCommandParameter.DoubleCommandParameter>
{
	/**
	 * Unlike the whole-number builder, it does not truncate. The bound texts come from
	 * Double.toString, so a max of 100 shows as "100.0". The parameter's data type must be a
	 * NumericDataType, or the cast throws.
	 */
	public static AnalogCommandParameterDescriptor.DoubleCommandParameterDescriptor createDoubleCommandParameterDescriptor(final Parameter parameter, final String currentValue)
	{
		final AnalogCommandParameterDescriptor.DoubleCommandParameterDescriptor analogCommandParameterDescriptor = new AnalogCommandParameterDescriptor.DoubleCommandParameterDescriptor();
		final NumericDataType dataType = (NumericDataType) DataTypeFactory.getDataType(parameter.getData());		
		
		analogCommandParameterDescriptor.setMax(dataType.getMaxNumericVal());
		analogCommandParameterDescriptor.setMaxText(dataType.getMaxNumericVal().toString());
		
		analogCommandParameterDescriptor.setMin(dataType.getMinNumericVal());
		analogCommandParameterDescriptor.setMinText(dataType.getMinNumericVal().toString());
		
		// As in the whole-number path, units are only set when a unique property is present.
		if (parameter.getData().getUniqueProp() != null)
		{
			analogCommandParameterDescriptor.setUnits(	
					WizardUtil.getEnumString(
							DictionaryUtil.UNIT_NAMES, 
							parameter.getData().getUniqueProp().getNumericProp().getUnit().getValue(), 
							new FullyQualifiedReference[0]));
		}
		
		// The text must parse as a double. It is stored verbatim beside the parsed number, so the
		// displayed text is not reformatted.
		analogCommandParameterDescriptor.setCurrentValue(Double.parseDouble(currentValue));
		analogCommandParameterDescriptor.setCurrentValueText(currentValue);
		
		return analogCommandParameterDescriptor;
	}	
	
	@Override
	public GetCommandsResponse.CommandInfo.CommandParameterDescriptor buildCommandParameterDescriptor(Parameter parameter)
	{
		// The current-value text is the toString of the data's double value.
		return createDoubleCommandParameterDescriptor(parameter, parameter.getData().getDoubleVal().getValue().toString());
	}

	@Override
	public void setValue(AnalogCommandParameter.DoubleCommandParameter commandParameter, Data data)
	{
		// Writes the edited value into the data's double slot.
		data.setDoubleVal(commandParameter.getValue());
	}
}
