/*
 * Builds a vertical list of labelled property combo boxes taken from a discovery-status source,
 * and tracks whether all of them validate. setupManualPanel fetches the boxes, makes this panel
 * each box's child listener, and wraps each box in a small panel with a label named by its
 * property id. A box reports a change through updateValidation, which re-checks every box and
 * calls the owner only when the combined result flips. cleanUp detaches the boxes and sets the
 * panel list to null, so setupManualPanel must not run after it.
 */
package com.rennovio.metasys.ui.wizard.integrationWizards;

import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.GetDiscoveryStatusDirectable;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ManualDataPanel extends JCIVertFlowPanel
    implements ChildListener, IDisposable
{
    private static final Logger cat = LogManager.getLogger(ManualDataPanel.class);
    /**
     * Boxes from the last setup; getPropertyValues returns this same reference.
     */
    private Collection<PropertyComboBox>  propValues = null;
    private ChildListener       owner        = null;
    /**
     * Starts true, so the first updateValidation reaches the owner only if some box is invalid.
     */
    private boolean             isValid      = true;
    /**
     * Wrapper panels this class added, so a later setup removes exactly these and no other
     * vertical children.
     */
    private ArrayList<JPanel>   propPanelList = new ArrayList<JPanel>();
    
    
    public ManualDataPanel(ChildListener owner)
    {
        this.owner   = owner;
        isValid      = true;
    }

    
    public Collection<PropertyComboBox> getPropertyValues() { return propValues; }
    
    
    public void setupManualPanel(GetDiscoveryStatusDirectable contentSelection, boolean removeAll)
    {
        // With removeAll false and rows already present, setup is skipped and the existing boxes
        // stay; populateData on the page relies on this.
        if ((!removeAll) && (getVerticalCount() > 0)) return;
        
        for (int i = 0; i < propPanelList.size(); i++)
            removeVertically((JPanel) propPanelList.get(i));
        
        propPanelList.clear();

        // A null or empty result adds no rows, and validateItem then reports true.
        propValues = contentSelection.getManComboBoxes();
        
        if ((propValues != null) && (propValues.size() > 0))
            for (int i = 0; i < propValues.size(); i++)
            {
                // Index i picks the i-th element in the collection's iteration order, so row order
                // follows that order.
                PropertyComboBox propComboBox = (PropertyComboBox)propValues.toArray()[i];
                // Lets each box's updateValidation call back into this panel.
                propComboBox.setChildListener(this);
                JLabel label   = new JLabel(DictionaryUtil.getPropertyName(propComboBox.getPropertyId()));
                JPanel propPan = new JPanel();
                propPan.add(label);
                propPan.add(propComboBox);
                
                addVertically(propPan);
                propPanelList.add(propPan);
            }
        
        updateUI();
        // Runs after the rows exist, so the owner hears about an invalid new set at once.
        updateValidation();
    }

        
    /**
     * True when there are no boxes or every box validates; stops at the first invalid box.
     */
    public boolean validateItem()
    {
        if (cat.isInfoEnabled()) {
            StringBuffer sb = new StringBuffer("validateItem");
            cat.info(sb.toString());
        }

        if ((propValues != null) && (propValues.size() > 0))
            for (int i = 0; i < propValues.size(); i++)
            {
                PropertyComboBox propComboBox = (PropertyComboBox)propValues.toArray()[i];
                
                if (!propComboBox.validateItem())// an invalid one stopped the iteration
                    return false;
            }
        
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

        // Example: old true, new false, so the owner is told; true to true stays silent.
        if (isValid != oldValidation)
            owner.updateValidation();
    }


    /**
     * Releases the boxes, their action listeners and the owner; clearing the child listener first
     * stops boxes calling back while they are dismantled.
     */
    public void cleanUp()
    {
        if (propValues != null)
        {
            EventListener[] listeners;
            PropertyComboBox propComboBox;
            Object listener;
            Object j = null;
            
            for (int i = 0; i < propValues.size(); i++)
            {
                propComboBox = ((PropertyComboBox)propValues.toArray()[i]);
                if (propComboBox != null)
                {
                    propComboBox.setChildListener(null);
                    
                    // Every action listener is removed, and listeners of the dependant-property
                    // type also get their own cleanUp.
                    listeners = (EventListener[]) propComboBox.getListeners(ActionListener.class);
                    
                    for (int k = 0; k < listeners.length; k++)
                    {
                        listener = (ActionListener)listeners[k];
                        propComboBox.removeActionListener((ActionListener)listener);
                        
                        if (listener instanceof DependantPropertyChangeActionListener)
                            ((DependantPropertyChangeActionListener)listener).cleanUp();
                        
                        j            = null;
                    }
                    
                    // Runs after the listeners are gone, so any event from emptying the box
                    // reaches none of them.
                    propComboBox.removeAllItems();
                    j            = null;
                }
            }
            
            propValues = null;
        }
        
        if (propPanelList != null)
        {
            propPanelList.clear();
            propPanelList = null;
        }
        
        if (owner != null)
            owner = null;
        
        // Base panel cleanup runs last, after the boxes are detached.
        super.cleanUp();
    }
}
