/*
 * Carries one category's permission settings and serializes them as a single bracketed element.
 * Those settings are an access string, a category number, a mask flag and two enumerated access
 * values. The constructor replaces a null access with an empty string, so getAccess and the
 * encoder do not see null. The nested Encoder writes the five fields between opening and closing
 * markers and reads them back the same way. The same OPEN and CLOSE constants bound both sides.
 */
package com.rennovio.domain.event;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

public class TopEventCategoryPermissionInfo {

   private final String access;
   private final long category;
   private final boolean computeMasks;
   private final long standardAccessValue;
   private final long systemAccessValue;

   public TopEventCategoryPermissionInfo(String access, long category,
         boolean computeMasks, long standardAccessValue,
         long systemAccessValue) {
      // Normalising null to empty also makes an entry built with null equal to one built with an
      // empty string, with the same hash.
      this.access = access == null ? "" : access;
      this.category = category;
      this.computeMasks = computeMasks;
      this.standardAccessValue = standardAccessValue;
      this.systemAccessValue = systemAccessValue;
   }

   public String getAccess() {
      return access;
   }

   public long getCategory() {
      return category;
   }

   public boolean getComputeMasks() {
      return computeMasks;
   }

   public long getStandardAccessValue() {
      return standardAccessValue;
   }

   public long getSystemAccessValue() {
      return systemAccessValue;
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((access == null) ? 0 : access.hashCode());
      result = prime * result + (int) (category ^ (category >>> 32));
      result = prime * result + (computeMasks ? 1231 : 1237);
      result = prime * result + (int) (standardAccessValue ^ (standardAccessValue >>> 32));
      result = prime * result + (int) (systemAccessValue ^ (systemAccessValue >>> 32));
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
      TopEventCategoryPermissionInfo other = (TopEventCategoryPermissionInfo) obj;
      if (access == null) {
         if (other.access != null)
            return false;
      } else if (!access.equals(other.access))
         return false;
      if (category != other.category)
         return false;
      if (computeMasks != other.computeMasks)
         return false;
      if (standardAccessValue != other.standardAccessValue)
         return false;
      if (systemAccessValue != other.systemAccessValue)
         return false;
      return true;
   }

   public static class Encoder extends BACnetEncoder<TopEventCategoryPermissionInfo> {
      public static final Encoder INSTANCE = new Encoder();

      /**
       * Both markers carry the value 1; since encoder and decoder use these same constants, the
       * markers written and the markers expected always agree.
       */
      private static final short OPEN = 1;
      private static final short CLOSE = 1;

      @Override
      protected TopEventCategoryPermissionInfo decodeInternal(BACnetReader reader) throws BACnetException {
         // The opening marker comes first. The fields are then read in the exact order
         // encodeInternal wrote them: a string, an unsigned value, a boolean and two enumerations.
         // The closing marker ends the element.
         reader.readOpenCS(OPEN);
         String access = reader.readStringAP();
         long category = reader.readUnsignedAP();
         boolean computeMasks = reader.readBooleanAP();
         // Read with readEnumAP to match writeEnumAP in encodeInternal, and held as long because
         // that is what readEnumAP returns here.
         long standardAccessValue = reader.readEnumAP();
         long systemAccessValue = reader.readEnumAP();
         reader.readCloseCS(CLOSE);
         return new TopEventCategoryPermissionInfo(access, category, computeMasks, standardAccessValue, systemAccessValue);
      }

      @Override
      protected void encodeInternal(TopEventCategoryPermissionInfo src, BACnetWriter writer) {
         writer.writeOpenCS(OPEN);
         writer.writeStringAP(src.access);
         writer.writeUnsignedAP(src.category);
         writer.writeBooleanAP(src.computeMasks);
         writer.writeEnumAP(src.standardAccessValue);
         writer.writeEnumAP(src.systemAccessValue);
         writer.writeCloseCS(CLOSE);
      }
   }

}
