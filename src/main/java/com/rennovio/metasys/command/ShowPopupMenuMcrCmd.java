/*
 * Command that replays a mouse event on a ComponentMouseListener: the source wrapper holds the
 * MouseEvent, the target is the listener, and the listener's mouseReleased handler is invoked
 * directly.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.menu.ComponentMouseListener;

import java.awt.event.MouseEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ShowPopupMenuMcrCmd extends AbstractCommand {
	private static final Logger logger = LogManager.getLogger(ShowPopupMenuMcrCmd.class);

	ShowPopupMenuMcrCmd() {
	}

	public void execute() throws CommandExecutionException {
		try {

			ObjectInstanceWrapper srcWrapper = (ObjectInstanceWrapper) getSource();
			MouseEvent mEvent = (MouseEvent) srcWrapper.getInstance();
			ComponentMouseListener reference = (ComponentMouseListener) getTarget();
			reference.mouseReleased(mEvent);

		} catch (Exception e) {
			// Failures, including a wrong source or target type, are only logged, so callers see
			// no exception.
			logger.error("Can not load properties", e);
		}
	}
	
	public String toString(){
		StringBuffer buf = new StringBuffer(100);
		buf.append(this.getClass().toString());
		return buf.toString();
	}

}
