/*
 * Contract for a user's authorization data: permission checks by action and object type,
 * optionally within a category, plus permitted categories, category lookup by node ID, and the
 * category and system permission sets.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.security.CategoryPermissionSet;
import com.rennovio.domain.security.PermissionSet;

import java.util.ArrayList;
import java.util.List;

public interface UserAuthorizationRecord {

    public boolean getPermissionForAction(int permission, int objectType);

    public ArrayList getPermittedCategories(int actionIndex);

    public int getCategoryForPermission(String nodeID);

    public boolean getPermissionForAction(int permission, int objectType, int permCategory);

    public List<CategoryPermissionSet> getCategoryPermissionSets();

    public PermissionSet getSystemPermissionSet();

    public static final int SYSTEM_CATEGORY_ID = 9999;

}
