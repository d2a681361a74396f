package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.eeo.EEOViewModel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Keeps an EEO model locked in edit and configuring mode for use inside a wizard.
 */
public class WizardEEOModel extends EEOViewModel implements WizardViewerModel {

   /** Logger */
   private static final Logger logger = LogManager.getLogger(EEOViewModel.class);

   /**
    * Constructor - delegates the work to super.
    */
   public WizardEEOModel() {
      // Both flags are fixed true for the wizard.
      super(true, true);
   }

   /**
    * setEditMode(boolean isEdit) - Override, we never want to go out of edit mode. Just issue some
    * warning if we do to tell developer there is a problem.
    *
    * @param isEdit
    *           boolean
    */
   @Override
   public void setEditMode(boolean isEdit) {
      // Never calls super, so the edit mode set at construction can never change; leaving edit
      // mode only logs.
      if (!isEdit)
         logger.error("Attempting to change wizard viewer out of edit mode.");
   }

   /** Get view data from controller */
   @Override
   public View getView() {
      // Passes false to getViewData; the flag's meaning belongs to the superclass.
      return getViewData(false);
   }

   /**
    * Set view in controller; the reference is not used.
    *
    * @param aReference
    *           String
    * @param aView
    *           View
    */
   @Override
   public void setViewData(String aReference, View aView) {
      setViewData(aView);
   }

   /**
    * Return an array of the invalid field names.
    *
    * @return String[]
    */
   @Override
   public String[] getInvalidFieldNames() {
      // Returns one generic message when invalid, null when valid.
      if (isValid())
         return null;
      else {
         return new String[] {WizardUtil.getEnumString(DictionaryUtil.PROPERTY_NAMES, 2571)};
      }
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

      Property property = null;

      // Only properties 37, 132 and 2571 are known; any other id returns null.
      switch (propID) {
         case 37:
            property = getEventTypeProperty();
            break;
         case 132:
            property = getInputRefProperty();
            break;
         case 2571:
            property = getParamsProperty();
            break;
         default:
            return null;
      }

      // The array always holds exactly one DataType built from the chosen property.
      DataType type = DataTypeFactory.getDataType(property, null);
      return new DataType[] {type};
   }

   /**
    * Not supported by Quick Add
    *
    * @see com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel#setValue(int,
    *      java.lang.String)
    */
   @Override
   public boolean setValue(int propID, String value) {
      // Values cannot be set through this model; every call reports failure.
      return false;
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
    * set the configurable property Not supported in Quick Add
    */
   @Override
   public void setConfigurable(int propID, boolean value) {
   }

   /**
    * Returns true for property 2572, otherwise null.
    *
    * @param propID
    *           Integer
    * @return Boolean
    */
   @Override
   public Boolean getConfigurable(int propID) {
      // Only 2572 reports configurable; all other ids give null, not false.
      if (propID == 2572)
         return new Boolean(true);
      else
         return null;
   }

   /**
    * Since this viewer is in a Wizard, set from the view, changing this out of configuring mode is
    * not allowed and only logs an error.
    */
   @Override
   public void setConfiguring(boolean isConfiguring) {
      // Configuring mode is never left; a false argument only logs an error.
      if (!isConfiguring)
         logger.error("Attempting to change wizard model out of configuring mode.");
   }
}
