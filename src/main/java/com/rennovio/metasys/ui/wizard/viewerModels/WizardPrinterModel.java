/*
 * Adapts the printer destination model to the wizard viewer contract, with validity coming from
 * the shared configuration model plus every destination model. Listener add and remove calls are
 * forwarded to each of those models. getInvalidFieldNames merges their invalid names into one
 * array, shared model first. The per-property methods are fixed: getConfigurable and getDataType
 * return null, setConfigurable does nothing and setValue reports success. A null shared model or a
 * null destination collection is simply skipped.
 */
package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.getview.View;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.printer.DefaultPrinterModel;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.ChangeListener;

/**
 * @see WizardViewerModel
 */
public class WizardPrinterModel extends DefaultPrinterModel implements WizardViewerModel {
    public void addValidityChangeListener(ChangeListener listener) {
        // The listener is attached to the shared model and each destination, so the wizard hears
        // about a validity change from any of them. Destinations must be MetasysGOVModel
        // instances, or the cast fails.
        if (null != getSharedConfigModel()) {
            getSharedConfigModel().addListener(listener);
        }
        if (getDestinationModels() != null) {
            Iterator iter = getDestinationModels().iterator();
            while (iter.hasNext()) {
                ((MetasysGOVModel) iter.next()).addListener(listener);
            }
        }
    }

    public Boolean getConfigurable(int i) {
        return null;
    }

    public DataType[] getDataType(int i) {
        return null;
    }

    public View getView() {
        return getViewData();
    }

    public void setViewData(String sId, View view) {
        // The reference is set from the id first, then the view is passed on to the inherited
        // one-argument setViewData.
        setReference(sId);
        this.setViewData(view);
    }

    public void removeValidityChangeListener(ChangeListener listener) {
        // Undoes addValidityChangeListener on the same set of models.
        if (null != getSharedConfigModel()) {
            getSharedConfigModel().removeListener(listener);
        }
        if (getDestinationModels() != null) {
            Iterator iter = getDestinationModels().iterator();
            while (iter.hasNext()) {
                ((MetasysGOVModel) iter.next()).removeListener(listener);
            }
        }
    }

    public void setConfigurable(int id, boolean configurable) {
    }

    public boolean setValue(int id, String sValue) {
        // Reports success without storing anything.
        return true;
    }

    public String[] getInvalidFieldNames() {
        // Shared-model names come first, then the names from each destination in iterator order,
        // with duplicates kept. For example, shared {"A"} and destinations {"B"}, {"C"} give
        // {"A","B","C"}. The result is an empty array, not null, when nothing is reported.
        ArrayList validArrayList = new ArrayList();
        if (null != getSharedConfigModel()) {
            String[] invalidArr = getSharedConfigModel().getInvalidFieldNames();
            for (int i = 0; i < invalidArr.length; i++)
                validArrayList.add(invalidArr[i]);
        }
        if (getDestinationModels() != null) {
            Iterator iter = getDestinationModels().iterator();
            while (iter.hasNext()) {
                String[] invalidArr = ((MetasysGOVModel) iter.next()).getInvalidFieldNames();
                for (int i = 0; i < invalidArr.length; i++)
                    validArrayList.add(invalidArr[i]);
            }
        }

        String[] returnStrs = new String[validArrayList.size()];
        for (int i = 0; i < validArrayList.size(); i++) {
            returnStrs[i] = (String) validArrayList.get(i);
        }

        return returnStrs;
    }
}
