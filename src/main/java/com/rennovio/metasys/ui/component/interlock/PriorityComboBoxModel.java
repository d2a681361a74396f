package com.rennovio.metasys.ui.component.interlock;

import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * A combo box model for priority enum data type options.
 */
public class PriorityComboBoxModel
    implements ComboBoxModel
{
    /**
     * The priority enum dictionary
     */
    private EnumDictionary priorityDictionary = DictionaryUtil.getEnumDictionary(DictionaryUtil.PRIORITY_NAMES);

    /**
     * The list of priority ids
     */
    private List<Integer> priorityViewKeys, priorityStoreKeys;
    
    /**
     * The current selected item.
     */
    private String selectedItem;

    /**
     * Creates a priority combo box model
     */
    public PriorityComboBoxModel()
    {
        // Keys are reversed so the list runs from the highest sorted key down; index 0 is the
        // default selection.
        List list = priorityDictionary.getSortedKeyList();
        Collections.reverse (list);
        priorityStoreKeys = list;
        // View keys are a working copy that filtering can shrink, while store keys keep the full
        // list for later resets.
        priorityViewKeys = new ArrayList<Integer>(priorityStoreKeys);
        selectedItem = priorityDictionary.get(priorityViewKeys.get(0));
    }

    /**
     * Sets the data value of the enum data type
     */
    public void setSelectedItem(Object obj) {
        //check priority dictionary for valid value
        if (priorityDictionary.values().contains(obj)) {
            // Only display names present in the dictionary are accepted; any other value leaves
            // the selection unchanged.
            selectedItem = (String)obj;
        }
    }

    /**
     * Returns the data value of the enum data type
     */
    public Object getSelectedItem() {
        return selectedItem;
    }

    /**
     * Gets the number of options in the enum data type
     */
    public int getSize() {
        return priorityViewKeys.size();
    }

    /**
     * Gets the element at a given index of the enum data type options
     */
    public Object getElementAt(int index) {
        return priorityDictionary.get(priorityViewKeys.get(index));
    }

    /**
     * Removes a list of options from the list
     */
    public void filterOutPriorityIds(List idsToRemove) {
        // Filtering always starts from the full list, so repeated calls do not accumulate
        // removals.
        priorityViewKeys = new ArrayList<Integer>(priorityStoreKeys);
        
        if (idsToRemove != null && idsToRemove.size() != 0) {
            //sort list for binary search
            Collections.sort(idsToRemove);

            //remove priority ids that are being used.
            for (int i = 0; i < priorityViewKeys.size(); i++) {
                //check id list for id of list being iterated
                if (Collections.binarySearch(idsToRemove, priorityViewKeys.get(i)) >= 0) {
                    priorityViewKeys.remove(i);
                    // Steps back so the element that shifted into slot i is checked too.
                    i--;
                }
            }
        }

        // Selection moves to the first remaining key; if every key was removed, it is cleared.
        resetToDefault();
    }

    /** 
     * Resets to the default priority levels contained in the list.
     */
    public void resetToDefault() {
        if (priorityViewKeys.isEmpty()) {
            selectedItem = null;
            return;
        }
        setSelectedItem(priorityDictionary.get(priorityViewKeys.get(0)));
    }
    
    /**
     * Gets the selected priority ID
     */
    public String getSelectedPriorityId() {
        //loop through list
        int size = getSize();
        for (int i = 0; i < size; i++) {
            //check if current element is the selected option
            if (((String)getElementAt(i)).equals(selectedItem))
                return priorityViewKeys.get(i).toString();
        }
        
        // Null when the selected name is not among the currently visible keys.
        return null;
    }

    public String toString() {
        return selectedItem;
    }

    //Empty methods
    public void addListDataListener(ListDataListener l) {
    }
    /**
     * Listeners are never stored, so the combo box receives no change events from this model.
     */
    public void removeListDataListener(ListDataListener l) {
    }
}
