/*
 * Builds and parses an equipment discovery request. The request holds an archive name, customer
 * id, equipment definition reference, optional column index, and a list of controller entries,
 * each a class id plus reference. encode writes these as context-tagged fields in a fixed order;
 * decode reads them back in that same order, turning reference strings into
 * FullyQualifiedReference objects through parse. The nested FQRClassIdPair holds one controller
 * entry and compares by value, so request lists compare element by element.
 */
package com.rennovio.domain.equipmentdiscovery;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;

import java.util.List;
import java.util.Vector;

public class EquipmentDiscoveryMmsRequest {

    /**
     * Pairs a controller class id with its reference; both fields are public and final. equals
     * uses instanceof, so a subclass instance can equal a plain pair.
     */
    public static class FQRClassIdPair {

        public final Integer classId;
        public final FullyQualifiedReference fqr;

        public FQRClassIdPair(final Integer classId, final FullyQualifiedReference fqr) {
            this.classId = classId;
            this.fqr = fqr;
        }

        @Override
        public String toString() {
            return "Controller [classId=" + classId + ", fqr=" + fqr + "]";
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((classId == null) ? 0 : classId.hashCode());
            result = prime * result + ((fqr == null) ? 0 : fqr.hashCode());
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
            if (!(obj instanceof FQRClassIdPair)) {
                return false;
            }
            FQRClassIdPair other = (FQRClassIdPair) obj;
            if (classId == null) {
                if (other.classId != null) {
                    return false;
                }
            } else if (!classId.equals(other.classId)) {
                return false;
            }
            if (fqr == null) {
                if (other.fqr != null) {
                    return false;
                }
            } else if (!fqr.equals(other.fqr)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Context tag numbers for each field. The column index (4) is written before the controller
     * list (3), so stream order does not follow tag order, and decode peeks for 4 before opening
     * 3.
     */
    private static final short TAG_ARCHIVE_NAME = 0;
    private static final short TAG_CUSTOMER_ID = 1;
    private static final short TAG_EQUIPMENT_DEF_FQR = 2;
    private static final short TAG_CONTROLLER_FQR_LIST = 3;
    private static final short TAG_COLUMN_INDEX = 4;

    private String archiveName;
    private Integer customerId;
    private FullyQualifiedReference equipmentDefFqr;
    private List<FQRClassIdPair> controllers;
    /**
     * A null or -1 value means no column; in either case nothing is written for tag 4.
     */
    private Integer columnIndex;

    public EquipmentDiscoveryMmsRequest(
            final String archiveName,
            final Integer customerId,
            final FullyQualifiedReference equipmentDefFqr,
            final List<FQRClassIdPair> controllers,
	    final Integer columnIndex) {
        this.archiveName = archiveName;
        this.customerId = customerId;
        this.equipmentDefFqr = equipmentDefFqr;
        this.controllers = controllers;
        this.columnIndex = columnIndex;
    }

    public String getArchiveName() {
        return archiveName;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public FullyQualifiedReference getEquipmentDefFqr() {
        return equipmentDefFqr;
    }

    public List<FQRClassIdPair> getControllers() {
        return controllers;
    }

    public Integer getColumnIndex() {
	return columnIndex;
    }

    public byte[] encode() {

       final BACnetWriter writer = new BACnetWriter();
       writer.writeStringCS(TAG_ARCHIVE_NAME, archiveName);
       // customerId, equipmentDefFqr and controllers must be non-null here, as must each pair's
       // classId and fqr, because they are unboxed or turned into strings without checks.
       writer.writeUnsignedCS(TAG_CUSTOMER_ID, customerId.intValue());
       writer.writeStringCS(TAG_EQUIPMENT_DEF_FQR, equipmentDefFqr.toString());
       
       // if there is a column specified write it out
       if ((columnIndex != null) && (columnIndex.intValue() != -1)) {
          writer.writeUnsignedCS(TAG_COLUMN_INDEX, columnIndex.intValue());
       }

       writer.writeOpenCS(TAG_CONTROLLER_FQR_LIST);
       
       // and then write out the controllers, if any
       for (final FQRClassIdPair controllerType : controllers) {
          writer.writeUnsignedAP(controllerType.classId.longValue());
          writer.writeStringAP(controllerType.fqr.toString());
       }
       writer.writeCloseCS(TAG_CONTROLLER_FQR_LIST);
       return writer.toArray();
     }

    public static EquipmentDiscoveryMmsRequest decode(final byte[] input)
            throws BACnetException, FullyQualifiedReferenceFormatException {

       final BACnetReader reader = new BACnetReader(input);
       String archiveName = null;
       // Stays 0 when no tag 1 follows the archive name.
       int customerId = 0;
       FullyQualifiedReference customerFQR = null;
       int columnIndex = -1; // -1 when no column is given
       final Vector<FQRClassIdPair> controllers = new Vector<FQRClassIdPair>();

       archiveName = reader.readStringCS(TAG_ARCHIVE_NAME);
       if (reader.peekForTagNumberCS() == TAG_CUSTOMER_ID) {
         // The unsigned value arrives as a long and intValue keeps only its low 32 bits: 5 stays
         // 5, while 2^31 becomes -2^31.
         customerId = (Integer)Long.valueOf(reader.readUnsignedCS(TAG_CUSTOMER_ID)).intValue();
       }
       // customerFQR holds the parsed equipment definition reference, which is passed on as
       // equipmentDefFqr; a malformed string surfaces as the declared
       // FullyQualifiedReferenceFormatException.
       customerFQR = FullyQualifiedReference.parse(reader.readStringCS(TAG_EQUIPMENT_DEF_FQR));

       // see if we got a column number to return
       if (reader.peekForTagCS(TAG_COLUMN_INDEX)) {
          // When tag 4 is absent the -1 default stays, so a request encoded with a null column
          // index decodes with -1.
          columnIndex = (Integer)Long.valueOf(reader.readUnsignedCS(TAG_COLUMN_INDEX)).intValue();
       }

       reader.readOpenCS(TAG_CONTROLLER_FQR_LIST);
       // peekForCloseCS checks for the end without consuming it; an empty list ends at once and
       // yields an empty Vector.
       while (!reader.peekForCloseCS(TAG_CONTROLLER_FQR_LIST)) {
          final long classId = reader.readUnsignedAP();
          final String fqrString = reader.readStringAP();
          controllers.add(new FQRClassIdPair(
                (Integer)Long.valueOf(classId).intValue(),
                  FullyQualifiedReference.parse(fqrString)));
          }
        // The int customer id and column index are boxed back to Integer for the constructor.
        return new EquipmentDiscoveryMmsRequest(archiveName, customerId, customerFQR, controllers, columnIndex);
    }

    /**
     * All five fields take part in the hash and in equals, each null-tolerant. Controllers compare
     * as ordered lists using FQRClassIdPair.equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((archiveName == null) ? 0 : archiveName.hashCode());
        result = prime * result + ((controllers == null) ? 0 : controllers.hashCode());
        result = prime * result + ((customerId == null) ? 0 : customerId.hashCode());
        result = prime * result + ((equipmentDefFqr == null) ? 0 : equipmentDefFqr.hashCode());
	result = prime * result + ((columnIndex == null) ? 0 : columnIndex.hashCode());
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
        EquipmentDiscoveryMmsRequest other = (EquipmentDiscoveryMmsRequest) obj;
        if (archiveName == null) {
            if (other.archiveName != null) {
                return false;
            }
        } else if (!archiveName.equals(other.archiveName)) {
            return false;
        }
        if (controllers == null) {
            if (other.controllers != null) {
                return false;
            }
        } else if (!controllers.equals(other.controllers)) {
            return false;
        }
        if (customerId == null) {
            if (other.customerId != null) {
                return false;
            }
        } else if (!customerId.equals(other.customerId)) {
            return false;
        }
	if (columnIndex == null) {
	   if (other.columnIndex != null) {
	      return false;
	   }
	} else if (!columnIndex.equals(other.columnIndex)) {
	   return false;
        }

        if (equipmentDefFqr == null) {
            if (other.equipmentDefFqr != null) {
                return false;
            }
        } 
	else if (!equipmentDefFqr.equals(other.equipmentDefFqr)) {
	   return false;
        }
        return true;
    }
}
