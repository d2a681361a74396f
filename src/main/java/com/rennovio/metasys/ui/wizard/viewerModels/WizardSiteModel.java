/*
 * Adapts the site view model to the wizard viewer contract by resolving each property id through
 * the inherited map to a Vector of DataType objects. Values and configurable flags are written to
 * every DataType for the id, and each write fires a model-changed event for that DataType's cell
 * in cellMap. The configurable flag is read back only from the Property mapped to the first
 * DataType's UUID in dataTypeUUIDToPropertyMap.
 */
package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.site.SiteViewModel;

import java.util.Vector;

public class WizardSiteModel extends SiteViewModel implements WizardViewerModel {

    @Override
    public View getView() {
        return getViewData();
    }

    @Override
    public void setViewData(String sId, View view) {
        // Stores the id as the reference, then loads the view through the inherited one-argument
        // setViewData.
        setReference(sId);
        setViewData(view);
    }

    /**
     * @see WizardViewerModel
     */
    @Override
    public DataType[] getDataType(int id) {
        Integer propId = new Integer(id);
        Vector datatypes = (Vector) getPropIdToDataTypeCollectionMap().get(propId);

        // An unknown id and an id mapped to an empty Vector both give null.
        if (datatypes == null || datatypes.size() == 0) {
            return null;
        } else {
            return (DataType[]) datatypes.toArray(new DataType[datatypes.size()]);
        }
    }

    @Override
    public boolean setValue(int id, String sValue) {
        Integer propId = new Integer(id);
        Vector datatypes = (Vector) getPropIdToDataTypeCollectionMap().get(propId);
        // means we don't set false for unsetted field
        if (datatypes == null) {
            return false;
        }
        boolean b = false;
        // Returns false at the first DataType that rejects the value, leaving earlier entries
        // updated and already announced. An empty Vector returns false, because b starts as false.
        for (int i = 0; i < datatypes.size(); i++) {
            b = ((DataType) datatypes.get(i)).setData(sValue);
            if (!b) {
                return b;
            }

            fireModelChangedEvent(cellMap.get(((DataType) datatypes.get(i)).getUUID()));
        }
        return b;
    }

    @Override
    public void setConfigurable(int id, boolean configurable) {
        Integer propId = new Integer(id);
        Vector dataTypes = (Vector) getPropIdToDataTypeCollectionMap().get(propId);
        // means we don't set false for unsetted field
        if (dataTypes == null) {
            return;
        }

        // Sets the flag on each DataType and the matching Boolean on its Property, then refreshes
        // that cell. An empty Vector leaves everything unchanged.
        for (int i = 0; i < dataTypes.size(); i++) {
            ((DataType) dataTypes.get(i)).setConfigurable(configurable);
            Property property = dataTypeUUIDToPropertyMap.get(((DataType) dataTypes.get(i)).getUUID());
            property.setC(new Boolean(configurable));
            fireModelChangedEvent(cellMap.get(((DataType) dataTypes.get(i)).getUUID()));
        }
    }

    @Override
    public Boolean getConfigurable(int id) {
        Integer propId = new Integer(id);
        Vector datatypes = (Vector) getPropIdToDataTypeCollectionMap().get(propId);

        // Only the first DataType's Property is consulted. This works because setConfigurable
        // writes the same flag to every entry for the id.
        if (datatypes == null || datatypes.size() == 0) {
            return null;
        } else {
            Property property = dataTypeUUIDToPropertyMap.get(((DataType) datatypes.get(0)).getUUID());
            return property.getC();
        }
    }

}
