/*
 * Describes one discovered attribute in one of two forms: a successful mapping (id, mapped point
 * reference and user name), or an id paired with an error. It converts either form to and from a
 * BACnet stream. The static decode and the instance encode both delegate to the shared Encoder
 * singleton. The encoder tells the two forms apart by the context tag that wraps them: 2 for a
 * mapping, 9 for an error.
 */
package com.rennovio.domain.equipmentdiscovery;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

public class EquipmentDiscoveryMmsAttributeRef {
   
    long attributeId;
    String mappedPointFQR;
    String userName;
    /**
     * Null for a successful mapping; only the error constructor sets it.
     */
    com.rennovio.domain.core.Error attributeError;
    
    private static final short TAG_ATTRIBUTE       = 2;
    private static final short TAG_ATTRIBUTE_ERROR = 9;
    
    public EquipmentDiscoveryMmsAttributeRef(String mappedPointFQR, long attributeId, String userName) {
       super();
       this.mappedPointFQR = mappedPointFQR;
       this.attributeId = attributeId;
       this.userName = userName;
       this.attributeError = null;
    }
    
    /**
     * Leaves mappedPointFQR and userName null, so an error reference carries only its id and
     * error.
     */
    public EquipmentDiscoveryMmsAttributeRef(long attributeId, com.rennovio.domain.core.Error error) {
        super();
        this.attributeError = error;
        this.attributeId = attributeId;
        this.mappedPointFQR = null;
        this.userName = null;
    }
 
    public String getMappedPointFQR() {
       return mappedPointFQR;
    }

    
    public long getAttributeId() {
       return attributeId;
    }

    
    public String getUserName() {
       return userName;
    }

    public com.rennovio.domain.core.Error getAttributeError() {
        return attributeError;
    }

    public static EquipmentDiscoveryMmsAttributeRef decode(BACnetReader in) throws BACnetException {
       return Encoder.INSTANCE.decode(in);
    }
    
    public void encode(BACnetWriter out) {
       Encoder.INSTANCE.encode(this, out);
    }
    
    /**
     * userName is left out, matching equals. The XOR with the upper 32 bits folds the long id into
     * an int: an id of 5 gives 5, and an id of 2^32 gives 1.
     */
    @Override
    public int hashCode() {
       final int prime = 31;
       int result = 1;
       result = prime * result + ((attributeError == null) ? 0 : attributeError.hashCode());
       result = prime * result + (int) (attributeId ^ (attributeId >>> 32));
       result = prime * result + ((mappedPointFQR == null) ? 0 : mappedPointFQR.hashCode());
       return result;
    }

    /**
     * Compares error, id and mapped reference, so two references differing only in user name count
     * as equal.
     */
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
       EquipmentDiscoveryMmsAttributeRef other = (EquipmentDiscoveryMmsAttributeRef) obj;
       if (attributeError == null) {
          if (other.attributeError != null) {
             return false;
          }
       } else if (!attributeError.equals(other.attributeError)) {
           return false;
       }
       if (attributeId != other.attributeId) {
          return false;
       }
       if (mappedPointFQR == null) {
          if (other.mappedPointFQR != null) {
             return false;
          }
       } else if (!mappedPointFQR.equals(other.mappedPointFQR)) {
          return false;
       }
       return true;
    }

    public static class Encoder extends BACnetEncoder<EquipmentDiscoveryMmsAttributeRef> {
       
       public static final Encoder INSTANCE = new Encoder();

      @Override
      public EquipmentDiscoveryMmsAttributeRef decodeInternal(BACnetReader in) throws BACnetException {
        // Peeking at the opening tag 9 without consuming it picks the branch; anything else is
        // read as a mapping wrapped in tag 2.
        if (in.peekForOpenCS(TAG_ATTRIBUTE_ERROR)) {
          in.readOpenCS(TAG_ATTRIBUTE_ERROR);
          // Each branch reads its fields in exactly the order encodeInternal writes them: id,
          // code, message; or id, FQR, user name.
          long attributeId = in.readUnsignedAP();
          long errorCode = in.readEnumAP();
          String message = in.readStringAP();
          in.readCloseCS(TAG_ATTRIBUTE_ERROR);
          // The enumerated code arrives as a long and is narrowed to int to build the Error.
          com.rennovio.domain.core.Error attributeError = new com.rennovio.domain.core.Error(Integer.valueOf(((int) errorCode)), message);
          return new EquipmentDiscoveryMmsAttributeRef(attributeId, attributeError);
        } else {
          in.readOpenCS(TAG_ATTRIBUTE);
          long attributeId = in.readUnsignedAP();
          String fqr = in.readStringAP();
          String userName = in.readStringAP();
          in.readCloseCS(TAG_ATTRIBUTE);
          return new EquipmentDiscoveryMmsAttributeRef(fqr, attributeId, userName);
        }
      }
      
      @Override
      public void encodeInternal(EquipmentDiscoveryMmsAttributeRef value, BACnetWriter out) {
        // An error whose code is 0 counts as no error and goes through the mapping branch, so
        // decoding that stream yields a mapping object rather than an error.
        if ((value.getAttributeError() != null) && (value.getAttributeError().getCode().intValue() != 0)) {
          out.writeOpenCS(TAG_ATTRIBUTE_ERROR);
          out.writeUnsignedAP(value.getAttributeId());
          out.writeEnumAP(value.getAttributeError().getCode().intValue());
          out.writeStringAP(value.getAttributeError().getContent());
          out.writeCloseCS(TAG_ATTRIBUTE_ERROR);
        } else {
          out.writeOpenCS(TAG_ATTRIBUTE);
          out.writeUnsignedAP(value.getAttributeId());
          out.writeStringAP(value.getMappedPointFQR());
          out.writeStringAP(value.getUserName());
          out.writeCloseCS(TAG_ATTRIBUTE);
        }
      }
    }
}
