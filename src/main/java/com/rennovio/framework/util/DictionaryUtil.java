package com.rennovio.framework.util;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.enumDic.MultistateSetSize;
import com.rennovio.framework.enumDic.UserDefinedEnumDictionary;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>
 * Title: DictionaryUtil
 * </p>
 * <p>
 * Description: The DictionaryUtil class provides a set of static methods used to load and retrieve watc enumerated
 * dictionaries.
 * </p>
 * 
 */
public class DictionaryUtil {
    private static final Logger logger = LogManager.getLogger(DictionaryUtil.class);

    // a const fo Item's library Id
    public static final int UNDEFINED_USER_DEFINED_ENUMERATION_ID = 65535;

    private static DictionaryLibrary dictionaryLibrary = (DictionaryLibrary) BaseComponentFactorySingleton.instance().createDictionaryComponent();

    private static final String ERROR_STRING = "*** Missing Resource ***";

    /** Security Category Names */
    public static final int SECURITY_CATEGORY_NAMES = 33;
    public static final int SECURITY_ACTION_SET_NAMES = 294;

    public static final int FIRST_CUSTOM_ENUM_SET = 33000;
    public static final int LAST_CUSTOM_ENUM_SET = 33999;
    public static final int FIRST_USER_CUSTOM_ENUM_SET = 30000; // user defined custom lists

    public static final int PRIORITY_NAMES = 1;

    public static final int COMMAND_NAMES = 504;
    public static final int UNIT_NAMES = 507;
    public static final int OBJECT_NAMES = 508;
    public static final int PROPERTY_NAMES = 509;
    public static final int VIEW_NAMES = 512;
    public static final int SUBGROUP_NAMES = 513;
    public static final int STRUCT_PROP_NAMES = 514;
    public static final int COMMAND_PARMS = 518;
    public static final int ERROR_CODE_NAMES = 516;
    public static final int ERROR_ID = -1; // 0xFFFFFFFF

    /** Names of the enumeration sets. */
    public static final int ENUM_SET_NAMES = 800;
    /**
     * Names of the two state MULTISTATES.
     */
    public static final int TWO_STATE_NAMES = 801;
    /**
     * Names of the MULTISTATES.
     */
    public static final int MULTISTATE_NAMES = 802;

    public static final int REPORT_COLUMN_ENUM_SET = 832;

    public static final int SPACE_TYPE_ENUM_SET = 1766;

    // the hashmap holds the retrieved dictionaries
    private static final HashMap<String, EnumDictionary> dictionaryMap = new HashMap<>();

    private static boolean customSetsLoaded = false;

    /**
     * Make the constructor private to prevent instances of this class. This is a static class.
     */
    private DictionaryUtil() {

    }

    /**
     * Returns reference to the requested dictionary.
     * 
     * @param setId
     *            the set id of the requested set.
     * @return The requested dictionary.
     */
    public static EnumDictionary getEnumDictionary(int setId) {
        // When the set is not custom, or the root reference is unset or fails to parse, an empty
        // reference is passed on, which keeps the cache key as the bare set id.
        FullyQualifiedReference parsedDeviceRef = new FullyQualifiedReference();
        if (isCustomEnumSet(setId)) {
            try {
                String configFileNodeReference = FrameworkProperties.getRootDeviceReference();
                if (configFileNodeReference != null && !configFileNodeReference.isEmpty()) {
                    parsedDeviceRef = FullyQualifiedReference.parse(configFileNodeReference);
                }
            } catch (FullyQualifiedReferenceFormatException e) {
                // A parse failure is only logged; the lookup still runs with the empty reference,
                // so custom sets resolve against the base folder and are then not cached.
                logger.info("Unable to parse FQR from Root Reference: " + FrameworkProperties.getRootDeviceReference());
            }
        }

        return getEnumDictionary(setId, parsedDeviceRef);
    }

