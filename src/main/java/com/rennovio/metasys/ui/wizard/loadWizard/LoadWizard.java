/*
 * Drives the multi-step load wizard: it keeps the list of history steps for the chosen load type
 * and hosts a LoadWizardDataPanel that holds the pages. The constructor builds the upload step
 * list, which matches the starting load type, and then registers itself with the panel. After
 * that, load type changes from the panel come back to loadTypeChanged. That method rebuilds every
 * step after the first, sets the last step count, stores the new type, passes it on to the panel
 * and redraws the history. cleanUp releases the panel before the base wizard's cleanup.
 */
package com.rennovio.metasys.ui.wizard.loadWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.actionq.ActionQOperation;
import com.rennovio.metasys.ui.wizard.MetasysWizard;

import java.util.ArrayList;

public class LoadWizard extends MetasysWizard implements LoadTypeChangedListener {
	private LoadWizardDataPanel dataPanel = null;

    /**
     * Each count equals the number of history states added for that load type, at indices 0 to
     * count minus one; download has the most, 7.
     */
    public final static int NUMBER_UPLOAD_STEPS = 6;
    public final static int NUMBER_DOWNLOAD_STEPS = 7;
    public final static int NUMBER_SYNCHRONIZE_STEPS = 5;
    public final static int NUMBER_UPGRADE_STEPS = 5;
    public final static int NUMBER_PATCH_STEPS = 5;

    /**
     * Largest of the per-type step counts, passed to the data panel so that it covers the longest
     * step list whatever load type is picked.
     */
    private final static int NUMBER_MAX_STEPS = 7;

    /**
     * Bit union of operation values that matches the upload steps built by the constructor, so a
     * loadTypeChanged call with exactly this value returns at once.
     */
    private long currentLoadType = ActionQOperation.Upload.getValue() | ActionQOperation.Objects.getValue() | ActionQOperation.Security.getValue();

	public LoadWizard(ArrayList<NavNode> supervisorSelections, ArrayList<NavNode> sNAE50xSelections) {
		super(NUMBER_UPLOAD_STEPS, true);

		// Index 0 is the load type step, which survives every rebuild in loadTypeChanged; indices
		// 1 to 5 make up the upload path, giving 6 states in all, equal to NUMBER_UPLOAD_STEPS.
		super.getHistoryItem().addState(LangStringResources.getString("loadWizard.LoadType"), 0);
		super.getHistoryItem().addState(LangStringResources.getString("loadWizard.SelectDevices"), 1);
		super.getHistoryItem().addState(LangStringResources.getString("loadWizard.LoadSchedule"), 2);
		super.getHistoryItem().addState(LangStringResources.getString("loadWizard.LoadLogin"), 3);
		super.getHistoryItem().addState(LangStringResources.getString("loadWizard.RepeatUpload"), 4);
		super.getHistoryItem().addState(LangStringResources.getString("loadWizard.Summary"), 5);

		dataPanel = new LoadWizardDataPanel(NUMBER_MAX_STEPS, supervisorSelections, sNAE50xSelections);
		super.setLastStep(NUMBER_UPLOAD_STEPS);
		super.setCenterPanel(this.dataPanel);

		this.setModel(getModel());

		// Registered last, once the panel and the steps exist, so a change raised by the panel
		// finds a fully built wizard.
		dataPanel.addLoadTypeChangedListener(this);
	}

    public boolean displayActionQ() {
        return dataPanel.displayActionQ();
    }

