/*
 * Keeps permission sets in a list indexed by their category number, so add replaces the slot for
 * that category, and clone copies each set into a new list.
 */
package com.rennovio.domain.security;

import java.util.ArrayList;

/**
 * Special ArrayList to hold the permission sets.
 */
public final class PermissionSetArrayList extends ArrayList {
    /**
     * Constrctor.
     * 
     * @param capacity size of container
     */
    public PermissionSetArrayList(int capacity) {
        super(capacity);
    }

   /**
    * ArrayList.set needs the slot to already exist, so a category at or beyond size(), or the
    * default -1, throws IndexOutOfBoundsException.
    */
   public boolean add(Object object) {
      PermissionSet ps = (PermissionSet)object;
      set(ps.getCategory(), (PermissionSet)object);
      return true;
   }

   public Object clone() {
      final PermissionSetArrayList clone = new PermissionSetArrayList(size());
      for(int i = 0; i< size(); i++) {
         PermissionSet copySet = (PermissionSet)get(i);
         try {
            // The two-argument add inserts at position i and bypasses the category-based add
            // above, so the copy keeps the original order.
            clone.add(i, copySet.clone());
         }
         catch (CloneNotSupportedException e) {
         }
      }
      return clone;
   }
}
