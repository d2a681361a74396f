/*
 * Wraps the hardware table model for the wizard. It keeps its own View, a map of that view's
 * properties keyed by Integer ID, and a list of ConfigurePage listeners. Values written through
 * setValue become property labels. A non-blank value for ID 32527 also points the hardware view at
 * the derived device reference, re-prepares it and notifies the listeners. getView copies the
 * mapped name, attribute info and display attribute from the hardware view's controller into the
 * wizard's own View before returning it. Because getProperty appends new properties to the current
 * View, setViewData must run before properties are accessed.
 */
package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.gio.hardware.HardwareTableModel;
import com.rennovio.metasys.ui.component.gio.hardware.HardwareTreePanel;
import com.rennovio.metasys.ui.wizard.ConfigurePage;
import com.rennovio.metasys.ui.wizard.view.WizardGIOHardwareView;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardGIOHardwareModel extends HardwareTableModel implements WizardViewerModel {
  private static final Logger                      logger       = LogManager.getLogger(WizardGIOHardwareModel.class);

  private View                                     viewData;
  /**
   * Maps each Integer property ID to its Property; it is rebuilt from the view on every
   * setViewData and created lazily otherwise.
   */
  private HashMap                                  propertiesMap;
  private boolean                                  configMode   = false;

  private WizardGIOHardwareView                    hardwareView = null;

  private String                                   objectRef    = null;
  private String                                   objectName   = null;

  // listener fields
  protected EventListenerList                      listenerList;

  public WizardGIOHardwareModel(WizardGIOHardwareView view) {
    super(true);
    hardwareView = view;
  }

  @Override
  public void addValidityChangeListener(ChangeListener l) {
    // Listeners that are not ConfigurePage instances are silently ignored, so they never receive
    // change notifications from stateChanged.
    if (l instanceof ConfigurePage) {
      getValidityChangeListenerList().add(ConfigurePage.class, (ConfigurePage) l);
    }
  }

  @Override
  public void removeValidityChangeListener(ChangeListener l) {
    if (l instanceof ConfigurePage) {
      getValidityChangeListenerList().remove(ConfigurePage.class, (ConfigurePage) l);
    }
  }

  public EventListenerList getValidityChangeListenerList() {
    // Creating the list on first use means stateChanged works even if no listener was ever added.
    if (listenerList == null) {
      listenerList = new EventListenerList();
    }
    return listenerList;

  }

  @Override
  public void setViewData(String reference, View view) {
    setViewData(view);
  }

  @Override
  public boolean setValue(int attributeID, String s) {
    boolean result = false;
    try {
      // The value for ID 32527 is kept in objectRef and the value for ID 2390 in objectName; any
      // other ID only updates its property's label.
      if (attributeID == 32527) {
        objectRef = s;
      }
      else if (attributeID == 2390) {
        objectName = s;
      }
      // objectRef persists, so once it is non-blank, every later setValue call for any ID
      // recomputes the device reference, re-prepares the hardware view and notifies the listeners
      // again.
      if (objectRef != null && objectRef.trim().length() > 0) {
        String deviceRef = getDeviceRef(objectRef);
        getHardwareView().setDeviceReference(deviceRef);
        getHardwareView().prepareForShow();
        //send an update
        stateChanged();
      }
      // getProperty creates and appends the property if the ID is new. Any exception on the way,
      // such as a missing View when a property must be created, is logged, and false is returned.
      getProperty(attributeID).setLabel(s);
      result = true;
    }
    catch (Exception e) {
      logger.error("unable to set value:" + s, e);
    }
    return result;
  }

  private void stateChanged() {
    // Each registered listener receives its own ChangeEvent with this model as the source.
    EventListener changeListeners[] = getValidityChangeListenerList().getListeners(ConfigurePage.class);
    if (changeListeners != null) {
      for (int ii = 0; ii < changeListeners.length; ii++) {
        ((ChangeListener) changeListeners[ii]).stateChanged(new ChangeEvent(this));
      }
    }
  }

  private String getDeviceRef(String reference) {
    return HardwareTreePanel.getDeviceReference(reference);
  }

  @Override
  public void setConfigurable(int attributeID, boolean config) {
    try {
      // Failures, such as having no View when the property must be created, are logged instead of
      // thrown.
      getProperty(attributeID).setC(new Boolean(config));
    }
    catch (Exception e) {
      logger.error("unable to set configValue:" + config, e);
    }
  }

  @Override
  public void setConfiguring(boolean config) {
    setConfigMode(config);
  }

  @Override
  public View getView() {
    View ret = null;
    try {
      Property mapped = null;
      Property areWeCompatable = null;
      Property displayAttr = null;

      // The controller's modified view, if any, supplies the source values; the wizard's own View
      // always supplies the target properties.
      View hardwareView2 = getHardwareView().getController().getModifiedView();
      ret = getViewData();
      if (hardwareView2 != null) {
        mapped = getHardwareView().getController().getMappedNameProperty(hardwareView2);
        areWeCompatable = getHardwareView().getController().getAttributeInfoProperty(hardwareView2);
        displayAttr = getHardwareView().getController().getDisplayAttrProperty(hardwareView2);
      }
      Property wizardDisplayAttr = getHardwareView().getController().getDisplayAttrProperty(ret);
      Property wizardMapped = getHardwareView().getController().getMappedNameProperty(ret);
      Property wizardAreWeCompatable = getHardwareView().getController().getAttributeInfoProperty(ret);
      // Without a mapped-name property from the controller, the text shown in the hardware view is
      // written into the wizard's mapped-name string instead.
      if (mapped != null) {
        wizardMapped.setData(mapped.getData());
      }
      else {
        wizardMapped.getData().getString().setString(getHardwareView().getMappedNameText());
      }
      if (displayAttr != null) {
        // The value copied is taken from column 9 of the controller's current display-attribute
        // row, not from displayAttr; displayAttr only decides whether the copy happens.
        wizardDisplayAttr.setData((Data) ((EnumDataType) getHardwareView().getController().getCurrentDisplayAttrRow().get(9)).getDomainObject());
      }
      if (areWeCompatable != null) {
        wizardAreWeCompatable.setData(areWeCompatable.getData());
      }

    }
    catch (Exception e) {
      // If the controller lookup fails before the View is fetched, null is returned. A later
      // failure returns the wizard's View, possibly only partly updated.
      logger.error(e);
    }
    return ret;
  }

  @Override
  public String[] getInvalidFieldNames() {
    return null;
  }

  @Override
  public DataType[] getDataType(int attributeID) {
    DataType types[] = null;
    try {
      // A failure in the property lookup or the conversion is logged, and null is returned.
      types = DomainObjectUtilities.createDataTypeArrayFromProperty(getProperty(attributeID));
    }
    catch (Exception e) {
      logger.error("unable to get DataType array", e);
    }
    return types;
  }

  @Override
  public Boolean getConfigurable(int attributeID) {
    // Unlike the setters, this call has no guard, so an exception from getProperty reaches the
    // caller; an unknown ID creates the property before its flag is read.
    return getProperty(attributeID).getC();
  }

  /**
   * Repeated calls for the same ID return the same instance. A missing ID gets a new Property,
   * registered both in the map and in the View's property list, so it becomes part of what getView
   * returns.
   */
  protected Property getProperty(int id) {
    Integer propId = new Integer(id);
    Property prop = (Property) getPropertiesMap().get(propId);
    if (prop == null) {
      prop = Property.createProperty(id);
      getPropertiesMap().put(propId, prop);
      getViewData().getPropertyList().add(prop);
    }
    return prop;
  }

  public HashMap getPropertiesMap() {
    if (propertiesMap == null) {
      propertiesMap = new HashMap(10);
    }
    return propertiesMap;
  }

  /**
   * Discards the old map and re-indexes every property of the new View by its ID. A null View
   * leaves the map empty until the next lookup creates it afresh.
   */
  protected void setViewData(View pview) {
    viewData = pview;
    propertiesMap = null;
    if (viewData != null) {
      Iterator it = viewData.getPropertyList().iterator();
      Property prop = null;
      while (it.hasNext()) {
        prop = (Property) it.next();
        getPropertiesMap().put(prop.getId(), prop);
      }
    }
  }

  public View getViewData() {
    return viewData;
  }

  public boolean isConfigMode() {
    return configMode;
  }

  public void setConfigMode(boolean configMode) {
    this.configMode = configMode;
  }

  public WizardGIOHardwareView getHardwareView() {
    return hardwareView;
  }
}
