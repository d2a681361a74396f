/*
 * Adapts the email component model to the wizard viewer contract. View data and the reference are
 * stored through the inherited setters, and the view is returned unchanged. Validity is gathered
 * from the shared configuration model and from each destination model. Change listeners are
 * forwarded to those same sub-models, so only sub-models present when a listener is added will
 * notify it. Per-property configuration is ignored, and setValue reports success without storing
 * anything.
 */
package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.getview.View;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.email.DefaultEmailModel;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeListener;

public class WizardEmailModel extends DefaultEmailModel implements WizardViewerModel {

    @Override
    public Boolean getConfigurable(int propertyId) {
        return null;
    }

    @Override
    public DataType[] getDataType(int propertyId) {
        return null;
    }

    @Override
    public View getView() {
        return getViewData();
    }

    @Override
    public void setViewData(String reference, View view) {
        setReference(reference);
        setViewData(view);
    }

    @Override
    public void addValidityChangeListener(ChangeListener l) {
        // Either sub-model may be absent; whichever are present receive the listener, and the rest
        // are skipped without error.
        if(null != getSharedConfigModel()) {
            getSharedConfigModel().addListener(l);
        }
        if(getDestinationModels() != null) {
            // The double cast through the raw List lets the destination list be iterated as GOV
            // models; an element of another type fails here with a ClassCastException.
            for(MetasysGOVModel model : (List<MetasysGOVModel>) (List) getDestinationModels()) {
                model.addListener(l);
            }
        }
    }

    @Override
    public void removeValidityChangeListener(ChangeListener l) {
        // Removal mirrors the add path, so a listener is detached from the same sub-models it
        // could have been attached to.
        if(null != getSharedConfigModel()) {
            getSharedConfigModel().removeListener(l);
        }
        if(getDestinationModels() != null) {
            for(MetasysGOVModel model : (List<MetasysGOVModel>) (List) getDestinationModels()) {
                model.removeListener(l);
            }
        }
    }

    @Override
    public void setConfigurable(int propertyId, boolean config) {
    }

    @Override
    public boolean setValue(int propertyId, String value) {
        return true;
    }

    @Override
    public String[] getInvalidFieldNames() {
        // Names are collected in order: first the shared config model's, then each destination
        // model's in list order, with duplicates kept. With no sub-models the result is an empty
        // array, never null.
        ArrayList alist = new ArrayList();
        String invalidNames[];
        if(null != getSharedConfigModel()) {
            invalidNames = getSharedConfigModel().getInvalidFieldNames();
            for(int i = 0; i < invalidNames.length; i++)
                alist.add(invalidNames[i]);

        }
        if(getDestinationModels() != null) {
            for(MetasysGOVModel model : (List<MetasysGOVModel>) (List) getDestinationModels()) {
                invalidNames = model.getInvalidFieldNames();
                for(int i = 0; i < invalidNames.length; i++)
                    alist.add(invalidNames[i]);

            }
        }
        String strInvalidFields[] = new String[alist.size()];
        for(int i = 0; i < alist.size(); i++)
            strInvalidFields[i] = (String)alist.get(i);

        return strInvalidFields;
    }
}
