/*
 * Sets up a three-step wizard that creates an extension instance under a parent navigation node.
 * It checks the constructor arguments, names the history steps and hands the parent, class id and
 * base name to a data panel that does the page work. After the wizard runs, the new item and the
 * parent it was created under are read back from that panel. cleanUp releases the panel before the
 * base class.
 */
package com.rennovio.metasys.ui.wizard.extensionInstanceWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.ui.wizard.MetasysWizard;

import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;

public class ExtensionInstanceWizard extends MetasysWizard
{
	////////////////////////////////////
	// ATTRIBUTES
	////////////////////////////////////
	private ExtensionInstanceWizardDataPanel dataPanel = null;
	// Constants
	private static final int NUMBER_OF_STEPS = 3;
	
	//////////////////////////////////////
	//	 CONSTRUCTOR
	//////////////////////////////////////
	public ExtensionInstanceWizard(DefaultNavNodeModel aParent, Integer aClassId, String aBaseName)
	{
		// The step count of 3 matches the three history states added below, which use indexes 0 to
		// 2.
		super(NUMBER_OF_STEPS, true);
		
		// Validate parameters
		if( aParent == null )
		    throw new RuntimeException(LangStringResources.getString("Wizard.NullParent"));
		if( aClassId == null )
		    throw new RuntimeException(LangStringResources.getString("Wizard.NullClassId"));
		if( aBaseName == null )
		    throw new RuntimeException(LangStringResources.getString("Wizard.NullBaseName"));
		    
		// Create History Panel Step Names
		this.getHistoryItem().addState(LangStringResources.getString("Wizard.SelectAttr"), 0);
		this.getHistoryItem().addState(LangStringResources.getString("Wizard.Configure"),  1);
		this.getHistoryItem().addState(LangStringResources.getString("Wizard.Summary"),    2);
		
		// Create Extension Instance Wizard Data Panel
		dataPanel = new ExtensionInstanceWizardDataPanel(this.getLastStep(), aParent, aClassId, aBaseName);
		// The data panel receives getLastStep() as its step count and is installed as the centre
		// panel, so all page logic lives in it.
		super.setCenterPanel(dataPanel);
		this.setModel(this.getModel());
	}

	public static void main(String[] args)
	{
        // Log4j is given its default configuration before the wizard is built, so logging calls
        // made during construction have a configuration to use.
        Configurator.initialize(new DefaultConfiguration());
		ExtensionInstanceWizard wizard = new ExtensionInstanceWizard(null, new Integer(155), LangStringResources.getString("TrendWizard.DefaultBaseName"));
		wizard.startWizard(LangStringResources.getString("TrendWizard.Title"));
	}
	
    @Override
	public DefaultNavNodeModel getNewItem()
	{
		return dataPanel.getNewItem();
	}

	/**
	 * Delegates to the panel, which builds its answer from the parent selected on the attribute
	 * page. It therefore needs that page to have been left at least once.
	 */
	public DefaultNavNodeModel getParentItem()
	{
		return dataPanel.getParentItem();
	}

	@Override
	public void cleanUp() 
	{
		// The null check and the reset let cleanUp be called a second time without touching the
		// released panel.
		if( dataPanel != null )
		{
			dataPanel.cleanUp();
			dataPanel = null;
		}
		super.cleanUp();
	}
}
