/*
 * Unsigned whole-number handler: it reads the current value from the data's unsigned-long slot and
 * writes the edited value back to the same slot.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.typehandlers;

import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.core.Data;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.AnalogCommandParameter;

public class UnsignedLongTypeHandler extends AbstractLongTypeHandler
{
	@Override
	public void setValue(AnalogCommandParameter.LongCommandParameter commandParameter, Data data)
	{
		data.setUnsignedLong(commandParameter.getValue());
	}

	@Override
	protected String getCurrentValue(Parameter parameter)
	{
		// The value's toString must parse as a signed long in the base class builder.
		final String currentValue = parameter.getData().getUnsignedLong().getValue().toString();
		
		return currentValue;
	}
}
