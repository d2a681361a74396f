package com.rennovio.framework.enumDic;

import com.rennovio.domain.reference.FullyQualifiedReference;

import java.util.List;
import java.util.Map;

/** A public interface used to divide dictionary content into a subset. All information needed to filter
 * data are contained in the Data Transfer Object.
 * 
 */
public interface DictionarySetReceiver
{			
	/**
	 * Id of the set that the subset is drawn from.
	 */
	int getDictionaryId();

    /**
     * Ids to keep from that set.
     */
    List<Integer> getSubSet();

    /**
     * Extra id and text pairs added on top of the subset.
     */
    Map<Integer,String> getAdditionalItems();

    /**
     * Receives the filtered dictionary.
     */
    void setResults(EnumDictionary dictionary);

    FullyQualifiedReference getSiteDeviceReference();
}
