/*
 * Builds a four-step wizard whose steps are labelled in a history panel and whose content lives in
 * one TrunkUtilitiesDataPanel built from the selected trunks and devices. The wizard forwards the
 * action-queue query and cleanup to that panel, and redraws the history when the load type
 * changes.
 */
package com.rennovio.metasys.ui.wizard.trunkUtilities;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.actionq.ActionQOperation;
import com.rennovio.metasys.ui.wizard.MetasysWizard;
import com.rennovio.metasys.ui.wizard.loadWizard.LoadTypeChangedListener;

import java.util.ArrayList;

public class TrunkUtilitiesWizard extends MetasysWizard implements LoadTypeChangedListener {
	/**
	 * Constants representing the wizard steps
	 */

	public static final int STEP_COUNT = 4;
	public static final int STEP_SELECT_DEVICES = 2;
	public static final int STEP_AUTHENTICATE = 3;

	private TrunkUtilitiesDataPanel dataPanel = null;
	private long currentLoadType;
	
	public TrunkUtilitiesWizard(ArrayList<NavNode> selectedTrunks, ArrayList<NavNode> selectedDevices, boolean isForCommanding) {
		// The step count 4 passed here matches STEP_COUNT and the four history states indexed 0 to
		// 3 below.
		super(4,true);
		currentLoadType = ActionQOperation.Upload.getValue();
		/** Create the history label **/
		super.getHistoryItem().addState(LangStringResources.getString("wizard.TrunkUtilities.Action"), 0);
		super.getHistoryItem().addState(LangStringResources.getString("loadWizard.SelectDevices"), 1);
		super.getHistoryItem().addState(LangStringResources.getString("wizard.TrunkUtilities.Login"), 2);
		super.getHistoryItem().addState(LangStringResources.getString("loadWizard.Summary"), 3);

		dataPanel = new TrunkUtilitiesDataPanel(4,selectedTrunks,selectedDevices);

		super.setLastStep(STEP_COUNT);
		super.setCenterPanel(dataPanel);
		setModel(getModel());

		// Commanding mode is set on the panel only after it has been installed as the center
		// panel.
		if (isForCommanding) {
			dataPanel.setIsForCommanding();
		}
	}

  //Only return display action Q value for this wizard.
	public boolean displayActionQ() {
		return dataPanel.displayActionQ();
	}
	
	/**
	 * This method is called to clean up remanent data.
	 *
	 */
	public void cleanUp() {
		// The null check lets cleanUp run more than once; the first call drops the panel before
		// the superclass cleans up.
		if (dataPanel != null) {
			dataPanel.cleanUp();
			dataPanel = null;
		}

		super.cleanUp();
	}

	@Override
	public void loadTypeChanged(long type) {
		super.getHistoryItem().redrawHistoryPanel();
	}
}
