/*
 * Adapts the communication object view to a wizard page. The constructor marks the view as
 * configuring, turns edit mode on, sets the category and hides the state buttons. The wizard then
 * sets and reads a WizardCommunicationGOVModel. setEditMode keeps the edit-mode panel in step by
 * passing it the same mode the superclass receives.
 */
package com.rennovio.metasys.ui.wizard.view;

import com.rennovio.metasys.ui.component.communication.CommunicationGOV;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardCommunicationGOVModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

public class WizardCommunicationGOV extends CommunicationGOV implements WizardView {
	
	public WizardCommunicationGOV(String reference) {
		super(reference,45, true, 5);
		setConfiguring(true);
		setEditMode(true);
		setCategory(5);
		hideStateButtons(true);
	}

	@Override
	public void hideStateButtons(boolean isCreateObject) {
				// The argument is ignored, so the buttons stay hidden whichever flag is passed.
				editModePanel.hideButtons(true);		
	}

	@Override
	public void setConfiguring(boolean isConfiguring) {
		// Configuring is recorded in the inherited create-object flag.
		this.isCreateObject = isConfiguring;
	}
	
	@Override
	public void setEditMode(boolean editMode) {
		super.setEditMode(editMode);
		// When the panel is null, only the superclass mode changes.
		if (editModePanel != null) {
			editModePanel.setEditMode(editMode);
		}
	}
	
	@Override
	public Object getSelectedData(String propertyCode) {
		// Always returns null, whatever property code is asked for.
		return null;
	}
	

	@Override
	public WizardViewerModel getWizardModel() {
		return getModel() instanceof WizardViewerModel 
				? (WizardViewerModel)getModel() : null;
	}

	@Override
	public void setWizardModel(WizardViewerModel wizardViewerModel) {
		// Any other type, including null, installs a null model, which clears the previous one.
		setModel((wizardViewerModel instanceof WizardCommunicationGOVModel) ? (WizardCommunicationGOVModel) wizardViewerModel : null);
	}
	
	@Override
	public void cleanUp() {
		super.cleanUp();
	}
	
	
}
