/*
 * Adapts the network object view to a wizard page. The constructor marks the view as configuring,
 * turns edit mode on, sets the category and hides the state buttons. The wizard sets and reads a
 * WizardNetworkGOVModel. setEditMode passes the same mode to the edit-mode panel whenever that
 * panel exists.
 */
package com.rennovio.metasys.ui.wizard.view;

import com.rennovio.metasys.ui.component.network.NetworkGOV;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardNetworkGOVModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

public class WizardNetworkGOV extends NetworkGOV implements WizardView {
	
	public WizardNetworkGOV(String reference) {
		super(reference,46, true, 5);
		setConfiguring(true);
		setEditMode(true);
		setCategory(5);
		hideStateButtons(true);
	}

	@Override
	public void hideStateButtons(boolean isCreateObject) {
				// The argument is ignored, so the buttons remain hidden.
				editModePanel.hideButtons(true);		
	}

	@Override
	public void setConfiguring(boolean isConfiguring) {
		// Configuring is stored in the inherited create-object flag.
		this.isCreateObject = isConfiguring;
	}
	
	@Override
	public void setEditMode(boolean editMode) {
		super.setEditMode(editMode);
		// With a null panel, only the superclass edit mode changes.
		if (editModePanel != null) {
			editModePanel.setEditMode(editMode);
		}
	}
	
	@Override
	public Object getSelectedData(String propertyCode) {
		// Returns null for every property code.
		return null;
	}
	

	@Override
	public WizardViewerModel getWizardModel() {
		return getModel() instanceof WizardViewerModel 
				? (WizardViewerModel)getModel() : null;
	}

	@Override
	public void setWizardModel(WizardViewerModel wizardViewerModel) {
		// Null or any other type installs a null model.
		setModel((wizardViewerModel instanceof WizardNetworkGOVModel) ? (WizardNetworkGOVModel) wizardViewerModel : null);
	}
	
	@Override
	public void cleanUp() {
		super.cleanUp();
	}
	
	
}
