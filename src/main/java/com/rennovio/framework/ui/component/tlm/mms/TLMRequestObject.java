/*
 * Holds an immutable request aimed at one object, named either by object identifier or by
 * reference string, with user, role and audit values and an optional start and end date and time.
 * It also converts the request to and from BACnet context-tagged form. The nested Encoder does the
 * conversion, and its INSTANCE is handed to the payload wrapper. encodeInternal writes the fields
 * in tag order and decodeInternal reads them back in that same order, so the two methods must
 * change together. Date and time parts that are null are left off the wire and come back as null.
 */
package com.rennovio.framework.ui.component.tlm.mms;

import com.rennovio.bacnet.BACnetDate;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetTime;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.bacnet.ObjectIdentifier;

public class TLMRequestObject {

  /**
   * Takes user, role and audit from the class defaults, so the caller gives only the target and
   * the time range. The encoder writes fqr whenever objectId is null, so one of the two should be
   * set.
   */
  public TLMRequestObject(ObjectIdentifier objectId, String fqr, BACnetDate startDate, BACnetTime startTime, 
      BACnetDate endDate, BACnetTime endTime) {
    super();
    this.userId = USER_ID;
    this.role = ROLE;
    this.audit = AUDIT;
    this.objectId = objectId;
    this.fqr = fqr;
    this.startDate = startDate;
    this.startTime = startTime;
    this.endDate = endDate;
    this.endTime = endTime;
  }
  
  /**
   * Sets every field explicitly. The decoder uses this constructor and passes the AUDIT default
   * when the message carried no audit value.
   */
  public TLMRequestObject(String userId, long role, boolean audit, ObjectIdentifier objectId, String fqr, 
      BACnetDate startDate, BACnetTime startTime, BACnetDate endDate, BACnetTime endTime) {
    super();
    this.userId = userId;
    this.role = role;
    this.audit = audit;
    this.objectId = objectId;
    this.fqr = fqr;
    this.startDate = startDate;
    this.startTime = startTime;
    this.endDate = endDate;
    this.endTime = endTime;
  }

  /**
   * Defaults for the short constructor, and for the decoder when audit is absent from a message.
   */
  private static final String USER_ID = "Metasys";
  private static final long ROLE = 0;
  private static final boolean AUDIT = true;
  
  private final String userId;
  private final long role;
  /**
   * Boxed, although both constructors take a primitive, so it is never null for objects built
   * here; equals and hashCode still check it for null.
   */
  private final Boolean audit;
  private final ObjectIdentifier objectId;
  private final String fqr;
  private final BACnetDate startDate;
  private final BACnetTime startTime;
  private final BACnetDate endDate;
  private final BACnetTime endTime;
  
