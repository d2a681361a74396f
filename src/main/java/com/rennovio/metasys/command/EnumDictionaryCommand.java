package com.rennovio.metasys.command;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWSImpl;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Base for remote commands that return an EnumDictionary, optionally narrowed to a subset and
 * extended with extra items.
 */
public abstract class EnumDictionaryCommand extends AbstractRemoteCommand {

    private static final long serialVersionUID = -4626895607510943161L;
    /**
     * Stays null until a subclass fills it in during execution.
     */
    protected EnumDictionary resultSet = null;
    /**
     * The id of the enum dictionary to return values from.
     */
    protected int dictionaryId = -1;
    /**
     * enumerations to be returned based on parent dictionary
     */
    protected List<Integer> subSet;
    /**
     * Items to be included in enumeration, but not in parent dictionary's list of enumerations
     */
    protected Map<Integer, String> additionalItems;
    /**
     * site, to augment transaction processing
     */
    protected FullyQualifiedReference siteDeviceReference;
    
    /**
     * Each instance gets its own service client by default; setWebServiceImpl can replace it, for
     * example in tests.
     */
    protected ItemMonitoringAndCommandingWSImpl webServiceImpl = new ItemMonitoringAndCommandingWSImpl();

    /**
     * Constructor.
     * 
     * @param properties The properties for this command.
     */
    public EnumDictionaryCommand(Properties properties) {
        super(properties);
    }

    /**
     * Specifies a subset which the resulting dictionary should adhere to
     * 
     * @param subSet the list of enums to return
     */
    public void setSubSet(List<Integer> subSet) {
        // The caller's list is stored as given, so later changes to it affect this command.
        this.subSet = subSet;
    }

    /**
     * Set internal enum-label map
     * 
     * @param items a map of int enum keys and translated enum values
     */
    public void setAdditionalItems(Map<Integer, String> items) {
        // Keys are enum values and values are labels for entries outside the parent dictionary;
        // the map is kept by reference.
        this.additionalItems = items;
    }

    /**
     * Sets the unique ID of the desired Enumeration Dictionary
     * 
     * @param dictionaryId The unique ID of the desired Enumeration Dictionary
     */
    public void setDictionaryID(int dictionaryId) {
        // The default of -1 means no dictionary has been chosen yet.
        this.dictionaryId = dictionaryId;

    }

    /**
     * Sets Site device reference so it can be included in the transaction.
     * 
     * @param reference the site device reference
     */
    public void setSiteDeviceReference(FullyQualifiedReference reference) {
        this.siteDeviceReference = reference;
    }

    public void setWebServiceImpl(ItemMonitoringAndCommandingWSImpl webServiceImpl) {
        this.webServiceImpl = webServiceImpl;
    }

    /**
     * Gets the <code>EnumDictionary</code> returned by this commands execution.
     * 
     * @return the <code>EnumDictionary</code> returned by this commands execution.
     */
    public Object getResults() {
        // Returns null if the command has not run or produced no dictionary.
        return resultSet;
    }

}
