/*
 * Adapts the GOV model to the wizard viewer contract, where one attribute ID can map to several
 * DataType cells held in the inherited ID-to-collection map. Setting a value or the configurable
 * flag walks every DataType for that ID and fires a model-changed event for the cell found through
 * each one's UUID. The Property behind each DataType is located through the UUID-to-property map.
 * Reference and view data go to the inherited setters, reference first.
 */
package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.type.AbstractDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;

import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardGOVModel extends MetasysGOVModel implements WizardViewerModel {
  private static final Logger logger = LogManager.getLogger(WizardGOVModel.class);

  @Override
  public View getView() {
    return getViewData();
  }

  @Override
  public void setViewData(String strRef, View v) {
    super.setReference(strRef);
    super.setViewData(v);
  }

  @Override
  public DataType[] getDataType(int attributeID) {
    Integer id = new Integer(attributeID);
    // Copies all DataTypes for the ID into an array in collection order; the result is null when
    // the ID is unknown or has no entries.
    Vector v = (Vector) getPropIdToDataTypeCollectionMap().get(id);

    if (v == null || v.size() == 0)
      return null;
    DataType types[] = new DataType[v.size()];
    return (DataType[]) v.toArray(types);
  }

  @Override
  public boolean setValue(int attributeID, String strValue) {
    Integer pid = new Integer(attributeID);

    boolean returnValue = false;
    Vector v = (Vector) getPropIdToDataTypeCollectionMap().get(pid);
    if (v == null)
      return false;
    // Stops at the first DataType that rejects the string; earlier ones keep the new value and
    // have already fired their events. An empty collection returns false.
    for (int i = 0; i < v.size(); i++) {
      returnValue = ((DataType) v.get(i)).setData(strValue);
      if (!returnValue) {
        return returnValue;
      }
      fireModelChangedEvent(cellMap.get(((DataType) v.get(i)).getUUID()));

    }
    return returnValue;
  }

  /**
   * Copies a whole Property's data into each AbstractDataType registered for its ID and marks it
   * modified; other DataType kinds are skipped but still fire an event. A conversion failure is
   * logged without stopping the loop, so the result is true whenever at least one DataType exists.
   */
  public boolean setValue(Property prop) {
    Integer pid = prop.getId();

    boolean returnValue = false;
    Vector v = (Vector) getPropIdToDataTypeCollectionMap().get(pid);
    if (v == null)
      return false;
    for (int i = 0; i < v.size(); i++) {
      DataType dt = (DataType) v.get(i);
      if (dt instanceof AbstractDataType) {
        AbstractDataType dtt = (AbstractDataType) dt;
        try {
          dtt.setDomainObject(prop.getData(), dtt.getPropMap());
          dtt.setModified(true);
        }
        catch (InvalidPropertyException e) {
          logger.error("unable to set data for attribute:" + prop.getId(), e);
        }
      }
      fireModelChangedEvent(cellMap.get(((DataType) v.get(i)).getUUID()));
      returnValue = true;
    }
    return returnValue;
  }

  @Override
  public void setConfigurable(int attributeID, boolean configValue) {
    Integer pid = new Integer(attributeID);
    Vector v = (Vector) getPropIdToDataTypeCollectionMap().get(pid);
    if (v == null)
      return;
    for (int i = 0; i < v.size(); i++) {
      ((DataType) v.get(i)).setConfigurable(configValue);
      // Keeps the Property's flag in step with the DataType, so getConfigurable, which reads the
      // Property, sees the change.
      dataTypeUUIDToPropertyMap.get(((DataType) v.get(i)).getUUID()).setC(new Boolean(configValue));
      fireModelChangedEvent(cellMap.get(((DataType) v.get(i)).getUUID()));
    }
  }

  @Override
  public Boolean getConfigurable(int attributeID) {
    Integer pid = new Integer(attributeID);
    Vector v = (Vector) getPropIdToDataTypeCollectionMap().get(pid);
    if (v == null || v.size() == 0)
      return null;

    // Only the first DataType's Property is read; setConfigurable sets all of them together.
    Property prop = dataTypeUUIDToPropertyMap.get(((DataType) v.get(0)).getUUID());
    return prop.getC();
  }
}
