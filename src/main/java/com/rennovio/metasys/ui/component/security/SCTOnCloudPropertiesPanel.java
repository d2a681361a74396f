/*
 * Builds the standard properties dialog and then takes the user roles, timesheet and views tabs
 * out of its tab pane.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.command.CommandExecutionException;

import javax.swing.JDialog;

public class SCTOnCloudPropertiesPanel extends PropertiesPanel {

	public SCTOnCloudPropertiesPanel(JDialog modal, boolean isGroup)
			throws CommandExecutionException {
		super(modal, isGroup);
		
		tabs.remove(userRolesPanel);
		tabs.remove(userTimesheetPanel);
		tabs.remove(userViewsPanel);
	}

}