    /**
     * Returns reference to the requested dictionary for the given reference.
     * 
     * @param setId
     *            the set id of the requested set.
     * @param configFileNodeReference
     *            the reference the dictionary belongs to.
     * @param shouldLoadCustomSets
     *            true to load the dictionary from the library when it is not cached.
     * @return The requested dictionary, or null if it is not cached and loading is not requested.
     */
    public static EnumDictionary getEnumDictionary(int setId, FullyQualifiedReference configFileNodeReference, Boolean shouldLoadCustomSets) {
        logger.debug("getEnumDictionary call for set:" + setId);
        // Set 65535 is never cached or loaded from the library; each call returns a new empty user
        // defined dictionary tied to the given reference.
        if (setId == UNDEFINED_USER_DEFINED_ENUMERATION_ID) {
            return new UserDefinedEnumDictionary(new HashMap<>(), UNDEFINED_USER_DEFINED_ENUMERATION_ID, "", configFileNodeReference);
        }

        // hit remote system for a list of possible enum sets if not done yet
        if (isCustomEnumSet(setId) && !customSetsLoaded && !configFileNodeReference.isEmpty()) {
            preloadCustomEnumerations(configFileNodeReference);
        }

        String key = getDictionaryKey(setId, configFileNodeReference);

        EnumDictionary dictionary = dictionaryMap.get(key);
        // With shouldLoadCustomSets false a cache miss returns null, so callers of the three
        // argument form must handle null. A null Boolean here throws when unboxed.
        if ((dictionary == null) && shouldLoadCustomSets) {
            // get/set user defined enum dictionary
            dictionary = dictionaryLibrary.getDictionary(setId, configFileNodeReference);

            // Add to hashmap but don't cache base folder enumerations
            if (configFileNodeReference.isEmpty() && isCustomEnumSet(setId)) {
                // do not save into the map
            } else {
                dictionaryMap.put(key, dictionary);
            }
        }

        return dictionary;
    }

    /**
     * Returns reference to the requested dictionary for the given reference, loading it if it is not cached.
     * 
     * @param setId
     *            the set id of the requested set.
     * @param configFileNodeReference
     *            the reference the dictionary belongs to.
     * @return The requested dictionary.
     */
    public static EnumDictionary getEnumDictionary(int setId, FullyQualifiedReference configFileNodeReference) {
        return getEnumDictionary(setId, configFileNodeReference, true);
    }

    private static void preloadCustomEnumerations(FullyQualifiedReference configFileNodeReference) {
        // loads all custom enum dictionaries in advance
        customSetsLoaded = true;
        for (EnumDictionary dict : dictionaryLibrary.getAllCustomEnumSets(configFileNodeReference)) {
            String key = getDictionaryKey(dict.getDictionaryId(), configFileNodeReference);
            // An entry that is already cached under the same key is overwritten by the preloaded
            // copy.
            dictionaryMap.put(key, dict);
        }
    }

    /**
     * Only the three name sets are evicted first; any other custom set is replaced only if the
     * library returns it again during the preload.
     */
    public static void reloadCustomEnumerations(FullyQualifiedReference configFileNodeReference) {
        // re-load/update the custom dict from the hash map
        removeDictionary(ENUM_SET_NAMES, configFileNodeReference);
        removeDictionary(MULTISTATE_NAMES, configFileNodeReference);
        removeDictionary(TWO_STATE_NAMES, configFileNodeReference);
        preloadCustomEnumerations(configFileNodeReference);
    }

    /**
     * Only custom sets get a host suffix, and only when both the config archive node and the
     * reference's host name are non-empty. For example, set 33005 with host name "srv1" gives the
     * key "33005_srv1", while set 508 always gives "508".
     */
    public static String getDictionaryKey(int setId, FullyQualifiedReference configFileNodeReference) {
        String key = Integer.valueOf(setId).toString();
        // create diff sets for silos
        if (DictionaryUtil.isCustomEnumSet(setId)) {
            String configXmlSiteServerHostName = FrameworkProperties.getConfigArchiveFileNode();
            String fileServiceSiteServerHostName = configFileNodeReference != null ? configFileNodeReference.getSiteServerHostName()
                    : null;
            if ((configXmlSiteServerHostName != null && !configXmlSiteServerHostName.isEmpty())
                    && (fileServiceSiteServerHostName != null && !fileServiceSiteServerHostName.isEmpty())) {
                key = key + "_" + fileServiceSiteServerHostName;
            }
        }

        return key;
    }

    /**
     * Returns reference to the requested dictionary.
     * 
     * @param setId
     *            the set id of the requested dictionary.
     * @return The requested dictionary.
     */
    public static EnumDictionary getEnumDictionary(int setId, List<Integer> idList, Map<Integer, String> extraEnumTable,
            FullyQualifiedReference configFileNodeReference) {
        // This form goes straight to the library and never reads or writes the cache.
        return dictionaryLibrary.getDictionary(setId, idList, extraEnumTable, configFileNodeReference);
    }

    /**
     * Returns an id from a dictionary.
     * 
     * @param setId
     *            the set id of the requested set.
     * @param value
     *            the value of the enumeration in the dictionary whose id we're looking for.
     * @return The enumuerated id.
     */
    public static int getId(int setId, String value) {
        // Returns -1 when no entry matches. The dictionary is scanned in key order and the first
        // matching key wins, so a duplicate value yields whichever key comes first.
        int id = -1;
        EnumDictionary enumDictionary = getEnumDictionary(setId);

        Enumeration enumeration = enumDictionary.keys();

        while (enumeration.hasMoreElements()) {
            Integer key = (Integer) enumeration.nextElement();
            // Throws a NullPointerException if the dictionary holds a null value for a key.
            if (enumDictionary.get(key).equals(value)) {
                id = key.intValue();
                break;
            }
        }

        return id;
    }

