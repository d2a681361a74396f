/*
 * Keeps a category's permissions as a character array of '0' and '1' whose length comes from the
 * security action-set dictionary at class load. Position 0 holds '1' in the all-off default and is
 * cleared whenever a permission is turned on. setPermission keeps the linked positions 6, 7 and 8
 * in step and falls back to the default when nothing is left on; mergeWith builds on it, while
 * togglePermissions and makeEmpty replace the whole array with one of the precomputed strings.
 */
package com.rennovio.domain.security;

import com.rennovio.framework.enumDic.Enum294Constants;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class CategoryPermissionSet extends PermissionSet {

    
    /**
     * Built once in the static block and shared by every instance.
     */
    private static String ALL_CATEGORY_BASED_PERMISSIONS_OFF;
    private static String ALL_CATEGORY_BASED_PERMISSIONS_ON;
    private static String EMPTY_CATEGORY_BASED_PERMISSIONS;
    private static String CATEGORY_BASED_DEFAULT_VALUE;

    static {
    	//
    	// Categories of permissions that could be used in a permission
    	// group to limit access to object types.
    	//
        EnumDictionary permset = DictionaryUtil.getEnumDictionary(DictionaryUtil.SECURITY_ACTION_SET_NAMES);
        StringBuffer nulls = new StringBuffer();
        StringBuffer ones = new StringBuffer();
        // One character per dictionary key above 0 and below START_SYSTEM_ACTION_SETS_ID; with
        // three such keys OFF is 1000, ON is 0111 and EMPTY is 0000, each led by the position-0
        // flag.
        Iterator keys = ((List) permset.getSortedKeyList()).iterator();
        while (keys.hasNext()) {
            Integer key = (Integer) keys.next();
            if (key.intValue() > 0 && key.intValue() < Enum294Constants.START_SYSTEM_ACTION_SETS_ID)
            {
                nulls.append('0');
                ones.append('1');
            }
        }
        ALL_CATEGORY_BASED_PERMISSIONS_OFF = '1' + nulls.toString();
        ALL_CATEGORY_BASED_PERMISSIONS_ON = '0' + ones.toString();
        EMPTY_CATEGORY_BASED_PERMISSIONS = '0' + nulls.toString();
        CATEGORY_BASED_DEFAULT_VALUE = ALL_CATEGORY_BASED_PERMISSIONS_OFF;
    }
    
    public CategoryPermissionSet() {
        // toCharArray gives each field its own array, so later edits to accessValues leave
        // unmodifiedAccessValues untouched.
        accessValues = (CATEGORY_BASED_DEFAULT_VALUE.toCharArray());
        unmodifiedAccessValues = (CATEGORY_BASED_DEFAULT_VALUE.toCharArray());
    }
    
	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		// Only another CategoryPermissionSet can be equal; the comparison itself is left to the
		// superclass, which hashCode also uses.
		if (obj instanceof CategoryPermissionSet)
			return super.equals(obj);

		return false;
	}

    /**
     * Turns on here each permission that p has on and this set lacks, in the order 8, 7, then
     * ascending from getMergeStartIndex, and returns those offsets as strings; a category mismatch
     * throws instead.
     */
    public Collection<String> mergeWith(PermissionSet p) {
        if (category != p.getCategory())
            throw new RuntimeException("Cannot merge permissions.  Categories are not equal: " + category + " != "
                    + p.getCategory());
        Vector<String> changedPermisionIds = new Vector<String>();
        if (null != p) {
        	// Merge Bit(8) (Read Config).
            if (p.getPermission(8) && !getPermission(8)) {
                setPermission(8, true);
                changedPermisionIds.add("8");
            }
            // Merge Bit(7).
            if (p.getPermission(7) && !getPermission(7)) {
                setPermission(7, true);
                changedPermisionIds.add("7");
            }
            // Merge all other bits.
            for (int mergeStartIndex = getMergeStartIndex(); mergeStartIndex < accessValues.length; mergeStartIndex++) {
                if (8 != mergeStartIndex && 7 != mergeStartIndex && p.getPermission(mergeStartIndex) && !getPermission(mergeStartIndex)) {
                    setPermission(mergeStartIndex, true);
                    changedPermisionIds.add("" + mergeStartIndex);
                }
            }
        }
        return changedPermisionIds;

    }

    /**
     * True only when position 0 is not reported set and every later position holds '1'.
     */
    private boolean allPermissionsOn() {
        if (getPermission(0))
            return false;

        for (int i = 1; i < accessValues.length; i++) {
            if ('1' != accessValues[i])
                return false;
        }
        return true;
    }

    public void makeEmpty() {
        setAccess(EMPTY_CATEGORY_BASED_PERMISSIONS);
        resetToUnmodified();
    }

    /**
     * Returning 1 keeps mergeWith from copying the position-0 flag.
     */
    protected int getMergeStartIndex() {
        return 1;
    }
    
    /**
     * Offsets at or past the array length are ignored. For a ten-character array holding the
     * default 1000000000, setPermission(6, true) gives 0000001110 (6 pulls in 7, the flag clears,
     * 8 turns on); setPermission(7, false) then clears 7 and 6, leaving 0000000010, and
     * permissionsExist decides whether that stays or the default returns.
     */
    public void setPermission(int offset, boolean value) {
        if (offset < this.accessValues.length) {
            if (0 == offset) {
                if (value)
                    this.accessValues = CATEGORY_BASED_DEFAULT_VALUE.toCharArray();
            }
            else if (8 == offset) {
                if(!value)
                    this.accessValues = CATEGORY_BASED_DEFAULT_VALUE.toCharArray();
            }
            else {
                if (!value) {
                    this.accessValues[offset] = '0';
                    // The sub-set should also be set to false.
                    if (7 == offset)
                        this.accessValues[6] = '0';
                    if (!permissionsExist())
                        this.accessValues = CATEGORY_BASED_DEFAULT_VALUE.toCharArray();
                }
                else {
                    this.accessValues[offset] = '1';
                    // The sub-set should also be set to true.
                    if (6 == offset)
                        this.accessValues[7] = '1';
                    // The flag should always be set to false.
                    this.accessValues[0] = '0';
                    // Read Config should always be on.
                    this.accessValues[8] = '1';
                }
            }
        }
    }
    
    /**
     * Looks for any '1' from position 1 up, but reports none when getPermission(0) is true.
     */
    private boolean permissionsExist() {
        if (getPermission(0))
            return false;

        for (int i = 1; i < accessValues.length; i++) {
            if (accessValues[i] == '1')
                return true;
        }
        return false;
    }
    
    /**
     * Switches between the two extremes: from all-on, such as 0111, to the all-off default 1000;
     * from anything else, such as 0101, to 0111.
     */
    public void togglePermissions() {
        if (allPermissionsOn())
            setAccess(ALL_CATEGORY_BASED_PERMISSIONS_OFF);
        else
            setAccess(ALL_CATEGORY_BASED_PERMISSIONS_ON);
    }
    
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return super.hashCode();
	}

}
