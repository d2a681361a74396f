package com.rennovio.framework.util;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.enumDic.EnumDictionary;

import java.util.List;
import java.util.Map;

/**
 * Dictionary Library
 */
public interface DictionaryLibrary
{
    /**
     * Get the dictionary for any numerical enumeration.
     *
     * @param enumSetId enumeration set id to identify which enum set.
     * @param fqr the Fully Qualified Reference of the object we searching Enum set for.
     * @return the dictionary containing all enumerations in this enum set.
     */
    EnumDictionary getDictionary (int enumSetId, FullyQualifiedReference fqr);

    /**
     * get the dictionary containing a subset of some dictionary based on the enum items
     *
     * @param enumSetId enumeration set id to identify which enum set.
     * @param enumIndexes the list of enum indexes to be included in the filtered set
     * @param nameOverrides list of pairs containing enum indexes along with name that should be used instead
     * @param fqr the Fully Qualified Reference of the object we searching Enum set for.
     */
    EnumDictionary getDictionary (int enumSetId, List<Integer> enumIndexes, Map<Integer, String> nameOverrides, FullyQualifiedReference fqr);

    /**
     * Returns every custom enumeration set that applies to the given object reference.
     */
    List<EnumDictionary> getAllCustomEnumSets (FullyQualifiedReference fqr);
}
