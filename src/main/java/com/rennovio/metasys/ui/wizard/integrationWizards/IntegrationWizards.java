/*
 * Builds the step list of a wizard for integration devices, points or imports, and keeps that list
 * in step with the point data-source mode. The constructor counts the steps it adds into
 * NUMBER_OF_STEPS and passes that count to the data panel and to setLastStep. For point wizards
 * the data panel reports mode changes through dataSourceDefChanged, which removes and re-adds
 * history states and then tells the data panel to switch. The step count, wizard type and change
 * flag are static, so every instance shares them.
 */
package com.rennovio.metasys.ui.wizard.integrationWizards;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.ui.wizard.MetasysWizard;
import com.rennovio.metasys.ui.wizard.ResizeListener;
import com.rennovio.metasys.ui.wizard.controllerdatasource.DataSourceDefinitionChangedListener;

/**
 * Wizard for integration devices, points and imports. For point wizards the
 * steps are rebuilt when the data source definition changes.
 * 
 */
public class IntegrationWizards extends MetasysWizard implements ResizeListener, DataSourceDefinitionChangedListener
{
    private IntegrationWizardsDataPanel dataPanel = null;

    private boolean isExtension = false;

    /**
     * Static and reassigned by each constructor, so the superclass constructor receives the count
     * left by the previous wizard, or 6 for the first one.
     */
    private static int NUMBER_OF_STEPS = 6;		

	private static int wizardType;
	/**
	 * POINT_MANUAL has the same value as DEVICE (1), and POINT_ASSISTED the same as POINT (2); the
	 * comparisons below rely on these values.
	 */
	private static final int POINT_MANUAL = 1;
	private static final int POINT_ASSISTED = 2;
	
	/**
	 * Stays 0 unless the wizard type is POINT, so device wizards never get the data-source step.
	 */
	private int currentDataSourceDef;

	private static boolean typeChanged = false;

	private static final int DEVICE = 1;
	private static final int POINT = 2;
	private static final int IMPORT = 3;

    /**
     * Constructor for IntegrationWizard. The wizard is an extension wizard
     * when both integration and extensionNames are given.
     * 
     * @param type -
     *            the wizard type
     */
    public IntegrationWizards(Integer destination, String destinationName, Boolean showDest,
            DefaultNavNodeModel rootNode, DefaultNavNodeModel integration, DefaultNavNodeModel extensionNames, String wizardName, int type)
    {
        super(NUMBER_OF_STEPS, true);

        if ((integration == null) || (extensionNames == null))
        {
            isExtension = false;
        }
        else
        {
            isExtension = true;
        }
        
		IntegrationWizards.wizardType = type;        
		if (type == POINT) {
			currentDataSourceDef = POINT_MANUAL;
		}
		typeChanged = true;

		NUMBER_OF_STEPS = 0;
		
	    // The destination step is left out only for an extension wizard whose showDest is false.
	    if(showDest == null || showDest.booleanValue() || !isExtension)
	    {    
		    NUMBER_OF_STEPS++;
			super.getHistoryItem().addState(
					LangStringResources.getString("Wizard.Destination"), NUMBER_OF_STEPS);
		}

		// An import wizard gets no further steps, so it has at most the destination step.
		if (wizardType != IMPORT) {
			NUMBER_OF_STEPS++;
			super.getHistoryItem().addState(
					LangStringResources.getString("Wizard.DefinitionModeStep"), NUMBER_OF_STEPS);
		
			// Example: a point wizard with showDest null has Destination 1, Definition mode 2,
			// Data source 3, Name 4, Configure 5 and Summary 6, so its last step is 6; a device
			// wizard skips Data source and ends at 5.
			if (currentDataSourceDef == POINT_MANUAL) {
				NUMBER_OF_STEPS++;
				super.getHistoryItem().addState(
						LangStringResources.getString("Wizard.DataSourceStep"),
						NUMBER_OF_STEPS);
			}
	
			NUMBER_OF_STEPS++;
			super.getHistoryItem().addState(
					LangStringResources.getString("Wizard.Name"));
	
			NUMBER_OF_STEPS++;
			super.getHistoryItem().addState(
					LangStringResources.getString("Wizard.Configure"));
	
			NUMBER_OF_STEPS++;
			super.getHistoryItem().addState(
					LangStringResources.getString("Wizard.Summary"));
		}

        dataPanel = new IntegrationWizardsDataPanel(this,  NUMBER_OF_STEPS, destination, destinationName,
                showDest, rootNode, integration, extensionNames, wizardName, type);

        super.setCenterPanel(dataPanel);

		// Because POINT_ASSISTED equals POINT, every point wizard registers for data-source mode
		// changes.
		if (type == POINT_ASSISTED)
			dataPanel.addDataSourceDefinitionChangedListener(this);
		
        setModel(getModel());
        super.setLastStep(NUMBER_OF_STEPS);

        // Add the controller as listener on the destination step
        dataPanel.addDestinationListener(getController());
    }

