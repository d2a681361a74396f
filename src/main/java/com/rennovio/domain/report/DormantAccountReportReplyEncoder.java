/*
 * Adapts DormantAccountReportReply to the Payload interface so it can travel as raw bytes. encode
 * delegates to the wrapped reply, and decode replaces it with one parsed from bytes, or with null
 * after logging a BACnetException. The no-argument constructor leaves the reply null, so decode
 * has to succeed before encode can run or the getter returns a reply.
 */
package com.rennovio.domain.report;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.domain.osservices.Payload;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DormantAccountReportReplyEncoder implements Payload
{
   private static final Logger logger = LogManager.getLogger( DormantAccountReportReplyEncoder.class );
   private DormantAccountReportReply reply;

   public DormantAccountReportReplyEncoder( DormantAccountReportReply reply ) throws IllegalArgumentException
   {
      if ( reply == null )
      {
         throw new IllegalArgumentException("Ivalid data in DormantAccountReportReply.");
      }

      this.reply = reply;
   }

   public DormantAccountReportReplyEncoder()
   {
      this.reply = null;
   }

   public DormantAccountReportReply getDoramntAccountReportReply()
   {
      return reply;
   }

   @Override
   public byte[] encode()
   {
      byte[] data = reply.encode();

      return data;
   }

   @Override
   public void decode( byte[] data )
   {
      try
      {
         this.reply = DormantAccountReportReply.decode( data );
      }
      catch (BACnetException e)
      {
         logger.error("Failed to decode DormantAccountReportReply", e);
         this.reply = null;
      }
   }

}
