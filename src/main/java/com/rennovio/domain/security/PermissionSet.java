package com.rennovio.domain.security;

import com.rennovio.framework.command.remote.AbstractBusinessObject;
import com.rennovio.framework.enumDic.Enum33Constants;

import java.util.Arrays;
import java.util.Collection;

/**
 * Contains access values for a particular entity within a particular area of the Group Database
 */
public abstract class PermissionSet extends AbstractBusinessObject implements Cloneable {
   /**
    * Each slot holds the character '1' for granted or any other character for denied.
    */
   protected char[] accessValues;
   /**
    * Snapshot of accessValues taken at load or reset; isModified compares the two arrays.
    */
   protected char[] unmodifiedAccessValues;
   // Database category
   protected int category = -1;

   /**
    * @see java.lang.Object#clone()
    */
   public Object clone() throws CloneNotSupportedException {
      // Both arrays are copied so changes on the clone never show through in the original; clone
      // therefore requires both to be non-null.
      final PermissionSet clone = (PermissionSet)super.clone();
      clone.accessValues = accessValues.clone();
      clone.unmodifiedAccessValues = unmodifiedAccessValues.clone();
      return clone;
   }

   /**
    * @param obj the object to compare with.
    * @return true if the specified object is equal with this object; false otherwise.
    */
   public boolean equals(Object obj) {
      if (obj instanceof PermissionSet) {
         PermissionSet permissionSet = (PermissionSet) obj;
         // Equality covers category and current values only; unmodifiedAccessValues is ignored, so
         // a modified and an unmodified set can be equal.
         return category == permissionSet.category && Arrays.equals(accessValues, permissionSet.accessValues);
      }
      else {
         return false;
      }
   }

    /** 
     * Merge what's in this set with another set.  The user should create a new permission set based on the one
     * he wishes to retrieve the permission set from and merge the new set with this one...that way, the original
     * one does not loose its integrity.
     * 
     * @param set A permission set of same type, so make sure the user checks to verify that this set is of the same type
     *   before calling merge()
     * @return a list of changed values
     */
   public abstract Collection mergeWith(PermissionSet set);

   /**
    * Prepares the String representation of this PermissionSet object.
    *
    * @return the assembled String.
    */
   public String toString() {
      String className = "CategoryPermissionSet";
      // Category 9999 is the one SystemPermissionSet assigns itself, so it selects the label
      // printed here.
      if(category == Enum33Constants.SYSTEM_CATEGORY_ID) {
         className = "SystemPermissionSet";
      }

      StringBuffer buffer = new StringBuffer(className);
      buffer.append("[");
      buffer.append("category");
      buffer.append("=");
      buffer.append(category);
      buffer.append(", ");
      buffer.append("accessValues");
      buffer.append("=");
      buffer.append(new String(accessValues));
      buffer.append(", ");
      buffer.append("unmodifiedAccessValues");
      buffer.append("=");
      buffer.append(new String(unmodifiedAccessValues));
      buffer.append(", ");
      buffer.append("isModified");
      buffer.append("=");
      buffer.append(isModified());
      buffer.append("]");
      return buffer.toString();
   }

    /**
     * Get the access value for a given pageId or actionSet
     * 
     * @return User access value represented as a String object
     */
    public String getAccess() {
        return new String(accessValues);
    }

   /**
    * Set the access value for a given pageId or actionSet
    *
    * @param access bitvector representation of accesses as a String object
    */
   public void setAccess(String access) {
      // A null access string throws; the unmodified snapshot is not updated, so a new value counts
      // as a modification until resetToUnmodified.
      accessValues = access.toCharArray();
   }


   public int getCategory() {
      return category;
   }

   public void setCategory(int newCategory) {
      category = newCategory;
   }

    /**
     * Clear all permissions.
     */
    public abstract void makeEmpty();

    /**
     * Where to start copying in a merge.
     * @return index where permission merging starts
     */
    protected int getMergeStartIndex() {
      // Subclasses can override this to skip leading entries during a merge.
      return 0;
    }
    
    /**
     * Determine if any of the access values have changed since initialization or a copy.
     * 
     * @return<code>true</code> if original values differ from current values.<br>
     *         <code>false</code> if no change in the permission set.
     */
    public boolean isModified() {
        return (!Arrays.equals(accessValues, unmodifiedAccessValues));
    }
    
    /**
     * Get the state of a permission in the array.
     *
     * @param index Index of the perrmission value to retreive.
     * @return<code>true</code> if permission is granted.
     *         <code>false</code> if permission is denied.
     *         Also returns false if the index is out of range.
     */
    public boolean getPermission(int index) {
      boolean result = false;
      // Indexes outside the array count as denied rather than throwing.
      if((index >= 0) && (index < accessValues.length)) {
         result = accessValues[index] == '1';
      }
      return result;
    }
    
   /**
    * Set the state of a permission in the array.
    *
    * @param index Which action to set ON/OFF.
    * @param isEnabled <code>true</code> sets permssion idx to ON.
    *        <code>false</code> sets permission idx to OFF.
    */
   public abstract void setPermission(int index, boolean isEnabled);

    /**
     * Reset the permission set so that it has no un-saved modifications.
     */
    public void resetToUnmodified() {
        // Makes the current values the new baseline so isModified returns false until the next
        // change.
        unmodifiedAccessValues = accessValues.clone();
    }

    /**
     * Toggle the state of a permission in the array.
     * 
     * @param index Which action to modify.
     * @return the new state, true if on false otherwise
     */
    public boolean togglePermission(int index) {
        // The result is read back rather than assumed, because setPermission may ignore an index
        // it does not accept.
        boolean current = getPermission(index);
        setPermission(index, !current);
        return getPermission(index);
    }

    /**
     * Toggles all permission in the array.
     */
    public abstract void togglePermissions();

   /**
    * Delegates to the superclass while equals compares fields, so equal sets are not guaranteed
    * equal hash codes.
    */
   public int hashCode() {
      return super.hashCode();
   }
}