  public Boolean getAudit() {
    return audit;
  }
  public BACnetDate getEndDate() {
    return endDate;
  }
  public BACnetTime getEndTime() {
    return endTime;
  }
  public String getFqr() {
    return fqr;
  }
  public ObjectIdentifier getObjectId() {
    return objectId;
  }
  public long getRole() {
    return role;
  }
  public BACnetDate getStartDate() {
    return startDate;
  }
  public BACnetTime getStartTime() {
    return startTime;
  }
  public String getUserId() {
    return userId;
  }
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Combines all nine fields with the multiply-by-31 scheme, counting null as 0, so that equal
    // objects always get equal hashes.
    result = prime * result + ((audit == null) ? 0 : audit.hashCode());
    result = prime * result + ((endDate == null) ? 0 : endDate.hashCode());
    result = prime * result + ((endTime == null) ? 0 : endTime.hashCode());
    result = prime * result + ((fqr == null) ? 0 : fqr.hashCode());
    result = prime * result + ((objectId == null) ? 0 : objectId.hashCode());
    // Folds the long into an int by XORing its high and low halves; role 0 adds 0 and role 1 adds
    // 1.
    result = prime * result + (int) (role ^ (role >>> 32));
    result = prime * result + ((startDate == null) ? 0 : startDate.hashCode());
    result = prime * result + ((startTime == null) ? 0 : startTime.hashCode());
    result = prime * result + ((userId == null) ? 0 : userId.hashCode());
    return result;
  }
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Requires the exact same class, so a subclass instance never equals this one even when every
    // field matches.
    if (getClass() != obj.getClass())
      return false;
    TLMRequestObject other = (TLMRequestObject) obj;
    if (audit == null) {
      if (other.audit != null)
        return false;
    } else if (!audit.equals(other.audit))
      return false;
    if (endDate == null) {
      if (other.endDate != null)
        return false;
    } else if (!endDate.equals(other.endDate))
      return false;
    if (endTime == null) {
      if (other.endTime != null)
        return false;
    } else if (!endTime.equals(other.endTime))
      return false;
    if (fqr == null) {
      if (other.fqr != null)
        return false;
    } else if (!fqr.equals(other.fqr))
      return false;
    if (objectId == null) {
      if (other.objectId != null)
        return false;
    } else if (!objectId.equals(other.objectId))
      return false;
    if (role != other.role)
      return false;
    if (startDate == null) {
      if (other.startDate != null)
        return false;
    } else if (!startDate.equals(other.startDate))
      return false;
    if (startTime == null) {
      if (other.startTime != null)
        return false;
    } else if (!startTime.equals(other.startTime))
      return false;
    if (userId == null) {
      if (other.userId != null)
        return false;
    } else if (!userId.equals(other.userId))
      return false;
    return true;
  }
  

  /**
   * Holds no state, so the single shared INSTANCE can serve every payload.
   */
  public static class Encoder extends BACnetEncoder<TLMRequestObject> {

    public static final Encoder INSTANCE = new Encoder();

    protected void encodeInternal(TLMRequestObject tlmRequestObject, BACnetWriter writer) {
      writer.writeStringCS(TAG_USER_ID, USER_ID);
      writer.writeEnumCS(TAG_ROLE, ROLE);
      writer.writeBooleanCS(TAG_AUDIT, AUDIT);
      // Only one target is written: the object id under tag 0 when it is set, otherwise the fqr
      // string under tag 1.
      if( tlmRequestObject.objectId != null) {
        // FQR does not exist in this case as you can only refer to one or the other
        writer.writeObjectIdentifierCS(TAG_OBJECT_ID, tlmRequestObject.objectId);
      } else {
        writer.writeStringCS(TAG_FQR, tlmRequestObject.fqr);
      }
      // Each date or time part is written only when it is set; a missing part is left out rather
      // than encoded as empty.
      if (tlmRequestObject.startDate != null) {
    	  writer.writeDateCS(TAG_START_DATE, tlmRequestObject.startDate);
      }
      if (tlmRequestObject.startTime != null) {
          writer.writeTimeCS(TAG_START_TIME, tlmRequestObject.startTime);
      }
      if (tlmRequestObject.endDate != null) {
    	  writer.writeDateCS(TAG_END_DATE, tlmRequestObject.endDate);
      }
      if (tlmRequestObject.endTime != null) {
          writer.writeTimeCS(TAG_END_TIME, tlmRequestObject.endTime);
      }
    }

    protected TLMRequestObject decodeInternal(BACnetReader reader)
        throws BACnetException {
    	
      String userId = reader.readStringCS(TAG_USER_ID);
      long role = reader.readEnumCS(TAG_ROLE);
      Boolean audit = null;
      // Audit is optional on the wire; a message without it takes the AUDIT default below.
      if(reader.peekForTagCS(TAG_AUDIT)) {
        audit = reader.readBooleanCS(TAG_AUDIT);
      }
      
      ObjectIdentifier objectId = null;
      String fqr = null;
      // Mirrors the encoder's choice: if tag 0 comes next it is read as an object id, otherwise an
      // fqr string is expected under tag 1.
      if(reader.peekForTagCS(TAG_OBJECT_ID)) {
        objectId = reader.readObjectIdentifierCS(TAG_OBJECT_ID);
      } else {
        fqr = reader.readStringCS(TAG_FQR);
      }
      
      BACnetDate startDate = null;
      BACnetTime startTime = null;
      BACnetDate endDate = null;
      BACnetTime endTime = null;
      
      // The optional parts are checked in the order they were written, so a missing part leaves
      // its variable null and the next check sees the tag that follows.
      if(reader.peekForTagCS(TAG_START_DATE)) {
    	  startDate = reader.readDateCS(TAG_START_DATE);
      }
      if(reader.peekForTagCS(TAG_START_TIME)) {
    	  startTime = reader.readTimeCS(TAG_START_TIME);
      }
      if(reader.peekForTagCS(TAG_END_DATE)) {
    	  endDate = reader.readDateCS(TAG_END_DATE);
      }
      if(reader.peekForTagCS(TAG_END_TIME)) {
    	  endTime = reader.readTimeCS(TAG_END_TIME);
      }

      // A missing audit becomes AUDIT (true). For example, a message holding only user, role and
      // object id decodes to audit true and four null date and time fields.
      return new TLMRequestObject(userId, role, audit == null ? AUDIT : audit.booleanValue(), objectId, fqr, startDate, startTime, endDate,
          endTime);
    };

    /**
     * Tags 0 to 2 here are reused by the target and time fields below, so fields are told apart
     * only by their fixed order.
     */
    private static final short TAG_USER_ID = 0;
    private static final short TAG_ROLE = 1;
    private static final short TAG_AUDIT = 2;
    private static final short TAG_OBJECT_ID = 0;
    private static final short TAG_FQR = 1;
    private static final short TAG_START_DATE = 2;
    private static final short TAG_START_TIME = 3;
    private static final short TAG_END_DATE = 4;
    private static final short TAG_END_TIME = 5;
  }

}
