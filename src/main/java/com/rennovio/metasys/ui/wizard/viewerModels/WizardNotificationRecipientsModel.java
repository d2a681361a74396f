/*
 * Fits the notification recipients view model into the wizard viewer contract and exposes its
 * single recipients property under id 102. That id is the only one for which getDataType,
 * getConfigurable and getInvalidFieldNames give a value. setValue and setConfigurable change
 * nothing. The model is meant to stay in edit and configuring mode, so a request to leave either
 * is logged as an error and otherwise ignored.
 */
package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.getview.View;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.notification.RecipientsViewModel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The view model for the "Notification Recipients" page in the wizard context
 * dialog box.
 *
 *
 * @see RecipientsViewModel
 * @see WizardViewerModel
 */
public class WizardNotificationRecipientsModel extends RecipientsViewModel implements WizardViewerModel {
    private static final Logger logger = LogManager.getLogger(WizardNotificationRecipientsModel.class);

    public WizardNotificationRecipientsModel() {
        super(true);
    }

    /**
     * Only false does any work, and that work is a log entry. No state changes either way.
     */
    public void setEditMode(boolean b) {
        if (!b)
            logger.error("Attempting to change wizard viewer out of edit mode.");
    }

    public View getView() {
        // Builds a new View around the current view property through WizardUtil on every call,
        // rather than returning a stored one.
        View view = WizardUtil.createViewWithProperty(new Integer(54),
            new Integer(1), new Integer(1), getViewProperty());
        return view;
    }

    public void setViewData(String sClassName, View view) {
        this.setViewData(view);
    }

    public String[] getInvalidFieldNames() {
        String[] invalidFieldCodes = null;
        // Any error row marks the whole recipient list invalid, and it is reported as the
        // dictionary name of property 102. With no error rows the result is null, not an empty
        // array.
        if (this.getErrorRowCount() != 0) {
            invalidFieldCodes = new String[1];
            invalidFieldCodes[0] = WizardUtil.getEnumString(DictionaryUtil.PROPERTY_NAMES,
                102);
        }
        return invalidFieldCodes;
    }

    public DataType[] getDataType(int id) {
        if (id != 102)
            return null;
        // The DataType is created fresh from the view property on each call, with null as the
        // factory's second argument.
        DataType dataType = DataTypeFactory.getDataType(getViewProperty(), null);
        DataType[] dataTypes = new DataType[1];
        dataTypes[0] = dataType;
        return dataTypes;
    }

    public boolean setValue(int id, String value) {
        // Always false, so a value pushed by the wizard for this page is reported as not applied.
        return false;
    }

    public void addValidityChangeListener(ChangeListener listener) {
        super.addValidityChangeListener(listener);
    }

    public void removeValidityChangeListener(ChangeListener listener) {
        super.removeValidityChangeListener(listener);
    }

    public void setConfigurable(int id, boolean configurable) {
    }

    public Boolean getConfigurable(int nPropId) {
        switch (nPropId) {
        case 102:
            // Id 102 is always configurable. setConfigurable never changes it, because that method
            // does nothing.
            return new Boolean(true);

        default:
            return null;
        }
    }

    public void setConfiguring(boolean configuring) {
        if (!configuring)
            logger.error("Attempting to change wizard model out of configuring mode.");

    }
}
