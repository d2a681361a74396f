/*
 * Fits the MCO actions model into the wizard viewer contract. It builds the model with the extra
 * constructor flag set to true and passes listeners, edit mode and view data straight to the
 * parent. Per-attribute access is not supported: there are no data types and no configurable
 * state, and setValue always refuses. Validity comes from isValid and is reported under the name
 * of attribute 793.
 */
package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.getview.View;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.mco.MCOActionsModel;
import com.rennovio.metasys.ui.component.mco.MCOActionsView;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import javax.swing.event.ChangeListener;

public class WizardMCOActionsViewModel extends MCOActionsModel implements WizardViewerModel {
  public WizardMCOActionsViewModel(String p_deviceReference, boolean p_isNew, MCOActionsView view) {
    super(p_deviceReference, p_isNew, true, view);
  }

  @Override
  public void addValidityChangeListener(ChangeListener l) {
    super.addValidityChangeListener(l);
  }

  @Override
  public void removeValidityChangeListener(ChangeListener l) {
    super.removeValidityChangeListener(l);
  }

  @Override
  public void setEditMode(boolean b) {
    super.setEditMode(b);
  }

  @Override
  public void setViewData(String ref, View v) {
    // View data is handed over before the reference, the reverse of the order used by the email
    // and GOV wizard models.
    super.setViewData(v);
    super.setReference(ref);
  }

  @Override
  public boolean setValue(int attrId, String sval) {
    return false;
  }

  @Override
  public void setConfigurable(int attrId, boolean configValue) {
  }

  @Override
  public void setConfiguring(boolean b) {
  }

  @Override
  public View getView() {
    // The view is taken from the parent's getViewData with the flag false and returned as is.
    return super.getViewData(false);
  }

  @Override
  public String[] getInvalidFieldNames() {
    // An invalid model reports exactly one name; a valid model gives null, not an empty array.
    if (isValid())
      return null;
    String rets[] = new String[1];
    rets[0] = WizardUtil.getEnumString(DictionaryUtil.PROPERTY_NAMES, 793);
    return rets;
  }

  @Override
  public DataType[] getDataType(int attrId) {
    return null;
  }

  @Override
  public Boolean getConfigurable(int attrId) {
    return null;
  }

}
