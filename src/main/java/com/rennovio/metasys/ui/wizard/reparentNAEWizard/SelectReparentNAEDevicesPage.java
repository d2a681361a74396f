/*
 * Device-selection page for the reparent wizard. It revalidates whenever the list selection
 * changes, and it skips package validation.
 */
package com.rennovio.metasys.ui.wizard.reparentNAEWizard;

import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.WizardSelectDevicesPage;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
* This class represents the Select Devices page of the reparent NAE wizard.
*/

@SuppressWarnings("serial")
public class SelectReparentNAEDevicesPage extends WizardSelectDevicesPage implements ListSelectionListener {

    public SelectReparentNAEDevicesPage(int col, ChildListener parent ) {
        super( col, parent);
    }

	@Override
	public void valueChanged(ListSelectionEvent event) {
		// Reruns the inherited validation on every selection event.
		updateValidation();
	}

	@Override
	public boolean skipPackageValidation() {
		// Always true, so package checks never block this page.
		return true;
	}

}
