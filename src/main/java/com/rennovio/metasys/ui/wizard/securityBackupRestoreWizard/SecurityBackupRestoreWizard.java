package com.rennovio.metasys.ui.wizard.securityBackupRestoreWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.wizard.MetasysWizard;

import java.util.ArrayList;

/**
 * The main class for the Security backup/restore wizard.
 */
public class SecurityBackupRestoreWizard extends MetasysWizard {

	/**
	 * Defines the number of unique steps in the wizard.
	 */
	public static final int NUMBER_BACKUP_STEPS = 5;
	/**
	 * Used for both the panel's layer count and the wizard's step count; it must match the five
	 * history states and the last step.
	 */
	public static final int NUMBER_RESTORE_STEPS = 5;

	/**
	 * The remote security backup/restore data panel. This is the panel that contains
	 * all the wizard's logic
	 */
	private SecurityBackupDataPanel dataPanel = null;

	/**
	 * Create a new Restore Security Wizard object including its pages and listeners.
	 *
	 * @param selectedItems
	 *            the initially selected items
	 * @param allItems
	 *            all known items, used to look up the restore source device
	 */
	public SecurityBackupRestoreWizard(ArrayList<NavNode> selectedItems, ArrayList<NavNode> allItems) {
		// Passing true to the base wizard, then the history states, then the center panel, in that
		// order.
		super(NUMBER_RESTORE_STEPS, true);
		dataPanel = new SecurityBackupDataPanel(NUMBER_RESTORE_STEPS, selectedItems, allItems);
		setHistoryStates();
		super.setCenterPanel(dataPanel);
		setModel(getModel());
	}

	/**
	 * True only after finish has sent the restore and it returned status 0.
	 */
	public boolean displayActionQ() {
		return dataPanel.displayActionQ();
	}

	/**
	 * Set up history panel entries.
	 */
	private void setHistoryStates() {

		// Select Restore Source
		super.getHistoryItem().addState(LangStringResources.getString("securityBackupRestoreWizard.SelectSource"), 1);

		// Select devices to Restore
		super.getHistoryItem().addState(LangStringResources.getString("securityBackupRestoreWizard.SelectDevices"), 2);

		// Schedule Restore Page
		super.getHistoryItem().addState(LangStringResources.getString("securityBackupRestoreWizard.ScheduleOperation"), 3);

		// Authenticate with selected Site(s)
		super.getHistoryItem().addState(LangStringResources.getString("securityBackupRestoreWizard.SiteLogin"), 4);

		// Summary
		super.getHistoryItem().addState(LangStringResources.getString("common.summary"), 5);

		// The last step must equal the panel's summary step.
		super.setLastStep(5);
	}

	/**
	 * Cleans up or reset the wizard panel.
	 */
	public void cleanUp() {
		// After cleanUp the panel is null, and displayActionQ would throw.
		if (dataPanel != null) {
			dataPanel.cleanUp();
			dataPanel = null;
		}
		// now cleanup parent panel
		super.cleanUp();
	}
}
