package com.rennovio.metasys.ui.component.security;

import java.util.Map;

/**
 * The SecurityRecordModel represents data for an item in the security system. A
 * security record model contains permission information specific to its actor
 * and basic editing operations.
 *
 */
public interface SecurityRecordModel extends UserAuthorizationRecord, Cloneable {
	/**
	 * Set the action map that is used as a context for permissions.
	 *
	 * @param actionMap
	 */
	public void setActionMap(Map actionMap);

	/**
	 * Get the state of a permission at an index.
	 *
	 * @param category
	 * @param action
	 * @return boolean
	 */
	public boolean getPermission(int category, int action);

	/**
	 * Set the state of a permission at an index.
	 *
	 * @param category
	 * @param action
	 * @param state
	 */
	public void setPermission(int category, int action, boolean state);

	/**
	 * Toggle the state of a permission at an index. The new value of the
	 * permission is returned.
	 *
	 * @param category
	 * @param action
	 * @return boolean
	 */
	public boolean togglePermission(int category, int action);

	/**
	 * Toggle all the permissions for a specific type of action. This is
	 * achieved by toggling all permissions for that column.
	 *
	 * @param action The column of permissions which are toggled.
	 */
	public void togglePermissionsForActionSet(int action);

	/**
	 * This method toggles all the permissions in a category to ON it there is
	 * one or more OFF permissions .All the permissions in a category are set to
	 * OFF if there are all in ON state.
	 *
	 * @param category The row of permissions which are toggled
	 */
	void togglePermissionsForCategory(int category);

	/**
	 * Test a single permission to determine if it is allowed to be used by
	 * any possible holder. This is used to determine how appropriate it is to
	 * use the default holder for the permission.
	 *
	 * @param category
	 * @param action
	 * @return boolean
	 */
	public boolean isUserOnlyPermission(int category, int action);

	/**
	 * This method may or may not alter the internal structure of the security
	 * record model depending on configuration.Use the result of this method to
	 * update the permission backup after saving or releasing modifications.
	 *
	 * @return Object A structure representing the system level permissions data
	 * or a marker indicating no action was taken.
	 */
	public Object prepareForSystemPermissionSave();

	/**
	 * This method must always alter the structure of any saved permission data
	 * so that updates elsewhere in the structure are not required. Use the
	 * result of this method to update the permission backup.
	 *
	 * @return Object A structure representing the category permission data.
	 */
	public Object prepareForCategoryPermissionSave();

	/**
	 * Reset the internal system permission backup so that the current system
	 * permissions count as unmodified. This is needed after retrieving a large
	 * amount of permissions data at once or preparing for save.
	 */
	public void resetSystemPermissionsToUnmodified();

	/**
	 * Reset the internal category permission backup so that the current
	 * category permissions count as unmodified. This is needed after retrieving
	 * a large amount of permissions data at once or preparing for save.
	 */
	public void resetCategoryPermissionsToUnmodified();

	/**
	 * Determine whether the current system permission data differs from its
	 * backup. If so this indicates the permissions data has been modified and
	 * may need to be saved.
	 *
	 * @return boolean Whether the permissions have been modified.
	 */
	public boolean areSystemPermissionsModified();

	/**
	 * Determine whether the current category permission data differs from its
	 * backup. If so this indicates the permissions data has been modified and
	 * may need to be saved.
	 *
	 * @return boolean Whether the permissions have been modified
	 */
	public boolean areCategoryPermissionsModified();

	/**
	 * Obtain a deep copy of this security record model.
	 *
	 * @return Object A structure representing the permission data
	 */
	public Object clone() throws CloneNotSupportedException;

	/**
	 * Merge system permission data into this security record's system
	 * permission backup. This is useful when a large amount of permissions data
	 * has been retrieved at once from an external source.
	 *
	 * @param backupRecord
	 */
	public void mergeSystemPermissionsWith(SecurityRecordModel backupRecord);

	/**
	 * Merge category permission data into this security record's category
	 * permission backup. This is useful when a large amount of permissions data
	 * has been retrieved at once from an external source.
	 *
	 * @param backupRecord
	 */
	public void mergeCategoryPermissionsWith(SecurityRecordModel backupRecord);

}
