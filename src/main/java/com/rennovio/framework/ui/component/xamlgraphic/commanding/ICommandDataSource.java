/*
 * Abstraction for sending a command to the item named by a reference and returning the resulting
 * command.
 */
package com.rennovio.framework.ui.component.xamlgraphic.commanding;

import com.rennovio.domain.command.Command;
import com.rennovio.framework.command.CommandExecutionException;

public interface ICommandDataSource {

	public abstract Command sendCommand(String reference, Command command) throws CommandExecutionException;

}
