package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Dictionary;
import com.rennovio.domain.core.EnumProp;
import com.rennovio.domain.core.TTag;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.enumDic.MultistateSetSize;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.type.RedirectedValue;
import com.rennovio.framework.util.DictionaryUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This utility class provides a means to handle the abstraction and
 * manipulation of enum properties.
 */
public class EnumDataType
        extends AbstractDataType {

    /**
     * Display text of the none option; setDataInternal(String) treats this exact string as a
     * request to clear the value.
     */
    private static final String noneString = "";
    /**
     * Shared none option with a null value, placed first in the option list whenever a value is
     * not required; compared by equals in setDataInternal(Option).
     */
    private static final Option noneOption = new Option(noneString, null);

    /**
     * While the options can change for a set, they can currently only
     * have one set.
     */
    private Option[] optionsCache = null;
    /**
     * Property id looked up in the prop map to get the number of states for category 35 enums.
     */
    private static final Integer NUMBER_OF_STATES_ATTR = new Integer(74);

    /**
     * Set id the options cache was built for; -1 means no cache yet. Nothing in this class updates
     * it, so getOptions rebuilds the cache on every call.
     */
    private int curOptionsSet = -1;

    /** Enum item that means points's value equals default value. */
    private String defaultEnumItem = getDomainData().getEnum().getContent();

    private static final Logger logger = LogManager.getLogger(EnumDataType.class);
    /**
     * Case-insensitive display-text comparator, used only when the dictionary asks for sorting.
     */
    private static final CaseInsestiveStringCompare stringComparator = new CaseInsestiveStringCompare();
    
    private static final Integer STATES_TEXT_ATTR = new Integer(931);

    private static final Integer FILTER_ITEMS_SET_ID = new Integer(571);
    private static final Integer SPACES_FILTER_ENUM_ID = new Integer(9);
    private static final Integer EQUIPMENT_FILTER_ENUM_ID = new Integer(10);
    
    /**
     * Wrap the domain object so we they don't have to know what the DataAccess
     * Layer looks like.
     * @param de Enum domain object.
     * @throws InvalidPropertyException if input domain object is not suitable for TypeEnum object.
     */
    public EnumDataType(Data de, Hashtable<Integer, RedirectedValue> propMap)
            throws InvalidPropertyException {
        this(de, propMap, "");
    }
    
    /**
     * Wrap the domain object so we they don't have to know what the DataAccess
     * Layer looks like.
     * @param de Enum domain object.
     * @param parentReference parent point reference
     * @throws InvalidPropertyException if input domain object is not suitable for TypeEnum object.
     */
    public EnumDataType(Data de, Hashtable<Integer, RedirectedValue> propMap, String parentReference)
        throws InvalidPropertyException {
        super(de, propMap, parentReference);
    }

    /** {@inheritDoc} */
    public String getFormatedData() {
        // Category 70 with the nil flag set shows the localized release text instead of an empty
        // value.
        if(getCategory() == SCHEDULE_VALUES_CATEGORY && getDomainData().getEnum().getNil() != null && getDomainData().getEnum().isNil()) {
            return LangStringResources.getString("schedule.Release");
        }
        
        return super.getFormatedData();
    }

    /**
     * {@inheritDoc}
     * 
     * The write ability is only changed when the enum has a set; otherwise
     * the request is ignored.
     */
    @Override
    public void setWritable(boolean writable) {
        // Without a set the writable flag is left unchanged.
        if (getSet() != null) {
            super.setWritable(writable);
            return;
        }
    }
    
    /**
     * Ensure that the data access object is actually a enumeration class.
     * @param dao - The domain object to be validated.
     */
    @Override
    boolean validateDataType(Data dao) {
        return (dao.getEnum() != null);
    }

    /**
     * Grab the description of this data type.
     * @return The string normalized version of the type.
     */
    @Override
    String getDataTypeDescription() {
        return "enum type";
    }

    /**
     * Given a dictionary, make an Option array that consists of Option objects.
     * If the point requires a value, return all the items.
     * Otherwise make sure to add the none option first.
     */
    @SuppressWarnings("null")
    private Option[] fillOptions(EnumDictionary dc) {
        // A missing dictionary yields an empty array; the none option is not added in that case.
        if (dc == null) { return new Option[0]; }
        ArrayList<Option> options = new ArrayList<Option>();
        List<Integer> keyList = dc.getSortedKeyList();
        
        // The none option goes first, before sorting; if the dictionary needs sorting it is sorted
        // along with the rest by its display text.
        if (isValueRequired() == false) {
            options.add(noneOption);
        }

        boolean handleStateText = true;
        int numberOfStates = -1;
        // For category 35, a missing or non-numeric number of states turns off the state filter,
        // so every item is listed.
        if (getCategory() == MULTISTATE_STATES_TEXT && getPropMap() != null) {
            Object numStatesVal = getPropMap().get(NUMBER_OF_STATES_ATTR);
            if (numStatesVal != null) {
                try {
                    numberOfStates = Integer.parseInt(numStatesVal.toString());
                } catch (NumberFormatException nfe) {
                    logger.debug("Cannot determine 'number of states', list will be populated with full enum set.", nfe);
                    handleStateText = false;
                }
            } else {
                logger.debug("Cannot determine 'number of states', list will be populated with full enum set.");
                handleStateText = false;
            }
        }

        // Both bounds are checked because the sorted key list and the dictionary may differ in
        // length.
        for (int jj = 0; (jj < dc.size()) && (jj < keyList.size()); jj++) {
            Integer key = keyList.get(jj);
            // Keys at or above the size are dropped, except 255 for category 81 and 2 for category
            // 82, which are always kept. With no size every key passes.
            if ( ((getSize() == null) || (key.intValue() < getSize().intValue())) 
                        || (getCategory() == INCLUDE_LON_NULL_STATE_CATEGORY && key.intValue() == LON_NULL_STATE_VALUE)
                        || (getCategory() == INCLUDE_LON_HOLD_STATE_CATEGORY && key.intValue() == LON_HOLD_STATE_VALUE)) {
                //For state text, only show those that actually have a value
                if (getPropertyId() == STATES_TEXT_ATTR.intValue()) {
                    // Keys 33000 to 33999 are shown only when equal to the default item; for
                    // example, with default "33005", key 33004 is skipped and 33005 is kept.
                    if (key.intValue() >= 33000 && key.intValue() <= 33999) {
                        if (!key.toString().equals(defaultEnumItem)) {
                            continue;
                        }
                    }
                }
                if (handleStateText && getCategory() == MULTISTATE_STATES_TEXT) {
                    int curSize = MultistateSetSize.getMultistateSetSize(key, getSiteDeviceReference());
                    // Only sets with at least the required number of states are offered; for
                    // example, with numberOfStates 3 a set of size 2 is left out.
                    if (curSize >= numberOfStates) {
                        // Display text is trimmed and interned so equal texts share one string.
                        options.add(new Option(dc.get(key).trim().intern(), key));
                    }
                } else {
                    options.add(new Option(dc.get(key).trim().intern(), key));
                }
            }
        }
        
        if(dc.needsSorting() == true) {
            Collections.sort(options, stringComparator);
        }
        return options.toArray(new Option[options.size()]);
    }

    /**
     * The spaces and equipment filter items are always valid.
     *
     * @return boolean indicating if data is valid.
     */
    public boolean isValid() {
        
        // A value equal to the spaces or equipment filter item is valid before any other check.
        boolean ret = toString().equals(DictionaryUtil.getEnumItem(FILTER_ITEMS_SET_ID.intValue(), SPACES_FILTER_ENUM_ID.intValue()));
        if (ret == false) {
            ret = toString().equals(DictionaryUtil.getEnumItem(FILTER_ITEMS_SET_ID.intValue(), EQUIPMENT_FILTER_ENUM_ID.intValue()));
        }
        if (ret) { return true; }
        ret = true;
        if (getDomainData().getEnum().getNil() != null && getDomainData().getEnum().isNil()) {
            // A nil value is valid only when a value is not required.
            ret = (isValueRequired() == false);
        }
        if ((getCategory() == INCLUDE_LON_NULL_STATE_CATEGORY && getEnumItem() == LON_NULL_STATE_VALUE) 
                || (getCategory() == INCLUDE_LON_HOLD_STATE_CATEGORY && getEnumItem() == LON_HOLD_STATE_VALUE)) {
            // These special items skip the size and state-count checks, matching the keys
            // fillOptions keeps.
            return checkForValidityChange(true);
        }
        // An item index at or above the size is invalid; when the content is empty or not a number
        // the index is -1, which passes this check.
        if ((getSize() != null) && (getEnumItem() >= getSize().intValue())) { return false; }
        if (getCategory() == MULTISTATE_STATES_TEXT && getPropMap() != null && getDomainData().getEnum().getContent() != null) {
            // This parse throws NumberFormatException if the content is not a number.
            int curSize = MultistateSetSize.getMultistateSetSize(Integer.parseInt(getDomainData().getEnum().getContent()), getSiteDeviceReference());
            Object numStatesVal = getPropMap().get(NUMBER_OF_STATES_ATTR);
            if (numStatesVal != null) {
                try {
                    // Valid only when the selected set has at least the required number of states.
                    if (Integer.parseInt(numStatesVal.toString()) > curSize) {
                        ret = false;
                    }
                } catch (NumberFormatException nfe) {
                    ret = false;
                }
            } else {
                logger.debug("Cannot determine 'number of states', list will be populated with full enum set.");
            }
        }
        return checkForValidityChange(ret);
    }

    /**
     * Return the enumeration as a string.
     * @return The enum portion of what we're storing as a string. Delegated to
     * the Dictionary class to parse the string.
     */
    public String getData() {
        //For a TypeEnum, this will actually return either an empty string if the Nil flag is set
        //OR it will just return the string value from the enumeration set
        if (getDomainData().getEnum().getNil() != null && getDomainData().getEnum().isNil()) {
            // A nil enum reads as an empty string.
            return "";
        }
        if (getSet() == null && getDictionary() == null) {
            logger.debug("SET IS NULL");
            // With neither a set nor a dictionary, the raw content is returned as it is.
            return getDomainData().getEnum().getContent();
        }
        if (getSet() == null) {
            // With no set, the text comes from the point's own tags.
            return getEnumDictionary().get(getEnumItem());
        }
        return getEnumDictionary(getSet().intValue()).get(getEnumItem());
    }

    /**
     * {@inheritDoc}
     * @return the selected enum option; null never returned.
     */
    public Option getOptionData() {
        if (getDomainData().getEnum().getNil() != null && getDomainData().getEnum().isNil()) {
            return noneOption;
        }
        Object enumVal = getDomainData().getEnum().getContent();
        // The option value stays the raw string when the content is not an integer.
        try { enumVal = Integer.parseInt((String) enumVal); } catch (NumberFormatException nfe) { logger.debug("Enum is not an Integer value"); }
        if (getSet() == null && getDictionary() == null) {
            logger.debug("SET IS NULL");
            return new Option(getDomainData().getEnum().getContent(), enumVal);
        }
        if (getSet() == null) {
            return new Option(getEnumDictionary().get(getEnumItem()), enumVal);
        }
        return new Option(getEnumDictionary(getSet().intValue()).get(getEnumItem()), enumVal);
    }

    /**
     * {@inheritDoc}
     */
    public boolean setDataInternal(Option selectedOp) {
        // if options is null load the values
        if ((optionsCache == null) || (optionsCache.length == 0)) {
            if (getSet() == null) {
                logger.debug("SET IS NULL, RETURNING FALSE FROM EnumDataType setData()");
                return false;
            }
            // The cache is built only to be ready; the option passed in is not checked against it.
            optionsCache = fillOptions(getEnumDictionary(getSet().intValue()));
        }

        // first check if the given option is present
        if (selectedOp == null) { return false; }

        // check if the option is the none option
        if (selectedOp.equals(noneOption) && (isValueRequired() == false)) {
            // Clearing sets the nil flag and a null content; the prop map is then updated with the
            // selected id -1.
            getDomainData().getEnum().setNil(true);
            getDomainData().getEnum().setContent(null);
            setModified(checkModified());
            updatePropMapping();
            return true;
        }

        // Any other option, even one that is not in the cache, is stored by its value; a null
        // value would throw here.
        getDomainData().getEnum().setNil(null);
        // Not checked against the cache; getValue must not be null or this throws.
        getDomainData().getEnum().setContent(selectedOp.getValue().toString());
        updatePropMapping();
        setModified(checkModified());
        return true;
    }

    /**
     * The option needs to have a way to set the display to not include the
     * prop section.
     * @param sData The option's member DISPLAY_VALUE after the prop has been
     * send, i.e. SpaceNumPark instead of SpaceNum {Park}
     * @return boolean if the input string and option are valid or not valid.
     */
    public boolean setDataInternal(String sData) {
        // Matches by display text, which can be ambiguous; setDataInternal(Option) avoids that.
        logger.debug("setData(String ...) called on EnumDataType, This should use setData(Option ...) instead; sData=" + sData);
        // if options is null load the values
        if ((optionsCache == null) || (optionsCache.length == 0)) {
            if (getSet() == null) {
                logger.debug("SET IS NULL, RETURNING FALSE FROM EnumDataType setData()");
                return false;
            }
            optionsCache = fillOptions(getEnumDictionary(getSet().intValue()));
        }

        // first check if the given string is present
        if (sData == null) { return false; }

        // check if the option is the none option
        if (sData.equals(noneString) && (isValueRequired() == false)) {
            getDomainData().getEnum().setNil(true);
            getDomainData().getEnum().setContent(null);
            setModified(checkModified());
            updatePropMapping();
            return true;
        }

        // The nil flag is cleared even when nothing matches, while the old content stays.
        getDomainData().getEnum().setNil(null);
        int numMatched = 0;
        // even if it matches it is not unique
        for (Option option : optionsCache) {
            if (option.getDisplayValue().equals(sData)) {
                numMatched++;
                // Only the first match is stored; later duplicates are only counted and logged.
                if (numMatched == 1) {
                    getDomainData().getEnum().setContent(option.getValue().toString());
                    updatePropMapping();
                    setModified(checkModified());
                }
            }
        }
        if (numMatched > 1) {
            logger.error("setData(String ...) called on EnumDataType with multiple possible options, Use setData(Option ...) instead; sData=" + sData);
        }
        // Returns true even when the text was ambiguous.
        return (numMatched >= 1);
    }
    
    /**
     * Sets the value only if the id is one of the cached options; the nil flag is left as it is.
     */
    public boolean setDataFromEnumId(int enumId) {
        if ((optionsCache == null) || (optionsCache.length == 0)) {
            if (getSet() == null) {
                logger.debug("SET IS NULL, RETURNING FALSE FROM EnumDataType setData()");
                return false;
            }
            optionsCache = fillOptions(getEnumDictionary(getSet().intValue()));
        }
        
        for (Option option : optionsCache) {
            // Compares against a boxed Integer; a cached option with a null value, such as the
            // none option, never matches.
            if (Integer.valueOf(enumId).equals(option.getValue())) {
                getDomainData().getEnum().setContent(Integer.toString(enumId));
                updatePropMapping();
                setModified(checkModified());
                return true;
            }
        }
        
        return false;
    }

    /**
     * This cannot return the values of the prop because it knows nothing of the dictionary.
     * @return empty string as a dummy place holder.
     */
    public String getProp() {
        return "";
    }

    /**
     * Return the different options contained within this class.
     * @return An array of items that are valid to be selected within this item.
     */
    public Option[] getOptions() {
        // Because curOptionsSet always stays -1, this test always passes and the cache is rebuilt
        // from the current set each time.
        if ((curOptionsSet == -1) || (getSet() == null) || (curOptionsSet != getSet().intValue())) {
            if (null != getSet()) {
                optionsCache = fillOptions(getEnumDictionary(getSet().intValue()));
            } else {
                optionsCache = fillOptions(getEnumDictionary());
            }
        }
        // The caller gets a copy of the array, so the cache array itself is not changed by
        // callers; the Option objects are shared.
        return optionsCache.clone();
    }

    /**
     * Get the domain object out of here.
     * @return The domain object contained within this enum.
     */
    public Object getDomainObject() {
        return getDomainData();
    }

    /**
     * Return the size of the string tables associated with this enum.
     * @return An Integer equal to the size of this enumeration sting table.
     */
    private Integer getSize() {
        EnumProp eProp = getEnumProp();
        if (eProp == null) { return null; }
        String spropid = eProp.getSizePropId();
        String ssize = eProp.getSize();
        if ((spropid == null) && (ssize == null)) { return null; }
        // custom enums may have their size set by a virtual prop,
        // but only if the virtual prop is available in the prop mapping
        if ((spropid != null) && (getPropMap() != null)) {
            // A non-numeric prop id or size value throws NumberFormatException.
            Object sizeObj = getPropMap().get(new Integer(spropid));
            if ((sizeObj != null) && !sizeObj.toString().equals("")) {
                // A non-empty size from the prop map overrides the fixed size.
                return new Integer(sizeObj.toString());
            }
        }
        // If only a prop id is given and the map has no value for it, ssize is null and the
        // size is unknown.
        return (ssize == null) ? null : new Integer(ssize);
    }

    /**
     * Return the current set for this enum.
     * @return The integer id of the current set that we're looking at.
     */
    private Integer getSet() {
        // variable set enum support
        if (getDomainData() == null || getDomainData().getEnum() == null) { return null; }
        Integer set = getDomainData().getEnum().getSet();
        EnumProp eProp = getEnumProp();
        // if there is no EnumProp for the given attribute id then we just return
        // the set id from the DataValue
        if ((eProp == null) || (getCategory() == IGNORE_UNIQUE_PROP_ENUM_SET_CATEGORY)) { return set; }
        String spropid = eProp.getSetPropId();
        String sset = eProp.getSet();
        if ((spropid == null) && (sset == null)) { return set; }
        if ((spropid != null) && (getPropMap() != null)) {
            Object setObj = getPropMap().get(new Integer(spropid));
            if ((setObj != null) && (setObj instanceof EnumRedirectedValue)) {
                // The set comes from the enum currently selected in the property that the set prop
                // id names.
                return ((EnumRedirectedValue) setObj).getSelectedId();
            }
        }
        // Without a fixed set the stored set is used. A stored set that differs from the fixed set
        // wins.
        if (sset == null) { return set; }
        if ((set != null) && (set.intValue() != Integer.parseInt(sset))) {
            return set;
        }
        return new Integer(sset);
    }

    /**
     * Fetch the enum prop object out of the domain data that's represented
     * by this DataType.
     * @return The enum_prop out of the prody container.
     */
    private EnumProp getEnumProp() {
        if (getDomainData().getUniqueProp() == null) { return null; }
        return getDomainData().getUniqueProp().getEnumProp();
    }

    /**
     * Put the data into an integer format. This is misleading because this is
     * an indication of the option contained within the set of options.
     * @return The integer present within this object.
     */
    public int getEnumItem() {
        String sValue = getDomainData().getEnum().getContent();
        // -1 stands for an empty or non-numeric value.
        if (sValue == null || sValue.length() == 0) { return -1; }
        int iValue = -1;
        try {
            iValue = Integer.parseInt(sValue);
        } catch (NumberFormatException nfe) {
            logger.debug("Enum is not an int value", nfe);
        }
        return iValue;
    }

    /**
     * Clone this item; this will create another instance of this utility class
     * that can then be manipulated separate and apart from the original one.
     * @return An exact copy of this current instance.
     * @exception CloneNotSupportedException If the object fails to clone itself.
     */
    public Object clone() throws CloneNotSupportedException {
        if (logger.isDebugEnabled()) {
            logger.debug("  Cloning EnumDataType..." + this);
        }
        EnumDataType clone = (EnumDataType) super.clone();
        if (null != optionsCache) {
            // The cache array is shared with the clone, not copied; both replace it rather than
            // change it in place.
            clone.optionsCache = optionsCache;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("  DONE Cloning EnumDataType..." + this);
        }
        return clone;
    }

    /**
     * This is to be used to update the property mapping when data changes internally.
     */
    protected void updatePropMapping() {
        Hashtable pm = getPropMap();
        Integer propId = getPropertyId();
        if (null != pm) {
            // Other properties read this entry, for example getSet and getSize of dependent enums.
            // getData runs before the parse, and non-numeric content throws.
            pm.put(propId, 
                new EnumRedirectedValue(
                    getData() != null ? getData() : "",
                    Integer.parseInt(getDomainData().getEnum().getContent() == null ? "-1" : getDomainData().getEnum().getContent())
                )
            );
        }
    }

    @SuppressWarnings("fallthrough")
	protected boolean allowCategory(int category) {
        switch (category) {
            case PARENTAL_INPUT_CATEGORY:
            case MULTISTATE_STATES_TEXT:
            case IGNORE_UNIQUE_PROP_ENUM_SET_CATEGORY:
            case OBJECT_CATEGORY_CATEGORY:
            case MCO_RELINQUISH_DEFAULT_CATEGORY:
            case SCHEDULE_VALUES_CATEGORY:
            case INCLUDE_LON_NULL_STATE_CATEGORY:
            case INCLUDE_LON_HOLD_STATE_CATEGORY:
                return true;
            default:
                return false;
        }
    }

    /**
     * Get the string dictionary.
     * @return pointer to the string table associated with this.
     */
    private Dictionary getDictionary() {
        if ((getDomainData().getUniqueProp() == null)
                || (getDomainData().getUniqueProp().getEnumProp() == null)) { return null; }
        return getDomainData().getUniqueProp().getEnumProp().getDictionary();
    }

    /**
     * Check for a modification on this enum.
     * @return boolean value indicating installed object has been modified since it was initialized from install context.
     */
    protected boolean checkModified() {
        if (getDomainData() == null || getDomainData().getEnum() == null || getDomainData().getEnum().getContent() == null) {
            // Empty content counts as modified only if a default exists.
            return defaultEnumItem != null;
        }
        if (defaultEnumItem == null) { return true; }
        return (!defaultEnumItem.equals(getDomainData().getEnum().getContent()));
    }

    /**
     * Generate the enum dictionary based on the string table that is contained within
     * the domain point.
     * @return The dictionary reference.
     */
    public EnumDictionary getEnumDictionary() {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        if (null != getDictionary()) {
            // Tags are keyed by their numeric id; a later tag with the same id replaces an earlier
            // one.
            for (TTag tag : getDictionary().getTTags()) {
                map.put(Integer.valueOf(tag.getId()), tag.getContent());
            }
        }
        return new EnumDictionary(map);
    }

    /**
     * This will match up the set number with the containing enumeration dictionary.
     * @param set - Set number indication.
     * @return The enumeration dictionary indicating what has been set.
     */
    private EnumDictionary getEnumDictionary(int set) {
        // Without enum tags inside the point the dictionary is taken from the set alone.
        // Otherwise tags without content are treated as tokens and tags with content
        // as custom enum text.
        if ((getDictionary() == null) || (getDictionary().getTTags() == null)) {
            // An empty reference is used for built-in sets; only custom sets need the point's
            // site/device.
            FullyQualifiedReference siteDeviceRef = new FullyQualifiedReference();
            if (DictionaryUtil.isCustomEnumSet(set)) {
                // Custom enum sets are resolved against the site/device of the point
                siteDeviceRef = getSiteDeviceReference();
            }
            return DictionaryUtil.getEnumDictionary(set, siteDeviceRef);
        }

        ArrayList<Integer> tokens = new ArrayList<Integer>();
        HashMap<Integer, String> customEnumMap = new HashMap<Integer, String>();
        for (TTag enumField : getDictionary().getTTags()) {
            // A tag without content is a token that picks an item from the set; a tag with content
            // gives its own text.
            if (enumField.getContent() == null) {
                tokens.add(Integer.valueOf(enumField.getId()));
            } else {
                customEnumMap.put(Integer.valueOf(enumField.getId()), enumField.getContent());
            }
        }
        return DictionaryUtil.getEnumDictionary(set, tokens, customEnumMap, getSiteDeviceReference());
    }

    /**
     * Get the site device reference.
     * @return The site/device fully qualified reference (empty if reference is missing or in incorrect format)
     */
    private FullyQualifiedReference getSiteDeviceReference() {
        String reference = getParentReference();
        FullyQualifiedReference fullRef = new FullyQualifiedReference();
        // A missing or badly formatted reference gives an empty reference instead of an error.
        try { if (reference != null && !reference.isEmpty()) { fullRef = FullyQualifiedReference.parse(reference); } }
        catch (FullyQualifiedReferenceFormatException e) { logger.error(e.getMessage(), e); }
        return fullRef;
    }

    /**
     * Set the curretn default enum item.
     * @param defaultEnumItem default enum item
     */
    public void setDefaultEnumItem(String defaultEnumItem) {
        this.defaultEnumItem = defaultEnumItem;
    }

    /**
     * {@inheritDoc}.
     *
     * @param o to compare
     * @return comparison result (e.g. -1 or 0)
     */
    public int compareTo(DataType o) {
        // Reliability is compared first; the formatted text, with null read as "", only breaks
        // ties.
        int result = compareReliability(o);

        if (result == 0) {
            result = (getFormatedData() != null ? getFormatedData() : "")
                           .compareTo((o.getFormatedData() != null) ? o.getFormatedData() : "");
        }

        return result;
    }

    private static class CaseInsestiveStringCompare
            implements
                Comparator<Option>,
                Serializable {
        /**
         * Compare two enum tag strings.
         * @param o1 The first object to compare.
         * @param o2 The second object to compare.
         * @return the result of comparing the strings.
         */
        public int compare(Option o1, Option o2) {
            return (o1.getDisplayValue().compareToIgnoreCase(o2.getDisplayValue()));
        }
    }
}
