package com.rennovio.framework.ui.component.gsi.mms.updates.summarized;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.domain.osservices.Payload;

/**
 * Payload wrapper for a summarized update message.
 *
 */
public class GSIServerSummarizedUpdateMsgEncoder implements Payload
{
   /**
    * Null when built for decoding and nothing has been decoded yet, or after a decode failure.
    */
   private GSIServerSummarizedUpdateMsg summarizedUpdateMsg;

   /**
    * Main constructor for encoding a summarized update messages.
    * @param summarizedUpdate [GSIServerSummarizedUpdateMsg] summarized update message
    * @throws IllegalArgumentException when the data is invalid.
    */
   public GSIServerSummarizedUpdateMsgEncoder(final GSIServerSummarizedUpdateMsg summarizedUpdate) {
      
      if (summarizedUpdate == null) {
         throw new IllegalArgumentException("Invalid data in GSIServerSummarizedUpdatemsgEncoder.");
      }
      
      this.summarizedUpdateMsg = summarizedUpdate;
   }

   /**
    * Main constructor for decoding a summarized update message.
    */
   public GSIServerSummarizedUpdateMsgEncoder()
   {
      // A decode call is needed before use; until then both the getter and encode see null.
      this.summarizedUpdateMsg = null;
   }

   /**
    * Decodes the summarized update message from the given data.
    * @param data [byte[]] encoded message
    */
   public void decode(final byte[] data)
   {

      try
      {
         // On success, any earlier message held by this wrapper is replaced.
         this.summarizedUpdateMsg = GSIServerSummarizedUpdateMsg.decode(data);
      }
      catch (BACnetException e)
      {
         // The data could not be parsed; the message is discarded.
         this.summarizedUpdateMsg = null;
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public byte[] encode()
   {
      // Throws NullPointerException when no message is held, for example after a failed decode or
      // when built with the no-argument constructor.
      return this.summarizedUpdateMsg.encode();
   }
   
   /**
    * Get the summarized update message.
    * @return [GSIServerSummarizedUpdateMsg]
    */
   public GSIServerSummarizedUpdateMsg getSummarizedUpdateMsg() {
      // May return null; callers have to check it after decode, since decode failures are not
      // reported.
      return this.summarizedUpdateMsg;
   }

}
