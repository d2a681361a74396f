/*
 * Opens the address in FrameworkProperties.MARSURL by starting a Windows rundll32 process, and
 * shows a localized error box naming that address when the process cannot be started.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * This is a command class for MARS Application Launch operation
 *
 */
public class StartMARSCmd extends AbstractCommand {
	
	
	StartMARSCmd(){
	}
	
	/**
	 * Invokes default browser, which displays the MARS page
	 */
	public void execute() {
		String MARSURL = FrameworkProperties.MARSURL;
		StringBuilder errorMessage;
		try 
		{
			// Runtime.exec splits this single string on whitespace into program and arguments, and
			// only an IOException from starting the process is caught.
			Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + MARSURL);
		}
		catch (IOException ioe) 
		{
			errorMessage = new StringBuilder(MessageFormat.format(LangStringResources.getString("advancedreporting.LaunchError"), MARSURL));
			WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane, errorMessage.toString());
		}
	}
}
