package com.rennovio.framework.ui.component.gsi.mms.updates.summarized;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Contains the summarized event information from the domain in a message
 * broadcast to all clients.
 *
 */
public class GSIServerSummarizedUpdateMsg {
   
   /**
    * Used when encoding/decoding the GSI Update.
    */
   private final static short TAG_SUMMARIZED_INFO = 0;
   
   /**
    * Never null; the constructor rejects null and stores a copy in the caller's order.
    */
   private final ArrayList<GSIServerSummarizedUpdate> summarizedInformationGroup;
   
   /**
    * Main constructor for a populated summarized update message.
    * @param summarizedInformation [Collection<GSIServerSummarizedUpdate>] summarized event information
    * @throws IllegalArgumentException if the data is not valid.
    */
   public GSIServerSummarizedUpdateMsg(final Collection<GSIServerSummarizedUpdate> summarizedInformation)
      throws IllegalArgumentException {
      
      // An empty collection is accepted and encodes as just an opening and a closing tag 0.
      if (summarizedInformation == null) {
         throw new IllegalArgumentException("Invalid data in GSIServerSummarizedUpdateMsg.");
      }
      
      this.summarizedInformationGroup = new ArrayList<GSIServerSummarizedUpdate>(summarizedInformation);
   }
   
   /**
    * Factory method for creating summarized update messages.
    * @param data [byte[]]
    * @return [GSIServerSummarizedUpdateMsg] object
    * @throws BACnetException when the object cannot be decoded
    */
   public static GSIServerSummarizedUpdateMsg decode(final byte[] data) throws BACnetException {
      final Collection<GSIServerSummarizedUpdate> summarizedInformation =
         new ArrayList<GSIServerSummarizedUpdate>();
      
      final BACnetReader reader = new BACnetReader(data);
      
      // The whole message is one context tag 0 block holding the updates back to back, each of
      // which has its own inner tag 1 block.
      reader.readOpenCS(TAG_SUMMARIZED_INFO);
      
      // Each pass consumes one complete update, including its closing tag 1, so the next peek
      // lands on either another update or the outer closing tag.
      while (!reader.peekForCloseCS(TAG_SUMMARIZED_INFO)) {
         final GSIServerSummarizedUpdate data2 = GSIServerSummarizedUpdate.decode(reader);
         summarizedInformation.add(data2);
      }
      
      // Bytes after the closing tag are not read or checked.
      reader.readCloseCS(TAG_SUMMARIZED_INFO);
      
      return new GSIServerSummarizedUpdateMsg(summarizedInformation);
   }
   
   /**
    * Get the summarized information.
    * @return [Collection<GSIServerSummarizedUpdate>] summarized information.
    */
   public Collection<GSIServerSummarizedUpdate> getSummarizedInformationGroup() {
      // Returns a copy; the stored group cannot be changed through this getter.
      return new ArrayList<GSIServerSummarizedUpdate>(this.summarizedInformationGroup);
   }
   
   /**
    * Encode the summarized update message.
    * @return [byte[]]
    */
   public byte[] encode() {
      // Write option summarized info
      final BACnetWriter writer = new BACnetWriter();
      
      // The tags must stay matched with decode, or messages sent by one side cannot be parsed by
      // the other.
      writer.writeOpenCS(TAG_SUMMARIZED_INFO);
      
      for (final GSIServerSummarizedUpdate summarizedInformation : this.summarizedInformationGroup) {
         summarizedInformation.encode(writer);
      }
      
      writer.writeCloseCS(TAG_SUMMARIZED_INFO);
      
      return writer.toArray();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean equals(final Object object) {
      if (this == object) {
         return true;
      } else if (object == null) {
         return false;
      } else if (getClass() != object.getClass()) {
         return false;
      }
      
      final GSIServerSummarizedUpdateMsg another = (GSIServerSummarizedUpdateMsg) object;
      
      if (this.summarizedInformationGroup == null) {
         if (another.summarizedInformationGroup != null) {
            return false;
         }
      } else if (!this.summarizedInformationGroup.equals(another.summarizedInformationGroup)) {
         return false;
      }
      
      return true;
   }
   
}
