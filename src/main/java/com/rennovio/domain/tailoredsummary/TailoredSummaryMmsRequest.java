/*
 * Carries a tailored-summary request (a definition reference, a list of child references, an
 * optional archive name and an optional customer id) and turns it into tagged BACnet bytes and
 * back. encode writes the fields in tag order 0 to 4, with the child list wrapped in an opening
 * and closing context tag 1. decode reads them back in the same order and peeks at the next tag
 * number to tell whether each optional field is present. equals and hashCode compare all four
 * fields, so a decoded copy equals the request it came from.
 */
package com.rennovio.domain.tailoredsummary;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.domain.osservices.Payload;

import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TailoredSummaryMmsRequest implements Payload {
  /**
   * Context tag numbers shared by encode and decode; changing one stops decode from reading bytes
   * written under the old number.
   */
  private static final short TAG_SUMM_DEF_FQR = 0;
  private static final short TAG_CHILD_FQR_LIST = 1;
  private static final short TAG_CHILD_FQR = 2;
  private static final short TAG_ARCHIVE_NAME = 3;
  private static final short TAG_CUSTOMER_ID = 4;

  private static final Logger logger = LogManager.getLogger(TailoredSummaryMmsRequest.class);

  private String summDefFqr;
  private Vector<String> childFqrs;
  private String archiveName;
  private Integer customerId;

  public TailoredSummaryMmsRequest(String summDefFqr, Vector<String> childFqrs, String archiveName, Integer customerId) {
    this.summDefFqr = summDefFqr;
    this.childFqrs = childFqrs;
    this.archiveName = archiveName;
    this.customerId = customerId;
  }

  public String getSummDefFqr() { return summDefFqr; }
  public Vector<String> getChildFqrs() { return childFqrs; }
  public String getArchiveName() { return archiveName; }
  public Integer getCustomerId() { return customerId; }

  /**
   * childFqrs must be non-null, since the loop iterates it directly; an empty list still writes
   * the opening and closing tag 1.
   */
  public byte[] encode() {
    BACnetWriter writer = new BACnetWriter();

    writer.writeStringCS(TAG_SUMM_DEF_FQR, summDefFqr);

    writer.writeOpenCS(TAG_CHILD_FQR_LIST);
    for (String childFqr: childFqrs) {
        writer.writeStringCS(TAG_CHILD_FQR, childFqr);
    }
    writer.writeCloseCS(TAG_CHILD_FQR_LIST);

    // Optional fields are left out entirely when null, so decode finds them only by their tag;
    // archive must come before customer id, because decode checks for tag 3 before tag 4.
    if (archiveName != null) writer.writeStringCS(TAG_ARCHIVE_NAME, archiveName);

    if (customerId != null) writer.writeUnsignedCS(TAG_CUSTOMER_ID, customerId.intValue());

    return writer.toArray();
  }

  public void decode(byte[] data) {
      BACnetReader reader = new BACnetReader(data);

      try {
          String summDefFqr = reader.readStringCS(TAG_SUMM_DEF_FQR);
          Vector<String> childFqrs = new Vector<>();

          reader.readOpenCS(TAG_CHILD_FQR_LIST);
          while (!reader.peekForCloseCS(TAG_CHILD_FQR_LIST)) childFqrs.add(reader.readStringCS(TAG_CHILD_FQR));
          reader.readCloseCS(TAG_CHILD_FQR_LIST);

          // Example: a request with no archive and customer id 5 ends with tag 4, so this peek
          // sees 4, archive stays null, and the next peek reads 5.
          String archive = null;
          if (reader.peekForTagNumberCS() == TAG_ARCHIVE_NAME) archive = reader.readStringCS(TAG_ARCHIVE_NAME);

          Integer customerId = null;
          if (reader.peekForTagNumberCS() == TAG_CUSTOMER_ID) customerId = (int) reader.readUnsignedCS(TAG_CUSTOMER_ID);

          // Fields are assigned only after every read succeeds, so a BACnetException leaves this
          // object unchanged apart from the logged error.
          this.summDefFqr = summDefFqr;
          this.childFqrs = childFqrs;
          this.archiveName = archive;
          this.customerId = customerId;
      } catch (BACnetException e) {
          logger.error("BACnetException decoding Tailored Summary Request: " + e.getMessage());
      }
  }

  public int hashCode(){
      final int prime = 31;
      int result = 1;
      result = prime * result + ((archiveName == null) ? 0 : archiveName.hashCode());
      result = prime * result + ((childFqrs == null) ? 0 : childFqrs.hashCode());
      result = prime * result + ((customerId == null) ? 0 : customerId.hashCode());
      result = prime * result + ((summDefFqr == null)?0:summDefFqr.hashCode());
      return result;
   }

  public boolean equals(Object obj){
      if (this == obj)
          return true;
      if (obj == null)
          return false;
      if (getClass() != obj.getClass())
          return false;
      TailoredSummaryMmsRequest other = (TailoredSummaryMmsRequest)obj;
      if (archiveName == null) {
          if (other.archiveName != null)
              return false;
      }
      else if (!archiveName.equals(other.archiveName))
          return false;
      if (childFqrs == null) {
          if (other.childFqrs != null)
              return false;
      }
      else if (!childFqrs.equals(other.childFqrs))
          return false;
      if (customerId == null) {
          if (other.customerId != null)
              return false;
      }
      else if (!customerId.equals(other.customerId))
          return false;
      if (summDefFqr == null) {
          if (other.summDefFqr != null)
              return false;
      }
      else if (!summDefFqr.equals(other.summDefFqr))
          return false;
      return true;
   }
}
