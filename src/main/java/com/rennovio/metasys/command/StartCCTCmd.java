/*
 * Runs the Tool.CCT entry against this command's target when executed.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.metasys.tool.Tool;

public class StartCCTCmd extends AbstractMacroCommand {
	private static final long serialVersionUID = 31L;
	
	StartCCTCmd(){
		// Empty
	}
	
	public void execute() {
		Tool.CCT.execute(getTarget());
	}
}
