package com.rennovio.metasys.ui.wizard.securityBackupRestoreWizard;

import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.WizardSelectDevicesPage;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This is a page in the security backup/restore wizard.
 * This allows the user to select the devices for a restore.
 */
public class SelectSecurityRestoreDevicesPage extends WizardSelectDevicesPage implements ListSelectionListener {
	/**
	 * Creates a new <code>SelectSecurityRestoreDevicesPage</code> object.
	 * @param number the page number.
	 * @param owner the owner of this page.
	 */
	public SelectSecurityRestoreDevicesPage(int number, ChildListener owner) {
		// All layout and state come from WizardSelectDevicesPage. The page number and owner are
		// passed through unchanged.
		super(number, owner);		
	}
		
	/**
	 * When the value of the current selection changes,
	 * updates the validation of this page.
	 * Implements the method in the interface {@link ListSelectionListener}.
	 *
	 * @param e a ListSelectionEvent.
	 */	
	public void valueChanged(ListSelectionEvent e) {
		// Every selection event re-runs the inherited validation, including events that are still
		// adjusting.
		updateValidation();
	}
}
