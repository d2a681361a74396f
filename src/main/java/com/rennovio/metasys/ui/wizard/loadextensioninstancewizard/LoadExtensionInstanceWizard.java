package com.rennovio.metasys.ui.wizard.loadextensioninstancewizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.ui.wizard.MetasysWizard;

/**
 * LoadExtensionInstanceWizard
 * This wizard creates an extension instance under the node from which the wizard is invoked.
 */
public class LoadExtensionInstanceWizard extends MetasysWizard {
    
    private LoadExtensionInstanceWizardDataPanel  dataPanel = null;
    /**
     * Two steps, matching the Configure (0) and Summary (1) history states added in the
     * constructor.
     */
    private static final int NUMBER_OF_STEPS       = 2;
 
    /**
     * Constructor.
     * @param deviceNode - parent node from which create extension instance wizard is invoked
     * @param classId - classId of the object to be created
     * @param theBaseName - baseName of the object to be created
     */
    public LoadExtensionInstanceWizard( DefaultNavNodeModel deviceNode, Integer classId, String theBaseName ) {
        // The base class is built before the argument checks run, so a null argument still throws,
        // but only after the superclass constructor has executed.
        super( NUMBER_OF_STEPS, true );
        if ( deviceNode == null ) {
            throw new RuntimeException( LangStringResources.getString( "Wizard.NullParent" ) );
        }
        if ( classId == null ) {
            throw new RuntimeException( LangStringResources.getString( "Wizard.NullClassId" ) );
        } 
        if ( theBaseName == null ) {
            throw new RuntimeException( LangStringResources.getString( "Wizard.NullBaseName" ) );
        }
                
        // Add History State Items
        getHistoryItem().addState( LangStringResources.getString( "Wizard.Configure" ), 0 );
        getHistoryItem().addState( LangStringResources.getString( "Wizard.Summary" ), 1 );
                
        // Create the data panel and send it to the base class
        dataPanel = new LoadExtensionInstanceWizardDataPanel( getLastStep(), deviceNode, classId, theBaseName );
        // The data panel must exist before setModel, since reapplying the model drives the panel
        // the wizard now holds.
        setCenterPanel( dataPanel );
                 
        // Reapply the current model
        setModel( getModel() );
        
    }
 
    /**
     * Retrieves the new object created
     * @return the object created
     */
    public DefaultNavNodeModel getNewItem() {
        // Returns null until finish succeeds; throws NullPointerException after cleanUp, which
        // nulls dataPanel.
        return dataPanel.getNewItem();
    }

    /**
     * Retrieves the parent under which the new child object is created.
     * @return the parent under which the new object was created
     */
    public DefaultNavNodeModel getParentItem() {
        return dataPanel.getParentItem();
    }
    
    /**
     * Clean up.
     */
    public void cleanUp() {
        // cleanUp may be called more than once; the null check makes later calls skip straight to
        // the base class.
        if (dataPanel != null) {
            dataPanel.cleanUp();
            dataPanel = null;
        }
        super.cleanUp();
    }
}
