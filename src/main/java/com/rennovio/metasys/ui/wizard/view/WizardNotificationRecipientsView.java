/*
 * Adapts the notification recipients view to a wizard page. setWizardModel accepts only a
 * RecipientsViewModel: it gives the model this view's reference and then installs it. Any other
 * model is logged and ignored, leaving the earlier one in place. The constructor hides the edit
 * buttons, and hideStateButtons(false) would show them again.
 */
package com.rennovio.metasys.ui.wizard.view;

import com.rennovio.metasys.ui.component.notification.RecipientsView;
import com.rennovio.metasys.ui.component.notification.RecipientsViewModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardNotificationRecipientsView extends RecipientsView implements WizardView {
	private static final Logger logger = LogManager.getLogger(WizardNotificationRecipientsView.class);

	public WizardNotificationRecipientsView(String refId) {
		super(refId, true);
		hideStateButtons(true);
	}

	@Override
	public void hideStateButtons(boolean isCreateObject) {
		// True hides the edit buttons and false restores them.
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
		if (!(wizardViewerModel instanceof RecipientsViewModel)) {
			logger.error("Invalid Model");
			return;
		}		
		((RecipientsViewModel) wizardViewerModel).setReference(getReference());
		setModel((RecipientsViewModel) wizardViewerModel);
	}

	@Override
	public WizardViewerModel getWizardModel() {
		RecipientsViewModel recipientsViewModel = getTableModel();
		// If no model is set, the error is logged and the cast below evaluates to null.
		if (!(recipientsViewModel instanceof WizardViewerModel)) {
			logger.error("Non wizard model in wizard viewer");
		}
		return (WizardViewerModel) recipientsViewModel;
	}

	@Override
	public void cleanUp() {
		super.cleanUp();
	}

}
