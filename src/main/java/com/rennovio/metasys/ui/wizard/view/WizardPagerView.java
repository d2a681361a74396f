/*
 * Adapts the pager view to a wizard page. The constructor turns edit mode on, sets the category
 * and hides the state buttons. The wizard exchanges a WizardPagerModel through setWizardModel and
 * getWizardModel. setEditMode keeps the edit-mode panel's mode equal to the mode the superclass
 * receives.
 */
package com.rennovio.metasys.ui.wizard.view;

import com.rennovio.metasys.ui.component.pager.PagerView;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardPagerModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

public class WizardPagerView extends PagerView implements WizardView {

	public WizardPagerView(String reference) {
		super(reference,48, true, 5);
		setConfiguring(true);
		setEditMode(true);
		setCategory(5);
		hideStateButtons(true);
	}

	@Override
	public void hideStateButtons(boolean isCreateObject) {
				// The argument is ignored, so the buttons are always hidden.
				getEditModePanel().hideButtons(true);		
	}

	@Override
	public void setConfiguring(boolean isConfiguring) {
	}
	
	@Override
	public void setEditMode(boolean editMode) {
		super.setEditMode(editMode);
		// A missing panel is skipped, and only the superclass is updated.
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
		// A null or non-pager model clears the current model.
		setModel((wizardViewerModel instanceof WizardPagerModel) ? (WizardPagerModel) wizardViewerModel : null);
	}
	
	@Override
	public void cleanUp() {
		super.cleanUp();
	}
	
	
}
