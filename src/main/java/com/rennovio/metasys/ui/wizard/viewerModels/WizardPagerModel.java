/*
 * Adapts the pager destination model to the wizard viewer contract by treating the shared
 * configuration model and each destination model as the sources of validity. Listener registration
 * is spread across all of them, and invalid field names are gathered from all of them, shared
 * model first. The per-property methods return fixed answers: nothing is configurable or typed,
 * and every value is accepted. getSharedConfigModel and getDestinationModels may each return null,
 * and either one is skipped when it does.
 */
package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.getview.View;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.pager.DefaultPagerModel;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.ChangeListener;

/**
 * @see WizardViewerModel
 */
public class WizardPagerModel extends DefaultPagerModel implements WizardViewerModel {
    public void addValidityChangeListener(ChangeListener listener) {
        // Registers the same listener on the shared model and on every destination, so a validity
        // change in any of them reaches the wizard. Every destination must be a MetasysGOVModel,
        // or the cast throws.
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
        // Stores the id as the reference, then hands the view to the inherited single-argument
        // setViewData.
        setReference(sId);
        this.setViewData(view);
    }

    public void removeValidityChangeListener(ChangeListener listener) {
        // Mirrors addValidityChangeListener, so the listener is taken off every model it was added
        // to.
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
        // Always true, and nothing is stored.
        return true;
    }

    public String[] getInvalidFieldNames() {
        // Concatenates invalid names: the shared model's first, then each destination's in
        // iterator order, keeping duplicates. For example, shared {"A"} with destinations {"B"}
        // and {} gives {"A","B"}. When no model is present or nothing is invalid, an empty array
        // is returned rather than null.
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
