/*
 * Adapts the email view to a wizard page. The constructor turns edit mode on, sets the category
 * and hides the state buttons. The wizard exchanges a WizardEmailModel through setWizardModel and
 * getWizardModel. setEditMode passes the same mode to the edit-mode panel after the superclass has
 * handled it.
 */
package com.rennovio.metasys.ui.wizard.view;

import com.rennovio.metasys.ui.component.email.EmailView;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardEmailModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

public class WizardEmailView extends EmailView implements WizardView {

	public WizardEmailView(String reference) {
		super(reference,47, true, 5);
		setConfiguring(true);
		setEditMode(true);
		setCategory(5);
		hideStateButtons(true);
	}

	@Override
	public void hideStateButtons(boolean isCreateObject) {
				// The argument is ignored and the buttons are always hidden.
				getEditModePanel().hideButtons(true);		
	}

	@Override
	public void setConfiguring(boolean isConfiguring) {
	}
	
	@Override
	public void setEditMode(boolean editMode) {
		super.setEditMode(editMode);
		// A null panel is skipped, and only the superclass mode is set.
		if (getEditModePanel() != null) {
			getEditModePanel().setEditMode(editMode);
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
		// Passing null or another model type clears the current model.
		setModel((wizardViewerModel instanceof WizardEmailModel) ? (WizardEmailModel) wizardViewerModel : null);
	}
	
	@Override
	public void cleanUp() {
		super.cleanUp();
	}
	
}
