/*
 * Describes who owns a registration, plus a permission count and a list of
 * TopEventCategoryPermissionInfo entries, and encodes all of it in a fixed order. The owner is
 * given by an id, a type and a name. The public constructor accepts any List and wraps it in a
 * BACnetEncodableList, substituting an empty one for null. The private constructor takes an
 * already built list, and the decoder uses it. Null type or name become empty strings, so the
 * string fields are never null.
 */
package com.rennovio.domain.event;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.List;

public class TopEventRegistrationDetail {

   private final long ownerId;
   private final String ownerType;
   private final String ownerName;
   /**
    * Stored and encoded exactly as given; nothing here compares it with the size of
    * categoryPermissions.
    */
   private final long permissionCount;
   private final BACnetEncodableList<TopEventCategoryPermissionInfo> categoryPermissions;

   public TopEventRegistrationDetail(long ownerId, String ownerType,
         String ownerName, long permissionCount, List<TopEventCategoryPermissionInfo> categoryPermissions) {
      // A null list becomes an empty BACnetEncodableList, so encodeInternal can call encode on the
      // list without a null check.
      this(ownerId, ownerType, ownerName, permissionCount,
            categoryPermissions == null
               ? new BACnetEncodableList<TopEventCategoryPermissionInfo>()
               : new BACnetEncodableList<TopEventCategoryPermissionInfo>(categoryPermissions));
   }

   private TopEventRegistrationDetail(long ownerId, String ownerType, String ownerName, long permissionCount,
         BACnetEncodableList<TopEventCategoryPermissionInfo> categoryPermissions) {
      this.ownerId = ownerId;
      this.ownerType = ownerType == null ? "" : ownerType;
      this.ownerName = ownerName == null ? "" : ownerName;
      this.permissionCount = permissionCount;
      this.categoryPermissions = categoryPermissions;
   }

   public long getOwnerId() {
      return ownerId;
   }

   public String getOwnerType() {
      return ownerType;
   }

   public String getOwnerName() {
      return ownerName;
   }

   public long getPermissionCount() {
      return permissionCount;
   }

   /**
    * Returns the held BACnetEncodableList field itself, typed as a plain List, rather than
    * building a new list.
    */
   public List<TopEventCategoryPermissionInfo> getCategoryPermissions() {
      return categoryPermissions;
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((categoryPermissions == null) ? 0 : categoryPermissions.hashCode());
      result = prime * result + (int) (ownerId ^ (ownerId >>> 32));
      result = prime * result + ((ownerName == null) ? 0 : ownerName.hashCode());
      result = prime * result + ((ownerType == null) ? 0 : ownerType.hashCode());
      result = prime * result + (int) (permissionCount ^ (permissionCount >>> 32));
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
      TopEventRegistrationDetail other = (TopEventRegistrationDetail) obj;
      if (categoryPermissions == null) {
         if (other.categoryPermissions != null)
            return false;
      } else if (!categoryPermissions.equals(other.categoryPermissions))
         return false;
      if (ownerId != other.ownerId)
         return false;
      if (ownerName == null) {
         if (other.ownerName != null)
            return false;
      } else if (!ownerName.equals(other.ownerName))
         return false;
      if (ownerType == null) {
         if (other.ownerType != null)
            return false;
      } else if (!ownerType.equals(other.ownerType))
         return false;
      if (permissionCount != other.permissionCount)
         return false;
      return true;
   }

   public static class Encoder extends BACnetEncoder<TopEventRegistrationDetail> {
      public static final Encoder INSTANCE = new Encoder();

      @Override
      protected TopEventRegistrationDetail decodeInternal(BACnetReader reader) throws BACnetException {
         // Reads in the order encodeInternal writes: owner id, owner type, owner name, permission
         // count, then the list. The two strings are adjacent, so swapping them on one side only
         // would silently exchange type and name.
         long ownerId = reader.readUnsignedAP();
         String ownerType = reader.readStringAP();
         String onwerName = reader.readStringAP();
         long permissionCount = reader.readUnsignedAP();

         // The static decode pairs with the instance encode call in encodeInternal. Both use the
         // element Encoder singleton, so each entry is read inside its own opening and closing
         // markers.
         BACnetEncodableList<TopEventCategoryPermissionInfo> categoryPermissions = BACnetEncodableList.decode(reader,
               TopEventCategoryPermissionInfo.Encoder.INSTANCE);

         return new TopEventRegistrationDetail(ownerId, ownerType, onwerName, permissionCount, categoryPermissions);
      }

      @Override
      protected void encodeInternal(TopEventRegistrationDetail src, BACnetWriter writer) {
         writer.writeUnsignedAP(src.ownerId);
         writer.writeStringAP(src.ownerType);
         writer.writeStringAP(src.ownerName);
         writer.writeUnsignedAP(src.permissionCount);

         src.categoryPermissions.encode(writer, TopEventCategoryPermissionInfo.Encoder.INSTANCE);
      }
   }

}
