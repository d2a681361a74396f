/*
 * Describes one discovered controller (reference, user name, description) together with the
 * attribute references found under it, and converts it to and from a BACnet stream. The three
 * strings are written untagged in a fixed order, followed by the attribute list enclosed in
 * context tag 1. Each list entry is handled by EquipmentDiscoveryMmsAttributeRef.Encoder, so the
 * attribute layout nests inside this one. The static decode and the instance encode both go
 * through the shared Encoder singleton.
 */
package com.rennovio.domain.equipmentdiscovery;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

public class EquipmentDiscoveryMmsController {
   
    String controllerFQR;
    String controllerUserName;
    String controllerDescription;
    /**
     * Attribute references for this controller; encodeInternal dereferences it without a check, so
     * it must be non-null before encoding.
     */
    BACnetEncodableList<EquipmentDiscoveryMmsAttributeRef> attributes;
   
    private static final short TAG_ATTRIBUTE_LIST = 1;
    
    public EquipmentDiscoveryMmsController(String controllerFQR, String controllerUserName,
                                           String controllerDescription, BACnetEncodableList<EquipmentDiscoveryMmsAttributeRef> attributes) {
       super();
       this.controllerFQR = controllerFQR;
       this.controllerUserName = controllerUserName;
       this.controllerDescription = controllerDescription;
       this.attributes = attributes;
    }
    
    public String getControllerFQR() {
       return controllerFQR;
    }

    public String getControllerUserName() {
       return controllerUserName;
    }
    
    public String getControllerDescription() {
       return controllerDescription;
    }
    
    public BACnetEncodableList<EquipmentDiscoveryMmsAttributeRef> getAttributes() {
       return attributes;
    }

    public static EquipmentDiscoveryMmsController decode(BACnetReader in) throws BACnetException {
       return Encoder.INSTANCE.decode(in);
    }
    
    public void encode(BACnetWriter out) {
       Encoder.INSTANCE.encode(this, out);
    }

    /**
     * Only attributes and controllerFQR feed the hash, matching equals, which ignores user name
     * and description.
     */
    @Override
    public int hashCode() {
       final int prime = 31;
       int result = 1;
       result = prime * result + ((attributes == null) ? 0 : attributes.hashCode());
       result = prime * result + ((controllerFQR == null) ? 0 : controllerFQR.hashCode());
       return result;
    }

    @Override
    public boolean equals(Object obj) {
       if (this == obj) {
          return true;
       }
       if (obj == null) {
          return false;
       }
       if (getClass() != obj.getClass()) {
          return false;
       }
       EquipmentDiscoveryMmsController other = (EquipmentDiscoveryMmsController) obj;
       if (attributes == null) {
          if (other.attributes != null) {
             return false;
          }
       } else if (!attributes.equals(other.attributes)) {
          return false;
       }
       if (controllerFQR == null) {
          if (other.controllerFQR != null) {
             return false;
          }
       } else if (!controllerFQR.equals(other.controllerFQR)) {
          return false;
       }
       return true;
   }

    public static class Encoder extends BACnetEncoder<EquipmentDiscoveryMmsController> {
       
       public static final Encoder INSTANCE = new Encoder();

       @Override
       public EquipmentDiscoveryMmsController decodeInternal(BACnetReader in) throws BACnetException {
          // Reads must follow the write order in encodeInternal exactly: FQR, user name,
          // description, then the tagged list. Since all three are strings, swapping two reads
          // would put values in the wrong fields without any error.
          String fqr = in.readStringAP();
          String userName = in.readStringAP();
          String description = in.readStringAP();
          in.readOpenCS(TAG_ATTRIBUTE_LIST);
          // The list decoder reads entries through the attribute encoder; reading the close of tag
          // 1 afterwards leaves the reader just past this controller.
          BACnetEncodableList<EquipmentDiscoveryMmsAttributeRef> attributes = BACnetEncodableList.decode(in, EquipmentDiscoveryMmsAttributeRef.Encoder.INSTANCE);
          in.readCloseCS(TAG_ATTRIBUTE_LIST);
          return new EquipmentDiscoveryMmsController(fqr, userName, description, attributes);
       }
       
       @Override
       public void encodeInternal(EquipmentDiscoveryMmsController value, BACnetWriter out) {
          out.writeStringAP(value.getControllerFQR());
          out.writeStringAP(value.getControllerUserName());
          out.writeStringAP(value.getControllerDescription());
          out.writeOpenCS(TAG_ATTRIBUTE_LIST);
          value.getAttributes().encode(out, EquipmentDiscoveryMmsAttributeRef.Encoder.INSTANCE);
          out.writeCloseCS(TAG_ATTRIBUTE_LIST);
       }
    }
}
