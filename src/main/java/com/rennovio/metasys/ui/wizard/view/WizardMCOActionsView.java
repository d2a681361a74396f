/*
 * Adapts the MCO actions view to a wizard page. The wizard sets and reads a
 * WizardMCOActionsViewModel through the superclass model. Hiding the state buttons is left to the
 * superclass behaviour. Configuring has no effect on this view.
 */
package com.rennovio.metasys.ui.wizard.view;

import com.rennovio.metasys.ui.component.mco.MCOActionsModel;
import com.rennovio.metasys.ui.component.mco.MCOActionsView;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardMCOActionsViewModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

public class WizardMCOActionsView extends MCOActionsView implements WizardView{

	public WizardMCOActionsView(String reference, int objectType, boolean configSet) {
		super(reference, objectType, true, true); 
		hideStateButtons(true);
	}
	
	@Override
	public void hideStateButtons(boolean isCreateObject) {
		// Delegates to the superclass, so the constructor's call with true uses MCOActionsView's
		// own hiding.
		super.hideStateButtons(isCreateObject);
	}

	@Override
	public void setConfiguring(boolean isConfiguring) {
			}

	@Override
	public void setWizardModel(WizardViewerModel wizardViewerModel) {
		if(wizardViewerModel instanceof WizardMCOActionsViewModel) {
			// Other types, including null, are ignored, and the superclass keeps its current
			// model.
			super.setModel((WizardMCOActionsViewModel)wizardViewerModel);
		}
	}

	@Override
	public WizardViewerModel getWizardModel() {
		MCOActionsModel mcoActionsModel = super.getModel();

		// Returns null when the stored model is not a wizard model, for example when none has been
		// set.
		return mcoActionsModel instanceof WizardMCOActionsViewModel ?
			(WizardMCOActionsViewModel)mcoActionsModel	: null;
	}
}
