/*
 * Builds a priority-array model for the PriorityArrayView that is this command's source: it loads
 * a new model with the view's object reference and data type, then installs that model on the
 * view.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.PriorityArrayView;
import com.rennovio.metasys.ui.component.priorityarray.MatasysPriorityArrayModel;

public class PASetModelCmd extends AbstractCommand
{

	PASetModelCmd()
	{
	}

	public void execute() throws CommandExecutionException
	{
		PriorityArrayView targetComp = (PriorityArrayView)getSource();
		String ref = targetComp.getObjRef();
		DataType type = targetComp.getDataType();
		MatasysPriorityArrayModel model = new MatasysPriorityArrayModel();
		model.loadData(ref, type);
		targetComp.setModel(model);
	}
}
