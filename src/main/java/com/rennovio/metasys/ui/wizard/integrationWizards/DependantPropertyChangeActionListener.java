package com.rennovio.metasys.ui.wizard.integrationWizards;

import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.wizard.ChildListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** 
 *  This class implements the ActionListener interface for handling 
 *  dependency between two comboBox classes 
 */  

public class DependantPropertyChangeActionListener implements ActionListener, ChildListener {
	
    private static final Logger cat = LogManager.getLogger(DependantPropertyChangeActionListener.class);
    PropertyComboBox targetCombo = null;
    PropertyComboBox depCombo = null;
    HashMap map = null;
    ChildListener owner = null;
    private boolean isValid = true;
    private boolean isEmpty = false;
    private HashMap<String, DataType> defaultTargetValue = null;
    
    /** 
     * Constructor 
     *  
     * @param targetCombo  the JComboBox that will be loaded when the action is 
     *                     triggered on dependant combo box 
     * @param depCombo     the JComboBox whose item selection will trigger this action 
     * @param map          the map that contains key-value pairs. The elements of 
     *                     the depCombo serve as key and the corresponding 
     *                     elements in the map are loaded into targetCombo 
     * @param owner        the listener notified when the validation state changes
     */
    public DependantPropertyChangeActionListener(PropertyComboBox targetCombo, PropertyComboBox depCombo, HashMap map, ChildListener owner) {
        this.targetCombo = targetCombo;
        this.depCombo = depCombo;
        this.map = map;
        this.owner = owner;
        isValid = true;
        isEmpty = false;
    }


    /**
     * Rebuilds the target combo from the map entry keyed by the dependent combo's current
     * selection, then picks a default and re-validates.
     */
    public void actionPerformed(ActionEvent e) {
        targetCombo.removeAllItems();
    	// Reinitialize the editable flag of the targetCombo to false 
    	targetCombo.setEditable(false);
        // Initialize index score 
        int index = -1;

        DataType key = (DataType) depCombo.getSelectedItem();
        // The selected item is cast to EnumDataType, so the dependent combo must only hold enum
        // values or this throws ClassCastException.
        String depChoice = ((EnumDataType)key).getDomainData().getEnum().getContent();

        // The map is keyed by the string form of the selected item; a missing key gives null and
        // the length check below throws NullPointerException.
        DataType[] arrData = (DataType[]) map.get(key.toString());
       
        // An empty entry leaves the target combo empty and marks this item invalid.
        if (arrData.length > 0) {
        	for (int i = 0; i < arrData.length; i++) {
        		targetCombo.addItem(arrData[i]);
                       // The default is chosen by exact data match, or else by the first entry
                       // whose numeric data is at least the default. For example, entries 2, 5, 9
                       // with default 4 select index 1 (5). A later exact match overrides that
                       // choice. Both data values must parse as integers or parseInt throws.
                       if (defaultTargetValue != null && defaultTargetValue.containsKey(depChoice)) {	                       	
		                       	if ((arrData[i].getData().equals(defaultTargetValue.get(depChoice).getData())) || 
		                        		(index == -1 && (Integer.parseInt(arrData[i].getData()) >= 
		                        			Integer.parseInt(defaultTargetValue.get(depChoice).getData())))) {
		                        	// Mark the index as the new default value 
		                        	index = i;
		                       	}
                       }
            }
        	isEmpty = false;
        } else {
        	isEmpty = true;
        }

        // Select the default value if one was found 
        if (index != -1) {
        	targetCombo.setSelectedIndex(index);
        }
        updateValidation();
    }
    
	/**
	 * Only emptiness decides validity; a non-empty target list is valid even if no default was
	 * selected.
	 */
	public boolean validateItem() {
		if(cat.isInfoEnabled()){cat.info(new StringBuffer("validateItem").toString());}
        return (! isEmpty);
	}    
    
	public void updateValidation() {
		if(cat.isInfoEnabled()){cat.info(new StringBuffer("updateValidation").toString());}
        // Notify the owner when the validation state changes
        boolean prev = isValid;
        isValid = validateItem();
        // Starts as valid, so only a change to empty notifies the owner first; owner must be
        // non-null here.
        if (isValid != prev) {
            owner.updateValidation();
        }
	}

	/**
	 * Keys are the dependent choice's enum content string, not the DataType's toString used for
	 * the main map.
	 */
	public void setDefaultTargetValue(HashMap<String, DataType> defaultTargetValue) {
	       this.defaultTargetValue = defaultTargetValue;
	}
	
	/**
	 * Afterwards any further action event throws NullPointerException, so the listener must be
	 * removed from the combo before or with this call.
	 */
	public void cleanUp()
	{
	        // set all class references to null for gc
	        targetCombo = null;
	        depCombo = null;
	        map  = null;
	        owner = null;
	        defaultTargetValue = null;
	}
}
