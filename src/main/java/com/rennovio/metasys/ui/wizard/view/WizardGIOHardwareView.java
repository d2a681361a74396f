/*
 * Adapts the hardware view to a wizard page. The wizard model is kept in this class's own field:
 * setWizardModel fills it, getWizardModel returns it and cleanUp clears it before the superclass
 * cleanup. Configuring is kept in a separate configMode flag. isWizardMode answers true for any
 * caller.
 */
package com.rennovio.metasys.ui.wizard.view;

import com.rennovio.metasys.ui.component.gio.hardware.HardwareView;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardGIOHardwareModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

public class WizardGIOHardwareView extends HardwareView implements WizardView {

	/**
	 * This field is null until a WizardGIOHardwareModel is accepted, and null again after cleanUp.
	 */
	private WizardGIOHardwareModel wizardModel;
	/**
	 * This flag is false until setConfiguring or setConfigMode sets it.
	 */
	private boolean configMode = false;
	
	public WizardGIOHardwareView(String reference, int objectType,
			boolean isPeer) {
		super(reference, objectType, true);
	}
	
	@Override
	protected boolean isWizardMode() {
		return true;
	}

	@Override
	public void hideStateButtons(boolean isCreateObject) {
		// The flag is passed through, so false shows the buttons and true hides them.
		getButtonPanel().hideButtons(isCreateObject);
	}

	@Override
	public void setConfiguring(boolean isConfiguring) {
		setConfigMode(isConfiguring);
	}

	@Override
	public void setWizardModel(WizardViewerModel wizardViewerModel) {
		// Other types, including null, are ignored, and the stored model is kept.
		if (wizardViewerModel instanceof WizardGIOHardwareModel) {
			setModel((WizardGIOHardwareModel)wizardViewerModel);
		}
		
	}
	
	/**
	 * Because this method is private, it writes only this class's field and does not override any
	 * superclass method.
	 */
	private void setModel(WizardGIOHardwareModel wizardModel) {
		this.wizardModel = wizardModel;
	}

	@Override
	public WizardViewerModel getWizardModel() {
		return wizardModel;
	}

	
	public boolean isConfigMode() {
		return configMode;
	}

	public void setConfigMode(boolean configMode) {
		this.configMode = configMode;
	}
	
	@Override
	public void cleanUp() {
		// The field is cleared before the superclass cleanup, so getWizardModel returns null
		// afterwards.
		this.wizardModel = null;
		super.cleanUp();
    }

}