	@Override
	public void loadTypeChanged(long loadType) {
        // For an unchanged type the rebuild is skipped, so the step list and the panel are not
        // reset.
        if (currentLoadType == loadType) {
            return;
        }

        // keep only the load type step, the rest depends on the new load type
        for (int i = super.getHistoryItem().getStateCount(); i >= 1; i--) {
            super.getHistoryItem().removeState(i);
        }

	    // The branches are tried in this order and only the first match adds steps, so Synchronize
	    // wins over Download, and Download over Upload, when several bits are set. If no branch
	    // matches, only step 0 remains and the last step count keeps its previous value.
	    if (ActionQOperation.All(loadType, new ActionQOperation[]{ActionQOperation.Synchronize})) {
	        super.getHistoryItem().addState(LangStringResources.getString("loadWizard.SelectDevices"), 1);
	        super.getHistoryItem().addState(LangStringResources.getString("loadWizard.LoadSchedule"), 2);
	        super.getHistoryItem().addState(LangStringResources.getString("loadWizard.LoadLogin"), 3);
	        super.getHistoryItem().addState(LangStringResources.getString("loadWizard.Summary"), 4);
	        super.setLastStep(NUMBER_SYNCHRONIZE_STEPS);
	    }
        else if (ActionQOperation.All(loadType, new ActionQOperation[]{ActionQOperation.Download})) {
	        super.getHistoryItem().addState(LangStringResources.getString("loadWizard.SelectDevices"), 1);
	        super.getHistoryItem().addState(LangStringResources.getString("loadWizard.LoadSchedule"), 2);
	        // Only the download path adds the device change and pairing login pages, which gives 7
	        // states, 0 to 6.
	        super.getHistoryItem().addState(LangStringResources.getString("loadWizard.DeviceChange"), 3);
	        super.getHistoryItem().addState(LangStringResources.getString("loadWizard.LoadLogin"), 4);
	        super.getHistoryItem().addState(LangStringResources.getString("loadWizard.PairingLogin"), 5);
	        super.getHistoryItem().addState(LangStringResources.getString("loadWizard.Summary"), 6);
            super.setLastStep(NUMBER_DOWNLOAD_STEPS);
        }
        else if (ActionQOperation.All(loadType, new ActionQOperation[]{ActionQOperation.Upload})) {
	        super.getHistoryItem().addState(LangStringResources.getString("loadWizard.SelectDevices"), 1);
	        super.getHistoryItem().addState(LangStringResources.getString("loadWizard.LoadSchedule"), 2);
	        super.getHistoryItem().addState(LangStringResources.getString("loadWizard.LoadLogin"), 3);
	        super.getHistoryItem().addState(LangStringResources.getString("loadWizard.RepeatUpload"), 4);
	        super.getHistoryItem().addState(LangStringResources.getString("loadWizard.Summary"), 5);
            super.setLastStep(NUMBER_UPLOAD_STEPS);
        }
        else if (ActionQOperation.Only(loadType, new ActionQOperation[]{ActionQOperation.Upgrade, ActionQOperation.Code})) {
            super.getHistoryItem().addState(LangStringResources.getString("loadWizard.SelectDevices"), 1);
            super.getHistoryItem().addState(LangStringResources.getString("loadWizard.LoadSchedule"), 2);
            super.getHistoryItem().addState(LangStringResources.getString("loadWizard.LoadLogin"), 3);
            super.getHistoryItem().addState(LangStringResources.getString("loadWizard.Summary"), 4);
            super.setLastStep(NUMBER_UPGRADE_STEPS);
        }
        else if (ActionQOperation.Only(loadType, new ActionQOperation[]{ActionQOperation.Upgrade, ActionQOperation.SupervisoryDevices})) {
            super.getHistoryItem().addState(LangStringResources.getString("loadWizard.SelectDevices"), 1);
            super.getHistoryItem().addState(LangStringResources.getString("loadWizard.LoadSchedule"), 2);
            super.getHistoryItem().addState(LangStringResources.getString("loadWizard.LoadLogin"), 3);
            super.getHistoryItem().addState(LangStringResources.getString("loadWizard.Summary"), 4);
            super.setLastStep(NUMBER_UPGRADE_STEPS);
        }

        // Stored before the panel is told, so that a later call repeating this value returns early
        // at the top.
        currentLoadType = loadType;
		dataPanel.changeLoadType(this.currentLoadType);

        // the steps have been rebuilt, force the wizard to redraw them
        super.getHistoryItem().redrawHistoryPanel();
	}

	@Override
    public void cleanUp() {
		// The null check lets cleanUp run more than once: a second call skips the already released
		// panel and goes straight to the base cleanup.
		if (dataPanel != null) {
			dataPanel.cleanUp();
			dataPanel = null;
        }
		super.cleanUp();
    }
}
