package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.calendar.DefaultCalendarModel;

import javax.swing.event.ChangeListener;

/**
 * Adapts the calendar model to the wizard interface; validity never changes, so listeners are
 * dropped.
 */
public class WizardCalendarModel extends DefaultCalendarModel implements WizardViewerModel {
   /**
    * Adds the view data to the model; the reference is not used.
    *
    * @param aReference
    * @param aView
    */
   @Override
   public void setViewData(String aReference, View aView) {
      // Adds to the existing view data rather than replacing it.
      super.addViewData(aView);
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
      Property property = this.getPropertyByID(propID);
      if (property == null) {
         return null;
      }

      // Builds a fresh DataType for the property's data each call; the array always has one
      // element.
      DataType type = DataTypeFactory.getDataType(property.getData(), null);
      return new DataType[] {type};
   }

   /**
    * Used to set a value in the model.
    *
    * @param propID
    * @param value
    */
   @Override
   public boolean setValue(int propID, String value) {
      Property property = this.getPropertyByID(propID);
      if (property == null) {
         return false;
      }
      DataType type = DataTypeFactory.getDataType(property.getData(), null);
      // Whether the value sticks depends on the DataType sharing the property's data; the result
      // is setData's own success flag.
      return type.setData(value);
   }

   /**
    * The view is always valid; listeners are not kept.
    *
    * @param aListener
    *           ChangeListener
    */
   @Override
   public void addValidityChangeListener(ChangeListener aListener) {
   }

   /**
    * The view is always valid; listeners are not kept.
    *
    * @param aListener
    *           ChangeListener
    */
   @Override
   public void removeValidityChangeListener(ChangeListener aListener) {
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
      Property property = this.getPropertyByID(propID);
      if (property == null) {
         return;
      }

      DataType type = DataTypeFactory.getDataType(property.getData(), null);
      // Applied to the DataType and to the Property's C flag, which getConfigurable reads.
      type.setConfigurable(value);
      property.setC(value);
   }

   /**
    * Returns the configurable value of the property, or null if the property is not found.
    *
    * @param propId
    *           Integer
    * @return Boolean
    */
   @Override
   public Boolean getConfigurable(int propId) {
      Property property = this.getPropertyByID(propId);
      if (property == null) {
         return null;
      }

      return property.getC();
   }
}
