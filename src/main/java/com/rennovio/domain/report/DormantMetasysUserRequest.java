/*
 * Wraps a list of strings, exposed through getFQRs, and converts it to and from bytes. encode
 * brackets the list between an opening and a closing context tag 0 and writes each entry with the
 * shared string encoder. decode expects exactly that bracketing and rebuilds the request from the
 * decoded list. A null list given to the constructor is stored as an empty one, so getFQRs never
 * returns null.
 */
package com.rennovio.domain.report;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.List;

public class DormantMetasysUserRequest
{
   private final BACnetEncodableList<String> fqrs;
   private static final short TAG_OBJECTS_LIST = 0;

   public DormantMetasysUserRequest( List<String> objectList )
   {
      if ( objectList == null )
      {
         this.fqrs = new BACnetEncodableList<String>();
      }
      else
      {
         this.fqrs = new BACnetEncodableList<String>( objectList );
      }
   }

   public byte[] encode()
   {
      BACnetWriter writer = new BACnetWriter();
      // The open and close tags pair with readOpenCS and readCloseCS in decode; an empty list
      // still produces both tags with nothing between them.
      writer.writeOpenCS( TAG_OBJECTS_LIST );
      fqrs.encode( writer, BACnetEncoder.getStringEncoder() );
      writer.writeCloseCS( TAG_OBJECTS_LIST );  
      return writer.toArray();
   }

   public static DormantMetasysUserRequest decode( byte[] data ) throws BACnetException
   {  
      BACnetEncodableList<String> fqrs = null;
      BACnetReader reader = new BACnetReader( data );
      reader.readOpenCS( TAG_OBJECTS_LIST );
      // The list is decoded straight from the reader between the tags, using the same string
      // encoder that encode used, so the two sides must stay matched.
      fqrs = BACnetEncodableList.decode( reader, BACnetEncoder.getStringEncoder() );
      reader.readCloseCS( TAG_OBJECTS_LIST );  
      return new DormantMetasysUserRequest( fqrs );
   }

   public BACnetEncodableList<String> getFQRs()
   {
      return fqrs;
   }

   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      result = prime * result + (( fqrs == null ) ? 0 : fqrs.hashCode());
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
      final DormantMetasysUserRequest other = (DormantMetasysUserRequest) obj;
      if ( fqrs == null )
      {
         if ( other.fqrs != null )
         {
            return false;
         }
      }
      else if ( !fqrs.equals( other.fqrs ) )
      {
         return false;
      }
      return true;
   }

}
