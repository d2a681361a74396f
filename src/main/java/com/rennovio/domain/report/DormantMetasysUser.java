/*
 * An immutable record of one account's dormancy details, all held as strings, plus a nested
 * encoder that writes and reads it in BACnet-style form. Six fields go out unconditionally as
 * untagged application strings in a fixed order. The other five are optional and are written under
 * context tags 3 to 7 only when non-null and non-empty. Decoding reverses this and leaves any
 * absent optional field null, so an empty optional string comes back as null after a round trip.
 */
package com.rennovio.domain.report;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

public class DormantMetasysUser
{
   /**
    * accountName, userName, role, accountType, status and timeZoneID are always encoded; the
    * remaining five fields are optional on the wire.
    */
   private final String accountName;
   private final String userName;
   private final String role;
   private final String accountType;
   private final String lastSuccessfulLogin;
   /**
    * Counts and flags such as this one and isDormant are kept as text; nothing here parses them,
    * so whatever string the producer supplied passes through unchanged.
    */
   private final String daysSinceLastLogin;
   private final String status;
   private final String isDormant;
   private final String daysDormant;
   private final String dormantEventSent;
   private final String timeZoneID;

   /**
    * Parameter order differs from field order: status and timeZoneID come right after accountType,
    * matching the order in which the encoder writes the six required strings, and the five
    * optional values follow.
    */
   public DormantMetasysUser( String accountName, String userName, String role, String accountType, String status, String timeZoneID, String lastSuccessfulLogin, String daysSinceLastLogin,
         String isDormant, String daysDormant, String dormantEventSent )
   {
      this.accountName = accountName;
      this.userName = userName;
      this.role = role;
      this.accountType = accountType;
      this.status = status;
      this.timeZoneID = timeZoneID;
      this.lastSuccessfulLogin = lastSuccessfulLogin;
      this.daysSinceLastLogin = daysSinceLastLogin;
      this.isDormant = isDormant;
      this.daysDormant = daysDormant;
      this.dormantEventSent = dormantEventSent;
   }

   public String getAccountName()
   {
      return accountName;
   }

   public String getUserName()
   {
      return userName;
   }

   public String getRole()
   {
      return role;
   }

   public String getAccountType()
   {
      return accountType;
   }

   public String getLastSuccessfulLogin()
   {
      return lastSuccessfulLogin;
   }

   public String getDaysSinceLastLogin()
   {
      return daysSinceLastLogin;
   }

   public String getStatus()
   {
      return status;
   }

   public String getIsDormant()
   {
      return isDormant;
   }

   public String getDaysDormant()
   {
      return daysDormant;
   }

   public String getDormantEventSent()
   {
      return dormantEventSent;
   }

   public String getTimeZoneID()
   {
      return timeZoneID;
   }

   /**
    * Uses the usual 31-multiplier scheme over all eleven fields, with a null field adding 0; for
    * example, if accountName is "a" the first step gives 31 * 1 + 97 = 128, and ten further
    * multiply-and-add steps follow.
    */
   @Override
   public int hashCode()
   {
      final int PRIME = 31;
      int result = 1;
      result = PRIME * result + ( accountName == null ? 0 : accountName.hashCode() );
      result = PRIME * result + ( userName == null ? 0 : userName.hashCode() );
      result = PRIME * result + ( role == null ? 0 : role.hashCode() );
      result = PRIME * result + ( accountType == null ? 0 : accountType.hashCode() );
      result = PRIME * result + ( lastSuccessfulLogin == null ? 0 : lastSuccessfulLogin.hashCode() );
      result = PRIME * result + ( daysSinceLastLogin == null ? 0 : daysSinceLastLogin.hashCode() );
      result = PRIME * result + ( status == null ? 0 : status.hashCode() );
      result = PRIME * result + ( isDormant == null ? 0 : isDormant.hashCode() );
      result = PRIME * result + ( daysDormant == null ? 0 : daysDormant.hashCode() );
      result = PRIME * result + ( dormantEventSent == null ? 0 : dormantEventSent.hashCode() );
      result = PRIME * result + ( timeZoneID == null ? 0 : timeZoneID.hashCode() );
      return result;
   }

