/*
 * Holds an immutable event summary made of two unsigned longs, a snooze flag and an optional
 * Event, and converts it to and from bytes. Both public constructors funnel into a private one
 * that stores the event as an Optional. When no event is given, that constructor gets one shared
 * missing-value instance. encode and decode hand the work to the nested Encoder singleton, whose
 * decodeInternal reads the fields in the same order encodeInternal writes them.
 */
package com.rennovio.domain.event;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.bacnet.Optional;
import com.rennovio.bacnet.OptionalElementReader;
import com.rennovio.bacnet.OptionalElementWriter;

public class TopEvent {

   private final long totalEvents;
   private final long userId;
   private final boolean isSnoozeAll;
   private final Optional<Event> event;

   /**
    * Shared empty Optional used by every TopEvent built without an event; its ImmutableEvent type
    * parameter is why the private constructor accepts a wildcard and casts.
    */
   private static final Optional<ImmutableEvent> missingValue = Optional.missingValue();

   public TopEvent() {
      this(0, 0, false, missingValue);
   }

   public TopEvent(long totalEvents, long userId, boolean isSnoozeAll, Event event) {
      // A null event is replaced by the shared missing value, so the event field itself is not
      // null on this path.
      this(totalEvents, userId, isSnoozeAll, event == null ? missingValue : Optional.valueOf(event));
   }

   private TopEvent(long totalEvents, long userId, boolean isSnoozeAll, Optional<? extends Object> event) {
      this.totalEvents = totalEvents;
      this.userId = userId;
      this.isSnoozeAll = isSnoozeAll;
      // Unchecked cast: the Optional arrives as a wildcard so that both missingValue and a decoded
      // Optional<Event> can pass through this one constructor.
      this.event = (Optional<Event>) event;
   }

   public long getTotalEvents() {
      return totalEvents;
   }

   public long getUserId() {
      return userId;
   }

   public boolean isSnoozeAll() {
      return isSnoozeAll;
   }

   /**
    * @return non-null event
    * @throws NullPointerException
    *           if event value is not set
    */
   public Event getEvent() throws NullPointerException {
      return event.getValue();
   }

   public boolean hasEvent() {
      return event.hasValue;
   }

   public byte[] encode() {
      return Encoder.INSTANCE.encode(this);
   }

   /**
    * Works only on the given bytes and ignores the receiver's own fields, so any instance, such as
    * new TopEvent(), can serve as the receiver.
    */
   public TopEvent decode(byte[] encoded) throws BACnetException {
      return Encoder.INSTANCE.decode(encoded);
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((event == null) ? 0 : event.hashCode());
      result = prime * result + (isSnoozeAll ? 1231 : 1237);
      // Folds the 64-bit value into an int by XOR-ing its high and low halves; for example
      // 4294967301 (2^32 + 5) becomes 1 ^ 5 = 4.
      result = prime * result + (int) (totalEvents ^ (totalEvents >>> 32));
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
      TopEvent other = (TopEvent) obj;
      if (event == null) {
         if (other.event != null)
            return false;
      } else if (!event.equals(other.event))
         return false;
      if (isSnoozeAll != other.isSnoozeAll)
         return false;
      if (totalEvents != other.totalEvents)
         return false;
      if (userId != other.userId)
         return false;
      return true;
   }

   public static class Encoder extends BACnetEncoder<TopEvent> {
      public static final Encoder INSTANCE = new Encoder();

      private static final short EVENT_TAG = 0;

      @Override
      protected TopEvent decodeInternal(BACnetReader reader) throws BACnetException {
         // Field order here must mirror encodeInternal: two unsigned values, a boolean, then the
         // optional event under EVENT_TAG; reordering one side alone would put values into the
         // wrong fields.
         long totalEvents = reader.readUnsignedAP();
         long userId = reader.readUnsignedAP();
         boolean isSnoozeAll = reader.readBooleanAP();

         Optional<Event> event = OptionalElementReader.wrap(reader).readOptional(EVENT_TAG,
               Event.Encoder.INSTANCE);

         return new TopEvent(totalEvents, userId, isSnoozeAll, event);
      }

      @Override
      protected void encodeInternal(TopEvent src, BACnetWriter writer) {
         writer.writeUnsignedAP(src.totalEvents);
         writer.writeUnsignedAP(src.userId);
         writer.writeBooleanAP(src.isSnoozeAll);

         OptionalElementWriter.wrap(writer).writeOptional(EVENT_TAG, src.event, Event.Encoder.INSTANCE);
      }
   }
}
