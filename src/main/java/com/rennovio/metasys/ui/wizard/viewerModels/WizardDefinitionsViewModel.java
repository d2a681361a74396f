package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.interlock.DefinitionsController;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Adapts DefinitionsController to the wizard model interface, keeping values on Properties of the
 * view data.
 */
public class WizardDefinitionsViewModel extends DefinitionsController implements WizardViewerModel {

   /** The Logger. */
   private static final Logger logger = LogManager.getLogger(WizardDefinitionsViewModel.class);

   /**
    * Default Constructor.
    *
    * @param reference
    *           String
    */
   public WizardDefinitionsViewModel(String reference) {
      // Only the reference is passed on; edit state is left to the controller's default.
      super(reference);

   }

   /**
    * @see com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel#addValidityChangeListener(ChangeListener
    *      aListener)
    */
   @Override
   public void addValidityChangeListener(ChangeListener aListener) {
      super.addValidityChangeListener(aListener);
   }

   /**
    * @see com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel#removeValidityChangeListener(ChangeListener
    *      aListener)
    */
   @Override
   public void removeValidityChangeListener(ChangeListener aListener) {
      super.removeValidityChangeListener(aListener);
   }

   /**
    * set's the mode of the model
    *
    * @param isEdit
    */
   @Override
   public void setEditMode(boolean isEdit) {
      super.setEditMode(isEdit);
   }

   /**
    * Sets the view data; the reference is not used.
    *
    * @see com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel#setViewData(java.lang.String,
    *      View)
    */
   @Override
   public void setViewData(String aReference, View aView) {
      setViewData(aView);
   }

   /**
    * @see com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel#setValue(int,
    *      java.lang.String)
    */
   @Override
   public boolean setValue(int propID, String value) {
      boolean setValueSuccess = false;
      try {
         // A missing property is skipped but still reported as success; only an exception gives
         // false.
         Property p = getProperty(propID);
         if (p != null) {
            // The value is stored as the property label.
            p.setLabel(value);
         }
         setValueSuccess = true;
      } catch (Exception e) {
         logger.error("unable to set value:" + value, e);
      }
      return setValueSuccess;
   }

   /**
    * return the Property by the propID
    *
    * @param propID
    * @return Property the property for the given id
    */
   private Property getProperty(int propID) {
      Property returnProperty = null;
      // the properties don't need an aType or dataType the datatype map values do.
      // If they are found in our target map then they meet the criteria for being
      // a wizard viewerModel set value.
      returnProperty = DomainObjectUtilities.getPropertyFromView(getViewData(), null, null, propID);
      return returnProperty;
   }

   /**
    * @see com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel#setConfigurable(int, boolean)
    */
   @Override
   public void setConfigurable(int propID, boolean value) {
      try {
         Property property = getProperty(propID);
         if (property != null) {
            // Missing properties are ignored; exceptions are logged and not rethrown.
            property.setC(new Boolean(value));
         }
      } catch (Exception e) {
         logger.error("unable to set configValue:" + value, e);
      }
   }

   /**
    * Used to show the state of the model.
    *
    * @param isConfiguring
    *           boolean
    */
   @Override
   public void setConfiguring(boolean isConfiguring) {
      // Configuring is treated as the same state as edit mode.
      setEditMode(isConfiguring);
   }

   /** Get view from model */
   @Override
   public View getView() {
      return getViewData();
   }

   /**
    * Returns a list of field names (in user friendly format) that are invalid and will not be
    * persisted.
    *
    * @return array of strings, or null if there is no error
    * @see com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel#getInvalidFieldNames()
    */
   @Override
   public String[] getInvalidFieldNames() {
      String[] problem = null;

      if (definitionViewHasError()) {
         // One generic message covers any error in the definition view.
         problem = new String[] {WizardUtil.getEnumString(DictionaryUtil.PROPERTY_NAMES, 793)};
      }

      return problem;

   }

   /**
    * Request a data type array for the property.
    *
    * @param propID
    * @return
    */
   @Override
   public DataType[] getDataType(int propID) {
      DataType[] returnValue = null;
      try {
         // Exceptions become a null result after logging.
         returnValue = DomainObjectUtilities.createDataTypeArrayFromProperty(getProperty(propID));
      } catch (Exception e) {
         logger.error("unable to get DataType array", e);
      }
      return returnValue;
   }

   /**
    * Returns whether the model is in edit mode, for any property.
    *
    * @param propID
    * @return
    */
   @Override
   public Boolean getConfigurable(int propID) {
      // The property id is ignored; every property reports the model's edit mode.
      return (isEditMode() ? Boolean.TRUE : Boolean.FALSE);
   }
}
