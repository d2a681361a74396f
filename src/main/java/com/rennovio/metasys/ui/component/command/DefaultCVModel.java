/*
 * Builds the command item models from CommandViewData. Each command becomes a DefaultCVItemModel
 * or, for one user id, an attribute command model from MetasysComponentFactory. Models that fail
 * isCommandValid are dropped. If no kept model reports itself selected, the first is selected;
 * getSelectedModel returns the first selected one. After cleanUp, getCVItems returns null.
 */
package com.rennovio.metasys.ui.component.command;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.getcommandview.CommandViewData;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Default Command view model.
 */
public class DefaultCVModel implements CVModel
{
	/**
	 * Starts empty, so missing data or an empty command list yields an empty array rather than
	 * null.
	 */
	CVItemModel[] itemModels = new CVItemModel[0];
	/**
	 * Holds the last model built by createCVItemModel, or null if that model was rejected.
	 */
	CVItemModel commandItemModel = null;

	public DefaultCVModel(CommandViewData data)
	{
		if (data != null && data.getCommandList() != null)
		{
			Collection commands = data.getCommandList().getCommandDefns().getCommands();
			if (commands != null && commands.size() > 0)
			{
				ArrayList itemModelList = new ArrayList(commands.size());
				String ref = data.getCommandList().getRef();
				boolean hasSelectedModel = false;
				for (Iterator it = commands.iterator(); it.hasNext();)
				{
					Command cmd = (Command) it.next();

					// Check if commands name has error then skip that command
					if (cmd.toString().indexOf(" (text not found)") >= 0) { continue; }

					CVItemModel model = createCVItemModel(cmd, ref);

					if (model != null)
					{
						// Once one selected model is seen, later models are no longer checked.
						if (!hasSelectedModel)
						{
							hasSelectedModel = model.isSelected();
						}
						itemModelList.add(model);
					}
				}
				// Example: three kept models, none selected, so the first is selected and the
				// other two stay unselected.
				if (!hasSelectedModel && itemModelList.size() > 0)
				{
					((CVItemModel) itemModelList.get(0)).setSelected(true);
				}						
				
				itemModels = new CVItemModel[itemModelList.size()];
				itemModelList.toArray(itemModels);
			}
		}
	}

	/**
	 * Returns null for an invalid command, and the caller skips it. Subclasses may override this
	 * to build other item model types.
	 */
	protected CVItemModel createCVItemModel(Command cmd, String ref)
	{
		if ("122".equals(cmd.getUserId()))
		{
			commandItemModel = (CVItemModel)MetasysComponentFactory.instance().createAttributeCommandModel(cmd, ref);
		}
		else
		{
			commandItemModel = new DefaultCVItemModel(cmd, ref);
		}
		
		if(false == commandItemModel.isCommandValid())
		{
			commandItemModel = null;
		}
		return commandItemModel;
	}

	// Instance methods

	/**
	 * Retrieves the CVItemModels
	 * 
	 * @return CVItemModel[] an array of CVItemModels
	 */
	public CVItemModel[] getCVItems()
	{
		return itemModels;
	}
	
	/**
	 * Retrieve the AbstractCVItemModel that is selected.
	 * If there is no selected model, null is returned.
	 * 
	 * @return AbstractCVItemModel the selected model.
	 */
	public AbstractCVItemModel getSelectedModel()
	{
		AbstractCVItemModel model = null;
		
		for(int i=0; i < itemModels.length; i++)
		{
			if(itemModels[i].isSelected())
			{
				model = (AbstractCVItemModel)itemModels[i];
				break;
			}
		}
		
		return model;
	}

	/**
	 * Only DefaultCVItemModel and AttributeCommandModel entries get cleanUp called; entries of any
	 * other type are passed over.
	 */
	public void cleanUp()
	{
		for (int i = 0; i < itemModels.length; i++)
		{
			AbstractCVItemModel model = (AbstractCVItemModel) itemModels[i]; 
			if (model instanceof DefaultCVItemModel)
			{
				((DefaultCVItemModel) model).cleanUp();
				model = null;
			}			
			else if (model instanceof AttributeCommandModel) 
			{
				((AttributeCommandModel)model).cleanUp();
				model = null;
			}
		}
		itemModels = null;
		commandItemModel = null;
	}
}
