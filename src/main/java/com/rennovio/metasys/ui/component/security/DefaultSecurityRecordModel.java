/*
 * Adapts a UserSecurityRecord to the SecurityRecordModel interface, mostly by passing calls
 * straight to the wrapped record, and adds permission lookups on top of it. getPermission sends
 * any action set id at or above START_SYSTEM_ACTION_SET_ID to category 9999.
 * getPermissionForAction first turns an action id into an action set id through the map given to
 * setActionMap, so that setter must be called before any action-based check.
 * getCategoryForPermission is the only method that reaches outside the record: it reads one
 * property of a named object through a ReadPropertiesDirectable from MetasysComponentFactory. The
 * permission-set getters hand out clones, so callers cannot change the record's sets through them.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.security.CategoryPermissionSet;
import com.rennovio.domain.security.PermissionSet;
import com.rennovio.domain.security.UserSecurityRecord;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Implementation of SecurityRecordModel interface which wraps
 * the actual <code>UserSecurityRecord</code> instance.
 */
public final class DefaultSecurityRecordModel implements SecurityRecordModel {
    
    /**
     * Threshold for action set ids: getPermission checks any id at or above this value against
     * category 9999, whatever category the caller passes in.
     */
    private static int START_SYSTEM_ACTION_SET_ID = 1000;
    
    /**
     * The actual security record being represented by this instance.
     */
    private UserSecurityRecord record;
    
    /**
     * Map member used to map Metasys Action enum values to Metasys Action Set IDs.
     */
    private Map actionMap;
    
