/*
 * Runs the Tool.GX entry against this command's target when executed; the constructor is package
 * private.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.metasys.tool.Tool;

public class StartGXToolCmd extends AbstractMacroCommand {
	private static final long serialVersionUID = 31L;
	
	StartGXToolCmd(){
		// Empty
	}
	
	public void execute() {
		Tool.GX.execute(getTarget());
	}
}
