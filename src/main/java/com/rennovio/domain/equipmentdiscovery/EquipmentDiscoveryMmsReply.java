/*
 * Answers an equipment discovery request with either a list of controllers or a single error, and
 * serializes it to and from a byte array. encode builds a fresh BACnetWriter and writes the error
 * under context tag 9 or the controller list under context tag 0. decode peeks at the first
 * opening tag to choose the same branch. Each constructor sets one field and leaves the other
 * null.
 */
package com.rennovio.domain.equipmentdiscovery;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

public class EquipmentDiscoveryMmsReply {
   
   BACnetEncodableList<EquipmentDiscoveryMmsController> controllers;
   com.rennovio.domain.core.Error error;

   private static final short TAG_CONTROLLER_LIST = 0;
   private static final short TAG_ERROR           = 9;

   public EquipmentDiscoveryMmsReply(BACnetEncodableList<EquipmentDiscoveryMmsController> controllers) {
      super();
      this.controllers = controllers;
   }

   public EquipmentDiscoveryMmsReply(com.rennovio.domain.core.Error error) {
      super();
      this.error = error;
   }

   public BACnetEncodableList<EquipmentDiscoveryMmsController> getControllers() {
      return controllers;
   }

   public com.rennovio.domain.core.Error getError() {
      return error;
   }

   public byte[] encode() {
	   
      BACnetWriter writer = new BACnetWriter();
      
      // An error with code 0 counts as success, so the controller list is written instead and must
      // then be non-null. Here the error code is written as an unsigned value.
      if (error != null && error.getCode().intValue() != 0) {
        writer.writeOpenCS(TAG_ERROR);
        writer.writeUnsignedAP(error.getCode().intValue());
        writer.writeStringAP(error.getContent());
        writer.writeCloseCS(TAG_ERROR);
      } else {
         writer.writeOpenCS(TAG_CONTROLLER_LIST);
         controllers.encode(writer, EquipmentDiscoveryMmsController.Encoder.INSTANCE);
         writer.writeCloseCS(TAG_CONTROLLER_LIST);
       }
      return writer.toArray();
   }
   
   public static EquipmentDiscoveryMmsReply decode(byte[] input) throws BACnetException {
      
      BACnetReader reader = new BACnetReader(input);
      
      // Peeking does not consume the tag, so each branch still reads the opening tag itself before
      // the body.
      if (reader.peekForOpenCS(TAG_ERROR)) {
         reader.readOpenCS(TAG_ERROR);
         long code = reader.readUnsignedAP();
         String message = reader.readStringAP();
         com.rennovio.domain.core.Error response = new com.rennovio.domain.core.Error(Integer.valueOf((int) code), message);
          return new EquipmentDiscoveryMmsReply(response);
       } else {
          reader.readOpenCS(TAG_CONTROLLER_LIST);
          // Each controller is decoded by the controller encoder, which in turn decodes its nested
          // attribute list.
          BACnetEncodableList<EquipmentDiscoveryMmsController> controllers = BACnetEncodableList.decode(reader, EquipmentDiscoveryMmsController.Encoder.INSTANCE);
          return new EquipmentDiscoveryMmsReply(controllers);
      }
   }
    
   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((controllers == null) ? 0 : controllers.hashCode());
      result = prime * result + ((error == null) ? 0 : error.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (getClass() != obj.getClass())
         return false;
      EquipmentDiscoveryMmsReply other = (EquipmentDiscoveryMmsReply) obj;
      if (controllers == null) {
         if (other.controllers != null)
            return false;
      } else if (!controllers.equals(other.controllers))
         return false;
      if (error == null) {
         if (other.error != null)
            return false;
      } else if (!error.equals(other.error))
         return false;
      return true;
   }
   
}