   /**
    * Compares every field null-safely, so two nulls count as equal and a null against a non-null
    * counts as different; the exact class must match, so no subclass instance equals an instance
    * of this class.
    */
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
      final DormantMetasysUser other = (DormantMetasysUser) obj;
      if ( accountName == null )
      {
         if ( other.accountName != null )
         {
            return false;
         }
      }
      else if ( !accountName.equals( other.accountName ) )
      {
         return false;
      }
      if ( userName == null )
      {
         if ( other.userName != null )
         {
            return false;
         }
      }
      else if ( !userName.equals( other.userName ) )
      {
         return false;
      }
      if ( role == null )
      {
         if ( other.role != null )
         {
            return false;
         }
      }
      else if ( !role.equals( other.role ) )
      {
         return false;
      }
      if ( accountType == null )
      {
         if ( other.accountType != null )
         {
            return false;
         }
      }
      else if ( !accountType.equals( other.accountType ) )
      {
         return false;
      }
      if ( lastSuccessfulLogin == null )
      {
         if ( other.lastSuccessfulLogin != null )
         {
            return false;
         }
      }
      else if ( !lastSuccessfulLogin.equals( other.lastSuccessfulLogin ) )
      {
         return false;
      }
      if ( status == null )
      {
         if ( other.status != null )
         {
            return false;
         }
      }
      else if ( !status.equals( other.status ) )
      {
         return false;
      }
      if ( daysSinceLastLogin == null )
      {
         if ( other.daysSinceLastLogin != null )
         {
            return false;
         }
      }
      else if ( !daysSinceLastLogin.equals( other.daysSinceLastLogin ) )
      {
         return false;
      }
      if ( isDormant == null )
      {
         if ( other.isDormant != null )
         {
            return false;
         }
      }
      else if ( !isDormant.equals( other.isDormant ) )
      {
         return false;
      }
      if ( daysDormant == null )
      {
         if ( other.daysDormant != null )
         {
            return false;
         }
      }
      else if ( !daysDormant.equals( other.daysDormant ) )
      {
         return false;
      }
      if ( dormantEventSent == null )
      {
         if ( other.dormantEventSent != null )
         {
            return false;
         }
      }
      else if ( !dormantEventSent.equals( other.dormantEventSent ) )
      {
         return false;
      }
      if ( timeZoneID == null )
      {
         if ( other.timeZoneID != null )
         {
            return false;
         }
      }
      else if ( !timeZoneID.equals( other.timeZoneID ) )
      {
         return false;
      }
      return true;
   }

   /**
    * Holds no state; the shared INSTANCE is the one DormantMetasysUserReply's encoder passes when
    * reading and writing user lists.
    */
   public static class Encoder extends BACnetEncoder<DormantMetasysUser>
   {
      public static final Encoder INSTANCE = new Encoder();

      /**
       * Context tags for the optional fields; decodeInternal checks for each one once, in this
       * order, so they must appear in the stream in the same order encodeInternal writes them.
       */
      private static final short TAG_LAST_SUCCESSFUL_LOGIN = 3;
      private static final short TAG_DAYS_SINCE_LAST_LOGIN = 4;
      private static final short TAG_IS_DORMANT = 5;
      private static final short TAG_DAYS_DORMANT = 6;
      private static final short TAG_DORMANT_EVENT_SENT = 7;

      @Override
      public DormantMetasysUser decodeInternal( BACnetReader reader ) throws BACnetException
      {
         // The required strings carry no tags, so they must be read in exactly the order
         // encodeInternal writes them: account name, user name, role, account type, status and
         // time zone.
         String accountName = reader.readStringAP();
         String userName = reader.readStringAP();
         String role = reader.readStringAP();
         String accountType = reader.readStringAP();
         String status = reader.readStringAP();
         String timeZoneID = reader.readStringAP();
         String lastSuccessfulLogin = null;
         String daysSinceLastLogin = null;
         String isDormant = null;
         String daysDormant = null;
         String dormantEventSent = null;
         // Each optional field is read only if the next item carries its tag, otherwise it stays
         // null; for example, a stream holding only tags 3 and 5 yields lastSuccessfulLogin and
         // isDormant, with the other three fields null.
         if ( reader.peekForTagCS( TAG_LAST_SUCCESSFUL_LOGIN ) )
         {
            lastSuccessfulLogin = reader.readStringCS( TAG_LAST_SUCCESSFUL_LOGIN );
         }
         if ( reader.peekForTagCS( TAG_DAYS_SINCE_LAST_LOGIN ) )
         {
            daysSinceLastLogin = reader.readStringCS( TAG_DAYS_SINCE_LAST_LOGIN );
         }
         if ( reader.peekForTagCS( TAG_IS_DORMANT ) )
         {
            isDormant = reader.readStringCS( TAG_IS_DORMANT );
         }
         if ( reader.peekForTagCS( TAG_DAYS_DORMANT ) )
         {
            daysDormant = reader.readStringCS( TAG_DAYS_DORMANT );
         }
         if ( reader.peekForTagCS( TAG_DORMANT_EVENT_SENT ) )
         {
            dormantEventSent = reader.readStringCS( TAG_DORMANT_EVENT_SENT );
         }
         return new DormantMetasysUser( accountName, userName, role, accountType, status, timeZoneID, lastSuccessfulLogin, daysSinceLastLogin, isDormant,
                 daysDormant, dormantEventSent );
      }

      @Override
      public void encodeInternal( DormantMetasysUser obj, BACnetWriter writer )
      {
         // Written unconditionally and untagged, in the same order decodeInternal reads them back.
         writer.writeStringAP( obj.getAccountName() );
         writer.writeStringAP( obj.getUserName() );
         writer.writeStringAP( obj.getRole() );
         writer.writeStringAP( obj.getAccountType() );
         writer.writeStringAP( obj.getStatus() );
         writer.writeStringAP( obj.getTimeZoneID() );
         // Null and empty values are both left out, so the decoder cannot tell them apart and
         // returns null for either.
         if ( obj.getLastSuccessfulLogin() != null && !obj.getLastSuccessfulLogin().isEmpty() )
         {
            writer.writeStringCS( TAG_LAST_SUCCESSFUL_LOGIN, obj.getLastSuccessfulLogin() );
         }
         if ( obj.getDaysSinceLastLogin() != null && !obj.getDaysSinceLastLogin().isEmpty() )
         {
            writer.writeStringCS( TAG_DAYS_SINCE_LAST_LOGIN, obj.getDaysSinceLastLogin() );
         }
         if ( obj.getIsDormant() != null && !obj.getIsDormant().isEmpty() )
         {
            writer.writeStringCS( TAG_IS_DORMANT, obj.getIsDormant() );
         }
         if ( obj.getDaysDormant() != null && !obj.getDaysDormant().isEmpty() )
         {
            writer.writeStringCS( TAG_DAYS_DORMANT, obj.getDaysDormant() );
         }
         if ( obj.getDormantEventSent() != null && !obj.getDormantEventSent().isEmpty() )
         {
            writer.writeStringCS( TAG_DORMANT_EVENT_SENT, obj.getDormantEventSent() );
         }
      }
   }

}
