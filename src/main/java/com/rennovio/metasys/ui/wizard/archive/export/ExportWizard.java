/*
 * Sets up the three-step export wizard: it records a history state for each step and installs the
 * data panel that holds the pages. It also marks step three as the last step.
 */
package com.rennovio.metasys.ui.wizard.archive.export;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.ui.wizard.MetasysWizard;

public class ExportWizard extends MetasysWizard
{
	private ExportWizardDataPanel dataPanel = null;
	private static int numberOfSteps = 3;

	public ExportWizard(DefaultNavNodeModel defaultNode)
	{
		super(numberOfSteps, true);
		// The states are added in step order (Source, FileName, Summary) to match step numbers 1
		// to 3 in the data panel.
		super.getHistoryItem().addState(LangStringResources.getString("Wizard.Source"), numberOfSteps);
		super.getHistoryItem().addState(LangStringResources.getString("Wizard.FileName"), numberOfSteps);
		super.getHistoryItem().addState(LangStringResources.getString("Wizard.Summary"), numberOfSteps);
		dataPanel = new ExportWizardDataPanel(numberOfSteps, defaultNode);
		super.setCenterPanel(dataPanel);
		setModel(getModel());
		super.setLastStep(numberOfSteps);
	}
}
