/*
 * Handles float-valued command parameters by reusing the double descriptor builder, with the
 * float's text as the current value, and by narrowing the edited value back to float when it is
 * written.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.typehandlers;

import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.core.Data;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.AnalogCommandParameter;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.GetCommandsResponse;

public class FloatTypeHandler extends NumericTypeHandler<AnalogCommandParameter.DoubleCommandParameter>
{
	@Override
	public GetCommandsResponse.CommandInfo.CommandParameterDescriptor buildCommandParameterDescriptor(Parameter parameter)
	{
		return DoubleTypeHandler.createDoubleCommandParameterDescriptor(parameter, parameter.getData().getFloatVal().getValue().toString());
	}

	@Override
	public void setValue(AnalogCommandParameter.DoubleCommandParameter commandParameter, Data data)
	{
		// The narrowing cast rounds to the nearest float. Doubles beyond the float range become
		// infinity.
		data.setFloatVal((float) commandParameter.getValue());
	}
}
