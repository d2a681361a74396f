/*
 * Adapts the enhanced schedule view to a wizard page. The navigation tree object id and
 * configuration string are passed straight to the superclass. The constructor hides the state
 * buttons and switches configuring and edit mode on, and the wizard sets and reads a
 * WizardEnhancedScheduleModel. Configuring is stored in the inherited isCreateObject field.
 */
package com.rennovio.metasys.ui.wizard.view;

import com.rennovio.metasys.ui.component.scheduleenhanced.EnhancedScheduleView;
import com.rennovio.metasys.ui.component.scheduleenhanced.ScheduleModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardEnhancedScheduleModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

public class WizardEnhancedSchedule extends EnhancedScheduleView implements WizardView{

	public WizardEnhancedSchedule(String ref, int navTreeObjectId, String configuration) {
		super(ref,34,true, navTreeObjectId,configuration);
		hideStateButtons(true);
		setConfiguring(true);
		setEditMode(true);
	}
	
	@Override
	public void hideStateButtons(boolean isCreateObject) {
		// The flag is passed on to the panel, so a later call with false would show the buttons
		// again.
		editModePanel.hideButtons(isCreateObject);
	}
	
	@Override
	public void setConfiguring(boolean isConfiguring) {
		this.isCreateObject = isConfiguring;
	}
	
	@Override
	public void setWizardModel(WizardViewerModel wizardViewerModel) {
		// Any other type, including null, sets a null model rather than keeping the previous one.
		if(wizardViewerModel instanceof WizardEnhancedScheduleModel) {
			setModel((WizardEnhancedScheduleModel)wizardViewerModel);
		} else {
			setModel(null);
		}
	}
	
	/**
	 * To get the model
	 * 
	 * @return the wizard model, or null if the current model is not one
	 */
	@Override
	public WizardViewerModel getWizardModel() {
	
		ScheduleModel enhancedScheduleModel = getModel();
		return (enhancedScheduleModel instanceof WizardViewerModel) ?
					(WizardViewerModel)enhancedScheduleModel	: null;
	}
	
	@Override
	public Object getSelectedData(String ref) {
		// Returns null whatever reference is given.
		return null;
	}
	
	@Override
	public void cleanUp() {
		super.cleanUp();
	}

}
