package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.ui.component.NavFrame;

/**
 * Toggle the display of item names on Metasys Console
 */
public class ToggleItemNamesCmd
		extends
			AbstractCommand
{
	/**
	 * Toggles the current state, then revalidates and repaints so the tree labels redraw.
	 */
	@Override
	public void execute()
	{
		((NavFrame) getTarget()).toggleUserNamesEnabled();
		((NavFrame) getTarget()).invalidate();
		((NavFrame) getTarget()).repaint();
	}
}
