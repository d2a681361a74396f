/*
 * Builds a three-step import wizard (source, destination, summary) around a
 * DatabaseImportDataPanel and, as a ResizeListener, lets that panel resize the wizard dialog.
 */
package com.rennovio.metasys.ui.wizard.database;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.wizard.MetasysWizard;
import com.rennovio.metasys.ui.wizard.ResizeListener;

/**
 * Summary: Import Data wizard
 */
public class DatabaseImportDataWizard extends MetasysWizard implements ResizeListener {
   
    private DatabaseImportDataPanel dataPanel = null;
    
    /**
     * Create the Import Data wizard
     */
    public DatabaseImportDataWizard() {
        // The history states below use indices 0 to 2, while setLastStep receives 3, the total
        // step count.
        super(3, true);
        
        this.getHistoryItem().addState(LangStringResources.getString("Wizard.Source"), 0);
        this.getHistoryItem().addState(LangStringResources.getString("Wizard.Destination"), 1);
        this.getHistoryItem().addState(LangStringResources.getString("Wizard.Summary"), 2);
        
        dataPanel = new DatabaseImportDataPanel(3);
        this.setCenterPanel(dataPanel);
        this.setModel(this.getModel());
        this.setLastStep(3);
  
    }    
    
    /**
     * Resize the import wizard
     * 
     * @param width to set
     * @param height to set
     */
    @Override
    public void resizeParent(int width, int height) {
        // Passes the requested size straight to the wizard dialog.
        super.resizeDialog(width, height);
    }  
}
