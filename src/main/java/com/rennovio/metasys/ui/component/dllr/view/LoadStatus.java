package com.rennovio.metasys.ui.component.dllr.view;

import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.dllr.DLLRConstants;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class represents the status of a particular load within a <code>DLLRGroup</code> .
 */
public class LoadStatus {
    /**
     * An instance of <code>Logger</code> used for logging all messages
     */
    private static final Logger logger = LogManager.getLogger(LoadStatus.class);
    /**
     * The corresponding comfort override tooltip for a Load status
     */
    private String comfortOverrideToolTip;
    /**
     * The corresponding disabled tooltip for a Load status
     */
    private final String disabledtooltip = LangStringResources.getString("dllr.loadsummary.loadstatus.tooltip.disabled");
    /**
     * Whether or not the Load is offline
     */
    private boolean isOffline = false;
    /**
     * Whether or not the Load is unavailable
     */
    private boolean isUnavailable = false;
    /**
     * The corresponding locked tooltip for a Load status
     */
    private final String lockedtooltip = LangStringResources.getString("dllr.loadsummary.loadstatus.tooltip.locked");
    /**
     * The corresponding offline tooltip for a Load status
     */
    private String offlinetooltip = LangStringResources.getString("dllr.loadsummary.loadstatus.tooltip.offline");
    /**
     * A <code> map </code> of property ids to Data types
     */
    private final Map<Integer, DataType> propIdDataTypeMap = new HashMap<Integer, DataType>();
    /**
     * The corresponding shed state tooltip for a Load status
     */
    private String shedToolTip;
    /**
     * The corresponding unavailable tooltip for a Load status
     */
    private String unavailabletooltip = LangStringResources.getString("dllr.loadsummary.loadstatus.tooltip.unavailable");
    /**
     * Whether or not the status is waiting
     */
    private boolean waiting = true;

    /**
     * Constructs a LoadStatus object in the waiting state.
     */
    public LoadStatus() {
        // A new status counts as waiting until setWaiting(false) is called.
        waiting = true;
    }

    /**
     * This method calls the <code>clear()</code> method on the <code>Map</code>.
     */
    public void cleanup() {
        if (propIdDataTypeMap != null) {
            propIdDataTypeMap.clear();
        }
    }

    /**
     * Retrieves the <code> attribute</code> of a <code>Load Status</code>
     * 
     * @param propId
     *            the property id of the <code>Attribute</code>
     * @return the DataType for the particular value.
     */
    public DataType getAttribute(Integer propId) {
        return propIdDataTypeMap.get(propId);
    }

    /**
     * Accessor to the Comfort Override ToolTip.
     * 
     * @return the Comfort Override value
     */
    public String getComfortOverrideToolTip() {
        return comfortOverrideToolTip;
    }

    /**
     * Returns the <code>disabledTooltip</code> attribute
     * 
     * @return the <code>disabledtooltip</code> value
     */
    public String getDisabledToolTip() {
        return disabledtooltip;
    }

    /**
     * Returns the <code>lockedTooltip</code> attribute
     * 
     * @return the <code>lockedTooltip</code> value
     */
    public String getLockedToolTip() {
        return lockedtooltip;
    }

    /**
     * Returns the <code>offlineTooltip</code> attribute
     * 
     * @return the <code>offlineTooltip</code> value
     */
    public String getOfflineToolTip() {
        return offlinetooltip;
    }

    /**
     * Returns the <code>shedToolTip</code> attribute
     * 
     * @return the <code>shedToolTip</code> value
     */
    public String getShedStateToolTip() {
        return shedToolTip;
    }

    /**
     * Returns the <code>unavailableTooltip</code> attribute
     * 
     * @return the <code>unavailableTooltip</code> value
     */
    public String getUnavailableToolTip() {
        return unavailabletooltip;
    }

