package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.ui.component.DirectableCheckBoxMenuItem;
import com.rennovio.framework.ui.component.HeaderFrame;
import com.rennovio.framework.ui.component.menu.MenuBarCreationStrategyImpl;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.AlarmStatusIconItem;

import java.util.Vector;

import javax.swing.JMenuItem;

/**
 * Command to disable/enable displaying of alarm pop-ups.
 */
public class ToggleAlarmPopupCmd
		extends
			AbstractCommand
{
	public ToggleAlarmPopupCmd()
	{
		super();
	}

	@Override
	public void execute()
	{
		// If disabling pop-ups is not allowed, both menu and icon clicks are ignored.
		if (!MetasysProperties.defaultAllowDisableAlarmPopUps)
		{
			return;
		}

		// From the menu item, the pop-up flag and the header frame's visibility follow the check
		// state.
		if (getSource() instanceof DirectableCheckBoxMenuItem)
		{
			DirectableCheckBoxMenuItem alarmPopupMenu = (DirectableCheckBoxMenuItem) getSource();
			((HeaderFrame) getTarget()).setAlarmPopupEnabled(alarmPopupMenu.getState());

			// Show or hide the header frame to match the menu item state
			if (alarmPopupMenu.getState())
				((HeaderFrame) getTarget()).displayHeaderFrame();
			else
				((HeaderFrame) getTarget()).hideHeaderFrame();

		}
		else if (getSource() instanceof AlarmStatusIconItem)
		{
			// The first element of the target is the menu bar strategy holding the alarm pop-ups item
			Vector menuCtnrVector = (Vector) getTarget();
			MenuBarCreationStrategyImpl menuCtnr =  (MenuBarCreationStrategyImpl)menuCtnrVector.elementAt(0);

			JMenuItem alarmMenuItem = menuCtnr.getMenuItem("menuframe.view.alarmpopups");
			// If the menu has no such item, nothing happens.
			if (alarmMenuItem == null)
			{
				return;
			}
			if ((Object) alarmMenuItem instanceof DirectableCheckBoxMenuItem)
			{
				((DirectableCheckBoxMenuItem) (Object) alarmMenuItem).setState(true);
			}
		}
	}
}
