/*
 * Presents the group extension view model to the wizard as a single attribute, ID 2572, whose data
 * comes from the inherited view property. The model is created with the parent flag set to true
 * and refuses to leave edit or configuring mode, only logging such attempts. Values cannot be set
 * through it. Validity is derived from the inherited error row count.
 */
package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.getview.View;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.group.GroupExtensionViewModel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardGroupModel extends GroupExtensionViewModel implements WizardViewerModel {
  /**
   * Log entries from this class are filed under the parent class's logger name.
   */
  private static final Logger logger = LogManager.getLogger(GroupExtensionViewModel.class);

  public WizardGroupModel() {
    super(true);
  }

  @Override
  public void setEditMode(boolean edit) {
    // Turning edit mode on does nothing either: the parent setter is never called, so the mode
    // stays as the constructor left it.
    if (!edit) {
      logger.error("Attempting to change wizard viewer out of edit mode.");
    }
  }

  @Override
  public View getView() {
    // Builds a new View around the current view property on every call, using the fixed values 43,
    // 1 and 1.
    return WizardUtil.createViewWithProperty(new Integer(43), new Integer(1), new Integer(1), getViewProperty());
  }

  @Override
  public void setViewData(String ref, View v) {
    setViewData(v);
  }

  @Override
  public String[] getInvalidFieldNames() {
    // Any error row marks attribute 2572 invalid, reported by its dictionary name; with no errors
    // the result is null, not an empty array.
    if (getErrorRowCount() == 0)
      return null;

    String rets[] = new String[1];
    rets[0] = WizardUtil.getEnumString(DictionaryUtil.PROPERTY_NAMES, 2572);
    return rets;
  }

  @Override
  public DataType[] getDataType(int attrId) {
    // Only attribute 2572 has a type, and it is built fresh from the view property each time.
    if (attrId != 2572)
      return null;
    DataType dt = DataTypeFactory.getDataType(getViewProperty(), null);
    DataType ret[] = new DataType[1];
    ret[0] = dt;
    return ret;
  }

  @Override
  public boolean setValue(int attrId, String val) {
    return false;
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
  public void setConfigurable(int attrId, boolean configValue) {
  }

  @Override
  public Boolean getConfigurable(int attrId) {
    if (attrId == 2572) {
      return new Boolean(true);
    }
    return null;
  }

  @Override
  public void setConfiguring(boolean s) {
    if (!s) {
      logger.error("Attempting to change wizard model out of configuring mode.");
    }
  }
}
