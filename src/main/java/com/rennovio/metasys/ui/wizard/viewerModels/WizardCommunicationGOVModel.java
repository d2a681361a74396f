package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.communication.CommunicationGOVModel;

import java.util.Vector;

/**
 * Maps each property id to a vector of DataTypes that share one Property, so every entry is
 * updated together.
 */
public class WizardCommunicationGOVModel extends CommunicationGOVModel implements WizardViewerModel {
   /**
    * Returns the configurable value for the property if the property ID matches the list
    *
    * @param propId
    * @return
    */
   @Override
   public Boolean getConfigurable(int propId) {
      // Get the first data type from the vector to get the view. They all come back from the same
      // view.
      Integer key = new Integer(propId);
      // Only the first DataType is consulted because all entries map to the same configuration.
      Vector dataTypeVector = (Vector) getPropIdToDataTypeCollectionMap().get(key);
      if (dataTypeVector == null || dataTypeVector.size() == 0) {
         return null;
      }
      Property oldProperty =
            getDataTypeUUIDToPropertyMap().get(((DataType) dataTypeVector.get(0)).getUUID());
      // Throws if the UUID has no Property in the map.
      return oldProperty.getC();
   }

   /**
    * This is a wizard model class, provide the data type.
    *
    * @param propID
    *           int
    * @return DataType[]
    */
   @Override
   public DataType[] getDataType(int propID) {
      DataType[] returnValue = null;
      Integer key = new Integer(propID);

      Vector dataTypeVector = (Vector) (getPropIdToDataTypeCollectionMap().get(key));
      if ((dataTypeVector != null) && (dataTypeVector.size() != 0)) {
         // Null is returned for unknown ids or empty vectors, never an empty array.
         returnValue = new DataType[dataTypeVector.size()];
         returnValue = (DataType[]) dataTypeVector.toArray(returnValue);
      }
      return returnValue;
   }

   /**
    * @see com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel#getView()
    */
   @Override
   public View getView() {
      return getViewData();
   }

   /**
    * @see com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel#setViewData(java.lang.String,
    *      View)
    */
   @Override
   public void setViewData(String aReference, View aView) {
      // Unlike the other models, the reference is stored before the view data is set.
      setReference(aReference);
      setViewData(aView);
   }

   /**
    * Sets the configurable value for the property if the property ID matches the list
    *
    * @param propId
    *           int
    * @param value
    *           boolean
    */
   @Override
   public void setConfigurable(int propId, boolean value) {
      Integer key = new Integer(propId);
      Vector dataTypeVector = (Vector) getPropIdToDataTypeCollectionMap().get(key);

      if (dataTypeVector == null) {
         return;
      }
      int vectorSize = dataTypeVector.size();
      Boolean localClone = new Boolean(value);
      // An empty vector does nothing; each DataType, its Property and its cell are updated, and
      // one change event fires per entry.
      for (int i = 0; i < vectorSize; i++) {
         // The property will have the same configuration, it just needs to be set on each one.
         ((DataType) dataTypeVector.get(i)).setConfigurable(value);
         Property oldProperty =
               getDataTypeUUIDToPropertyMap().get(((DataType) dataTypeVector.get(i)).getUUID());
         oldProperty.setC(localClone);
         fireModelChangedEvent(cellMap.get(((DataType) dataTypeVector.get(i)).getUUID()));
      }
   }

   /**
    * Used to set a value in the model.
    *
    * @param aPropID
    *           Integer
    * @param aValue
    *           String
    */
   @Override
   public boolean setValue(int aPropID, String aValue) {
      Integer key = new Integer(aPropID);
      boolean returnVal = false;
      Vector dataTypeVector = (Vector) getPropIdToDataTypeCollectionMap().get(key);
      if (dataTypeVector == null) {
         return returnVal;
      }
      int vectorSize = dataTypeVector.size();

      // Stops at the first DataType that rejects the value; earlier entries keep the new value and
      // their events have fired, so a failure can leave the set partly updated.
      for (int i = 0; i < vectorSize; i++) {
         returnVal = ((DataType) dataTypeVector.get(i)).setData(aValue);
         if (returnVal == false) {
            return returnVal;
         }
         fireModelChangedEvent(cellMap.get(((DataType) dataTypeVector.get(i)).getUUID()));
      }
      return returnVal;
   }
}
