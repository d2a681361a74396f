package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.schedule.DefaultScheduleModel;

import javax.swing.event.ChangeListener;

/**
 * This is the view model specific to the wizard context. Typical usage is
 * viewer is inside a context dialog.
 *
 * @see DefaultScheduleModel
 * @see WizardViewerModel
 */
public class WizardScheduleModel extends DefaultScheduleModel implements WizardViewerModel {
    public WizardScheduleModel() {
        super();
    }

    public void setViewData(String sMessageId, View view) {
        // The message id is ignored, and the view is added rather than replacing the current one.
        super.addViewData(view);
    }

    /**
     * Wraps the property's data in a new DataType built on each call, so edits to the returned
     * object may not reach the property.
     */
    public DataType[] getDataType(int id) {
        Property property = this.getPropertyByID(id);
        if (property == null) {
            return null;
        } else {
            DataType dataType = DataTypeFactory.getDataType(property.getData(), null);
            DataType[] dataTypes = new DataType[1];
            dataTypes[0] = dataType;
            return dataTypes;
        }
    }

    /**
     * Returns false for an unknown id; otherwise the result of setData on a freshly built
     * DataType.
     */
    public boolean setValue(int id, String value) {
        Property property = this.getPropertyByID(id);
        if (property == null) {
            return false;
        } else {
            DataType dataType = DataTypeFactory.getDataType(property.getData(), null);
            return dataType.setData(value);
        }
    }

    /**
     * Left empty on purpose: the schedule page is always valid, so there is nothing to notify.
     */
    public void addValidityChangeListener(ChangeListener listener) {
        // always valid
    }

    public void removeValidityChangeListener(ChangeListener listener) {
        // always valid
    }

    /**
     * Applies the flag to a freshly built DataType and to the property's C flag,
     * which is what getConfigurable reads.
     */
    public void setConfigurable(int id, boolean configurable) {
        Property property = this.getPropertyByID(id);
        if (property == null) {
            return;
        } else {
            DataType dataType = DataTypeFactory.getDataType(property.getData(), null);
            dataType.setConfigurable(configurable);
            property.setC(configurable);
        }
    }

    public Boolean getConfigurable(int id) {
        Property property = this.getPropertyByID(id);
        if (property == null) {
            return null;
        } else {
            return property.getC();
        }
    }
}
