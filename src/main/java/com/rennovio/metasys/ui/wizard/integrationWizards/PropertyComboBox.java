/*
 * Combo box tied to a property id whose validity is decided by its first action listener,
 * reporting validity changes to an optional ChildListener.
 */
package com.rennovio.metasys.ui.wizard.integrationWizards;

import com.rennovio.metasys.ui.wizard.ChildListener;

import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PropertyComboBox extends JComboBox implements ChildListener
{
    private static final Logger cat = LogManager.getLogger(PropertyComboBox.class);

    private int                 propertyId      = 0;
    /**
     * Package-visible and set through setChildListener; null means changes are reported to no one.
     */
    ChildListener               owner           = null;
    private boolean             isValid         = true;

    
    public PropertyComboBox(int propId)
    {
        propertyId          = propId;
        isValid             = true;
    }
    
    
    public void setChildListener(ChildListener listener) { owner = listener; }
    
    public int getPropertyId() { return propertyId; }
    
    
    public boolean validateItem()
    {
        if (cat.isInfoEnabled()) {
            StringBuffer sb = new StringBuffer("validateItem");
            cat.info(sb.toString());
        }

        // Only the first listener is consulted, and it must be a
        // DependantPropertyChangeActionListener or the cast throws; no listeners means valid.
        ActionListener[] listeners = this.getListeners(ActionListener.class);
        
        if (listeners.length > 0)
            return ((DependantPropertyChangeActionListener) listeners[0]).validateItem();
        else
            return true;
    }
    
    
    public void updateValidation()
    {
        if (cat.isInfoEnabled()) {
            StringBuffer sb = new StringBuffer("updateValidation");
            cat.info(sb.toString());
        }

        boolean oldValidation = isValid; 
        isValid               = validateItem();

        // The null check covers boxes whose listener was cleared, e.g. by ManualDataPanel.cleanUp.
        if ((isValid != oldValidation) && (owner != null))
            owner.updateValidation();
    }
}
