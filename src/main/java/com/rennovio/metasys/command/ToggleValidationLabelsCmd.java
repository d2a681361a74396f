/*
 * Sets the navigation frame's validation labels to the checked state of the menu item that fired
 * the command. If that state cannot be read, it toggles them instead. In both cases it invalidates
 * and repaints the frame so the labels are redrawn.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.ui.component.DirectableCheckBoxMenuItem;
import com.rennovio.framework.ui.component.NavFrame;

/**
 * Toggle the display of Validation labels on Metasys Console
 */
public class ToggleValidationLabelsCmd
		extends
			AbstractCommand
{
	private static final long serialVersionUID = 50L;

	@Override
	public void execute()
	{
		try
		{
			DirectableCheckBoxMenuItem menuItem = (DirectableCheckBoxMenuItem) getSource();
			boolean menuItemState = menuItem.getState();
			((NavFrame) getTarget()).setValidationLabelsEnabled(menuItemState);
		}
		catch (Exception e)
		{
			// Reached when the source is not a check box menu item, for example through the cast
			// above. The flag is then flipped rather than set.
			logger.warn("Unable to determine menu item state for validation labels: " + e.getMessage());
			((NavFrame) getTarget()).toggleValidationLabelsEnabled();
		}
		((NavFrame) getTarget()).invalidate();
		((NavFrame) getTarget()).repaint();
	}
}
