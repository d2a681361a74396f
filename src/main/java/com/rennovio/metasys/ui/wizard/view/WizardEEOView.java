/*
 * Adapts the EEO view to a wizard page. setWizardModel accepts only an EEOViewModel: it gives the
 * model this view's reference and then installs it. Anything else is logged and ignored, so the
 * previous model stays. The constructor hides the edit buttons, and hideStateButtons(false) would
 * show them again.
 */
package com.rennovio.metasys.ui.wizard.view;

import com.rennovio.metasys.ui.component.eeo.EEOView;
import com.rennovio.metasys.ui.component.eeo.EEOViewModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardEEOView extends EEOView implements WizardView {
	
	/**
	 * The logger is obtained for EEOView, so these messages appear under that class's logger name.
	 */
	private static final Logger logger = LogManager.getLogger(EEOView.class);

	public WizardEEOView(String refId) {
		super(refId, true, true);
		hideStateButtons(true);
	}

	@Override
	public void hideStateButtons(boolean isCreateObject) {
		// True hides the edit buttons and false shows them.
		if (isCreateObject) {
			hideEditButtons();
		} else {
			unhideEditButtons();
		}
		
	}

	@Override
	public void setConfiguring(boolean isConfiguring) {
	}

	@Override
	public void setWizardModel(WizardViewerModel wizardViewerModel) {
		if (!(wizardViewerModel instanceof EEOViewModel)) {
			logger.error("Invalid Model");
			return;
		}		
		((EEOViewModel) wizardViewerModel).setReference(getReference());
		setModel((EEOViewModel) wizardViewerModel);
	}

	@Override
	public WizardViewerModel getWizardModel() {
		EEOViewModel eeoViewModel = getViewModel();
		// When no model is set, this check logs the error and the cast below yields null.
		if (!(eeoViewModel instanceof WizardViewerModel)) {
			logger.error("Non wizard model in wizard viewer");
		}
		return (WizardViewerModel) eeoViewModel;
	}

	@Override
	public void cleanUp() {
		super.cleanUp();
	}

}
