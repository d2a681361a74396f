/*
 * Runs the Tool.HVACPRO entry against this command's target when executed; the constructor is
 * package private.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.metasys.tool.Tool;

public class StartHvacProCmd extends AbstractMacroCommand {
	private static final long serialVersionUID = 31L;
	
	StartHvacProCmd(){
		// Empty
	}
	
	public void execute() {
		Tool.HVACPRO.execute(getTarget());
	}
}
