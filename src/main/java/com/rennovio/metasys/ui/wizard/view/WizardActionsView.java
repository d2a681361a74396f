/*
 * Adapts the actions view for use as a wizard page. The wizard passes in a model through
 * setWizardModel, which installs it as the view's controller, and reads it back through
 * getWizardModel. setConfiguring forwards the configuring flag to the edit mode of whatever
 * controller is current when it is called.
 */
package com.rennovio.metasys.ui.wizard.view;

import com.rennovio.metasys.ui.component.interlock.ActionController;
import com.rennovio.metasys.ui.component.interlock.ActionsView;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardActionsViewModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

public class WizardActionsView extends ActionsView implements WizardView{

	public WizardActionsView(String reference, int objectType, boolean configSet) {
		super(reference, objectType, true); 
		hideStateButtons(true);
	}
	
	@Override
	public void hideStateButtons(boolean isCreateObject) {
	}

	@Override
	public void setConfiguring(boolean isConfiguring) {
		getController().setEditMode(isConfiguring);		
	}

	@Override
	public void setWizardModel(WizardViewerModel wizardViewerModel) {
		if(wizardViewerModel instanceof WizardActionsViewModel) {
			// A model of any other type, including null, is ignored, and the previous controller
			// and edit button state stay in place.
			setController((WizardActionsViewModel)wizardViewerModel);
			// The edit button is hidden only when a wizard controller is accepted; in this view,
			// edit mode is switched through setConfiguring.
			editModePanel.setShowEditButton(false);
		}
	}

	@Override
	public WizardViewerModel getWizardModel() {
		ActionController actionController = getController();

		// Returns null when the current controller is not a wizard model, for example before
		// setWizardModel has accepted one.
		return actionController instanceof WizardActionsViewModel ?
			(WizardActionsViewModel)actionController	: null;
	}
	
	@Override
	public void cleanUp() {
		super.cleanUp();
    }
}
