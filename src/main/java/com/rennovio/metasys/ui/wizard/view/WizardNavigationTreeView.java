/*
 * Adapts the user navigation tree view to a wizard page. The wizard settings are applied in
 * initialize rather than in the constructor, so they take effect only once initialize has run.
 * setWizardModel gives an accepted WizardNavigationTreeModel a root named by this view's reference
 * if the model has none, then installs it.
 */
package com.rennovio.metasys.ui.wizard.view;

import com.rennovio.metasys.ui.component.navigationtreeeditor.CustomTreeModel;
import com.rennovio.metasys.ui.component.navigationtreeeditor.usernavigationtree.UserNavigationTreeView;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardNavigationTreeModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

public class WizardNavigationTreeView extends UserNavigationTreeView implements WizardView{
	public WizardNavigationTreeView(String ref) {
		super(ref,51,true);
	}

	@Override
	public void initialize() {
		// The superclass initialisation runs first, and the wizard settings are then applied on
		// top of it.
		super.initialize();
		hideStateButtons(true);
		setConfiguring(true);
		setEditMode(true);
	}
		
	@Override
	public void hideStateButtons(boolean cration) {
		// One flag controls both the toolbar buttons and the tree panel's status bar.
		getToolBar().hideButtons(cration);
		getTreePanel().hideStatusBar(cration);
	}

	@Override
	public void setConfiguring(boolean isConfiguring) {

	}

	@Override
	public void setWizardModel(WizardViewerModel wizardViewerModel) {
		if(wizardViewerModel instanceof WizardNavigationTreeModel) {
			
			WizardNavigationTreeModel model = (WizardNavigationTreeModel)wizardViewerModel;
			
			// A root is created only when the model lacks one, so an existing tree is kept as it
			// is.
			if (model.getRoot() == null) {
				model.createRoot(getReference());
			}
			
			setModel(model);
			
		} else {
			// A model of any other type, or null, clears the view's model.
			setModel(null);
		}
	}

	@Override
	public WizardViewerModel getWizardModel() {

		CustomTreeModel treeModel = getModel();

		return (treeModel instanceof WizardViewerModel) ?
				(WizardViewerModel)treeModel	: null;
	}
	
	@Override
	public Object getSelectedData(String ref) {
		// Returns null whatever reference is asked for.
		return null;
	}

}
