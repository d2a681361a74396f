/*
 * Keeps an ordered list of destination models for a Swing list and writes each element's position
 * back into it through setDestination. Adding, removing and sorting renumber elements and fire a
 * change event over the whole range; the two sort methods also return a map from each element's
 * new position to its old one, so callers can remap data keyed by position.
 */
package com.rennovio.framework.ui.component.list;

import com.rennovio.metasys.ui.component.device.DestinationModel;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractListModel;

/**
 * Simplistic implementation of ListModel that holds objects of type DestinationModel.
 */

public class SortableDestinationListModel extends AbstractListModel<DestinationModel> {
    private List<DestinationModel> list = new Vector<DestinationModel>();
    /**
     * Shared by all instances; compares labels with a Collator for the default locale, fetched on
     * each comparison, so ordering follows locale rules rather than raw character codes.
     */
    private static Comparator<DestinationModel> comparator = new Comparator<DestinationModel>() {
        public int compare(DestinationModel serialDestinationModel1, DestinationModel serialDestinationModel2) {
            return Collator.getInstance().compare(serialDestinationModel1.getLabel(), serialDestinationModel2.getLabel());
        }
    }; 
    
    public DestinationModel getElementAt(int i) {
        return list.get(i);
    }

    public int getSize() {
        return list.size();
    }

    public void addElementAtEnd(DestinationModel d) {
        // The element's destination is set to the index it is about to occupy, which is
        // list.size() before the add.
        d.setDestination(list.size());
        list.add(d);
        fireContentsChanged(this, 0, list.size());
    }

    /**
     * Returns the list of elements contained by this model.
     */
    public List<DestinationModel> getElements() {
        return list;
    }

    public void removeAllElements() {
        list.clear();
        fireContentsChanged(this, 0, list.size());
    }

    /**
     * While elements remain they are all renumbered; when the list becomes empty the removed
     * element is given -1.
     */
    public boolean remove(DestinationModel element) {
        boolean success = list.remove(element);
        if(list.size() > 0) {
            adjustAllModelIndices();
        }
        else {
            element.setDestination(-1);
        }
        fireContentsChanged(this, 0, list.size());
        return success; 
    }

    /**
     * Each element's number comes from indexOf, which finds it through its equals method.
     */
    private void adjustAllModelIndices() {
        for(DestinationModel element : list)
            element.setDestination(list.indexOf(element));
    }
    
    public Map<Integer, Integer> sortAscending() {
        LinkedHashMap<Integer, DestinationModel> indexToModelMap = getIndexToModelMap();
        Collections.sort(list, comparator);
        adjustAllModelIndices();
        fireContentsChanged(this, 0, list.size());
        
        /*
         * We have sorted the list. Now build a map from our new sorted elements to their old values.
         */
        return getNewIndexToOldIndexMap(indexToModelMap);
    }

    /**
     * For each old index i it finds where the old element now sits. Example: labels C, A, B sorted
     * ascending become A, B, C, giving entries 2 to 0, 0 to 1, 1 to 2, in old-index order.
     */
    private Map<Integer, Integer> getNewIndexToOldIndexMap(LinkedHashMap<Integer, DestinationModel> indexToModelMap) {
        LinkedHashMap<Integer, Integer> newIndexToOldNumber = new LinkedHashMap<Integer, Integer>(); 
        for(int i = 0; i < list.size(); i++) {
            newIndexToOldNumber.put(list.indexOf(indexToModelMap.get(i)), i);
        }
        return newIndexToOldNumber;
    }
    

    private LinkedHashMap<Integer, DestinationModel> getIndexToModelMap() {
        LinkedHashMap<Integer, DestinationModel> indexToModelMap = new LinkedHashMap<Integer, DestinationModel>();
        for(int i = 0; i < list.size(); i++) {
            indexToModelMap.put(i, list.get(i));
        }
        return indexToModelMap;
    }

    public Map<Integer, Integer> sortDescending() {
        LinkedHashMap<Integer, DestinationModel> indexToModelMap = getIndexToModelMap();
        Collections.sort(list, Collections.reverseOrder(comparator));
        fireContentsChanged(this, 0, list.size());
        adjustAllModelIndices();
        
        /*
         * We have sorted the list. Now build a map from our new sorted elements to their old values.
         */
        return getNewIndexToOldIndexMap(indexToModelMap);
    }
}
