/*
 * Command that switches its target, which must be a DisplayFrameManager, to the horizontal
 * two-frame layout; toString gives only the class name.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.DisplayFrameManager;

public class SetDisplayFrameTwoHLayoutCmd extends AbstractCommand {

	/**
	 * Package-private, so only classes in this package can create it.
	 */
	SetDisplayFrameTwoHLayoutCmd() {
	}

	public void execute() throws CommandExecutionException {
		DisplayFrameManager dispFrame = (DisplayFrameManager) getTarget();
		// horizontal two-frame layout
		dispFrame.setLayout(1);
	}

	public String toString() {
		StringBuffer buf = new StringBuffer(100);
		buf.append(this.getClass().toString());
		return buf.toString();
	}

}
