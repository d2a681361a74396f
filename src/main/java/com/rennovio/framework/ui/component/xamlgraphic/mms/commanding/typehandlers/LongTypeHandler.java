/*
 * Signed whole-number handler: it reads the current value from the data's long slot and writes the
 * edited value back to the same slot.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.typehandlers;

import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.core.Data;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.AnalogCommandParameter;

public class LongTypeHandler extends AbstractLongTypeHandler
{
	@Override
	public void setValue(AnalogCommandParameter.LongCommandParameter commandParameter, Data data)
	{
		data.setLongVal(commandParameter.getValue());
	}

	@Override
	protected String getCurrentValue(Parameter parameter)
	{
		// The text is the long's toString, so it always parses in the base class builder.
		final String currentValue = parameter.getData().getLongVal().getValue().toString();
		
		return currentValue;
	}
}
