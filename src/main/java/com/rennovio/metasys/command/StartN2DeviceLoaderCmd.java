/*
 * Runs the Tool.N2LOADER entry against this command's target when executed; the constructor is
 * package private.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.metasys.tool.Tool;

public class StartN2DeviceLoaderCmd extends AbstractMacroCommand {
	private static final long serialVersionUID = 31L;
	
	StartN2DeviceLoaderCmd(){
		// Empty
	}
	
	public void execute() {
		Tool.N2LOADER.execute(getTarget());
	}
}
