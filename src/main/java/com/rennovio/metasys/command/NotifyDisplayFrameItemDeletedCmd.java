/*
 * Removes a deleted object's reference from a display frame. The source must be the reference
 * String and the target a DisplayFrame, or the casts throw ClassCastException.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.util.FrameworkUIUtilities;

public class NotifyDisplayFrameItemDeletedCmd extends AbstractCommand {

	public void execute() throws CommandExecutionException {
		String deletedReference = (String) getSource();
		DisplayFrame displayFrame = (DisplayFrame) getTarget();
		
		FrameworkUIUtilities.removeReferenceFromView(deletedReference, displayFrame);		
	}

}
