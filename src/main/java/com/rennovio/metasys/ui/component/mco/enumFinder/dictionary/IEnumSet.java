package com.rennovio.metasys.ui.component.mco.enumFinder.dictionary;

import java.util.List;

/**
 * Contains information about an enum set, e.g. an enum id and the corresponding status, such as "On"
 */
public interface IEnumSet {
    /**
     * gets the id of this enum set
     */
    Integer getSetID();

    /**
     * gets the name of this enum set
     */
    String getSetName();

    /**
     * gets the enum ids of this enum set
     */
    List<Integer> getEnumIds();

    /**
     * gets the enum value
     * @param id - enum id
     */
    String get(int id);

    /**
     * gets the enum value
     * @param id - enum id
     */
    String getValue(final int id) throws IndexOutOfBoundsException;

    /**
     * gets the size of the enums
     */
    int size();
}