    /**
     * Creates an instance of this class using the specified
     * <code>UserSecurityRecord</code> as the actual record which this
     * instance represents.
     *
     * @param record  a <code>UserSecurityRecord</code> representing the record
     * @throws  RuntimeException  if the record is <code>null</code>.
     */
    public DefaultSecurityRecordModel(final UserSecurityRecord record) {
        // Refusing null here lets every other method dereference record without a check.
        if (null == record) {
            throw new RuntimeException("Cannot create " +
              "DefaultSecurityRecordModel using null UserSecurityRecord.");
        }
        this.record = record;
    }
    
    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityRecordModel#areCategoryPermissionsModified()
     */
    public boolean areCategoryPermissionsModified() {
        return record.areCategoryPermissionsModified();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityRecordModel#areSystemPermissionsModified()
     */
    public boolean areSystemPermissionsModified() {
        return record.areSystemPermissionsModified();
    }

    /**
     * Creates a copy of this DefaultSecurityRecordModel including the
     * underlying UserSecurityRecord which this instance represents.
     * @see com.rennovio.metasys.ui.component.security.SecurityRecordModel#clone()
     */
    public final Object clone() throws CloneNotSupportedException {
        // The clone wraps a cloned record but starts with no action map. setActionMap must be
        // called on it before getPermissionForAction is used, or that call throws.
        return new DefaultSecurityRecordModel((UserSecurityRecord)this.record.clone());
    }
    
    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityRecordModel#mergeCategoryPermissionsWith(com.rennovio.metasys.ui.component.security.SecurityRecordModel)
     */
    public void mergeCategoryPermissionsWith(SecurityRecordModel otherSecurityRecordModel) {
        // The other model must be a DefaultSecurityRecordModel, because any other
        // SecurityRecordModel implementation fails this cast with a ClassCastException. The merge
        // itself happens between the two wrapped records.
        record.mergeCategoryPermissionsWith(((DefaultSecurityRecordModel)otherSecurityRecordModel).record);
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityRecordModel#mergeSystemPermissionsWith(com.rennovio.metasys.ui.component.security.SecurityRecordModel)
     */
    public void mergeSystemPermissionsWith(SecurityRecordModel otherSecurityRecordModel) {
        // Same cast rule as the category merge: only another DefaultSecurityRecordModel can be
        // merged.
        record.mergeSystemPermissionsWith(((DefaultSecurityRecordModel)otherSecurityRecordModel).record);
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityRecordModel#prepareForCategoryPermissionSave()
     */
    public Object prepareForCategoryPermissionSave() {
        return record.prepareForCategoryPermissionSave();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityRecordModel#prepareForSystemPermissionSave()
     */
    public Object prepareForSystemPermissionSave() {
        return record.prepareForSystemPermissionSave();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityRecordModel#resetCategoryPermissionsToUnmodified()
     */
    public void resetCategoryPermissionsToUnmodified() {
        record.resetCategoryPermissionsToUnmodified();
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityRecordModel#resetSystemPermissionsToUnmodified()
     */
    public void resetSystemPermissionsToUnmodified() {
        record.resetSystemPermissionsToUnmodified();
    }

    /**
     * The keys are action ids as decimal strings and the values are action set ids as decimal
     * strings, as getPermissionForAction reads them. The map is kept by reference, so later
     * changes to it by the caller are seen here.
     */
    public void setActionMap(Map actionMap) {
        this.actionMap = actionMap;
    }    
    
    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityRecordModel#getPermission(int, int)
     */
    public boolean getPermission(int categoryId, int actionSetId) {
        
        // Example: getPermission(3, 1005) checks record.getPermission(9999, 1005), while
        // getPermission(3, 999) checks category 3 unchanged.
        if (actionSetId >= START_SYSTEM_ACTION_SET_ID)
            categoryId = 9999;
        
        return record.getPermission(categoryId, actionSetId);
    }
    
    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityRecordModel#getPermissionForAction(int, int)
     */
    public boolean getPermissionForAction(int categoryId, int actionId)
    {
        // A null map throws at once instead of returning false.
        if (null != actionMap) {
            // The key is built by string concatenation, so action 42 looks up "42". A value such
            // as "1002" becomes action set 1002, which getPermission then checks against category
            // 9999. A value that is not a number throws NumberFormatException.
            String systemCategoryIdString = (String)actionMap.get("" + actionId);
            if (null != systemCategoryIdString)  {
                return getPermission(categoryId, Integer.parseInt(systemCategoryIdString));
    
            } else {
                
            	// No mapping for this action: fall back to the action set mapped
            	// for action 70021, checked against the master category.
            	systemCategoryIdString = (String)actionMap.get("70021");
            	// If this key is also missing, control falls through to the throw at the end of
            	// the method.
            	if(null != systemCategoryIdString )
            		return getPermission(9999, Integer.parseInt(systemCategoryIdString)); 
            	
            }
        } else {
            throw new RuntimeException("Failed to check permission. " +
              "ActionMap not initialized.");
        }
        
        // This is reached only when the map exists but holds neither the action's key nor the
        // fallback key, so a missing mapping is an error and never a denial.
        throw new RuntimeException("Failed to check permission. " +
        		"ActionMap does not contain mapping for actionId = " + actionId);
    }
    
    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityRecordModel#getPermissionForAction(int, int, int)
     */
    public boolean getPermissionForAction(int categoryId, int actionId, int objectType)
    {
    	// For these three object types, action 70004 needs two grants for the same category: first
    	// 70004 itself, then 70035. If the first is denied, the second is not looked up. Every
    	// other combination is a plain two-argument check.
    	if( ( objectType == 659 ) ||
			( objectType == 658 ) ||
			( objectType == 660 ) )
    	{
    		if (actionId == 70004)
    		{
    			if (getPermissionForAction (categoryId, actionId))
    			{
    				return getPermissionForAction (categoryId, 70035);
    			}
    			else
    			{
    				return false;
    			}
    		}
    	}
    	return getPermissionForAction (categoryId, actionId);
    }
    
    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityRecordModel#getCategoryForPermission(java.lang.String)
     */
    public int getCategoryForPermission( String id )
    {        
        // Builds a read request for one object and one property: property 908 of the object whose
        // name is id.
        ReadPropertiesProp mds_category = new ReadPropertiesProp();  

        mds_category.setId(new Integer(908));            
        Vector propertyVector = new Vector(1);
        propertyVector.add(mds_category);
        
        
        ReadPropertiesInputs iVector = new  ReadPropertiesInputs();            
        iVector.setReadProps (propertyVector);
        iVector.setName( id );                
                
        Vector propVect =  new Vector(1);
        propVect.add(iVector);
        
        ReadProperties ip = new ReadProperties();
        ip.setObjects (propVect);
        
        // The request goes through a directable made by the factory. readTheAttributes performs
        // the read, so it must run before getReturnedProperty is called.
        ReadPropertiesDirectable directable = 
            (ReadPropertiesDirectable)MetasysComponentFactory.instance().createReadPropertiesDirectable();
        
        directable.setObjects (ip);                
        directable.setReference (id );
    
        directable.readTheAttributes();       
        
        // The value comes back as enum content text and is parsed as an integer. Text that is not
        // a number throws NumberFormatException, and null content gives 5.
        Property prop = directable.getReturnedProperty (0, 908);
        int category;
        if(prop.getData().getEnum().getContent() != null) {
        	category = Integer.parseInt (prop.getData().getEnum().getContent());
        }
        else {
        	//category wasn't retrieved
        	category = 5;
        }
        return (category);                            
        
    }    
    
    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityRecordModel#getPermittedCategories(int)
     */
    public ArrayList getPermittedCategories(int actionSetId)
    {
        // The result holds boxed category ids, not loop indices. An empty list means no category
        // is permitted.
        ArrayList permittedCategories = new ArrayList();
        
        for (int i = 0; i < SecurityConstants.NUMBER_OF_CATEGORIES; i++) {
            // Each index is turned into a category id by translateCategoryReverse before the
            // check. Because getPermission redirects action set ids of 1000 and up to category
            // 9999, such ids yield either every category or none.
            if (getPermission(record.translateCategoryReverse(i), actionSetId))
            {
                permittedCategories.add(record.translateCategoryReverse(i));
            }
        }
        
        return permittedCategories;
    }    
    
    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityRecordModel#setPermission(int, int, boolean)
     */
    public void setPermission(int categoryId, int actionSetId, boolean permission) {
        record.setPermission(categoryId, actionSetId, permission);
    }    

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityRecordModel#togglePermission(int, int)
     */
    public boolean togglePermission(int categoryId, int actionSetId) {
        return record.togglePermission(categoryId, actionSetId)    ;
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityRecordModel#togglePermissionsForActionSet(int)
     */
    public void togglePermissionsForActionSet(int actionSetId) {
        record.togglePermissionsForActionSet(actionSetId);
    }
    
    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityRecordModel#togglePermissionsForCategory(int)
     */
    public void togglePermissionsForCategory(int categoryId) {
        record.togglePermissionsForCategory(categoryId);
    }    

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityRecordModel#isUserOnlyPermission(int, int)
     */
    public boolean isUserOnlyPermission(int categoryId, int actionSetId) {
        return record.isUserOnlyPermission(categoryId, actionSetId);
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityRecordModel#getCategoryPermissionSets()
     */
    public List<CategoryPermissionSet> getCategoryPermissionSets() {
        // Each set is cloned so that callers can edit the list and its sets without touching the
        // record.
        List<CategoryPermissionSet> categoryPermissionSetsClone = new ArrayList<CategoryPermissionSet>();
        try {
            Collection<CategoryPermissionSet> categoryPermissionSets = record.getCategoryPermissionSets();
            for (CategoryPermissionSet categoryPermissionSet: categoryPermissionSets) {
                categoryPermissionSetsClone.add((CategoryPermissionSet)categoryPermissionSet.clone());
            }
            return categoryPermissionSetsClone;
        }
        catch (CloneNotSupportedException e) {
            // If any set fails to clone, the partly built list is dropped and null is returned, so
            // callers must handle null.
            return null;
        }
    }

    /**
     * @see com.rennovio.metasys.ui.component.security.SecurityRecordModel#getSystemPermissionSet()
     */
    public PermissionSet getSystemPermissionSet() {
        try {
            // The same cloning rule applies to the single system set: a clone failure yields null
            // instead of an exception.
            return (PermissionSet)record.getSystemPermissionSet().clone();
        }
        catch (CloneNotSupportedException e) {
            return null;
        }
    }

}
