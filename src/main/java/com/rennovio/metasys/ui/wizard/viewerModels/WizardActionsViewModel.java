package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.interlock.ActionController;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.view.WizardActionsView;

import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Adapts ActionController to the wizard model interface; values and config flags are kept on
 * Properties of the view data.
 */
public class WizardActionsViewModel extends ActionController implements WizardViewerModel {

   /** Create a private logger. */
   private static final Logger logger = LogManager.getLogger(WizardActionsViewModel.class);

   /**
    * Constructor
    *
    * @param view
    *           WizardActionsView
    */
   public WizardActionsViewModel(WizardActionsView view) {
      // Reference and edit state are taken from the view once, at construction.
      super(view.getReference(), view.isInEditMode());
   }

   @Override
   public void addValidityChangeListener(ChangeListener aListener) {
      super.addValidityChangeListener(aListener);
   }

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
    * @param aReference
    * @param aView
    */
   @Override
   public void setViewData(String aReference, View aView) {
      setViewData(aView);
   }

   /**
    * Used to set a value in the model.
    *
    * @param propID
    *           Integer
    * @param value
    *           String
    * @return boolean
    */
   @Override
   public boolean setValue(int propID, String value) {
      boolean setValueSuccess = false;
      try {
         // A property that is not found is skipped yet still counts as success; only an exception
         // returns false.
         Property p = getProperty(propID);
         if (p != null) {
            // The value is stored as the property's label, not as typed data.
            p.setLabel(value);
         }
         setValueSuccess = true;
      } catch (Exception e) {
         logger.error("unable to set value:" + value, e);
      }
      return setValueSuccess;
   }

   /**
    * Used to get a property from the view data.
    *
    * @param propID
    *           Integer
    * @return Property
    */
   private Property getProperty(int propID) {
      // the properties don't need an aType or dataType the datatype map values do.
      // If they are found in our target map then they meet the criteria for being
      // a wizard viewerModel set value.
      return DomainObjectUtilities.getPropertyFromView(getViewData(), null, null, propID);
   }

   /**
    * Used to set the configuration definition portion of the data type.
    *
    * @param propID
    *           Integer
    * @param value
    *           Boolean
    */
   @Override
   public void setConfigurable(int propID, boolean value) {
      try {
         if (getProperty(propID) != null) {
            // The property is looked up twice; both lookups go to the same view data.
            getProperty(propID).setC(new Boolean(value));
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
      // Configuring and edit mode are the same state in this model.
      setEditMode(isConfiguring);
   }

   /**
    * Not implemented for this model.
    */
   @Override
   public void updateData(boolean read) {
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
    */
   @Override
   public String[] getInvalidFieldNames() {
      String[] problem = null;
      if (actionTablesHasError()) {
         // A single generic message is returned when the action tables have an error, not a list
         // of the bad fields.
         problem = new String[] {WizardUtil.getEnumString(DictionaryUtil.PROPERTY_NAMES, 793)};
      }
      return problem;

   }

   /**
    * Request a data type array for the property.
    *
    * @param propID
    *           Integer
    * @return returns null on fail
    */
   @Override
   public DataType[] getDataType(int propID) {
      DataType[] returnValue = null;
      try {
         // Any exception here is logged and turns into a null result.
         returnValue = DomainObjectUtilities.createDataTypeArrayFromProperty(getProperty(propID));
      } catch (Exception e) {
         logger.error("unable to get DataType array", e);
      }
      return returnValue;
   }

   /**
    * Returns the configurable value of the property.
    *
    * @param propID
    *           Integer
    * @return Boolean
    */
   @Override
   public Boolean getConfigurable(int propID) {
      // Unlike the other lookups this one is not null checked; an unknown propID will throw.
      return getProperty(propID).getC();
   }
}
