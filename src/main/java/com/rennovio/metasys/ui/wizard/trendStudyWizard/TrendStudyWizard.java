package com.rennovio.metasys.ui.wizard.trendStudyWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.ui.wizard.MetasysWizard;

import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;

public class TrendStudyWizard extends MetasysWizard {
	private TrendStudyWizardDataPanel m_dataPanel = null;
	/**
	 * This is static and each constructor overwrites it, so the value passed to super is read
	 * before it is reset at the next line.
	 */
	private static int numberOfSteps = 8;
	/**
	 * The complete wizard can be tested by simply invoking this class.
	 */
	public static void main(String[] args)  {
        // Gives log4j a default configuration when the wizard runs on its own.
        Configurator.initialize(new DefaultConfiguration());
		(new TrendStudyWizard(null,null,null)).startWizard(LangStringResources.getString("TrendStudyWizard.Title")); //$NON-NLS-1$
	}
	/**
	 * Builds the wizard steps; the destination step is shown unless showDestination is false.
	 */
	public TrendStudyWizard(Boolean showDestination, DefaultNavNodeModel model,String parentNodeName) {
		super(numberOfSteps, true);
		numberOfSteps = 0;
		// A null value counts as true. The null test comes first so the Boolean is never unboxed
		// when null.
		if (showDestination == null || showDestination){
			getHistoryItem().addState(LangStringResources.getString("Wizard.Destination"),numberOfSteps); //$NON-NLS-1$
			numberOfSteps++;
		}
		getHistoryItem().addState(LangStringResources.getString("Wizard.Name"),numberOfSteps); //$NON-NLS-1$
		numberOfSteps++;
		getHistoryItem().addState(LangStringResources.getString("TrendStudyWizard.Objects"),numberOfSteps); //$NON-NLS-1$
		numberOfSteps++;
		getHistoryItem().addState(LangStringResources.getString("TrendStudyWizard.ConfigureOptions"),numberOfSteps); //$NON-NLS-1$
		
		  
		numberOfSteps++;
		getHistoryItem().addState(LangStringResources.getString("Wizard.Summary"),numberOfSteps); //$NON-NLS-1$
		numberOfSteps ++;
		// Receives the final count: 5 when the destination step is shown (states 0 to 4),
		// otherwise 4.
		m_dataPanel = new TrendStudyWizardDataPanel(numberOfSteps,showDestination,model,parentNodeName); 
		setCenterPanel(m_dataPanel);
		setModel(getModel());
		setLastStep(numberOfSteps);
	}
	/*
	 * (non-Javadoc)<br>
	 * Provide access to the information used to create the new item.
	 *
	 * @see com.rennovio.metasys.ui.wizard.MetasysWizard#getNewItem()
	 */
	@Override
	public DefaultNavNodeModel getNewItem() {
		// Fails after cleanUp, because the data panel is then null.
		return m_dataPanel.getNewItem();
	}
	public DefaultNavNodeModel getParentItem(){
		return m_dataPanel.getParentItem();
	}
	/*
	 * (non-Javadoc)<br>
	 * Release all objects to reduce memory utilization.
	 *
	 * @see com.rennovio.metasys.ui.wizard.MetasysWizard#cleanUp()
	 */
	@Override
	public void cleanUp() {
		// The data panel is released before the base wizard cleans up.
		if ( m_dataPanel != null )  {
			m_dataPanel.cleanUp();
			m_dataPanel = null;
		}
		super.cleanUp();
	}
}
