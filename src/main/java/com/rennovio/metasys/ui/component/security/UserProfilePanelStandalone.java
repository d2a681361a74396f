/*
 * Lets the logged-in user edit their own profile, working on a clone of the MetasysProperties user
 * instead of SecurityDataModel's current user. getCurrentProfile makes that clone lazily, along
 * with an untouched copy of its profile. isModified pushes the UI into the clone and compares it
 * with that copy. saveProfile sends the clone to SecurityAdminServiceWS, copies the profile fields
 * back onto the logged-in user and refreshes the default locale. The remaining overrides read
 * permissions and account flags from the clone or the global authorization record.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;

import java.rmi.RemoteException;

public class UserProfilePanelStandalone extends UserProfilePanel {

	private static final long serialVersionUID = 31L;

	// User object consulted by the super class and its members.
	private SecurityUserModel currentUser;
	/**
	 * Copy of the profile taken before any edits; isModified compares against it.
	 */
	private SecurityUserProfileModel unmodifiedProfile;
	
	/**
	 * currentUser is set by getCurrentProfile, which populateComponents calls first during
	 * superclass construction. Because the field has no initializer, that value survives the end
	 * of the superclass constructor.
	 */
	@Override
	protected boolean isCurrentUserFromActiveDirectory() {
			return currentUser.isActiveDirectoryUser();
	}
	
	@Override
	protected synchronized SecurityUserProfileModel getCurrentProfile() {
		if(null == currentUser) {
			try {
					currentUser = (SecurityUserModel)((DefaultSecurityUserModel)MetasysProperties.getUser()).clone();
					unmodifiedProfile = (SecurityUserProfileModel)currentUser.getUserProfile().clone();
			}
			catch(Exception e) { }
		}
		return currentUser.getUserProfile();
	}
	
	@Override
	protected boolean isCurrentUserSyncFailed() {
		return !currentUser.getUserProperties().getADAcctSyncd();
	}
	
	@Override
	protected void setComponentEnablement() {
		// Users not allowed to change their own profile get name, email and phone disabled.
		if(!currentUser.getUserProperties().canModifyOwnProfile()) {
			disableProfileComponents();
		}
	}
	
	boolean isModified() {
		// Tease out the modified values from the UI
		getCurrentProfile();
		setModelToUI(currentUser);
		return (!unmodifiedProfile.equals(currentUser.getUserProfile()));
	}
	
	void saveProfile() throws MVEValidationCanceledException, RemoteException {
		// Remove anything that is not valid on a save
		currentUser.nullUserProperties();
		currentUser.setRoleList(null);
		currentUser.nullUserTimeSheet();
		currentUser.nullUserAccountPolicy();
		currentUser.setViews(null);

		// If this throws, the logged-in user's record below is not updated.
		SecurityAdminServiceWS.saveUserDetail(currentUser, false);
		
		// transfer UI state to the main authorization record to reflect the change
		if(null != MetasysProperties.getUser()) {
			SecurityUserProfileModel currentModel = MetasysProperties.getUser().getUserProfile();
			SecurityUserProfileModel sourceModel = currentUser.getUserProfile();
			currentModel.setDefaultNavigationView(sourceModel.getDefaultNavigationView());
			currentModel.setAudibleAlarm(sourceModel.getAudibleAlarm());
			currentModel.setLanguage(sourceModel.getLanguage());
			currentModel.setFullName(sourceModel.getFullName());
			currentModel.setEmailAddress(sourceModel.getEmailAddress());
			currentModel.setPhoneNumber(sourceModel.getPhoneNumber());
			
			// Note the change in the user locale.
			MetasysProperties.updateDefaultLocale();
		}
	}
	
	@Override
	protected boolean userCanAccessView(UserProfileHelper.ViewToken token) {
		// Checks action 70005 on the view's category in the global authorization record rather
		// than SecurityDataModel.
		return MetasysProperties.userAuthorizationRecord.getPermissionForAction(token.getCategoryId().intValue(), 70005);
	}
	
	@Override
	protected boolean userCanSeeHardwareTree() {
		return currentUser.getUserProperties().getCanViewNavTree();
	}

	String validateProfile(){
		return SecurityDataModel.instance().validateProfileEmailAddress(currentUser.getUserProfile());
	}
	
	@Override
	protected boolean isCurrentADUserReadOnly(){
		boolean isADUserReadOnly;
		// Read-only only for an Active Directory user whose directory account is flagged as
		// deleted.
		if(currentUser.isActiveDirectoryUser() && 
		    currentUser.getUserProperties().getADAcctDeleted()) isADUserReadOnly = true;
		else isADUserReadOnly = false;
		 
		return isADUserReadOnly;
	}
}
