/*
 * Contract for one data type: build a descriptor from a parameter's current data, and copy an
 * edited value back into data.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.typehandlers;

import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.core.Data;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.CommandParameter;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.GetCommandsResponse;

public interface TypeHandler<TCommandParameter extends CommandParameter>
{

	/**
	 * Describes the parameter's current value and its limits or choices.
	 */
	GetCommandsResponse.CommandInfo.CommandParameterDescriptor buildCommandParameterDescriptor(final Parameter parameter);

	/**
	 * Writes the edited value into the given data object in this type's own slot.
	 */
	void setValue(TCommandParameter commandParameter, final Data data);
}
