package com.rennovio.framework.ui.component.gsi.mms.updates.summarized;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.ui.component.gsi.GlobalStatus;
import com.rennovio.framework.ui.component.gsi.mms.GSIServerDeviceInfo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stores the device information and summarized event notifications for each
 * object in the domain.
 *
 */
public class GSIServerSummarizedUpdate {
   
   /**
    * Used when encoding/decoding the summarized GSI Update.
    */
   private final static short TAG_SUMMARIZED_ALARM_STATES = 1;
   
   /**
    * Never null; the constructor rejects a null value, so the null branch in equals is never
    * taken.
    */
   private final GSIServerDeviceInfo deviceInfo;
   
   /**
    * Private copy of the states in wire order; encode writes them back in this same order.
    */
   private final ArrayList<Long> summarizedStates;
   
   /**
    * Computed once at construction from the copied states; the list is never changed afterwards,
    * so the value stays current.
    */
   private final long highStateForSummarizedDisplay;
   
   /**
    * Constructor.
    * @param deviceInfo [GSIServerDeviceInfo] device information
    * @param summarizedStates [Collection<Long>] summarized event notification states
    * @throws IllegalArgumentException when the data is not valid.
    */
   public GSIServerSummarizedUpdate(final GSIServerDeviceInfo deviceInfo,
         final Collection<Long> summarizedStates) throws IllegalArgumentException {
      
      // Both checks happen before any field is set, so a rejected call never leaves a half-built
      // object.
      if (deviceInfo == null || summarizedStates == null) {
         throw new IllegalArgumentException("Invalid data in GSIServerSummarizedUpdate.");
      }
      
      this.deviceInfo = deviceInfo;
      // Copying keeps later changes to the caller's collection from altering this update or its
      // cached high state.
      this.summarizedStates = new ArrayList<Long>(summarizedStates);
      
      // This must come after the copy above, because the scan reads this.summarizedStates.
      this.highStateForSummarizedDisplay = findHighStateForSummarizedDisplay();
   }
   
   /**
    * Factory method for creating summarized GSI updates.
    * @param reader [BACnetReader] source
    * @return [GSIServerSummarizedUpdate] object
    * @throws BACnetException when the object cannot be decoded
    */
   public static GSIServerSummarizedUpdate decode(final BACnetReader reader)
         throws BACnetException {
      
      // Parse the device information
      final GSIServerDeviceInfo deviceInfo = GSIServerDeviceInfo.decode(reader);
      
      // Parse the summarized states
      final Collection<Long> summarizedStates = new ArrayList<Long>();
      
      // The states list is framed by context tag 1 and follows directly after the device
      // information, so the decode order must match encode.
      reader.readOpenCS(TAG_SUMMARIZED_ALARM_STATES);
      
      // Reads enumerations until the closing tag; an empty list is valid and gives a high state of
      // 0.
      while (!reader.peekForCloseCS(TAG_SUMMARIZED_ALARM_STATES)) {
         summarizedStates.add(reader.readEnumAP());
      }
      
      reader.readCloseCS(TAG_SUMMARIZED_ALARM_STATES);
      
      // Goes through the constructor, so a decoded update gets the same copy and high-state
      // calculation as one built directly.
      return new GSIServerSummarizedUpdate(deviceInfo, summarizedStates);
   }
   
   /**
    * Encode the GSI Update.
    * @param writer [BACnetWriter] to write to
    */
   public void encode(final BACnetWriter writer) {
      // Write the device information
      this.deviceInfo.encode(writer);
      
      // Write the summarized states
      writer.writeOpenCS(TAG_SUMMARIZED_ALARM_STATES);
      
      for (final Long summaryState : this.summarizedStates) {
         writer.writeEnumAP(summaryState);
      }
      
      writer.writeCloseCS(TAG_SUMMARIZED_ALARM_STATES);
   }
   
   /**
    * Returns the largest state that passes isValidSummarizedState, or 0 if none does. For example,
    * states [OFFLINE, 3, 7] give 7 when 3 and 7 are valid, and OFFLINE is never chosen even if it
    * is the largest.
    */
   private long findHighStateForSummarizedDisplay() {
      
      long highState = 0;
      
      for (final Long state : this.summarizedStates) {
         // Need to skip device offline event states.
         if (isValidSummarizedState(state)) {
            // Uses a strict greater-than, so when every valid state is 0 or below, or no state is
            // valid, the result stays 0.
            if (state > highState) {
               highState = state;
            }
         }
      }
      
      return highState;
   }
   
   private boolean isValidSummarizedState(final Long state) {
      // OFFLINE is compared through its int value widened to long; other values count only if
      // GlobalStatus accepts them.
      return state.longValue() != GlobalStatus.OFFLINE.intValue() && GlobalStatus.isValidGlobalStatus(state);
   }
   
   /**
    * Get the device information.
    * @return [GSIServerDeviceInfo] device information
    */
   public GSIServerDeviceInfo getDeviceInfo() {
      return this.deviceInfo;
   }
   
   /**
    * Get the summarized states.
    * @return [Collection<Long>] summarized states
    */
   public Collection<Long> getSummarizedStates() {
      // Returns a copy, so callers cannot change the stored list or make it disagree with the
      // cached high state.
      return new ArrayList<Long>(this.summarizedStates);
   }
   
   /**
    * Get the highest state which should be displayed as part of the Summarized Information.
    * @return [long] highest state for display
    */
   public long getHighStateForSummarizedDisplay() {
      return this.highStateForSummarizedDisplay;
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
      
      final GSIServerSummarizedUpdate another = (GSIServerSummarizedUpdate) object;
      
      if (this.deviceInfo == null) {
         if (another.deviceInfo != null) {
            return false;
         }
      } else if (!this.deviceInfo.equals(another.deviceInfo)) {
         return false;
      }
      
      // The cached high state is derived from the list, so this check only returns early; the list
      // comparison below would settle the result anyway.
      if (this.highStateForSummarizedDisplay != another.highStateForSummarizedDisplay) {
         return false;
      }
      
      if (this.summarizedStates == null) {
         if (another.summarizedStates != null) {
            return false;
         }
      } else if (!this.summarizedStates.equals(another.summarizedStates)) {
         return false;
      }
      
      return true;
   }
   
}
