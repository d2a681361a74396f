/*
 * Runs the XTM tool through Tool.XTM, handing it this command's target.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.metasys.tool.Tool;

/**
 * Command that starts the XTM configurator tool.
 */
public class StartXTMConfiguratorCmd extends AbstractMacroCommand {

	private static final long serialVersionUID = 31L;


	StartXTMConfiguratorCmd(){
	}
	


	public void execute() {		
        Tool.XTM.execute(this.getTarget());
	}

}
