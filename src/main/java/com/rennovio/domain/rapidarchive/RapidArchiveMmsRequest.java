/*
 * Holds an archive name, a customer id and a FullyQualifiedReference, and converts them to and
 * from a byte array with BACnetWriter and BACnetReader, using context tags 0, 1 and 2 in that
 * order. encode writes all three fields. decode reads them back in the same order, treats the tag
 * 1 value as optional, and rebuilds the reference by parsing its string form. Equality and hashing
 * cover all three fields, each compared null-safely. The nested FQRClassIdPair is a separate value
 * type that pairs a class id with a reference.
 */
package com.rennovio.domain.rapidarchive;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;

public class RapidArchiveMmsRequest {
    /**
     * Value pair whose equals accepts any instance of this type, subclasses included, and compares
     * both fields null-safely; hashCode mixes the same two fields, so equal pairs hash alike.
     */
    public static class FQRClassIdPair {

        public final Integer classId;
        public final FullyQualifiedReference fqr;

        public FQRClassIdPair(Integer classId, FullyQualifiedReference fqr) {
            this.classId = classId;
            this.fqr = fqr;
        }

        @Override
        public String toString() {
            return "Controller ["
                    + "classId=" + classId
                    + ", fqr=" + fqr
                    + "]";
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (classId == null ? 0 : classId.hashCode());
            result = prime * result + (fqr == null ? 0 : fqr.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null) return false;
            if (!(obj instanceof FQRClassIdPair)) return false;
            FQRClassIdPair other = (FQRClassIdPair) obj;
            if (classId == null) {
                if (other.classId != null) return false;
            } else if (!classId.equals(other.classId)) return false;
            if (fqr == null) {
                if (other.fqr != null) return false;
            } else if (!fqr.equals(other.fqr)) return false;
            return true;
        }
    }

    /**
     * Context tag numbers; decode expects them in ascending order, which is the order encode
     * writes them.
     */
    private static final short TAG_ARCHIVE_NAME = 0;
    private static final short TAG_CUSTOMER_ID = 1;
    private static final short TAG_NAE_FQR = 2;

    private String archiveName;
    private Integer customerId;
    private FullyQualifiedReference naeFqr;

    public RapidArchiveMmsRequest(String archiveName,
            Integer customerId, FullyQualifiedReference naeFqr) {
        this.archiveName = archiveName;
        this.customerId = customerId;
        this.naeFqr = naeFqr;
    }

    public String getArchiveName() {
        return archiveName;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public FullyQualifiedReference getNaeFqr() {
        return naeFqr;
    }

    /**
     * Requires customerId and naeFqr to be non-null, since both are dereferenced. The reference
     * travels as its toString form, so decode gets back an equal reference only when parse reads
     * that string back into the same four parts.
     */
    public byte[] encode() {
        BACnetWriter writer = new BACnetWriter();
        writer.writeStringCS(TAG_ARCHIVE_NAME, archiveName);
        writer.writeUnsignedCS(TAG_CUSTOMER_ID, customerId.intValue());
        writer.writeStringCS(TAG_NAE_FQR, naeFqr.toString());
        return writer.toArray();
    }

    public static RapidArchiveMmsRequest decode(byte[] input)
            throws BACnetException, FullyQualifiedReferenceFormatException {
        BACnetReader reader = new BACnetReader(input);
        String archiveName = reader.readStringCS(TAG_ARCHIVE_NAME);
        // The customer id is optional; it defaults to 0 when absent
        Integer customerId = 0;
        // Peeks at the next tag without consuming it, so a message that goes straight from tag 0
        // to tag 2 still decodes, with customer id 0.
        if (reader.peekForTagNumberCS() == TAG_CUSTOMER_ID) {
            // The unsigned value is narrowed to int with Long.intValue, so only its low 32 bits
            // are kept.
            customerId = Long.valueOf(reader.readUnsignedCS(TAG_CUSTOMER_ID)).intValue();
        }
        String nbFqr = reader.readStringCS(TAG_NAE_FQR);
        // Throws FullyQualifiedReferenceFormatException when the tag 2 string is not a valid
        // reference, for example one containing two '/' characters, and that aborts the whole
        // decode.
        FullyQualifiedReference naeFqr = FullyQualifiedReference.parse(nbFqr);
        return new RapidArchiveMmsRequest(archiveName, customerId, naeFqr);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (archiveName == null ? 0 : archiveName.hashCode());
        result = prime * result + (customerId == null ? 0 : customerId.hashCode());
        result = prime * result + (naeFqr == null ? 0 : naeFqr.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Uses getClass, unlike the nested pair's instanceof check, so a subclass instance never
        // equals a plain request.
        if (getClass() != obj.getClass()) return false;
        RapidArchiveMmsRequest other = (RapidArchiveMmsRequest) obj;
        if (archiveName == null) {
            if (other.archiveName != null) return false;
        } else if (!archiveName.equals(other.archiveName)) return false;
        if (customerId == null) {
            if (other.customerId != null) return false;
        } else if (!customerId.equals(other.customerId)) return false;
        if (naeFqr == null) {
            if (other.naeFqr != null) return false;
        } else if (!naeFqr.equals(other.naeFqr)) return false;
        return true;
    }
}