    /**
     * Returns a value from a dictionary.
     * 
     * @param setId
     *            the set id of the requested set.
     * @param id
     *            the id of the watc dictionary to look through.
     * @return The value of the enumerated id.
     */
    public static String getValue(int setId, Integer id) {
        String value = "";
        EnumDictionary enumDictionary;

        // A set id or item id of -1 returns an empty string without loading the dictionary. A null
        // id throws here.
        if (setId != ERROR_ID && id.intValue() != ERROR_ID) {
            // get the requested dictionary
            enumDictionary = getEnumDictionary(setId);
            Enumeration enumeration = enumDictionary.keys();

            while (enumeration.hasMoreElements()) {
                Integer key = (Integer) enumeration.nextElement();
                if (key.equals(id)) {
                    value = enumDictionary.get(key);
                    break;
                }
            }
        }

        return value;
    }

    /**
     * Returns a dictionary entry from a dictionary for a given id.
     * 
     * @param setId
     *            the set id of the requested set.
     * @param id
     *            the id of the watc dictionary to look through.
     * @return The value of the enumerated id.
     */
    public static String getEnumItem(int setId, int id) {
        return getEnumItem(setId, id, new FullyQualifiedReference());
    }

    public static String getEnumItem(int setId, int id, FullyQualifiedReference configFileNodeReference) {
        // Throws a NullPointerException if the dictionary is not available, because the three
        // argument lookup can return null.
        return getEnumDictionary(setId, configFileNodeReference).get(id);
    }

    /**
     * Returns a dictionary entry from a dictionary for a given id.
     * 
     * @param setId
     *            the set id of the requested set.
     * @param id
     *            the id of the watc dictionary to look through.
     * @param exactMatch
     *            false if localized bit should be ignored.
     * @return The value of the enumerated id.
     */
    public static String getEnumItem(int setId, int id, boolean exactMatch) {
        // Passing false lets the lookup ignore the localized bit in the id.
        return getEnumDictionary(setId).get(Integer.valueOf(id), exactMatch);
    }

    /**
     * Returns a dictionary value entry from a dictionary for a given index.
     * 
     * @param setId
     *            the set id of the requested set.
     * @param index
     *            the index of the watc dictionary to look through.
     * @return The item value of the enumerated id.
     */
    public static String getEnumItemValue(int setId, int index) throws IndexOutOfBoundsException {
        return getEnumDictionary(setId).getValue(index);
    }

    /**
     * Returns a dictionary entry from a dictionary for a given id.
     * 
     * @param id
     *            the id of the watc SUBGROUP_NAMES dictionary to look through.
     * @return The value of the enumerated id.
     */
    public static String getSubGroupName(int id) {
        return getEnumItem(SUBGROUP_NAMES, id);
    }

    /**
     * Returns a dictionary entry from a dictionary for a given id.
     * 
     * @param id
     *            the id of the watc PROPERTY_NAMES dictionary to look through.
     * @return The value of the enumerated id.
     */
    public static String getPropertyName(int id) {
        return getEnumItem(PROPERTY_NAMES, id);
    }

    /**
     * Returns a dictionary entry from a dictionary for a given id.
     * 
     * @param id
     *            the id of the watc STRUCT_PROP_NAMES dictionary to look through.
     * @return The value of the enumerated id.
     */
    public static String getStructPropName(int id) {
        return getEnumItem(STRUCT_PROP_NAMES, id);
    }

    /**
     * Returns a dictionary entry from a dictionary for a given id.
     * 
     * @param id
     *            the id of the watc VIEW_NAMES dictionary to look through.
     * @return The value of the enumerated id.
     */
    public static String getViewName(int id) {
        return getEnumItem(VIEW_NAMES, id);
    }

    /**
     * Returns a dictionary entry from a dictionary for a given id.
     * 
     * @param id
     *            the id of the watc COMMAND_NAMES dictionary to look through.
     * @return The value of the enumerated id.
     */
    public static String getCommandName(int id) {
        return getEnumItem(COMMAND_NAMES, id);
    }

    /**
     * Returns a dictionary entry from a dictionary for a given id.
     * 
     * @param id
     *            the id of the watc UNIT_NAMES dictionary to look through.
     * @return The value of the enumerated id.
     */
    public static String getUnitName(int id) {
        return getEnumItem(UNIT_NAMES, id);
    }

