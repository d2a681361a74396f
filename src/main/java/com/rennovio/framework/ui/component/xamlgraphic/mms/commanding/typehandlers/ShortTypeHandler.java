/*
 * Handles short-valued command parameters through the whole-number descriptor builder. The short's
 * text is passed in as the current value, and the edited value is narrowed back to short when
 * written.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.typehandlers;

import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.core.Data;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.AnalogCommandParameter;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.GetCommandsResponse;

public class ShortTypeHandler extends NumericTypeHandler<AnalogCommandParameter.LongCommandParameter>
{
	@Override
	public GetCommandsResponse.CommandInfo.CommandParameterDescriptor buildCommandParameterDescriptor(Parameter parameter)
	{
		// The static builder is reached through LongTypeHandler, which inherits it from
		// AbstractLongTypeHandler.
		return LongTypeHandler.createLongCommandParameterDescriptor(parameter, parameter.getData().getShortVal().getValue().toString());
	}

	@Override
	public void setValue(AnalogCommandParameter.LongCommandParameter commandParameter, Data data)
	{
		// The narrowing cast keeps only the low 16 bits, so 40000 would be stored as -25536.
		data.setShortVal((short) commandParameter.getValue());
	}
}
