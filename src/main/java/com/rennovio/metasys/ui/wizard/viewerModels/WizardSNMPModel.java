/*
 * Adapts the SNMP destination model to the wizard viewer contract by treating the shared
 * configuration model and every destination model as the places where validity lives. Listener
 * registration fans out to all of them, and getInvalidFieldNames collects their invalid names into
 * a single array, shared model first. The per-property members give fixed results: no configurable
 * flag, no data types, a no-op setConfigurable and a setValue that always reports success. A null
 * shared model or a null destination collection is skipped without error.
 */
package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.getview.View;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.snmp.DefaultSNMPModel;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.ChangeListener;

/**
 * @see WizardViewerModel
 */
public class WizardSNMPModel extends DefaultSNMPModel implements WizardViewerModel {
    public void addValidityChangeListener(final ChangeListener listener) {
        // Adds the listener to the shared model and then to each destination, so a validity change
        // in any part of the page reaches the wizard. Each destination must be a MetasysGOVModel,
        // or the cast throws.
        if (null != getSharedConfigModel()) {
            getSharedConfigModel().addListener(listener);
        }
        if (getDestinationModels() != null) {
            final Iterator iter = getDestinationModels().iterator();
            while (iter.hasNext()) {
                ((MetasysGOVModel) iter.next()).addListener(listener);
            }
        }
    }

    @Override
    public Boolean getConfigurable(int i) {
        return null;
    }

    @Override
    public DataType[] getDataType(int i) {
        return null;
    }

    @Override
    public View getView() {
        return getViewData();
    }

    @Override
    public void setViewData(String sId, View view) {
        // Records the id as the reference before the view is loaded through the inherited
        // one-argument setViewData.
        setReference(sId);
        this.setViewData(view);
    }

    @Override
    public void removeValidityChangeListener(final ChangeListener listener) {
        // Removes the listener from exactly the models addValidityChangeListener added it to.
        if (null != getSharedConfigModel()) {
            getSharedConfigModel().removeListener(listener);
        }
        if (getDestinationModels() != null) {
            final Iterator iter = getDestinationModels().iterator();
            while (iter.hasNext()) {
                ((MetasysGOVModel) iter.next()).removeListener(listener);
            }
        }
    }

    @Override
    public void setConfigurable(int id, boolean configurable) {
    }

    @Override
    public boolean setValue(int id, String sValue) {
        // Accepts any value and stores nothing.
        return true;
    }

    @Override
    public String[] getInvalidFieldNames() {
        // Merges invalid names, shared model first, then each destination in iterator order,
        // keeping repeats. For example, shared {"A"} plus destinations {"A"} and {"B"} gives
        // {"A","A","B"}. When nothing is invalid or no models exist, the result is an empty array,
        // never null.
        final ArrayList validArrayList = new ArrayList();
        if (null != getSharedConfigModel()) {
            final String[] invalidArr = getSharedConfigModel().getInvalidFieldNames();
            for (int i = 0; i < invalidArr.length; i++)
                validArrayList.add(invalidArr[i]);
        }
        if (getDestinationModels() != null) {
            final Iterator iter = getDestinationModels().iterator();
            while (iter.hasNext()) {
                final String[] invalidArr = ((MetasysGOVModel) iter.next()).getInvalidFieldNames();
                for (int i = 0; i < invalidArr.length; i++)
                    validArrayList.add(invalidArr[i]);
            }
        }

        final String[] returnStrs = new String[validArrayList.size()];
        for (int i = 0; i < validArrayList.size(); i++) {
            returnStrs[i] = (String) validArrayList.get(i);
        }

        return returnStrs;
    }

}
