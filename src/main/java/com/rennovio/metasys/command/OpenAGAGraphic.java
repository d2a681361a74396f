/*
 * A command whose execute performs no action; its package-private constructor limits creation to
 * this package.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;

public class OpenAGAGraphic extends AbstractCommand {

	OpenAGAGraphic() {
		super();
	}

	public void execute() throws CommandExecutionException {
	}
}
