/*
 * Adapts DormantMetasysUserRequest to the Payload interface: encode delegates to the wrapped
 * request, and decode replaces it with one parsed from bytes. A BACnetException during decode is
 * logged and leaves the request null instead of propagating. The no-argument constructor starts
 * with a null request, so decode has to succeed before encode is called or the getter returns a
 * request.
 */
package com.rennovio.domain.report;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.domain.osservices.Payload;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DormantMetasysUserRequestEncoder implements Payload
{
   private static final Logger logger = LogManager.getLogger( DormantMetasysUserRequestEncoder.class );
   private DormantMetasysUserRequest request;

   public DormantMetasysUserRequestEncoder( DormantMetasysUserRequest request ) throws IllegalArgumentException
   {
      if ( request == null )
      {
         throw new IllegalArgumentException("Invalid request in DormantMetasysUserRequest");
      }

      this.request = request;
   }

   public DormantMetasysUserRequestEncoder()
   {
      this.request = null;
   }

   public DormantMetasysUserRequest getDormantMetasysUserRequest()
   {
      return request;
   }

   @Override
   public byte[] encode()
   {
      byte[] data = request.encode();

      return data;
   }

   @Override
   public void decode( byte[] data )
   {
      try
      {
         request = DormantMetasysUserRequest.decode( data );
      }
      catch (BACnetException e)
      {
         logger.error("Failed to decode DormantMetasysUserRequest", e);
         request = null;
      }
   }

}
