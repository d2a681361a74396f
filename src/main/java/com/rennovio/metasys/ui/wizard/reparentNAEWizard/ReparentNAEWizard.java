package com.rennovio.metasys.ui.wizard.reparentNAEWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.MetasysWizard;

import java.util.ArrayList;

/**
 * This class provides the functionality for an application
 * step wizard. This steps a user through the steps to 
 * reparent the NAE Server for their devices. 
 */
@SuppressWarnings("serial")
public class ReparentNAEWizard extends MetasysWizard{

	/**
	 * There are three visible steps: select devices, login or pairing, and summary.
	 */
	public static final int NUMBER_PARENTING_STEPS = 3;

  	private ReparentNAEDataPanel dataPanel = null;

    public ReparentNAEWizard(ArrayList<NavNode> preSelectedItems) {

        super(NUMBER_PARENTING_STEPS, true);

		dataPanel = new ReparentNAEDataPanel(NUMBER_PARENTING_STEPS, preSelectedItems);

		// History labels are added before the panel is set. In online mode step 2 is labelled as
		// device pairing instead of site login.
		setHistoryStates();
		super.setCenterPanel(dataPanel);
        setModel(getModel());
    }

	/**
	 * Whether the action queue should be displayed after the wizard closes.
	 * @return True in config mode when the wizard finished successfully, and false otherwise.
	 */
	public boolean displayActionQ() {
		return MetasysProperties.serviceModeIsConfig() ? dataPanel.displayActionQ() : false;
	}

	private void setHistoryStates() {
		super.getHistoryItem().addState(LangStringResources.getString("common.SelectDevices"), 1);
		if (MetasysProperties.serviceModeIsOnline()) {
			super.getHistoryItem().addState(LangStringResources.getString("common.DevicePairing"), 2);
		} else {
			super.getHistoryItem().addState(LangStringResources.getString("common.SiteLogin"), 2);
		}
		super.getHistoryItem().addState(LangStringResources.getString("common.summary"), 3);
		super.setLastStep(3);
	}
	
   /**
    * Clean up references
    */
    @Override
	public void cleanUp() {
		
		if (dataPanel != null) {
			dataPanel.cleanUp();
			dataPanel = null;
		}
		super.cleanUp();
    }
}
