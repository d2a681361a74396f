/*
 * Adapts the group view to a wizard page. setWizardModel accepts only a GroupExtensionViewModel:
 * it sets this view's reference on the model, installs the model and then sets up the table. Other
 * models are logged and ignored. The constructor hides the edit buttons, and hideStateButtons
 * toggles them.
 */
package com.rennovio.metasys.ui.wizard.view;

import com.rennovio.metasys.ui.component.group.GroupExtensionViewModel;
import com.rennovio.metasys.ui.component.group.GroupView;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardGroupView extends GroupView implements WizardView {

	/**
	 * The logger is obtained for GroupView, so messages are recorded under that class's name.
	 */
	private static final Logger logger = LogManager.getLogger(GroupView.class);

	public WizardGroupView(String refId) {
		super(refId, true);
		hideStateButtons(true);
	}

	@Override
	public void hideStateButtons(boolean isCreateObject) {
		// True hides the edit buttons and false shows them again.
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
		
		// When the model is rejected, the earlier model stays and the table is not set up again.
		if (!(wizardViewerModel instanceof GroupExtensionViewModel)) {
			logger.error("Invalid Model");
			return;
		}
		((GroupExtensionViewModel) wizardViewerModel).setReference(getReference());
		setModel((GroupExtensionViewModel) wizardViewerModel);
		// Table setup runs only on the accepted path, after the new model is installed.
		setupTable();
	}

	@Override
	public WizardViewerModel getWizardModel() {
		GroupExtensionViewModel groupViewModel = getTableModel();
		// With no model set, this logs an error and the cast below returns null.
		if (!(groupViewModel instanceof WizardViewerModel)) {
			logger.error("Non wizard model in wizard viewer");
		}
		return (WizardViewerModel) groupViewModel;
	}
	
	@Override
	public void cleanUp() {
		super.cleanUp();
	}

}
