/*
 * Adapts the network object view model to the wizard viewer contract by sending each per-property
 * call through the inherited map from property id to a Vector of DataType objects. Writes for an
 * id touch every DataType in that Vector. Reads of the configurable flag use only the Property
 * mapped to the first DataType's UUID. After each write, the DataType's cell is looked up in
 * cellMap by UUID and a model-changed event is fired for it.
 */
package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.network.NetworkGOVModel;

import java.util.Vector;

/**
 * @see WizardViewerModel
 */

public class WizardNetworkGOVModel extends NetworkGOVModel implements WizardViewerModel {

    public WizardNetworkGOVModel() {
    }

    /**
     * Returns null when the id is unknown or maps to an empty Vector. Otherwise only the first
     * DataType decides the answer, which relies on setConfigurable writing the same flag to every
     * entry for the id.
     */
    public Boolean getConfigurable(int id) {
        Integer propId = new Integer(id);
        Vector datatypes = (Vector) getPropIdToDataTypeCollectionMap().get(propId);

        if (datatypes == null || datatypes.size() == 0) {
            return null;
        } else {
            Property property = getDataTypeUUIDToPropertyMap().get(((DataType) datatypes.get(0)).getUUID());
            return property.getC();
        }

    }

    public DataType[] getDataType(int id) {
        Integer propId = new Integer(id);
        Vector datatypes = (Vector) getPropIdToDataTypeCollectionMap().get(propId);

        if (datatypes == null || datatypes.size() == 0) {
            return null;
        } else {
            // toArray fills a new array sized to the Vector, so the caller gets every DataType for
            // the id in Vector order.
            return (DataType[]) datatypes.toArray(new DataType[datatypes.size()]);
        }
    }

    public View getView() {
        return getViewData();
    }

    @Override
    public void setViewData(String sId, View view) {
        setReference(sId);
        setViewData(view);
    }

    public void setConfigurable(int id, boolean configurable) {
        Integer propId = new Integer(id);
        Vector datatypes = (Vector) getPropIdToDataTypeCollectionMap().get(propId);
        // means we don't set false for unsetted field
        if (datatypes == null) {
            return;
        }
        Boolean configBool = new Boolean(configurable);
        // Each DataType receives the flag, its Property gets the same Boolean as C, and its cell
        // is refreshed. An empty Vector changes nothing.
        for (int i = 0; i < datatypes.size(); i++) {
            ((DataType) datatypes.get(i)).setConfigurable(configurable);
            Property property = getDataTypeUUIDToPropertyMap().get(((DataType) datatypes.get(i)).getUUID());
            property.setC(configBool);
            fireModelChangedEvent(cellMap.get(((DataType) datatypes.get(i)).getUUID()));
        }
    }

    public boolean setValue(int id, String sValue) {
        Integer propId = new Integer(id);
        Vector datatypes = (Vector) getPropIdToDataTypeCollectionMap().get(propId);
        // means we don't set false for unsetted field
        if (datatypes == null) {
            return false;
        }
        boolean b = false;
        // Stops at the first DataType that rejects the value and returns false. Entries before it
        // keep the new value and have already fired their events. An empty Vector also returns
        // false, because b starts as false.
        for (int i = 0; i < datatypes.size(); i++) {
            b = ((DataType) datatypes.get(i)).setData(sValue);
            if (!b) {
                return b;
            }

            fireModelChangedEvent(cellMap.get(((DataType) datatypes.get(i)).getUUID()));
        }
        return b;
    }

}
