/*
 * Keeps a user's permissions as one permission set per object category, held in a list, plus one
 * separate system permission set. Category ids above the last built-in id are shifted down by a
 * fixed gap so that custom categories sit in list slots directly after the built-in ones.
 * translateCategoryReverse maps a slot back to its id, and the system id is never shifted. Merging
 * with another record notes which permissions only this user holds. The prepareFor*Save methods
 * wrap copies of the modified sets in a new record, and the toggle methods flip permissions by
 * category or by action across all categories.
 */
package com.rennovio.domain.security;

import com.rennovio.framework.command.remote.AbstractBusinessObject;
import com.rennovio.framework.enumDic.Enum33Constants;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UserSecurityRecord
    extends AbstractBusinessObject
    implements java.lang.Cloneable
{
    private static Logger logger = LogManager.getLogger(UserSecurityRecord.class.getName());

    /**
     * Size of the gap between the last built-in id and the first custom id. For example, with a
     * last built-in id of 10 and a first custom id of 100, the factor is 89, so category 100 maps
     * to slot 11 and slot 11 maps back to 100. It is declared before EMPTY_SECURITY_RECORD because
     * that record's constructor already calls translateCategoryReverse.
     */
    private static final int CUSTOM_CATEGORY_ADJUST_FACTOR = ((Enum33Constants.FIRST_CUSTOM_CATEGORY_ID) - Enum33Constants.LAST_NON_CUSTOM_CATEGORY_ID) - 1;
    /**
     * One shared instance for the whole program. The static block empties its category sets, but
     * not its system set.
     */
    private static final UserSecurityRecord EMPTY_SECURITY_RECORD = new UserSecurityRecord();
    
    /**
     * Created with capacity only. Each constructor decides the contents: the no-argument and
     * boolean constructors fill every slot with a set, while the PermissionSet and Collection
     * constructors leave the slots null or the list empty.
     */
    private PermissionSetArrayList categoryPermissionSets = new PermissionSetArrayList(Enum33Constants.TOTAL_NUMBER_OF_OBJECT_CATEGORIES);
    /**
     * Filled by mergeCategoryPermissionsWith. Keys are a category id as decimal text, and
     * isUserOnlyPermission looks up each permission number as text inside the stored collection.
     */
    private Map userOnlyPermissionsIndexedByCategory;
    private PermissionSet systemPermissionSet;
    private Collection userOnlySystemPermissions;
    
    static {
        int categoryCount = EMPTY_SECURITY_RECORD.categoryPermissionSets.size();
        for (int ii = 0; ii < categoryCount; ii++) {
            PermissionSet ps = (PermissionSet) EMPTY_SECURITY_RECORD.categoryPermissionSets.get(ii);
            ps.makeEmpty();
        }
    }
	
    /**
     * Fills every category slot and creates a fresh system set.
     */
    public UserSecurityRecord()
    {
        initPermissionSets();
    }

    public UserSecurityRecord(boolean isForUser)
    {
        // The boolean constructor does the same setup; initForUser runs only when isForUser is
        // true.
        initPermissionSets();
        if (isForUser)
        {
            initForUser();
        }
    }

    /** 
     * This is generally used to construct records with a single permission set for type transmission. 
     */
    public UserSecurityRecord(PermissionSet permissionSet)
    {
        // A category set needs its slots filled with null first, as in the collection constructor.
        if (Enum33Constants.SYSTEM_CATEGORY_ID != translateCategory(permissionSet.getCategory()))
        {
            // For a system set, the category list stays empty and only systemPermissionSet is
            // assigned.
            addEmptyCategorySlots();
        }
        setPermissionSet(permissionSet);
    }

    /** 
     * This is generally used to construct records with a collection of permission sets for type transmission. 
     */
    public UserSecurityRecord(Collection permissionSets)
    {
        // Categories absent from the collection stay null, and the system set stays null unless
        // one is supplied.
        addEmptyCategorySlots();
        setCategoryPermissionSets(permissionSets);
    }

    /** Fills each category slot with null so setPermissionSet can call set() by index. */
    private void addEmptyCategorySlots()
    {
        // add(ii, null) appends in order. Afterwards the size equals the category total, so
        // setPermissionSet does not need to grow the list for ids in range.
        for (int ii = 0; ii < Enum33Constants.TOTAL_NUMBER_OF_OBJECT_CATEGORIES; ii++){
            categoryPermissionSets.add(ii, null);
        }
    }

    /**
     * Returns the same shared object on every call, so any change made through it is seen by every
     * caller.
     */
    public static UserSecurityRecord getEmptyRecord()
    {
        return EMPTY_SECURITY_RECORD;
    }

    /**
     * Hashtable.clone and Vector.clone copy only the containers; the permission collections and
     * elements inside are shared with the original. The casts expect the map to be the Hashtable
     * made in mergeCategoryPermissionsWith and the system collection to be a Vector.
     */
    public Object clone() throws CloneNotSupportedException
    {
        UserSecurityRecord clone = (UserSecurityRecord)super.clone();

        if(null != categoryPermissionSets){
            clone.categoryPermissionSets = (PermissionSetArrayList)categoryPermissionSets.clone();
        }

        if(null != userOnlyPermissionsIndexedByCategory){
            clone.userOnlyPermissionsIndexedByCategory = (Map)((Hashtable)userOnlyPermissionsIndexedByCategory).clone();
        }
                
        if(null != systemPermissionSet){
            clone.systemPermissionSet = (PermissionSet)systemPermissionSet.clone();
        }
                
        if(null != userOnlySystemPermissions){
            clone.userOnlySystemPermissions = (Collection)((Vector)userOnlySystemPermissions).clone();
        }
        
        return clone;
    }

    private void initPermissionSets()
    {
        // The size check leaves an already filled list alone. Slot ii gets a set whose category is
        // translateCategoryReverse(ii).
        if (categoryPermissionSets.size() == 0)
        {
            for (int ii = 0; ii < Enum33Constants.TOTAL_NUMBER_OF_OBJECT_CATEGORIES; ii++)
            {
                PermissionSet ps = new CategoryPermissionSet();
                ps.setCategory(translateCategoryReverse(ii));
                categoryPermissionSets.add(ii, ps);
            }
        }
        // Runs on every call, replacing any earlier system set.
        systemPermissionSet = new SystemPermissionSet();
    }

    private void initForUser()
    {
        //initial user permission sets go here
    }

    /**
     * Every slot in both records must hold a set, since each pair is merged slot by slot. The map
     * is cleared first, so it reflects only the latest merge. Each entry is keyed by this record's
     * category id, not by the slot index.
     */
    public void mergeCategoryPermissionsWith(UserSecurityRecord other)
    {
        if (null == userOnlyPermissionsIndexedByCategory)
        {
            userOnlyPermissionsIndexedByCategory = new Hashtable();
        }
        userOnlyPermissionsIndexedByCategory.clear();
        for (int ii = 0; ii < Enum33Constants.TOTAL_NUMBER_OF_OBJECT_CATEGORIES; ii++)
        {
            PermissionSet thisPermissionSet = (PermissionSet)categoryPermissionSets.get(ii);
            PermissionSet otherPermissionSet = (PermissionSet)other.categoryPermissionSets.get(ii);
            Collection userOnlyPermissionsIntegers = thisPermissionSet.mergeWith(otherPermissionSet);
            userOnlyPermissionsIndexedByCategory.put(thisPermissionSet.getCategory() + "", userOnlyPermissionsIntegers);
        }
    }

    public void mergeSystemPermissionsWith(UserSecurityRecord other)
    {
        // Reset first, so a record without a system set keeps no result from an earlier merge.
        userOnlySystemPermissions = null;
        if (null != systemPermissionSet)
        {
            userOnlySystemPermissions = systemPermissionSet.mergeWith(other.getSystemPermissionSet());
        }
    }
	
    /**
     * Only modified category sets are copied. The new record is built with the Collection
     * constructor, so unmodified categories are null slots and its system set is null. For
     * example, if only slot 3 is modified, the result holds a copy in slot 3 and null in every
     * other slot.
     */
    public UserSecurityRecord prepareForCategoryPermissionSave()
    {
        Vector list = new Vector();
        for (int ii = 0; ii < Enum33Constants.TOTAL_NUMBER_OF_OBJECT_CATEGORIES; ii++)
        {
            PermissionSet ps = (PermissionSet)categoryPermissionSets.get(ii);
            if (ps.isModified())
            {
                try
                {
                    list.add(ps.clone());
                } catch (java.lang.CloneNotSupportedException e) {
                    //impossible -- known to implement Cloneable
                }
            }
        }
        return new UserSecurityRecord(list);
    }

    /**
     * The copy keeps the system category id, so the PermissionSet constructor stores it as the
     * system set and leaves the category list empty.
     */
    public UserSecurityRecord prepareForSystemPermissionSave()
    {
        PermissionSet ps = null;
        try
        {
            ps = (PermissionSet)systemPermissionSet.clone();
        } catch (java.lang.CloneNotSupportedException e) {
            //impossible -- known to implement Cloneable
        }
        return new UserSecurityRecord(ps);
    }

    /**
     * Prints only the category slots, one per line; null slots print as "null". The system set is
     * not included.
     */
    public String toString()
    {
        StringBuffer retVal = new StringBuffer("UserSecurityRecord[");
        Iterator psIt = categoryPermissionSets.iterator();
        while (psIt.hasNext())
        {
            retVal.append("\n  " + psIt.next());
        }
        retVal.append("]");
        return retVal.toString();
    }

    /**
     * True when every category set has the given permission on. With no category sets it is also
     * true.
     */
    private boolean allPermissionsOnForActionSet(int whichActionSet)
    {
        Iterator psIt = getCategoryPermissionSets().iterator();
        while (psIt.hasNext())
        {
            PermissionSet ps = (PermissionSet)psIt.next();
            if(!ps.getPermission(whichActionSet)){
                return false;
            }
        }
        return true;
	}

    public boolean areCategoryPermissionsModified()
    {
        Iterator psIt = getCategoryPermissionSets().iterator();
        while (psIt.hasNext())
        {
            PermissionSet ps = (PermissionSet)psIt.next();
            if(ps.isModified()){
                return true;
            }
        }
        return false;
    }
	
    public boolean areSystemPermissionsModified()
    {
        // A record without a system set counts as unmodified.
        return (systemPermissionSet == null ? false : systemPermissionSet.isModified());
    }
	
    public void resetCategoryPermissionsToUnmodified()
    {
        Iterator psIt = getCategoryPermissionSets().iterator();
        while (psIt.hasNext())
        {
            PermissionSet ps = (PermissionSet)psIt.next();
            ps.resetToUnmodified();
        }
    }
	
    public void resetSystemPermissionsToUnmodified()
    {
        if (null != systemPermissionSet)
        {
            systemPermissionSet.resetToUnmodified();
        }
    }

    /**
     * The lookup goes through getPermissionSetInternal, so the system id reaches the system set
     * and any other id reaches its translated slot.
     */
    public boolean getPermission(int whichCategory, int whichPermission)
    {
    PermissionSet ps = getPermissionSetInternal(whichCategory);
    return ps.getPermission(whichPermission);
    }

    public void setPermission(int whichCategory, int whichPermission, boolean newValue)
    {
    PermissionSet ps = getPermissionSetInternal(whichCategory);
    ps.setPermission(whichPermission, newValue);
    }
	
    /**
     * The system set is the default. Any other id is translated, and an index outside the list
     * gives null instead of an exception.
     */
    private PermissionSet getPermissionSetInternal(int whichCategory)
    {
    int translatedCategory = translateCategory(whichCategory);
    PermissionSet ps = systemPermissionSet;
    if (Enum33Constants.SYSTEM_CATEGORY_ID != translatedCategory)
        {
        try
        {
            ps = (PermissionSet)categoryPermissionSets.get(translatedCategory);
        } catch (IndexOutOfBoundsException e) {
            ps = null;
        }
        }
    return ps;
    }

    /**
     * A system-category set replaces the system set. For any other set, the list is first grown up
     * to the target slot with placeholder sets. Each added slot also raises the shared static
     * category total and logs an error. For example, with 20 slots and a set for slot 21, slots 20
     * and 21 are added, the total goes up by 2, and slot 21 is then replaced by the given set.
     */
    public void setPermissionSet(PermissionSet ps)
    {
    int category = translateCategory(ps.getCategory());
    if (Enum33Constants.SYSTEM_CATEGORY_ID == category)
        {
        systemPermissionSet = ps;
        }
    else
        {
        for (int jj = categoryPermissionSets.size(); jj <= category; jj++)
            {
            PermissionSet chumpPS = new CategoryPermissionSet();
            chumpPS.setCategory(translateCategoryReverse(jj));
            categoryPermissionSets.add(jj, chumpPS);
            Enum33Constants.TOTAL_NUMBER_OF_OBJECT_CATEGORIES++;
            logger.error("Object Category Count Mismatch");
            }
        categoryPermissionSets.set(category, ps);
        }
    }

    public Collection getCategoryPermissionSets()
    {
        // Returns the live list, so changes made through it change this record.
        return categoryPermissionSets;
    }
	
    public void setCategoryPermissionSets(Collection permissionSets)
    {
        // Sets are applied in order, so a later set for the same category replaces an earlier one.
        Iterator psIt = permissionSets.iterator();
        while (psIt.hasNext())
        {
            PermissionSet ps = (PermissionSet)psIt.next();
            setPermissionSet(ps);
        }
    }

    public PermissionSet getSystemPermissionSet()
    {
        return systemPermissionSet;
    }
	
    public void setSystemPermissionSet(PermissionSet permissionSet)
    {
        systemPermissionSet = permissionSet;
    }
	
    public boolean togglePermission(int whichCategory, int whichPermission)
    {
        // Reads the translated slot directly, without the system-set routing that getPermission
        // uses.
        PermissionSet ps = (PermissionSet)categoryPermissionSets.get(translateCategory(whichCategory));
        return ps.togglePermission(whichPermission);
    }

    public void togglePermissionsForActionSet(int whichActionSet)
    {
    // When every category already has this action on, the action is turned off everywhere;
    // otherwise it is turned on everywhere. Action 0 is never turned off: with action 0 all on,
    // the condition below is false and nothing changes. With action 2 all on, every set has it
    // turned off.
    boolean turnOnActionSet = !(allPermissionsOnForActionSet(whichActionSet));
    if ((0 != whichActionSet) || (turnOnActionSet))
        {
        for (int ctct = 0; ctct < categoryPermissionSets.size(); ctct++)
            {
            PermissionSet ps = (PermissionSet)categoryPermissionSets.get(ctct);
            ps.setPermission(whichActionSet, turnOnActionSet);
            }
        }
    }
	
    public void togglePermissionsForCategory(int whichCategory)
    {
        // whichCategory is used as a list index directly, without translateCategory.
        PermissionSet ps = (PermissionSet)categoryPermissionSets.get(whichCategory);
        ps.togglePermissions();
    }

    public int translateCategory(int category)
    {
    // Only custom ids are shifted down, and the system id is left unchanged. With the example
    // numbers above, 100 becomes 11, while 5 and the system id stay as they are.
    if ((category >= Enum33Constants.FIRST_CUSTOM_CATEGORY_ID) && (category != Enum33Constants.SYSTEM_CATEGORY_ID))
        {
        category -= CUSTOM_CATEGORY_ADJUST_FACTOR;
        }
    return category;
    }

    public int translateCategoryReverse(int category)
    {
    // The inverse of translateCategory for slot indexes: slots past the last built-in id are
    // shifted back up to custom ids.
    if ((category > Enum33Constants.LAST_NON_CUSTOM_CATEGORY_ID) && (category != Enum33Constants.SYSTEM_CATEGORY_ID))
        {
        category += CUSTOM_CATEGORY_ADJUST_FACTOR;
        }
    return category;
    }

    public boolean isUserOnlyPermission(int category, int permission)
    {
        // False when no category merge has run yet, or when the category has no entry.
        boolean retVal = false;
        if (null != userOnlyPermissionsIndexedByCategory)
        {
            Collection<String> userOnlyPermissionsForCategory = (Collection<String>)userOnlyPermissionsIndexedByCategory.get(category + "");
            if (null != userOnlyPermissionsForCategory)
            {
                retVal = userOnlyPermissionsForCategory.contains(permission + "");
            }
        }
        return retVal;
    }
}
