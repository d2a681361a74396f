/*
 * Fits the summary definition column table model into the wizard viewer contract. It forwards only
 * setViewData to the table model and answers every other call with a fixed value: no view, no
 * invalid names, always configurable, every value accepted without being stored, and listeners
 * ignored.
 */
package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.getview.View;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.summarydef.ColumnConfigTableModel;

import javax.swing.event.ChangeListener;

public class WizardSummaryDefModel extends ColumnConfigTableModel implements WizardViewerModel {

    private static final long serialVersionUID = -8769048636813345269L;

    public WizardSummaryDefModel() {
        super();
    }

    @Override
    public void setViewData(String sId, View view) {
        super.setViewData(view);
    }

    @Override
    public DataType[] getDataType(int id) {
        // Returns a one-element array whose only element is null, not null itself, so callers see
        // a length of 1 for any id.
        return new DataType[1];
    }

    @Override
    public boolean setValue(int id, String sValue) {
        return true;
    }

    @Override
    public void addValidityChangeListener(ChangeListener listener) {
    }

    @Override
    public void removeValidityChangeListener(ChangeListener listener) {
    }

    @Override
    public void setConfigurable(int id, boolean configurable) {
    }

    @Override
    public Boolean getConfigurable(int id) {
        // True for every id, and setConfigurable cannot change it.
        return new Boolean(true);
    }

    @Override
    public void setConfiguring(boolean configuring) {
    }

    @Override
    public String[] getInvalidFieldNames() {
        return null;
    }

    @Override
    public View getView() {
        return null;
    }

}
