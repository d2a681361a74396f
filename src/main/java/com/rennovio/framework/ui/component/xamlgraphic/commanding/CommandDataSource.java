/*
 * Sends a command for a referenced item by passing it straight to the static
 * ItemMonitoringAndCommandingWS.sendCommand call, returning the command that call gives back and
 * letting its exceptions through unchanged.
 */
package com.rennovio.framework.ui.component.xamlgraphic.commanding;

import com.rennovio.domain.command.Command;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;

/**
 * Implements sending command through the web services
 *
 */
public class CommandDataSource implements ICommandDataSource {

	@Override
	public Command sendCommand(String reference, Command command) throws CommandExecutionException {
		return ItemMonitoringAndCommandingWS.sendCommand(reference, command);
	}

}
