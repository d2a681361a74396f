package com.rennovio.metasys.ui.component.command;

import com.rennovio.domain.command.Command;

/**
 * Default Command view item model.
 */
public class DefaultCVItemModel extends AbstractCVItemModel
{
	public DefaultCVItemModel(Command currentCommand, String commandRef)
	{
		super(currentCommand, commandRef);
	}

	/**
	 * Sets additional command information in getCommand() for this model.
	 * Loads all command parameters.
	 * 
	 * @param cmd The command with available parameters.
	 */
	@Override
	public void setAdditionalCommandInformation(Command cmd)
	{
		// Loads every parameter that cmd makes available into this model. Nothing else from cmd is
		// applied here.
		loadParameters(cmd);
	}
}
