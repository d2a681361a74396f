package com.rennovio.domain.security;

import java.util.ArrayList;

/**
 * ArrayList of hourSet objects, which is indexed by the hour.
 */
public class HourSetArrayList extends ArrayList<Object> {
    
    /**
     * Constructor for HourSetArrayList.
     * @param i
     * initial capacity of the ArrayList.
     */
    public HourSetArrayList(int i) {
        // Only reserves capacity; the list stays empty, so add() below fails until slots are
        // filled.
        super(i);
    }
    
    /**
     * @see java.util.ArrayList#add(Object)
     * resets the HourSet in the arraylist at its hour index.
     */
    public boolean add(Object obj) {
        // Replaces the slot at the hour index instead of appending. This needs size() greater than
        // the hour, otherwise IndexOutOfBoundsException.
        HourSet hourSet = (HourSet) obj;
        set(hourSet.getHour(), hourSet);
        return true;
    }
}
