/*
 * Builds a three-step site discovery wizard: the constructor registers the step labels, installs a
 * data panel built from the given discovery settings as the center panel, and sets the last step,
 * while resize requests are passed on to the wizard dialog.
 */
package com.rennovio.metasys.ui.wizard.archive;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.ui.wizard.MetasysWizard;
import com.rennovio.metasys.ui.wizard.ResizeListener;

public class SiteDiscoveryWizard extends MetasysWizard implements ResizeListener {

	private SiteDiscoveryWizardDataPanel dataPanel = null;

	public SiteDiscoveryWizard(Boolean autoRmr, int port, Integer asyncInterval, String dbAdapters,
			Boolean backupDb, DefaultNavNodeModel routerNode, String rootName) {

		super(3, true);

		// The step labels are indexed 0 to 2, one for each of the three steps given to the
		// superclass.
		super.getHistoryItem().addState(LangStringResources.getString("Wizard.Destination"), 0);
		super.getHistoryItem().addState(LangStringResources.getString("Wizard.SiteDiscovery"), 1);
		super.getHistoryItem().addState(LangStringResources.getString("Wizard.Summary"), 2);


		dataPanel = new SiteDiscoveryWizardDataPanel(3, autoRmr, port, asyncInterval, dbAdapters,
				backupDb, routerNode ,rootName);

		super.setCenterPanel(dataPanel);

		setModel(getModel());
		super.setLastStep(3);

	}


	@Override
	public void resizeParent(int width, int height) {
		super.resizeDialog(width, height);
	}

	@Override
	public void cleanUp() {
		super.cleanUp();
	}

}
