package com.rennovio.metasys.ui.component.mco.enumFinder.dictionary;

import java.util.List;

/**
 * Contains the enum dictionaries
 */
public interface IEnumFinderDictionary {

    /**
     * gets the enum dictionary
     * @param setId - enum id to search for
     */
    IEnumSet get(Integer setId);

    /**
     * gets a list of all the enum members
     */
    List<EnumMember> getAllEnumMembers();
}