    /**
     * Method called after the wizard has finished running to return the root of
     * the model item
     * 
     * @return DefaultNavNodeModel representing the root of the extension/integration
     *         item created by the wizard.
     */
    public DefaultNavNodeModel getNewItem()
    {
        return dataPanel.getNewItem();
    }

    public DefaultNavNodeModel getParentItem()
    {
        return dataPanel.getParentItem();
    }

    public DefaultNavNodeModel getIntegration()
    {
        return dataPanel.getIntegration();
    }

    /**
     * Method to resize the dialog when a multi-screen panel is resized
     * 
     * @param width -
     *            the new width of the panel
     * @param height -
     *            the new height of the panel
     */
    public void resizeParent(int width, int height)
    {
        super.resizeDialog(width, height);
    }

    public boolean getRefreshTreeRequired()
    {
        return dataPanel.getRefreshTreeRequired();
    }

	public void dataSourceDefChanged(int defType) {
		switch (defType) {
        case POINT_ASSISTED:
        	// Going from manual to assisted, a count of 6 drops to 2 as the four states after
        	// Definition mode are removed from the top down; Ident config and Summary then bring
        	// it to 4.
        	if (currentDataSourceDef == POINT_MANUAL) {			
        		NUMBER_OF_STEPS--;
        		super.getHistoryItem().removeState(NUMBER_OF_STEPS);
        		NUMBER_OF_STEPS--;
        		super.getHistoryItem().removeState(NUMBER_OF_STEPS);
        		NUMBER_OF_STEPS--;
        		super.getHistoryItem().removeState(NUMBER_OF_STEPS);
        		NUMBER_OF_STEPS--;
        		super.getHistoryItem().removeState(NUMBER_OF_STEPS);
        		typeChanged = true;
        	} else {
        		// Choosing the mode that is already active changes no steps.
        		typeChanged = false;
        	}
        	if (typeChanged) {
                NUMBER_OF_STEPS++;
                super.getHistoryItem().addState(
                        LangStringResources.getString("Wizard.IdentConfig"),
                        NUMBER_OF_STEPS);
                
                NUMBER_OF_STEPS++;
                super.getHistoryItem().addState(
                        LangStringResources.getString("Wizard.Summary"),
                        NUMBER_OF_STEPS);        		
        	}
        	break;
		case POINT_MANUAL:
        	// Going from assisted to manual, a count of 4 drops to 2 and the four manual states
        	// bring it back to 6.
        	if (currentDataSourceDef == POINT_ASSISTED) {
        		NUMBER_OF_STEPS--;
        		super.getHistoryItem().removeState(NUMBER_OF_STEPS);
        		NUMBER_OF_STEPS--;
        		super.getHistoryItem().removeState(NUMBER_OF_STEPS);
        		typeChanged = true;
        	} else {
        		typeChanged = false;
        	}
        	if (typeChanged) {
                NUMBER_OF_STEPS++;
                super.getHistoryItem().addState(
                        LangStringResources.getString("Wizard.DataSourceStep"),
                        NUMBER_OF_STEPS);
                
                NUMBER_OF_STEPS++;
                super.getHistoryItem().addState(
                        LangStringResources.getString("Wizard.Name"),
                        NUMBER_OF_STEPS);

                NUMBER_OF_STEPS++;
                super.getHistoryItem().addState(
                        LangStringResources.getString("Wizard.Configure"),
                        NUMBER_OF_STEPS);

                NUMBER_OF_STEPS++;
                super.getHistoryItem().addState(
                        LangStringResources.getString("Wizard.Summary"),
                        NUMBER_OF_STEPS);
        		
        	}        	
        	break;        	
		}
		
		// A defType matching neither case leaves the steps unchanged, but it is still stored as
		// the current mode.
		super.setLastStep(NUMBER_OF_STEPS);
		currentDataSourceDef = defType;
		// Only an actual change makes the data panel swap its pages and the history panel redraw.
		if (typeChanged) {
			dataPanel.changeDataSourceDef(defType);
			super.getHistoryItem().redrawHistoryPanel();
		}
		// Reset so the next call starts from a known state, since the flag is static and the
		// constructor leaves it true.
		typeChanged = false;
		
	}    

    /*
     * (non-Javadoc)
     * 
     * @see com.rennovio.framework.ui.IDisposable#cleanUp()
     */
    public void cleanUp()
    {
        // The data panel is cleaned up first, while the superclass still holds the dialog that
        // contains it.
        if (dataPanel != null)
        {
            dataPanel.cleanUp();
            dataPanel = null;
        }

        super.cleanUp();
    }

}
