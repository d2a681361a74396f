/*
 * Pairs a user id with an optional TopEventRegistrationDetail and encodes the pair. Both public
 * constructors route through a private one that holds the detail as an Optional. Omitting the
 * detail or passing null stores the shared MISSING_VALUE instead. The nested Encoder writes the
 * user id, then the detail as an optional element under DETAIL_TAG, and reads them back in the
 * same order.
 */
package com.rennovio.domain.event;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.bacnet.Optional;
import com.rennovio.bacnet.OptionalElementReader;
import com.rennovio.bacnet.OptionalElementWriter;

public class TopEventRegistration {

   private final long userId;
   private final Optional<TopEventRegistrationDetail> detail;

   private static final Optional<TopEventRegistrationDetail> MISSING_VALUE = Optional.missingValue();

   public TopEventRegistration(long userId) {
      this(userId, MISSING_VALUE);
   }

   public TopEventRegistration(long userId, TopEventRegistrationDetail detail) {
      this(userId, detail == null ? MISSING_VALUE : Optional.valueOf(detail));
   }

   private TopEventRegistration(long userId, Optional<TopEventRegistrationDetail> detail) {
      this.userId = userId;
      this.detail = detail;
   }

   public long getUserId() {
      return userId;
   }

   /**
    * Unwraps the Optional with getValue, the same call TopEvent.getEvent makes, so both behave
    * alike when no value was stored.
    */
   public TopEventRegistrationDetail getDetail() {
      return detail.getValue();
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((detail == null) ? 0 : detail.hashCode());
      result = prime * result + (int) (userId ^ (userId >>> 32));
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (getClass() != obj.getClass())
         return false;
      TopEventRegistration other = (TopEventRegistration) obj;
      if (detail == null) {
         if (other.detail != null)
            return false;
      } else if (!detail.equals(other.detail))
         return false;
      if (userId != other.userId)
         return false;
      return true;
   }

   public static class Encoder extends BACnetEncoder<TopEventRegistration> {
      public static final Encoder INSTANCE = new Encoder();

      private static final short DETAIL_TAG = 0;

      @Override
      protected TopEventRegistration decodeInternal(BACnetReader reader) throws BACnetException {
         // The user id must be read before the optional detail because encodeInternal writes it
         // first; DETAIL_TAG 0 is the same tag used on the writing side.
         long userId = reader.readUnsignedAP();

         Optional<TopEventRegistrationDetail> detail = OptionalElementReader.wrap(reader).readOptional(DETAIL_TAG,
               TopEventRegistrationDetail.Encoder.INSTANCE);

         return new TopEventRegistration(userId, detail);
      }

      @Override
      protected void encodeInternal(TopEventRegistration src, BACnetWriter writer) {
         writer.writeUnsignedAP(src.getUserId());

         // Passes the Optional itself rather than getDetail(), so a missing detail reaches
         // writeOptional without being unwrapped.
         OptionalElementWriter.wrap(writer).writeOptional(DETAIL_TAG, src.detail, TopEventRegistrationDetail.Encoder.INSTANCE);
      }
   }

}
