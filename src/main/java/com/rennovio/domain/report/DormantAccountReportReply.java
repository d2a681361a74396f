/*
 * Holds a completion flag and a list of per-device dormant-user replies, and converts them to and
 * from a BACnet-style byte encoding. encode writes the flag as an application-tagged boolean
 * followed by the list under context tag 0, with each element handled by
 * DormantMetasysUserReply.Encoder. decode reads the same two items in the same order and rebuilds
 * the object through the constructor. equals and hashCode compare both fields.
 */
package com.rennovio.domain.report;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.List;

public class DormantAccountReportReply
{
   private static final short TAG_REPLY = 0;
   
   private final BACnetEncodableList<DormantMetasysUserReply> deviceUsersList;
   private final boolean isReplyCompleted;

   /**
    * A null list becomes an empty one, so deviceUsersList is never null after construction; a
    * non-null list is wrapped in a new BACnetEncodableList built from it.
    */
   public DormantAccountReportReply( List<DormantMetasysUserReply> deviceUsersList, boolean isReplyCompleted )
   {
      this.isReplyCompleted = isReplyCompleted;
      if ( deviceUsersList == null )
      {
         this.deviceUsersList = new BACnetEncodableList<DormantMetasysUserReply>();
      }
      else
      {
         this.deviceUsersList = new BACnetEncodableList<DormantMetasysUserReply>( deviceUsersList );
      }
   }

   public boolean getIsReplyCompleted()
   {
      return isReplyCompleted;
   }

   public BACnetEncodableList<DormantMetasysUserReply> getDeviceUsersList()
   {
      return deviceUsersList;
   }

   /**
    * The write order, boolean first and then the tagged list, has to match the read order in
    * decode, because the boolean carries no context tag.
    */
   public byte[] encode()
   {
      BACnetWriter writer = new BACnetWriter();
      writer.writeBooleanAP( getIsReplyCompleted() );  
      writer.writeListCS( TAG_REPLY, deviceUsersList , DormantMetasysUserReply.Encoder.INSTANCE);
      return writer.toArray();
   }
   
   public static DormantAccountReportReply decode( byte[] data ) throws BACnetException
   {
      BACnetEncodableList<DormantMetasysUserReply> deviceUsers = null;
      
      BACnetReader reader = new BACnetReader( data );
      // The flag is read first because encode writes it first, even though the constructor takes
      // the list before the flag.
      boolean b = reader.readBooleanAP();
      deviceUsers = reader.readListCS( TAG_REPLY, DormantMetasysUserReply.Encoder.INSTANCE);
      return new DormantAccountReportReply( deviceUsers, b);
   }

   @Override
   public int hashCode()
   {
      final int PRIME = 31;
      int result = 1;
      // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
      result = PRIME * result + ( isReplyCompleted ? 1231 : 1237 );
      result = PRIME * result + ( deviceUsersList == null ? 0 : deviceUsersList.hashCode() );
      return result;
   }

   @Override
   public boolean equals( Object obj )
   {
      if ( this == obj )
      {
         return true;
      }
      if ( obj == null )
      {
         return false;
      }
      if ( getClass() != obj.getClass() )
      {
         return false;
      }
      final DormantAccountReportReply other = (DormantAccountReportReply) obj;
      if ( isReplyCompleted != other.getIsReplyCompleted() )
      {
         return false;
      }
      if ( deviceUsersList == null )
      {
         if ( other.deviceUsersList != null )
         {
            return false;
         }
      }
      else if ( !deviceUsersList.equals( other.deviceUsersList ) )
      {
         return false;
      }
      return true;
   }
   
}