    /**
     * Returns a dictionary entry from a dictionary for a given id.
     * 
     * @param id
     *            the id of the watc ERROR_CODE_NAMES dictionary to look through.
     * @return The value of the enumerated id.
     */
    public static String getErrorName(int id) {
        return getEnumItem(ERROR_CODE_NAMES, id);
    }

    /**
     * Returns a dictionary entry from a dictionary for a given id.
     * 
     * @param id
     *            the id of the watc PRIORITY_NAMES dictionary to look through.
     * @return The value of the enumerated id.
     */
    public static String getPriorityName(int id) {
        return getEnumItem(PRIORITY_NAMES, id);
    }

    /**
     * Returns a dictionary entry from a dictionary for a given id.
     * 
     * @param id
     *            the id of the watc COMMAND_PARMS dictionary to look through.
     * @return The value of the enumerated id.
     */
    public static String getCommandParm(int id) {
        return getEnumItem(COMMAND_PARMS, id);
    }

    /**
     * Returns a dictionary entry from a dictionary for a given id.
     * 
     * @param id
     *            the id of the watc SECURITY_CATEGORY_NAMES dictionary to look through.
     * @return The value of the enumerated id.
     */
    public static String getSecurityCategoryName(int id) {
        return getEnumItem(SECURITY_CATEGORY_NAMES, id);
    }

    /**
     * Returns a dictionary entry from enum library for a given id.
     * 
     * @param id
     *            the id of the watc enum library dictionary to look through.
     * @return The value of the enumerated id.
     */
    public static String getEnumSetName(int id) {
        return getEnumItem(ENUM_SET_NAMES, id);
    }

    /**
     * Returns a vector containing the specified dictionary. This is useful when the dictionary is to be used to
     * populate a java.awt.List, or javax.swing.JList
     * 
     * @param setId
     *            Id of the requested dictionary.
     * @return A Vector containing the requested dictionary.
     */
    public static Vector<String> getDictionaryList(int setId) {
        Vector<String> vector;
        EnumDictionary enumDictionary = getEnumDictionary(setId);

        Iterator iterator = null;
        try {
            // Items are read in ascending id order. Any failure, including a missing
            // dictionary, yields a one element list holding the marker string instead of an
            // exception.
            vector = new Vector<String>(enumDictionary.size());
            for (Integer id : enumDictionary.getSortedKeyList()) {
                vector.add(enumDictionary.get(id));
            }
        } catch (Exception e) {
            vector = new Vector<String>(1);
            vector.add(ERROR_STRING);
        }

        return vector;
    }

    /**
     * This method replaces the default dictionary loader. It facilitates the storage of dictionaries that are loaded
     * externaly it allows fast client access. It has a large amount of overhead for the loading, at least one
     * getDictionary call per dictionary must be performed. This allows watc repository to be accessed through a single
     * interface.
     * 
     * @param dictionaryLibrary
     *            The new dictionary library to use.
     */
    public static void setDictionaryLibrary(DictionaryLibrary dictionaryLibrary) {
        // This does not clear the cache, so dictionaries loaded from the previous library remain
        // in use until clearDictionaryCache is called.
        DictionaryUtil.dictionaryLibrary = dictionaryLibrary;
    }

    /**
     * This method returns the currently used dictionary library object.
     * 
     * @return dictionaryLibrary
     */
    public static DictionaryLibrary getDictionaryLibrary() {
        return dictionaryLibrary;
    }

    /**
     * Removes a dictionary from the cache.
     * 
     * @param setId
     *            the set id of the requested set.
     * @param configFileNodeReference
     *            the reference the dictionary belongs to.
     */
    public static void removeDictionary(int setId, FullyQualifiedReference configFileNodeReference) {
        // remove requested dictionary from hashmap

        String key = getDictionaryKey(setId, configFileNodeReference);
        dictionaryMap.remove(key);

        // clear the cache of the multistate set sizes
        MultistateSetSize.clearMultistateSetSize(key);
    }

    public static void clearDictionaryCache() {
        dictionaryMap.clear();
        MultistateSetSize.reset();
        // Resetting the flag lets the next custom set lookup run the bulk preload again.
        customSetsLoaded = false;
    }

    public static boolean isCustomEnumSet(int setId) {
        // A set is custom if its id is 30000 or above, or if it is one of the four fixed name sets
        // (33, 800, 801, 802). This means the 33000 to 33999 range is also treated as custom.
        if (setId < FIRST_USER_CUSTOM_ENUM_SET && setId != SECURITY_CATEGORY_NAMES && setId != ENUM_SET_NAMES
                && setId != TWO_STATE_NAMES && setId != MULTISTATE_NAMES) {
            return false;
        }
        return true;
    }
}
