/*
 * Holds a reference to an item together with one of its attributes, chosen from that item's
 * property list. setObjRef stores the item reference and name, marks the value modified and
 * reloads the property list through ItemSupportWS.getPropertyList. processPropertyList turns that
 * list into the option array and an id-to-property map. getAttribute and setAttribute then work on
 * the attribute id kept in the domain data's attrref, with attributeCache holding the matching
 * Option. Text passed to setDataInternal is ignored; the reference changes only through setObjRef.
 */
package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ObjRefProp;
import com.rennovio.domain.getpropertylist.Property;
import com.rennovio.domain.getpropertylist.PropertyList;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.type.AttrRefInterface;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.type.RedirectedValue;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.command.remote.ItemSupportWS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AttrRefDataType extends ObjRefDataType implements AttrRefInterface {
    private static final Logger logger = LogManager.getLogger(AttrRefDataType.class);

    /**
     * Option for the selected attribute id. Null means getAttribute must derive it again, as
     * happens after processPropertyList or setDomainObject.
     */
    private Option attributeCache = null;
    /**
     * Options built from the last property list, one per property. Null until a list is loaded,
     * and again after a load fails.
     */
    private Option[] attributeOptionsCache = null;

    /**
     * Attribute id present at construction, or -1 when there is none; setAttribute compares
     * against it to decide whether a choice counts as a change.
     */
    private int startingPropId = -1;
    /**
     * Kept until a loaded property list reports its own item category.
     */
    private int theItemCategory = 5;
    /**
     * Recomputed by each getAttributeOptions call.
     */
    private boolean isAbleToRetrieveAttributes = true;

    /**
     * Loaded properties keyed by id, filled together with attributeOptionsCache and cleared with
     * it when a load fails.
     */
    private Map<Integer, Property> propertyIdToPropertyMap;

    public AttrRefDataType(Data domainObject, Hashtable<Integer, RedirectedValue> redirectedVals)
            throws InvalidPropertyException {
        super(domainObject, redirectedVals);

        if (getDomainData().getAttrref() != null && getDomainData().getAttrref().getId() != null) {
            startingPropId = getDomainData().getAttrref().getId();
        }
    }

    public void setDomainObject(Object domainObject, Hashtable<Integer, RedirectedValue> redirectedVals)
            throws InvalidPropertyException {
        attributeCache = null;
        attributeOptionsCache = null;
        super.setDomainObject(domainObject, redirectedVals);
    }

    boolean validateDataType(Data domainObject) {
        return (domainObject.getAttrref() != null);
    }

    String getDataTypeDescription() {
        return "attrRef type";
    }

    public boolean isValid() {
        boolean valid = true;

        /*
         * If the attrRef is not set, it is only valid when no value is
         * required
         */
        if (getDomainData().getAttrref().getContent() == null) {
            // With no referenced item, validity rests only on whether a value is required.
            valid = !isValueRequired();
        }

        return checkForValidityChange(valid);
    }

    public String getData() {
        String returnData = null;
        if (null != getDomainData() && null != getDomainData().getAttrref()) {
            returnData = getDomainData().getAttrref().getContent();
        }
        return returnData;
    }

    /**
     * Always leaves the data unchanged and just reports the current modified state.
     */
    public boolean setDataInternal(String data) {
        /*
         * Does nothing. Use setObjRef.
         */
        return isModified();
    }

    @Override
    public void setObjRef(NavNode navNode) {
        // Does nothing when there is no attrref to write into.
        if (null != getDomainData() && null != getDomainData().getAttrref()) {
            if (navNode != null) {
                /*
                 * An empty reference is stored as null.
                 */
                getDomainData().getAttrref().setContent(navNode.getReference().equals("") ? null : navNode.getReference());
                getDomainData().getAttrref().setItemName(navNode.getName());
            } else {
                getDomainData().getAttrref().setContent(null);

                /*
                 * The item name is never null, an empty string is used instead.
                 */
                getDomainData().getAttrref().setItemName("");
            }
            // Set on every call, even when the same item is chosen again.
            setModified(true);

            super.setObjRef(navNode);
            updatePropMapping();
            // The options must match the newly referenced item, so the property list is reloaded.
            // With no content this only calls processPropertyList(null), which leaves the existing
            // caches as they were.
            loadPropertyList();
        }
    }

    public NavNode getObjRef() {
        // When the superclass returns no node, one is built from the stored attrref fields and
        // kept in navNode.
        navNode = super.getObjRef();
        if (navNode == null && getDomainData().getAttrref() != null) {

            DefaultNavNodeModel navModel = new DefaultNavNodeModel(getDomainData().getAttrref().getContent());
            navModel.setName(getDomainData().getAttrref().getItemName());
            navModel.setBACoid(getDomainData().getAttrref().getBACoid());
            navModel.setDevBACoid(getDomainData().getAttrref().getDevBACoid());
            navModel.setAddress(getDomainData().getAttrref().getAddress());
            navNode = navModel;

        }
        return navNode;
    }

    public String getProp() {
        return "";
    }

    public int getCategory() {
        return -1;
    }

    public Object getDomainObject() {
        return getDomainData();
    }

    public Option getAttribute() {

        if (attributeCache == null) {
            if (null != getDomainData() && null != getDomainData().getAttrref()
                    && null != getDomainData().getAttrref().getId()) {

                // With options loaded, the option whose value equals the stored id is chosen. If
                // none matches, attributeCache stays null, null is returned, and the lookup
                // repeats on the next call.
                if (attributeOptionsCache != null) {
                    for (Option option : attributeOptionsCache) {
                        if (option.getValue().equals(getDomainData().getAttrref().getId())) {
                            attributeCache = option;
                            break;
                        }
                    }
                } else {
                    // Without options, the label comes from the dictionary property name for the
                    // id, so no property list has to be loaded.
                    attributeCache = new Option(
                            DictionaryUtil.getPropertyName(getDomainData().getAttrref().getId()),
                            getDomainData().getAttrref().getId().intValue());
                }
            } else {
                // With no stored id, the option has an empty label and a null value.
                attributeCache = new Option("", null);
            }
        }
        return attributeCache;
    }

    public Option[] getAttributeOptions() {
        // Options are offered only when an item reference exists; otherwise the flag is cleared
        // and null is returned.
        if (getObjRef() != null && getObjRef().getReference() != null) {

            if (attributeOptionsCache == null) {
                this.loadPropertyList();
            }

            // A load that produced no options leaves the cache null, and the flag reports that.
            if (attributeOptionsCache == null) {
                isAbleToRetrieveAttributes = false;
            } else {
                isAbleToRetrieveAttributes = true;
            }

            return attributeOptionsCache;
        } else {
            isAbleToRetrieveAttributes = false;
            return null;
        }
    }

    public void setAttribute(Option obj) {
        if (obj == null) {
            return;
        }

        // Held at once, but a successful load below resets attributeCache to null, so getAttribute
        // later finds the option again by the id stored next.
        this.attributeCache = obj;

        if (attributeOptionsCache == null) {
            this.loadPropertyList();
        }

        Integer attrId = (Integer) obj.getValue();

        getDomainData().getAttrref().setId(attrId);

        if (attrId != null && !isModified()) {
            // Once modified, the flag is never cleared here. Otherwise the Integer id is unboxed
            // and compared with startingPropId: starting at 85, choosing 85 again stays
            // unmodified, while choosing 86 marks it modified.
            setModified(attrId != startingPropId);
        }
        // Called for its effect on the tracked validity state; the result is not used.
        isValid();
    }

    private void loadPropertyList() {
        try {

            /*
             * if no objref content has been set, just process an empty list of
             * properties.
             */
            if (getDomainData().getAttrref().getContent() == null) {
                processPropertyList(null);
                return;
            }

            // The reference and the property filter from the ObjRefProp select which properties
            // the service returns.
            PropertyList response = ItemSupportWS.getPropertyList(getObjRef()
                    .getReference(), getFilter());

            processPropertyList(response);

            if (response != null && response.getObject() != null) {
                theItemCategory = response.getObject().getItemCategory();
            }

        } catch (CommandExecutionException cea) {
            // On failure both caches are cleared, so getAttributeOptions reports attributes as
            // unavailable and getProperties retries the load on its next call.
            logger.error("Could not load att ref properties.", cea);
            attributeOptionsCache = null;
            propertyIdToPropertyMap = null;
        }
    }

    /**
     * Populate the attributeOptionsCache based on the content of the attribute
     * refs properties.
     * 
     * @param response
     *            response from the metasys server.
     */
    private void processPropertyList(PropertyList response) {
        // A null response, or one without an object, changes nothing, so earlier options stay in
        // place.
        if (response == null || response.getObject() == null) {
            return;
        }
        Collection<Property> dpLst = response.getObject().getProperty();
        attributeOptionsCache = new Option[dpLst.size()];

        Iterator<Property> dpItr = dpLst.iterator();

        propertyIdToPropertyMap = new HashMap<Integer, Property>();

        EnumDictionary ed = DictionaryUtil
                .getEnumDictionary(DictionaryUtil.PROPERTY_NAMES);

        // Index and iterator advance together, so option i corresponds to the i-th property in the
        // collection's order.
        for (int i = 0; i < dpLst.size() && dpItr.hasNext(); i++) {
            Property dp = dpItr.next();

            // A repeated id keeps only the last property in the map, although each property still
            // gets its own option.
            propertyIdToPropertyMap.put(dp.getId(), dp);

            // A non-blank label from the server wins; otherwise the dictionary property name for
            // the id is shown.
            if (dp.getLabel() != null && dp.getLabel().trim().length() > 0) {
                attributeOptionsCache[i] = new Option(dp.getLabel(), dp.getId());
            } else {
                attributeOptionsCache[i] = new Option(ed.get(dp.getId().intValue()), dp
                        .getId());
            }
        }

        /*
         * So that the attribute cache gets refreshed based on the new ones
         */
        attributeCache = null;
    }

    private int getFilter() {
        ObjRefProp objRefProp = getObjRefProp();

        // Without an ObjRefProp, 0 is sent as the filter.
        if (objRefProp == null)
            return 0;

        return objRefProp.getPropertyFilter();
    }

    public ArrayList<Integer> getFilteredClassIds() {
        return null;
    }

    public Object clone() throws CloneNotSupportedException {
        AttrRefDataType dt = (AttrRefDataType) super.clone();

        // The options array is copied, but the Option objects inside it are shared with this
        // instance.
        if (null != this.attributeOptionsCache) {
            dt.attributeOptionsCache = this.attributeOptionsCache
                    .clone();
        }

        return dt;
    }

    /**
     * No category mode is accepted.
     */
    protected boolean allowCategory(int mode) {
        switch (mode) {
            default:
                return false;
        }
    }

    public boolean isAbleToRetrieveAttributes() {
        // This call refreshes the flag before it is read.
        getAttributeOptions();
        return isAbleToRetrieveAttributes;
    }

    private Map<Integer, Property> getProperties() {
        // Loads on first use; after a failed load the map stays null and null is returned.
        if(this.propertyIdToPropertyMap == null) {
            loadPropertyList();
        }
        return this.propertyIdToPropertyMap;
    }

    public Integer getDefaultAttributeId() {
        Map<Integer, Property> propMap = getProperties();
        if (propMap == null) {
            return null;
        }
        Collection<Property> properties = propMap.values();
        // The first property whose default flag is TRUE wins, and a null flag is skipped. The
        // order is the HashMap's iteration order, which is unspecified.
        for (Property aProp : properties) {
            if (aProp.getDefaultVal() == null) {
                continue;
            }
            if (aProp.getDefaultVal()) {
                return aProp.getId();
            }
        }
        // Without a flagged default, the first property in iteration order is returned, or null
        // when the list is empty.
        return properties.isEmpty() ? null : properties.iterator().next().getId();
    }

    public Integer getSelectedAttributeId() {

        return getDomainData().getAttrref().getId();
    }

    public String getAttributeType(Option o) {
        Object oVal = o.getValue();
        if (oVal == null) {
            return null;
        }

        // Requires a loaded map that holds the option's id.
        return this.propertyIdToPropertyMap.get(oVal).getType();
    }

    public int getItemCategory() {
        // Reflects the last property list that carried an object, or the starting value if none
        // has.
        return theItemCategory;
    }
}
