/*
 * Adapts the trend study model to the wizard's Trend Items page. Per-property calls resolve an id
 * through the inherited map to a Vector of DataType objects. Writes go to every entry and fire a
 * model-changed event for each entry's cell in cellMap, while reads of the configurable flag look
 * only at the Property behind the first entry. Trend items chosen in navigation arrive through
 * setNavNodeItems. Edit mode, configuring mode and invalid field names pass straight through to
 * the parent model.
 */
package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.trendviewer.TrendItemsModel;
import com.rennovio.metasys.ui.component.trendviewer.study.TrendStudyGOVModel;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The view model for the "Trend Items" page in the wizard context dialog box.
 *
 * @see TrendStudyGOVModel
 * @see WizardViewerModel
 */
public class WizardTrendStudyViewModel extends TrendStudyGOVModel implements WizardViewerModel {

    private static final Logger logger = LogManager.getLogger(WizardTrendStudyViewModel.class);

    public WizardTrendStudyViewModel() {
        super();
    }

    public void setNavNodeItems(ArrayList newItemList) {
        // Wraps the raw list in a TrendItemsModel so the parent receives it as an externally
        // changed set of trend items.
        TrendItemsModel trendItemsModel = new TrendItemsModel(newItemList);
        super.setExternalChangedTrendItems(trendItemsModel);
    }

    @Override
    public void setEditMode(boolean configuring) {
        super.setEditMode(configuring);
    }

    @Override
    public void setViewData(String sMessageId, View view) {
        // The view is loaded first and the reference is set second.
        super.setViewData(view);
        super.setReference(sMessageId);
    }

    public boolean setValue(int id, String value) {
        Integer propId = new Integer(id);
        Vector datatypes = (Vector) getPropIdToDataTypeCollectionMap().get(propId);
        // means we don't set false for unsetted field
        if (datatypes == null) {
            return false;
        }
        boolean b = false;
        // The first rejected value returns false at once, and entries before it keep the new value
        // and have fired their events. An empty Vector returns false, because b starts as false.
        for (int i = 0; i < datatypes.size(); i++) {
            b = ((DataType) datatypes.get(i)).setData(value);
            if (!b) {
                return b;
            }

            fireModelChangedEvent(cellMap.get(((DataType) datatypes.get(i)).getUUID()));
        }
        return b;
    }

    public void setConfigurable(int id, boolean config) {
        // Any exception thrown in the loop is caught and logged with the requested flag, so the
        // caller never sees it. DataTypes processed before the failure keep the new flag.
        try {
            Integer nPropId = new Integer(id);
            Vector dataTypes = (Vector) getPropIdToDataTypeCollectionMap().get(nPropId);
            // means we don't set false for unsetted field
            if (dataTypes == null) {
                return;
            }
            Boolean bConfig = new Boolean(config);
            // Each DataType gets the flag, its Property gets the same Boolean as C, and its cell
            // is refreshed.
            for (int i = 0; i < dataTypes.size(); i++) {
                ((DataType) dataTypes.get(i)).setConfigurable(config);
                Property property = getDataTypeUUIDToPropertyMap().get(
                    ((DataType) dataTypes.get(i)).getUUID());
                property.setC(bConfig);
                fireModelChangedEvent(cellMap.get(((DataType) dataTypes.get(i)).getUUID()));
            }
        } catch (Exception ex) {
            logger.error("unable to set configValue:" + config, ex);
        }
    }

    @Override
    public void setConfiguring(boolean configuring) {
        super.setConfiguring(configuring);
    }

    @Override
    public View getView() {
        return getViewData();
    }

    /**
     * @see WizardViewerModel
     */
    @Override
    public String[] getInvalidFieldNames() {
        return super.getInvalidFieldNames();
    }

    public DataType[] getDataType(int id) {
        Integer propId = new Integer(id);
        Vector datatypes = (Vector) getPropIdToDataTypeCollectionMap().get(propId);

        if (datatypes == null || datatypes.size() == 0) {
            return null;
        } else {
            // toArray fills a new array sized to the Vector, so the caller gets every DataType for
            // the id in Vector order. An empty Vector gives null instead of an empty array.
            return (DataType[]) datatypes.toArray(new DataType[datatypes.size()]);
        }
    }

    public Boolean getConfigurable(int id) {
        Integer nPropId = new Integer(id);
        Vector dataTypes = (Vector) getPropIdToDataTypeCollectionMap().get(nPropId);

        // Null means the id is unknown or has no DataTypes. Otherwise the first entry's Property C
        // flag stands for all of them, which setConfigurable keeps true by writing every entry.
        if (dataTypes == null || dataTypes.size() == 0) {
            return null;
        } else {
            Property property = getDataTypeUUIDToPropertyMap().get(
                ((DataType) dataTypes.get(0)).getUUID());
            return property.getC();
        }
    }
}
