/*
 * Common base type for handlers whose command parameter is analog, either whole-number or
 * floating-point.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.typehandlers;

import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.AnalogCommandParameter;

public abstract class NumericTypeHandler<TCommandParameter extends AnalogCommandParameter> implements TypeHandler<TCommandParameter>
{
	public NumericTypeHandler()
	{
		super();
	}

}
