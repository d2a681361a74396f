package com.rennovio.metasys.command;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.security.SCTOnCloudSecurityUIFrame;
import com.rennovio.metasys.ui.component.security.SecurityUIFrame;

/**
 * Chooses the security administration frame that matches the deployment.
 */
public class DisplayUserAdminMcrCmd extends AbstractCommand
{
	/**
	 * Shows the security administration frame, using the cloud variant when
	 * running a cloud deployment in configuration mode.
	 */
	public void execute() throws CommandExecutionException
	{
	    // The cloud frame is used only when both conditions hold. In every other case the standard
	    // frame opens.
	    if(FrameworkProperties.isCloudDeployment() && MetasysProperties.serviceModeIsConfig()) {
            new SCTOnCloudSecurityUIFrame().setVisible(true);
	    } else {
            new SecurityUIFrame().setVisible(true);
	    }
	}
}
