/*
 * Adapts the generic object view to a wizard page. The constructor marks the view as configuring,
 * turns edit mode on, sets the category and hides the state buttons. The wizard sets and reads a
 * WizardGOVModel. setEditMode mirrors the mode onto the edit-mode panel. Column resizing is
 * switched off each time a model is set.
 */
package com.rennovio.metasys.ui.wizard.view;

import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardGOVModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

public class WizardGOV extends GenericObjectView implements WizardView {

	public WizardGOV(String reference) {
		super(reference,23, true, 5);
		setConfiguring(true);
		setEditMode(true);
		setCategory(5);
		hideStateButtons(true);
	}

	@Override
	public void hideStateButtons(boolean isCreateObject) {
		// The argument is ignored, so the buttons are always hidden.
		editModePanel.hideButtons(true);		
	}

	@Override
	public void setConfiguring(boolean isConfiguring) {
		// Configuring is recorded in the inherited create-object flag.
		this.isCreateObject = isConfiguring;
	}

	@Override
	public void setEditMode(boolean editMode) {
		super.setEditMode(editMode);
		// If the panel is null, only the superclass receives the new mode.
		if (editModePanel != null) {
			editModePanel.setEditMode(editMode);
		}
	}

	@Override
	public void setWizardModel(WizardViewerModel wizardViewerModel) {
		// The model stays null unless a WizardGOVModel is given, so any other input clears the
		// view's model.
		WizardGOVModel model = null;
		if(wizardViewerModel instanceof WizardGOVModel){
			model = (WizardGOVModel)wizardViewerModel;
		}
		setModel(model);
		
		// Resizing is turned off on every call, whether or not the model was accepted.
		setResizingColumns(false);
	}
	
	@Override
	public void resizeColumns() {
		super.resizeColumns();
	}

	@Override
	public WizardViewerModel getWizardModel() {
		WizardViewerModel wizardViewerModel = null;
		// A null or non-wizard model leaves the result null.
		if (getModel() instanceof WizardViewerModel) {
			wizardViewerModel = (WizardViewerModel) getModel();
		} 
		
		return wizardViewerModel;

	}
	
	@Override
	public Object getSelectedData(String s) {
		// Always returns null.
		return null;
	}
	
	@Override
	public void cleanUp() {
		super.cleanUp();
	}
	
}
