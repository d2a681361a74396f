package com.rennovio.lct;

/**
 * Defines value of a graph node. 
 */
class LctValue
{
   /**
    * Fields are set only in the constructor and have no setters, so a value does not change after
    * creation.
    */
   private int objID;
   private double value;
   private int enumID;
   private int valueType;
   
   
   /**
    * Constructor.
    * 
    * @param objID
    * @param value
    * @param enumID the enumeration id
    * @param valueType
    */
   public LctValue(
      int objID, double value, int enumID,
      int valueType)
   {
      this.objID = objID;
      this.value = value;
      this.enumID = enumID;
      this.valueType = valueType;
   }

   public int getObjID() {
      return objID;
   }

   public int getValueType() {
      return valueType;
   }
   
   /**
    * @return the value for this node.
    */
   public double getValue() {
      return value;
   }
   
   /**
    * @return enumeration id
    */
   public int getEnumID() {
      return enumID;
   }
   
   public String toString() {
      // valueType is left out of this text.
      return "LctValue objID:" +objID +" value:" + value +" enum:" + enumID;
   }   
}
