/*
 * Builds the four-step device debug-file wizard. It creates the DeviceDebugFilesPanel from the
 * selected navigation nodes, names each step in the history list and installs the panel as the
 * wizard's center.
 */
package com.rennovio.metasys.ui.wizard.deviceDebugFilesWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.ui.wizard.MetasysWizard;

import java.util.ArrayList;

public class DeviceDebugFilesWizard extends MetasysWizard {
	/**
	 * Serves as both the wizard's step count and the panel's total steps, so the two always agree
	 * on four.
	 */
	private static final int WIZARD_STEPS = 4;
	
	/**
	 * History indices start at 0, while the panel's page indices for the same steps start at 1.
	 */
	private static final int DEVICE_INFO_STEP = 0;
	private static final int LOGIN_TEST_STEP = 1;
	private static final int BROWSE_STEP = 2;
	private static final int SUMMARY_STEP = 3;
	
	private DeviceDebugFilesPanel panel;
	
	public DeviceDebugFilesWizard(ArrayList<DefaultNavNodeModel> navSelections) {
		super(WIZARD_STEPS, true);
		
		panel = new DeviceDebugFilesPanel(WIZARD_STEPS, navSelections);
		
		super.getHistoryItem().addState(LangStringResources.getString("devicediagnostics.debugfiles.wizard.deviceinformation.statename"), DEVICE_INFO_STEP);
		super.getHistoryItem().addState(LangStringResources.getString("devicediagnostics.debugfiles.wizard.authentication.statename"), LOGIN_TEST_STEP);
		super.getHistoryItem().addState(LangStringResources.getString("devicediagnostics.debugfiles.wizard.browse.statename"), BROWSE_STEP);
		super.getHistoryItem().addState(LangStringResources.getString("devicediagnostics.debugfiles.wizard.summary.statename"), SUMMARY_STEP);
		
		this.setLastStep(WIZARD_STEPS);

		this.setCenterPanel(panel);
		this.setModel(this.getModel()); 
	}

}
