package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.ui.component.NavFrame;

/**
 * Toggle the display of product version labels on Metasys Console
 */
public class ToggleProductVersionLablesCmd
		extends
			AbstractCommand
{
	/**
	 * Toggles the current state, then revalidates and repaints so the tree labels redraw.
	 */
	@Override
	public void execute()
	{
		((NavFrame) getTarget()).toggleProductVersionsLabelsEnabled();
		((NavFrame) getTarget()).invalidate();
		((NavFrame) getTarget()).repaint();
	}
}