    /**
     * Whether or not to override Comfort
     * 
     * @return return <code> true </code> if override is set <code> false</code> otherwise.
     */
    public boolean isComfortOverride() {
        DataType dataType = getAttribute(DLLRConstants.COMFORT_OVERRIDE_ATTR);
        // a non-zero enumeration value means comfort override is active
        if (dataType != null && dataType instanceof EnumDataType) {
            if (dataType.getData() != null && dataType.getDomainObject() != null) {
                Data data = (Data) dataType.getDomainObject();
                if (data.getEnum() != null) {
                    // Enumeration content "0" means no override. Any other content, including a
                    // non-numeric string, counts as an override. The tooltip is only updated on a
                    // true result, so it keeps its last value otherwise.
                    if ("0".compareTo(data.getEnum().getContent()) != 0) {
                        comfortOverrideToolTip = dataType.getData();
                        return true;
                    }
                }
            }
        }
        return false;

    }

    /**
     * Whether or not the Load is disabled.
     * 
     * @return return <code> true </code> if the Load is disabled, <code> false</code> if it is enabled or the value is
     *         not known.
     */
    public boolean isDisabled() {
        // An unknown enabled value is treated as not disabled, so a load whose state has not been
        // read is never shown as disabled.
        Boolean aBool = getBooleanAttribute(DLLRConstants.ENABLED_ATTR);
        if (aBool == null) {
            return false;
        }
        return !(aBool);
    }

    /**
     * Whether or not the Load is locked.
     * 
     * @return return <code> true </code> if the Load is locked, <code> false</code> if it is not locked or the value
     *         is not known.
     */
    public boolean isLocked() {
        Boolean aBool = getBooleanAttribute(DLLRConstants.LOAD_LOCKED_ATTR);
        if (aBool == null) {
            return false;
        }
        return aBool;
    }

    /**
     * Whether or not the Load is currently shed.
     * 
     * @return <code> true </code> if currently shed and <code> false </code> otherwise
     */
    public boolean isNotReleased() {

        // Uses the same rule as isComfortOverride: any enumeration content other than "0" means
        // the load is shed, and the tooltip takes the enumeration's display text.
        DataType dataType = getAttribute(DLLRConstants.SHED_STATUS_ATTR);
        // a non-zero enumeration value means the load is not released
        if (dataType != null && dataType instanceof EnumDataType) {
            if (dataType.getData() != null && dataType.getDomainObject() != null) {
                Data data = (Data) dataType.getDomainObject();
                if (data.getEnum() != null) {
                    if ("0".compareTo(data.getEnum().getContent()) != 0) {
                        shedToolTip = dataType.getData();
                        return true;
                    }
                }
            }
        }
        return false;

    }

    /**
     * Whether or not the Load is currently offline.
     * 
     * @return return value of the <code> isOffline</code> attribute
     */
    public boolean isOffline() {
        return isOffline;
    }

    /**
     * Whether or not the Load is currently unavailable.
     * 
     * @return return value of the <code> isUnavailable</code> attribute
     */
    public boolean isUnavailable() {
        return isUnavailable;
    }

    /**
     * Whether or not the Load status is waiting.
     * 
     * @return return value of the <code> waiting</code> attribute
     */
    public boolean isWaiting() {
        return waiting;
    }

    /**
     * Assigns <code>LoadState</code>'s the specified attribute value.
     * 
     * @param propId
     *            the <code>Property</code> Id of the attribute
     * @param dataType
     *            the data type containing the value
     */
    public void setAttribute(Integer propId, DataType dataType) {
        // Null ids or values are ignored, so a missing value never erases a stored one through
        // this overload.
        if (propId == null || dataType == null) {
            return;
        }
        if (!propIdDataTypeMap.containsKey(propId)) {
            propIdDataTypeMap.put(propId, dataType);
        }
        else {
            replaceValueInMap(propId, dataType);
        }
    }

