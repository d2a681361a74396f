/*
 * Maximizes the source DisplayPanel within the current layout of the target DisplayFrame, then
 * revalidates and repaints the frame. The source must be a DisplayPanel and the target a
 * DisplayFrame, or the casts fail.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayPanel;

/**
 * <p><strong>DisplayPanelMaximizeCmd</strong><br>
 * Maximizes the source <code>DisplayPanel</code> within the target <code>DisplayFrame</code>.</p>
 */
public class DisplayPanelMaximizeCmd extends AbstractCommand {

	DisplayPanelMaximizeCmd() {
		super();
	}

	public void execute() throws CommandExecutionException {
		DisplayPanel currentPanel = (DisplayPanel) this.getSource();
		DisplayFrame frame = (DisplayFrame) this.getTarget();

		// Maximize the display panel.
        frame.getCurrentLayout().maximize(currentPanel);
		frame.revalidate();
		frame.repaint();
	}

	@Override
    public String toString() {
		// Returns only the class description, for example "class
		// com.rennovio.metasys.command.DisplayPanelMaximizeCmd", with no state.
		StringBuffer stringBuffer = new StringBuffer(100);
		stringBuffer.append(this.getClass().toString());
		return stringBuffer.toString();
	}
}
