/*
 * Carries the dormant-user result for one device: its name plus either a list of users or an error
 * code, with a nested encoder that writes one of these after the name. The list constructor always
 * sets error code 0, and the error constructor always leaves the list empty. On the wire an empty
 * list is replaced by the error code under context tag 1, and a non-empty list goes under context
 * tag 2. As a result, a successful reply with no users decodes as an error-code reply whose code
 * is 0.
 */
package com.rennovio.domain.report;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.List;

public class DormantMetasysUserReply
{
   private final String deviceName;
   /**
    * Never null; each constructor creates a fresh Error, and only its code is read by getError and
    * hashCode.
    */
   private final com.rennovio.domain.core.Error error;
   private final BACnetEncodableList<DormantMetasysUser> userList;

   /**
    * A null list becomes an empty one, and a non-null list is wrapped in a new BACnetEncodableList
    * built from it.
    */
   public DormantMetasysUserReply( List<DormantMetasysUser> usersList, String deviceName )
   {
      this.deviceName = deviceName;

      this.error = new com.rennovio.domain.core.Error();
      this.error.setCode( 0 );

      if ( usersList == null )
      {
         this.userList = new BACnetEncodableList<DormantMetasysUser>();
      }
      else
      {
         this.userList = new BACnetEncodableList<DormantMetasysUser>( usersList );
      }
   }

   /**
    * This constructor takes the name first, while the list constructor takes it second.
    */
   public DormantMetasysUserReply( String deviceName, int error )
   {
      this.deviceName = deviceName;
      this.error = new com.rennovio.domain.core.Error();
      this.error.setCode( error );
      this.userList = new BACnetEncodableList<DormantMetasysUser>();
   }

   public BACnetEncoder<DormantMetasysUserReply> getEncoder()
   {
      return Encoder.INSTANCE;
   }

   public String getDeviceName()
   {
      return deviceName;
   }

   public int getError()
   {
      return error.getCode();
   }

   public BACnetEncodableList<DormantMetasysUser> getUserList()
   {
      return userList;
   }

   @Override
   public int hashCode()
   {
      final int PRIME = 31;
      int result = 1;
      result = PRIME * result + ( deviceName == null ? 0 : deviceName.hashCode() );
      // Only the error code is hashed; userList is never null because both constructors assign
      // one.
      result = PRIME * result + error.getCode();
      result = PRIME * result + ( userList == null ? 0 : userList.hashCode() );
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
      final DormantMetasysUserReply other = (DormantMetasysUserReply) obj;
      if ( deviceName == null )
      {
         if ( other.deviceName != null )
         {
            return false;
         }
      }
      else if ( !deviceName.equals( other.deviceName ) )
      {
         return false;
      }
      if ( error == null )
      {
         if ( other.error != null )
         {
            return false;
         }
      }
      else if ( !error.equals( other.error ) )
      {
         return false;
      }
      if ( userList == null )
      {
         if ( other.userList != null )
         {
            return false;
         }
      }
      else if ( !userList.equals( other.userList ) )
      {
         return false;
      }
      return true;
   }

   public static class Encoder extends BACnetEncoder<DormantMetasysUserReply>
   {
      public static final Encoder INSTANCE      = new Encoder();
      private static final short  TAG_ERROR_STATUS      = 1;
      private static final short  TAG_METASYS_USERS_LIST    = 2;

      @Override
      public DormantMetasysUserReply decodeInternal( BACnetReader reader ) throws BACnetException
      {
         String deviceName = reader.readStringAP();
         DormantMetasysUserReply reply;
         // Whether tag 1 is present decides the branch; if it is absent, the next item is read as
         // the tag-2 user list.
         if ( reader.peekForTagCS( TAG_ERROR_STATUS ) )
         {
            // The enumerated value is narrowed to int by a cast.
            int errorCode = (int) reader.readEnumCS( TAG_ERROR_STATUS );
            reply = new DormantMetasysUserReply( deviceName, errorCode );
         }
         else
         {
            BACnetEncodableList<DormantMetasysUser> userList = reader.readListCS( TAG_METASYS_USERS_LIST, DormantMetasysUser.Encoder.INSTANCE );
            reply = new DormantMetasysUserReply( userList, deviceName );
         }
         return reply;
      }

      @Override
      public void encodeInternal( DormantMetasysUserReply obj, BACnetWriter writer )
      {
         writer.writeStringAP( obj.getDeviceName() );
         // The list's size, not the error code, picks the branch: a reply built with error 5 has
         // an empty list and writes tag 1 carrying 5, while any reply holding one or more users
         // writes tag 2 and never sends its code.
         if ( obj.getUserList() == null || !(obj.getUserList().size() > 0) )
         {
            writer.writeEnumCS( TAG_ERROR_STATUS, obj.getError() );
         }
         else
         {
            writer.writeListCS( TAG_METASYS_USERS_LIST, obj.getUserList(), DormantMetasysUser.Encoder.INSTANCE );
         }
      }
   }

}
