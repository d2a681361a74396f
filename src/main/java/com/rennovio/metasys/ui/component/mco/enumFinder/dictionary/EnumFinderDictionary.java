/*
 * Turns a list of enum set ids into flat EnumMember rows, resolving each set through
 * DictionaryUtil with the stored reference. get maps any lookup failure to null, and
 * getAllEnumMembers skips such sets. The flattened list is built on the first call and the same
 * instance is returned afterwards.
 */
package com.rennovio.metasys.ui.component.mco.enumFinder.dictionary;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains the enum dictionaries
 */
public class EnumFinderDictionary implements IEnumFinderDictionary {
    private int[] enumSetIds;
    private List<EnumMember> members;
    private FullyQualifiedReference fqr;

    public EnumFinderDictionary(final int[] enumSetIds, final FullyQualifiedReference fqr) {
        this.enumSetIds = enumSetIds;
        this.fqr = fqr;
    }

    /**
     * returns the enum dictionary from the key
     * @param key - enum id
     */
    @Override
    public IEnumSet get(final Integer key) {
        try {
            // Any exception becomes null, including the one a null key throws at intValue().
            return DictionaryUtil.getEnumDictionary(key.intValue(), fqr);
        } catch (Exception e) {
            // force enum lookup fail
            return null;
        }
    }

    /**
     * gets a list of all the enum members
     */
    @Override
    public List<EnumMember> getAllEnumMembers() {
        // The list is built lazily once. Later callers share and see changes to this same list.
        if (members == null) {
            members = new ArrayList<>();

            for (int setId : enumSetIds) {
                IEnumSet enums = get(setId);

                if (enums != null) {
                    String enumsetName = enums.getSetName();
                    List<Integer> enumIds = enums.getEnumIds();
                    for (Integer enumId : enumIds) {
                        // Rows follow enumSetIds order, then each set's getEnumIds order. For
                        // example, sets {3, 7} where set 3 has ids [0, 1] give rows 3/0 and 3/1
                        // before any row of set 7.
                        EnumMember member = new EnumMember(setId, enumsetName, enumId, enums.get(enumId));
                        members.add(member);
                    }
                }
            }
        }

        return members;
    }
}
