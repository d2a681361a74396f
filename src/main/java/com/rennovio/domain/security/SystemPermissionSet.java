package com.rennovio.domain.security;

import com.rennovio.framework.enumDic.Enum294Constants;
import com.rennovio.framework.enumDic.Enum33Constants;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Contains access values for a particular entity within a particular area of the Group Database
 */
public class SystemPermissionSet extends PermissionSet {
   /**
    * Built once when the class loads; its length fixes the size of every system permission array.
    */
   private static String SYSTEM_BASED_DEFAULT_VALUE;
   static {
      // Counts the dictionary keys at or above 1000, and each such key gets one slot, so with
      // three such keys the default is "000".
      EnumDictionary objDic = DictionaryUtil.getEnumDictionary(DictionaryUtil.SECURITY_ACTION_SET_NAMES);
      StringBuffer buf = new StringBuffer();
      for (Iterator i = objDic.getSortedKeyList().iterator(); i.hasNext();) {
         Integer integer = (Integer)i.next();
         // one default '0' for every key at or above 1000
         if(integer.intValue() >= Enum294Constants.START_SYSTEM_ACTION_SETS_ID) {       
            buf.append('0');
         }
      }
      SYSTEM_BASED_DEFAULT_VALUE = buf.toString();
   }

   /**
    * Constructor
    */
   public SystemPermissionSet() {
      // Each array gets its own copy, so the two start equal and a new set reports no
      // modification.
      accessValues = SYSTEM_BASED_DEFAULT_VALUE.toCharArray();
      unmodifiedAccessValues = SYSTEM_BASED_DEFAULT_VALUE.toCharArray();
      category = Enum33Constants.SYSTEM_CATEGORY_ID;
   }

   /**
    * We override this method to prevent
    * comparisons of PermissionSets of differing classes.
    *
    * @param obj the object to compare with.
    * @return true if the specified object is equal with this object; false otherwise.
    */
   public boolean equals(Object obj) {
      if (obj instanceof SystemPermissionSet) {
         return super.equals(obj);
      }
      else {
         return false;
      }
   }

   /**
    * Merging user access
    * 
    * @param set PermissionSet object to merge
    * @return List of changed entities for this merge. 
    * 
    * @see #setAccess(String)
    */
   public Collection<String> mergeWith(PermissionSet set) {
      // A null set is accepted and yields an empty result; a set of another category is rejected.
      if(null != set && category != set.getCategory()) {
         throw new RuntimeException("Cannot merge permissions.  Categorys are not equal: " + category + " != " + set.getCategory());
      }
      Vector<String> changedEntities = new Vector<String>();
      if(null != set) {
         // The loop index runs over array positions starting at 0, while getPermission expects
         // the raw behavior id, so 1000 is added to each position before the lookup.
         for (int idx = getMergeStartIndex(); idx < accessValues.length; idx++) {
            int id = idx + Enum294Constants.START_SYSTEM_ACTION_SETS_ID;
            // Only grants are merged, so a permission is never revoked here; each newly granted
            // id is reported as a string.
            if (set.getPermission(id) && !getPermission(id)) { // If Enabled in Merge set but disabled in existing.
               setPermission(id, true);
               changedEntities.add("" + id);
            }
         }
      }
      return changedEntities;
   }

   /**
    * Method translateActionSetToBitPosition.
    * 
    * @param actionSetBitNumber ActionSet bit number in BACnet Permission List
    * @return The position of bit that the ActionSetBitNumber translates to.   
    */
   private int translateActionSetToBitPosition(int actionSetBitNumber){
      // Behavior ids start at 1000, so id 1003 maps to array position 3.
      if(actionSetBitNumber >= Enum294Constants.START_SYSTEM_ACTION_SETS_ID) {       
         return actionSetBitNumber - Enum294Constants.START_SYSTEM_ACTION_SETS_ID;
      }
      // Returns an arbitrary -1 because it was passed a non behavior action
      return -1;
   }
   
   /**
    * Does nothing for system permissions.
    */
   public void makeEmpty() {
   }

    /**
     * Get the state of a behavior permission in the array.
     *
     * @param index Index of the perrmission value to retreive.  This id should not be converted in this method.
     * @return<code>true</code> if permission is granted.
     *         <code>false</code> if permission is denied.
     */
    public boolean getPermission(int index) {
      boolean result = false;
      int offsetIndex = translateActionSetToBitPosition(index);
      // Callers pass the raw id; ids below 1000 or past the array end read as denied.
      if((offsetIndex >= 0) && (offsetIndex < accessValues.length)) {
         result = accessValues[offsetIndex] == '1';
      }
      return result;
    }

    /**
     * Set the state of a permission in the array.
     *
     * @param index Which action to set ON/OFF.  This id should not be converted in this method.
     * @param isEnabled <code>true</code> sets permssion idx to ON.
     *        <code>false</code> sets permission idx to OFF.
     */
    public void setPermission(int index, boolean isEnabled) {
      int offsetIndex = translateActionSetToBitPosition(index);
      // Ids that translate outside the array are ignored.
      if((offsetIndex >= 0) && (offsetIndex < accessValues.length)) {
         accessValues[offsetIndex] = (isEnabled ? '1' : '0');
      }
    }

    /**
     * Not implemented in this form.
     */
    public void togglePermissions() {
        throw new UnsupportedOperationException("Operation togglePermissions() not implemented for SystemPermissionSet");
    }
}
