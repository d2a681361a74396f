/*
 * Runs the Tool.CCTSupertool entry against this command's target when executed; the constructor is
 * package private.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.metasys.tool.Tool;

public class StartCCTSupertoolCmd extends AbstractMacroCommand
{
	private static final long serialVersionUID = 31L;
	
	StartCCTSupertoolCmd()
	{
		//empty
	}
	
	public void execute()
	{
		Tool.CCTSupertool.execute(getTarget());
	}
}