    /**
     * Assigns <code>LoadState</code>'s the specified attribute value.
     * 
     * @param aProp
     *            the <code>Property</code> corresponding to the attribute
     * 
     */
    public void setAttribute(Property aProp) {
        // A null placeholder is inserted first, so makeAssignment treats the id as expected and
        // does not log its warning.
        if (!propIdDataTypeMap.containsKey(aProp.getId())) {
            propIdDataTypeMap.put(aProp.getId(), null);
        }
        makeAssignment(aProp);
    }

    /**
     * Determines whether or not the <code>LoadState</code> is to be offline
     * 
     * @param offline
     *            the boolean value for offline
     */
    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    /**
     * Set the offline tooltip for a particular load
     * 
     * @param theOfflineToolTip
     *            , the offline tooltip to set
     */
    public void setOfflineToolTip(String theOfflineToolTip) {
        offlinetooltip = theOfflineToolTip;
    }

    /**
     * Determines whether or not the <code>LoadState</code> is unavailable
     * 
     * @param unavailable
     *            the boolean value for unavailable
     */
    public void setUnavailable(boolean unavailable) {
        isUnavailable = unavailable;
    }

    /**
     * Set the unavailable tooltip for a particular load
     * 
     * @param theUnavailableToolTip
     *            , the unavailable tooltip to set
     */
    public void setUnavailableToolTip(String theUnavailableToolTip) {
        unavailabletooltip = theUnavailableToolTip;
    }

    /**
     * Determines whether or not the <code>LoadState</code> is waiting
     * 
     * @param state
     *            the boolean value for waiting
     */
    public void setWaiting(boolean state) {
        waiting = state;
    }

    /**
     * Retrieves the value of the boolean <code> attribute</code> associated with propId
     * 
     * @param propId
     *            the property id of the <code>Attribute</code>
     */
    private Boolean getBooleanAttribute(Integer propId) {
        DataType dataType = getAttribute(propId);
        if (dataType != null) {
            // Returns null unless the domain object is a Data holding a non-null boolean. This
            // lets callers tell "unknown" apart from false.
            if (dataType.getDomainObject() instanceof Data) {
                Data data = (Data) dataType.getDomainObject();
                if (data.getBooleanVal() != null) {
                    BooleanPointer b = data.getBooleanVal();
                    if (b.getValue() != null) {
                        return b.getValue();
                    }
                }
            }
        }
        return null;
    }

    /**
     * sets the value of the appropriate field based upon the property Id
     * 
     * @param aProp
     *            , the <code>Property</code>
     */
    private void makeAssignment(Property aProp) {
        if (!propIdDataTypeMap.containsKey(aProp.getId())) {
            logger.warn("Unexpected property with id [" + aProp.getId()
                    + "] encountered; making no assignment");
        }
        DataType retVal = null;

        // A property that carries an error is stored as null, which replaces any earlier value, so
        // readers then see it as unknown.
        if (aProp.getError() == null) {
            retVal = DataTypeFactory.getDataType(aProp, null);
        }
        // Even after the unexpected-id warning, the value is still stored.
        replaceValueInMap(aProp.getId(), retVal);
    }

    /**
     * Replaces the value in the map for key propId with the provided DataType.
     * 
     * @param propId
     *            The property ID for which we wish to replace the DataType.
     * @param dataType
     *            The new value.
     */
    private void replaceValueInMap(Integer propId, DataType dataType) {
        if (propId == null) {
            throw new IllegalArgumentException("Property ID cannot be null");
        }
        // A non-null value must belong to the same property as its key. Storing it under the wrong
        // id throws instead of silently mislabeling the attribute.
        if (dataType != null && propId.intValue() != dataType.getPropertyId()) {
            throw new IllegalArgumentException("Property id in replacement value [" + dataType.getPropertyId()
                    + "] does not match expected property id [" + propId.intValue() + "]");
        }
        if (propIdDataTypeMap.containsKey((propId))) {
            propIdDataTypeMap.remove(propId);
        }
        propIdDataTypeMap.put(propId, dataType);
    }

}
