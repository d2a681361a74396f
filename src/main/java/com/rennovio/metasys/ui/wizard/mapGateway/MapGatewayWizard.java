package com.rennovio.metasys.ui.wizard.mapGateway;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.actionq.ActionQOperation;
import com.rennovio.metasys.ui.wizard.MetasysWizard;

import java.util.ArrayList;

public class MapGatewayWizard extends MetasysWizard implements LoadTypeChangedListener
{
	/** Constant for download step value. */
	public static final int		NUMBER_DOWNLOAD_STEPS = 3;

	/** The panel selecting the devices for the upload. */
	private MapGatewayWizardDataPanel dataPanel = null;
	/**
	 * Constant for maximum step value. Contains the maximum of the upload and
	 * download page value.
	 */
	private static final int	NUMBER_MAX_STEPS = 3;
	public static final int		NUMBER_UPLOAD_STEPS = 3;
	/** 
	 * Field to hold the current/active load type.
	 */
	private long currentLoadType = (ActionQOperation.Upload.getValue() |	ActionQOperation.Objects.getValue() | ActionQOperation.Security.getValue());

	/**
	 * Creates the wizard with its history states and data panel.
	 */
	public MapGatewayWizard(ArrayList<NavNode> preSelectedItems, ArrayList<NavNode> allItems)
	{
		// stack the modal panels on top of one another.
		super(NUMBER_MAX_STEPS, true);

		// Add history items to Xpanel Navigation History Panel
		super.getHistoryItem().addState(LangStringResources.getString("loadWizard.LoadType"), 0); 
		super.getHistoryItem().addState(LangStringResources.getString("loadWizard.SelectDevices"), 1); 
		super.getHistoryItem().addState(LangStringResources.getString("Wizard.SummaryFileName"), 2); 
		
		// The data panel is built with the same step count as the wizard, so both agree on where
		// the last step lies.
		dataPanel = new MapGatewayWizardDataPanel(NUMBER_MAX_STEPS, preSelectedItems, allItems);

		super.setLastStep(NUMBER_MAX_STEPS);
		super.setCenterPanel(dataPanel);
		// Reapplying the model after the center panel is set lets the wizard pick up the data
		// panel's pages.
		setModel(getModel());
		
		// Registering needs the intro page at PAGE_INTRO, so the data panel must already hold its
		// pages by now.
		dataPanel.addLoadTypeChangedListener(this);
	}

	/**
	 * Return a boolean depending on if the upload(ActionQ) page should display.
	 */
	public boolean displayActionQ()
	{
		return dataPanel.displayActionQ();
	}

	/**
	 * This method is called when the loadType is changed in the middle Panel.
	 */
	public void loadTypeChanged(long typeValue)
	{
		// Only add or remove pages from the panel when the loadType is changed.
		if (currentLoadType != typeValue) {
			// Remove the existing history states before adding the new set.
			for (int i = super.getHistoryItem().getStateCount() - 1; i >= 0; i--) {
				// States are removed from the highest index down to 0, so removing one never
				// shifts the index of a state still to be removed.
				super.getHistoryItem().removeState(i);
			}

			// A mask with both Download and Upload bits set matches this branch, so Download takes
			// precedence.
			if (ActionQOperation.All(typeValue, new ActionQOperation[] { ActionQOperation.Download })) {
				// Reset the history items in Xpanel Navigation History Panel
				super.getHistoryItem().addState(LangStringResources.getString("loadWizard.SelectDevices"), 0); 
				super.getHistoryItem().addState(LangStringResources.getString("Wizard.SummaryFileName"), 1); 
				super.getHistoryItem().addState(LangStringResources.getString("loadWizard.Summary"), 2); 

				// Need to set the last step of the wizard in order to force the
				// finish button to display.
				super.setLastStep(NUMBER_DOWNLOAD_STEPS);
			}
			else if (ActionQOperation.All(typeValue, new ActionQOperation[] { ActionQOperation.Upload })) {
				// Reset the history items in Xpanel Navigation History Panel
				super.getHistoryItem().addState(LangStringResources.getString("loadWizard.SelectDevices"), 0); 
				super.getHistoryItem().addState(LangStringResources.getString("Wizard.SummaryFileName"), 1); 
				super.getHistoryItem().addState(LangStringResources.getString("loadWizard.Summary"), 2); 

				// Need to set the last step of the wizard in order to force the
				// finish button to display.
				super.setLastStep(NUMBER_UPLOAD_STEPS);
			}

			// Save the value
			currentLoadType = typeValue;

			// The data panel is told after currentLoadType is saved, and only when the type really
			// changed, so repeated events with the same mask rebuild nothing.
			dataPanel.changeLoadType(typeValue);
			// Redraw the historyPanel with the updated values.
			super.getHistoryItem().redrawHistoryPanel();
		}
	}

	/*
	 * @see com.rennovio.metasys.ui.wizard.MetasysWizard#cleanUp()
	 */
	public void cleanUp()
	{
		// Guarding on null lets cleanUp run twice without failing; the second call only reaches
		// super.cleanUp().
		if (dataPanel != null) {
			dataPanel.cleanUp();
			dataPanel = null;
		}
		super.cleanUp();
	}

}
