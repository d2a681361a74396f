/*
 * Adapts the definitions view for use as a wizard page. setWizardModel installs an accepted model
 * as the view's controller, and getWizardModel reads it back. setConfiguring sets the edit mode of
 * whichever controller is current at the time of the call.
 */
package com.rennovio.metasys.ui.wizard.view;

import com.rennovio.metasys.ui.component.interlock.DefinitionsController;
import com.rennovio.metasys.ui.component.interlock.DefinitionsView;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardDefinitionsViewModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

public class WizardDefinitionsView extends DefinitionsView implements WizardView{

	public WizardDefinitionsView(String reference, int objectType, boolean configSet) {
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
		// Models of other types, including null, are ignored, leaving the earlier controller
		// installed.
		if(wizardViewerModel instanceof WizardDefinitionsViewModel) {
			setController((WizardDefinitionsViewModel)wizardViewerModel);
			// The panel's edit button is hidden once a wizard controller is in place; edit mode
			// here is driven by setConfiguring.
			editModePanel.setShowEditButton(false);
		}
		
	}

	@Override
	public WizardViewerModel getWizardModel() {
		DefinitionsController definitionsController = getController();

		// Returns null if the controller is unset or is not a wizard definitions model.
		return definitionsController instanceof WizardDefinitionsViewModel ?
				(WizardDefinitionsViewModel)definitionsController	: null;
	}
	
	@Override
	public void cleanUp() {
		super.cleanUp();
    }

}
