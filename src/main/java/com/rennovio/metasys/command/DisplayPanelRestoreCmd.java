package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.DisplayFrame;

/**
 * <p><strong>DisplayPanelRestoreCmd</strong><br>
 * <code>DisplayPanelRestoreCmd</code> is the command that implements functionality
 * to restore a <code>DisplayPanel</code> to normal view.</p>
 */
public class DisplayPanelRestoreCmd extends AbstractCommand {

	/**
	 * Expects the target to be a DisplayFrame. Restore acts on the layout as a whole, so no source
	 * panel is needed.
	 */
	public void execute() throws CommandExecutionException {
		DisplayFrame frame = (DisplayFrame) this.getTarget();

		// Restore the current display panel to normal view.
        frame.getCurrentLayout().restore();
		frame.revalidate();
		frame.repaint();
	}

	@Override
    public String toString() {
		// Only the class name is printed, so every instance gives the same string.
		StringBuffer stringBuffer = new StringBuffer(100);
		stringBuffer.append(this.getClass().toString());
		return stringBuffer.toString();
	}
}
