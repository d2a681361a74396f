/*
 * Shows three struct properties (serial port cable, internal modem, external modem configuration)
 * as table rows and keeps each struct's other fields enabled or disabled to match its Enabled
 * element. handleSetViewProperty splits each struct into a map from element ID to data type,
 * stores it in one of three fields and emits a header row plus element rows. setViewData then
 * applies the initial enablement, and FieldEnabler reapplies it whenever an Enabled element
 * changes. getModifiedData and initializeDataTypeEnablement read all three maps, so each must have
 * been filled by handleSetViewProperty before they run.
 */
package com.rennovio.metasys.ui.component.communication;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewPruner;
import com.rennovio.domain.type.BooleanDataType;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.EnabledDataType;
import com.rennovio.framework.ui.component.gov.EnabledGOVModel;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CommunicationGOVModel extends MetasysGOVModel implements EnabledGOVModel {
    /**
     * Only cells in this column index are checked for enablement in isCellEditable; other columns
     * go straight to the superclass.
     */
    private final static int VALUE_COLUMN = 2;

    /**
     * IDs of the only three properties this view lays out; any other property ID is logged and
     * produces no rows.
     */
    private final static int SERIAL_PORT_1_CABLE_CONFIG_PROP_ID = 0x00007F10;
    private final static int INTERNAL_MODEM_CONFIG_PROP_ID = 0x00007F11;
    private final static int EXTERNAL_MODEM_CONFIG_PROP_ID = 0x00007F12;

    /**
     * Struct element IDs looked up in each struct's map; the Enabled element is the one whose
     * value turns the other elements on or off.
     */
    private final static Integer ENABLED_STRUCT_ELEMENT_ID = new Integer(0x000000B6);
    private final static Integer ALLOW_INCOMING_CONNECTIONS_STRUCT_ELEMENT_ID = new Integer(0x000000B7);
    private final static Integer BAUD_RATE_STRUCT_ELEMENT_ID = new Integer(0x000000B8);
    private final static Integer MAXIMUM_BAUD_RATE_STRUCT_ELEMENT_ID = new Integer(0x000000B9);
    private final static Integer WAIT_FOR_DIAL_TONE_STRUCT_ELEMENT_ID = new Integer(0x000000BA);
    private final static Integer MODEM_INIT_STRING_STRUCT_ELEMENT_ID = new Integer(0x000000BB);

    /**
     * Filled by handleSetViewProperty when the matching property arrives and null until then.
     */
    private Map serialPortStructElementIdToDataTypeMap;
    private Map internalModemStructElementIdToDataTypeMap;
    private Map externalModemStructElementIdToDataTypeMap;

    /**
     * One listener instance for the model, returned by getDataTypeChangeListener.
     */
    private ChangeListener fieldEnablerListener = new FieldEnabler();

    private final static Logger logger = LogManager.getLogger(CommunicationGOVModel.class);

    public CommunicationGOVModel() {
        super();
    }

    /**
     * Chooses the map field by property ID, then adds a header row and element rows in the fixed
     * order Enabled, allow incoming connections, baud rate, maximum baud rate, wait for dial tone,
     * modem init string.
     */
    protected void handleSetViewProperty(Property property, Vector resultVector) {
        Map propertyMap = null;

        if (SERIAL_PORT_1_CABLE_CONFIG_PROP_ID == property.getId().intValue()) {
            serialPortStructElementIdToDataTypeMap = DomainObjectUtilities.decomposeStructProperty(property, getPropIdToDataMap(), true);
            propertyMap = serialPortStructElementIdToDataTypeMap;
        } else if (EXTERNAL_MODEM_CONFIG_PROP_ID == property.getId().intValue()) {
            externalModemStructElementIdToDataTypeMap = DomainObjectUtilities.decomposeStructProperty(property, getPropIdToDataMap(), true);
            propertyMap = externalModemStructElementIdToDataTypeMap;
        } else if (INTERNAL_MODEM_CONFIG_PROP_ID == property.getId().intValue()) {
            internalModemStructElementIdToDataTypeMap = DomainObjectUtilities.decomposeStructProperty(property, getPropIdToDataMap(), true);
            propertyMap = internalModemStructElementIdToDataTypeMap;
        } else {
            logger.info("Unexpected property for the Communication View: " + property);
        }

        // An unexpected property leaves propertyMap null, so it gets neither a header row nor
        // element rows.
        if (null != propertyMap) {
            addHeaderRow(DictionaryUtil.getPropertyName(property.getId()), resultVector);
            handleSetViewStructElement(property, ENABLED_STRUCT_ELEMENT_ID, resultVector, propertyMap);
            handleSetViewStructElement(property, ALLOW_INCOMING_CONNECTIONS_STRUCT_ELEMENT_ID, resultVector, propertyMap);
            handleSetViewStructElement(property, BAUD_RATE_STRUCT_ELEMENT_ID, resultVector, propertyMap);
            handleSetViewStructElement(property, MAXIMUM_BAUD_RATE_STRUCT_ELEMENT_ID, resultVector, propertyMap);
            handleSetViewStructElement(property, WAIT_FOR_DIAL_TONE_STRUCT_ELEMENT_ID, resultVector, propertyMap);
            handleSetViewStructElement(property, MODEM_INIT_STRING_STRUCT_ELEMENT_ID, resultVector, propertyMap);
        }
    }

    /**
     * An element missing from the struct's map adds no row, so a struct with only some elements
     * shows only those.
     */
    private void handleSetViewStructElement(Property property, Integer structElementID, Vector resultVector, Map propertyMap) {
        DataType dataType = (DataType)propertyMap.get(structElementID);
        if (null != dataType) {
            handleSetViewDataType(dataType, property, DictionaryUtil.getStructPropName(structElementID), resultVector);
        }
    }

    /**
     * Subgroups add no rows to this view.
     */
    protected void handleSetViewSubGroup(SubGroup subGroup, Vector<Vector<Object>> resultVector) {
        // Do nothing
    }

    /**
     * Property changes are only logged; no data type is updated here.
     */
    protected void handlePropertyChange(Integer propID, Data data) {
        logger.info("Unexpected property change received for CommunicationView.  PropID = " + propID);
    }

    /**
     * Unlike the single-argument updateFieldEnablement, this fires no table event.
     */
    private void initializeDataTypeEnablement() {
        // enable or disable the external modem related fields based on enabled value
        updateFieldEnablement((EnabledDataType)externalModemStructElementIdToDataTypeMap.get(ENABLED_STRUCT_ELEMENT_ID),
                              externalModemStructElementIdToDataTypeMap);
        // enable or disable the internal modem related fields based on enabled value
        updateFieldEnablement((EnabledDataType)internalModemStructElementIdToDataTypeMap.get(ENABLED_STRUCT_ELEMENT_ID),
                              internalModemStructElementIdToDataTypeMap);
        // enable or disable the serial port related fields based on enabled value
        updateFieldEnablement((EnabledDataType)serialPortStructElementIdToDataTypeMap.get(ENABLED_STRUCT_ELEMENT_ID),
                              serialPortStructElementIdToDataTypeMap);

    }

    /**
     * Data types come from the enabled-data-type factory and error types are wrapped in
     * EnabledDataType, which the casts to EnabledDataType below depend on.
     */
    protected DataType makeDataType(Property property, Hashtable propIDToDataMap) {
        return DataTypeFactory.getEnabledDataType(property, propIDToDataMap);
    }

    protected DataType makeErrorDataType(String defaultValue) {
        return new EnabledDataType(super.makeErrorDataType(defaultValue));
    }

    /**
     * Finds which struct the changed data type belongs to by reference identity with each struct's
     * Enabled element; a change to any other element matches none, so nothing is updated or fired.
     */
    private void updateFieldEnablement(DataType dataType) {
        Map propMap = null;
        if (dataType == externalModemStructElementIdToDataTypeMap.get(ENABLED_STRUCT_ELEMENT_ID)) {
            propMap = externalModemStructElementIdToDataTypeMap;
        } else if (dataType == internalModemStructElementIdToDataTypeMap.get(ENABLED_STRUCT_ELEMENT_ID)) {
            propMap = internalModemStructElementIdToDataTypeMap;
        } else if (dataType == serialPortStructElementIdToDataTypeMap.get(ENABLED_STRUCT_ELEMENT_ID)) {
            propMap = serialPortStructElementIdToDataTypeMap;
        }

        if (null != propMap) {
            updateFieldEnablement((EnabledDataType)dataType, propMap);
            // Tells the table to refresh so rows pick up their new editability.
            fireModelChangedEvent(new TableModelEvent(this));
        }
    }

    /**
     * Fields are enabled only when the Enabled value equals the boolean true string; any other
     * value, including null, disables them.
     */
    private void updateFieldEnablement(EnabledDataType enableDataType, Map propMap) {
        boolean enabled = BooleanDataType.getTrueString().equals(enableDataType.getData());

        Iterator it = propMap.values().iterator();
        while (it.hasNext()) {
            Object dataType = it.next();

            // The Enabled element itself is skipped so it is never disabled by its own value.
            if (dataType != enableDataType) {
                ((EnabledDataType)dataType).setEnabled(enabled);
            }
        }

        if (enableDataType == externalModemStructElementIdToDataTypeMap.get(ENABLED_STRUCT_ELEMENT_ID)
            || enableDataType == internalModemStructElementIdToDataTypeMap.get(ENABLED_STRUCT_ELEMENT_ID)
            || enableDataType == serialPortStructElementIdToDataTypeMap.get(ENABLED_STRUCT_ELEMENT_ID)) {
            // Force the enable properties to static values.
            enableDataType.setConfigurable(false);
            enableDataType.setWritable(false);
        }
    }

    /**
     * Returns the same FieldEnabler each call, so every data type it is attached to reports into
     * this model.
     */
    public ChangeListener getDataTypeChangeListener() {
        return fieldEnablerListener;
    }

    /**
     * The event source is cast to DataType and passed on; updateFieldEnablement ignores sources
     * that are not an Enabled element.
     */
    private class FieldEnabler implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            DataType dataType = (DataType)e.getSource();
            updateFieldEnablement(dataType);
        }
    }

    /**
     * Adds the owning struct's property ID at most once: it returns on the first modified element,
     * which it maps to its property through the UUID lookup.
     */
    private void getModifiedData(Map dataTypeMap, Collection modifiedIds) {
        Iterator it = dataTypeMap.values().iterator();
        while (it.hasNext()) {
            DataType dataType = (DataType)it.next();
            if (dataType.isModified()) {
                // If any of the datatypes in the struct are modified then we include this
                // struct in the modified data.
                modifiedIds.add(getDataTypeUUIDToPropertyMap().get(dataType.getUUID()).getId());
                return;
            }
        }
    }
    /**
     * For example, if only the external modem's baud rate changed, the vector holds just the
     * external modem property ID and the view is pruned to it; with no changes the result is null.
     */
    public Object getModifiedData() {
        Vector modifiedIDs = new Vector();
        getModifiedData(internalModemStructElementIdToDataTypeMap, modifiedIDs);
        getModifiedData(externalModemStructElementIdToDataTypeMap, modifiedIDs);
        getModifiedData(serialPortStructElementIdToDataTypeMap, modifiedIDs);

        if (modifiedIDs.size() == 0) {
            return null;
        }

        return ViewPruner.prune(getViewData(), modifiedIDs);
    }

    public void setViewData(View view) {
        // initializeDataTypeEnablement reads all three maps, so it runs after the superclass call
        // rather than before.
        super.setViewData(view);
        initializeDataTypeEnablement();

    }
    /**
     * A disabled EnabledDataType in the value column is never editable; every other cell defers to
     * the superclass.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {

        if ((columnIndex == VALUE_COLUMN) && (getValueAt(rowIndex, columnIndex) instanceof EnabledDataType)) {
            EnabledDataType enabledDataType = (EnabledDataType)getValueAt(rowIndex, columnIndex);
            if (!enabledDataType.getEnabled()) {
                return false;
            }
        }

        return super.isCellEditable(rowIndex, columnIndex);
    }

}
