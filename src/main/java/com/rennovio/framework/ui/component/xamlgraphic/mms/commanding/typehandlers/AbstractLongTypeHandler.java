/*
 * Builds the parameter descriptor for whole-number command parameters. Subclasses supply only the
 * current value as text. buildCommandParameterDescriptor passes that text to the shared static
 * builder, which ShortTypeHandler also calls directly. The builder takes the bounds from the
 * parameter's numeric data type, truncates them to long, and adds units when they are available.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.typehandlers;

import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.NumericDataType;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.AnalogCommandParameter;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.AnalogCommandParameterDescriptor;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.GetCommandsResponse;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.wizard.WizardUtil;

public abstract class AbstractLongTypeHandler extends NumericTypeHandler<AnalogCommandParameter.LongCommandParameter>
{
	/**
	 * Preconditions: the parameter's data type must be a NumericDataType, or the cast throws
	 * ClassCastException. currentValue must also parse as a long, or a NumberFormatException is
	 * thrown.
	 */
	public static final AnalogCommandParameterDescriptor.LongCommandParameterDescriptor createLongCommandParameterDescriptor(final Parameter parameter, final String currentValue)
	{
		final AnalogCommandParameterDescriptor.LongCommandParameterDescriptor analogCommandParameterDescriptor = new AnalogCommandParameterDescriptor.LongCommandParameterDescriptor();
		final NumericDataType dataType = (NumericDataType) DataTypeFactory.getDataType(parameter.getData());		
		
		// The bound texts come from the truncated values, not from the raw doubles. For example, a
		// max of 99.9 becomes 99 with text "99", and a min of -2.5 becomes -2.
		analogCommandParameterDescriptor.setMax(toLong(dataType.getMaxNumericVal()));
		analogCommandParameterDescriptor.setMaxText(analogCommandParameterDescriptor.getMax().toString());
		
		analogCommandParameterDescriptor.setMin(toLong(dataType.getMinNumericVal()));
		analogCommandParameterDescriptor.setMinText(analogCommandParameterDescriptor.getMin().toString());
		
		analogCommandParameterDescriptor.setUnits(getUnits(parameter));
		analogCommandParameterDescriptor.setCurrentValue(Long.parseLong(currentValue));
		analogCommandParameterDescriptor.setCurrentValueText(currentValue);
		
		return analogCommandParameterDescriptor;
	}

	/**
	 * Returns null when the data has no unique property, which leaves the descriptor without
	 * units.
	 */
	private static final String getUnits(final Parameter parameter)
	{
		String units = null;
		
		if (parameter.getData().getUniqueProp() != null)
		{
			units = 
					WizardUtil.getEnumString(
							DictionaryUtil.UNIT_NAMES, 
							parameter.getData().getUniqueProp().getNumericProp().getUnit().getValue(), 
							new FullyQualifiedReference[0]);
		}
		
		return units;
	}	

	/**
	 * longValue truncates toward zero, and a null bound throws NullPointerException.
	 */
	private static final Long toLong(final Double d)
	{
		return Long.valueOf(d.longValue());
	}
	
	@Override
	public final GetCommandsResponse.CommandInfo.CommandParameterDescriptor buildCommandParameterDescriptor(Parameter parameter)
	{
		// Final, so a subclass changes only which value is read, never how the descriptor is
		// built.
		return createLongCommandParameterDescriptor(parameter, getCurrentValue(parameter));
	}
	
	protected abstract String getCurrentValue(Parameter parameter);
}
