/*
 * Runs the Tool.DX entry against this command's target when executed; the constructor is package
 * private.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.metasys.tool.Tool;

public class StartDXCommissionCmd extends AbstractMacroCommand {
	private static final long serialVersionUID = 31L;
	
	StartDXCommissionCmd(){
		// Empty
	}
	
	public void execute() {
		Tool.DX.execute(getTarget());
	}
}
