/*
 * A singleton authorization record that grants every action in every category and view, and lists
 * every category index from zero up to the category count as permitted. Its two permission-set
 * getters throw UnsupportedOperationException, so callers must not ask it for its sets.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.security.PermissionSet;
import com.rennovio.domain.security.PermissionSetArrayList;

import java.util.ArrayList;

public class AllAuthorizedAuthorizationRecord implements UserAuthorizationRecord {

	private AllAuthorizedAuthorizationRecord() {
		super();
	}

	private static AllAuthorizedAuthorizationRecord instance;
	/**
	 * Lazily creates the one instance; synchronized so that concurrent first calls cannot create
	 * two.
	 */
	public static synchronized AllAuthorizedAuthorizationRecord getInstance() {
		if (null == instance) {
			instance = new AllAuthorizedAuthorizationRecord();
		}
		return instance;
	}

	/**
	 * @see com.rennovio.metasys.ui.component.security.UserAuthorizationRecord#getPermissionForAction(int,
	 *      int)
	 */
	public boolean getPermissionForAction(int category, int action) {
		return true;
	}

	public boolean getPermissionForAction(int category, int action, int view) {
		return true;
	}

	/**
	 * @see com.rennovio.metasys.ui.component.security.UserAuthorizationRecord#getPermittedCategories(int)
	 */
	public ArrayList getPermittedCategories(int action) {
		// The action is ignored; with a category count of 3 this returns [0, 1, 2].
		ArrayList result = new ArrayList();
		for (int i = 0; i < SecurityConstants.NUMBER_OF_CATEGORIES; i++) {
			result.add(new Integer(i));
		}

		return result;
	}

	/**
	 * @see com.rennovio.metasys.ui.component.security.UserAuthorizationRecord#getCategoryForPermission(java.lang.String)
	 */
	public int getCategoryForPermission(String permission) {
		return 5;
	}

    public PermissionSetArrayList getCategoryPermissionSets() {
        throw new UnsupportedOperationException();
    }

    public PermissionSet getSystemPermissionSet() {
        throw new UnsupportedOperationException();
    }
}
