package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.objectview.ObjectView;
import com.rennovio.domain.security.DomainUtil;
import com.rennovio.domain.security.MetasysEntity;
import com.rennovio.domain.security.MetasysGroup;
import com.rennovio.domain.security.MetasysNavView;
import com.rennovio.domain.security.MetasysUser;
import com.rennovio.domain.security.RoleList;
import com.rennovio.domain.security.UserList;
import com.rennovio.domain.security.UserProperties;
import com.rennovio.domain.security.UserSecurityRecord;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.util.DefaultListenerList;
import com.rennovio.framework.ui.util.ListenerList;
import com.rennovio.framework.util.DataTypeUtilities;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;

import java.awt.Component;
import java.awt.Cursor;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SecurityDataModel {
	
	/*
	 * 	  Metasys Security specific constants, not placed in a security constant object
	 *   do to the nature of the metasys security model.  All users and groups use
	 *   these values, whether it is an active directory user or not.
	 */
	static int MAX_PASSWORD_EXPIRES_DAYS = 365;
	static int MAX_REMEMBER_PASSWORDS_NUMBER = 12;
	static int MAX_TERMINATE_SESSION_MINUTES = 300;
	static int MAX_BAD_LOGON_ATTEMPTS = 10;
	static int MIN_COMPLEXPWD_LENGTH = 6;
	static int MAX__DORMANT_DAYS = 1825;    

	/* The "USER" group is used to identify a role as a default new
	 *  user role.  It is kept here as a constant to be
	 *  used for equality checking.
	 */
    static final SecurityGroupModel DEFAULT_USER_GROUP = getNewGroupInstance();
    
    static final int DEFAULT_DORMANT_DAYS = 365;
    static final int DEFAULT_MIN_PASSWORD_LENGTH = 8;
    static final int DEFAULT_MIN_ROLENAME_LENGTH = 1;
    static final int DEFAULT_MIN_USERNAME_LENGTH = 1;
    
    
    static{
		DEFAULT_USER_GROUP.setId("-999");
		DEFAULT_USER_GROUP.setName("USER");
    }
    
    
    
    static final String RESOURCE_BUNDLE_ROOT_ROLE = "security.ui.role.";
    
    static final String RESOURCE_BUNDLE_ROOT_USER = "security.ui.user.";
    
    private static SecurityRecordModel EMPTY_RECORD = new DefaultSecurityRecordModel(UserSecurityRecord.getEmptyRecord());
    
    private final static Logger logger = LogManager.getLogger(SecurityDataModel.class);
    
    private Vector<SecurityGroupModel> roles;
    
    private Vector<SecurityUserModel> users;
    
    private Vector<MetasysNavView> views;
    
    private Vector hiddenUsers;
    
    private ListenerList<ChangeListener> listenerList = new DefaultListenerList();
    
    private SecurityUserModel currentUser;
    
    private SecurityGroupModel currentGroup;
    
    private SecurityEntityModel selectedObject;
    
    private MetasysNavView currentView;
    
    private ViewSecurityRecord currentViewSecurityRecord = new ViewSecurityRecord();
    
    private SecurityRecordModel currentSecurityRecord;
    
    private SecurityRecordModel summarizedSecurityRecord;
    
    private static SecurityDataModel globalInstance = new SecurityDataModel();
    
    private Component uiToken;
    
    public static final ChangeEvent USER_GROUP_ADDED = new ChangeEvent("USER_GROUP_ADDED");
    
    public static final ChangeEvent USER_GROUP_REMOVED = new ChangeEvent("USER_GROUP_REMOVED");
    
    public static final ChangeEvent USER_SELECTED = new ChangeEvent("USER_SELECTED");
    
    public static final ChangeEvent ROLE_SELECTED = new ChangeEvent("ROLE_SELECTED");
    
    public static final ChangeEvent ACTIVE_DIRECTORY_USER_SELECTED        = new ChangeEvent("ACTIVE_DIRECTORY_USER_SELECTED");    
    public static final ChangeEvent REVERT_CURRENT_OBJECT_SELECTION       = new ChangeEvent("REVERT_CURRENT_OBJECT_SELECTION");
    public static final ChangeEvent CURRENT_OBJECT_SET_NULL               = new ChangeEvent("CURRENT_OBJECT_SET_NULL");
    public static final ChangeEvent CANCEL_NEW_ACTIVE_DIRECTORY_USER      = new ChangeEvent("CANCEL_NEW_ACTIVE_DIRECTORY_USER");
    public static final ChangeEvent CANCEL_NEW_GROUP                      = new ChangeEvent("CANCEL_NEW_GROUP");
    public static final ChangeEvent CANCEL_NEW_USER                       = new ChangeEvent("CANCEL_NEW_USER");
    public static final ChangeEvent SAVED_ACTIVE_DIRECTORY_USER           = new ChangeEvent("SAVED_ACTIVE_DIRECTORY_USER");    
    public static final ChangeEvent SAVED_GROUP                           = new ChangeEvent("SAVED_GROUP");
    public static final ChangeEvent SAVED_USER                            = new ChangeEvent("SAVED_USER");
    public static final ChangeEvent MODIFIED_ROLES_FOR_USER               = new ChangeEvent("MODIFIED_ROLES_FOR_USER");
    public static final ChangeEvent MODIFIED_ACCOUNT_ENABLEMENT           = new ChangeEvent("MODIFIED_ACCOUNT_ENABLEMENT");
    public static final ChangeEvent VIEW_ADDED                            = new ChangeEvent("VIEW_ADDED");
    public static final ChangeEvent VIEW_SELECTED                         = new ChangeEvent("VIEW_SELECTED");
    public static final ChangeEvent REFRESH                               = new ChangeEvent("REFRESH");
    public static final ChangeEvent MODIFIED_ROLE                         = new ChangeEvent("MODIFIED_ROLE");
    public static final ChangeEvent AD_AUTH_CHANGED                       = new ChangeEvent("AD_AUTH_CHANGED");
    
    
	/**
	 * Constructor performs any initialization required by the data model
	 */
	private SecurityDataModel(){
		super();
	}

	
	/**
	 * Gets a global shared instance of the SecurityComponents data model. 
	 * @return
	 */
	public static SecurityDataModel instance() {		
		return globalInstance;
	}

	/**
	 * Sets the component used as parent of the dialogs.
	 * @param ui
	 */
	void setUIToken(Component ui){
		uiToken = ui;
	}

	/**
	 * Gets the component used as parent of the dialogs.
	 */
	Component getUIToken(){
		return uiToken;
	}
	
	/**
	 * Removes the new, unsaved role.
	 */
	void cancelNewGroup(){
		cancelNewMetasysEntity(roles, CANCEL_NEW_GROUP);
		currentGroup = null;
	}
	
	/**
	 * Removes the new, unsaved user.
	 */
	void cancelNewUser(){
		
		cancelNewMetasysEntity(users,CANCEL_NEW_USER);
		currentUser = null;
	}

	/**
	 * @param entitiesToSearch
	 * @param entityType
	 */
	void cancelNewMetasysEntity(Vector entitiesToSearch, ChangeEvent entityType){
	    // The entity is removed before listeners are told, so they already see the updated list.
	    // The selection is cleared last.
	    removeNewEntity(entitiesToSearch);
		fireStateChangeEvent(entityType);
		setCurrentObject(null);
	}
	
	/**
	 * Removes the first entity with the new object id "-1".
	 * @param entitiesToSearch
	 */
	private void removeNewEntity(Vector entitiesToSearch){
		SecurityEntityModel entity = null;
		for ( int i = 0; i < entitiesToSearch.size(); i++ ){
			entity = (SecurityEntityModel)entitiesToSearch.elementAt(i);
			// Only the first unsaved entity is removed, and the loop stops so the index does not
			// run past the shifted vector.
			if ( "-1".equals(entity.getId()) ) {
				entitiesToSearch.remove(entity);
				break;
			}
		}
	}
	
	/**
	 * To avoid creation new empty records we return the same static instance of
	 * an "empty" security record.
	 * @return SecurityRecordModel
	 */
	static SecurityRecordModel getEmptySecurityRecord(){
		return EMPTY_RECORD;
	}
	
	/**
	 * 
	 * @return SecurityGroupModel
	 */
	static SecurityGroupModel getNewGroupInstance(){
		return new DefaultSecurityGroupModel(new MetasysGroup());
	}
	
	/**
	 * 
	 * @return SecurityUserModel
	 */
	static SecurityUserModel getNewUserInstance(){
		boolean isUILite = MetasysProperties.serviceModeIsUILite();
		return new DefaultSecurityUserModel( new MetasysUser("-1", true, "",isUILite ? 1:0));
	}
	
	/**
	 * Returns a filled out SecurityUserModel that represents a new active directory user.
	 * @return SecurityUserModel
	 */
	static SecurityUserModel getNewActiveDirectoryUserInstance(){  
		return getUserInstance("-1", SecurityConstants.DomainType.ACTIVE_DIRECTORY_DOMAIN);
	}
	
	/**
	 * 
	 * @param id
	 * @param domainType
	 * @return SecurityUserModel
	 */
	private static SecurityUserModel getUserInstance(String id, SecurityConstants.DomainType domainType){
		boolean isUILite = MetasysProperties.serviceModeIsUILite();
		DefaultSecurityUserModel user = new DefaultSecurityUserModel(new MetasysUser(id, true, "", isUILite ? 1:0));
		user.setDomainType(domainType);
		return user;
	}
	
	/**
	 * Adds a copy of the current role, without its users, to the roles.
	 * @return SecurityGroupModel
	 */
	SecurityGroupModel copyCurrentGroup(){
		SecurityGroupModel newRole  = null;
		try {
		    // The copy has no users, so it starts as an unsaved role without members. If cloning
		    // fails, null is added to the list.
		    newRole = getCurrentGroup().copy();
		    newRole.setUsers(null);
		} catch (CloneNotSupportedException cnse) {}
		
		roles.add(newRole);
		
		return newRole;
	}
	
	/**
	 * Adds a copy of the current user to the users.
	 * @return SecurityUserModel
	 */
	SecurityUserModel copyCurrentUser(){
		SecurityUserModel newUser  = null;
		try {
		    newUser = getCurrentUser().copy();
		} catch (CloneNotSupportedException cnse) {}
		
		users.add(newUser);
		
		return newUser;
	}
	
	/**
	 * Creates a new SecurityGroupModel in the vector of roles and sets its user 
	 * flag to true. 
	 */
	SecurityGroupModel createNewGroup() {
	    SecurityGroupModel group = getNewGroupInstance();
	    roles.add(group);
	    group.setName(makeDefaultName(getRoles(), LangStringResources.getString("security.role.defaultname")));
	    group.setUserDefined(true);
	    return group;
	}
	
	
	/**
	 * Creates a new SecurityUserModel in the vector of users and sets its user 
	 * flag to true. 
	 */
	SecurityUserModel createNewUser() {
		SecurityUserModel user = getNewUserInstance();
		users.add(user);
	    user.setName(makeDefaultName(getUsers(), LangStringResources.getString("security.user.defaultname")));
	    user.setUserDefined(true);
	    return user;
	}
	
	/**
	 * Adds a new active directory user to the user collection.
	 * @param user
	 */
	void addNewActiveDirectoryUser(SecurityUserModel user) {
		users.add(user);
	}
	
	/**
	 * Builds the default name followed by the next number not yet used
	 * by the names starting with it.
	 * @param memberObjs
	 * @param defaultName
	 * @return
	 */
	private static String makeDefaultName(Collection memberObjs, String defaultName) {
	    // The result is the default name plus one more than the highest number found, or the bare
	    // default name when no existing name starts with it. An exact match counts as number 0.
	    // Example: "Role", "Role 2" and "Role x" give the set {0, 2}, so the new name is "Role 3".
	    // A list with only "Role" gives "Role 1".
	    String newName = defaultName;
	    SecurityEntityModel currentObject = null;
	    TreeSet sortedNumbers = new TreeSet();
	    
	    for (Iterator iter = memberObjs.iterator(); iter.hasNext();) {
	        long nextNumber = 0;
	        currentObject = (SecurityEntityModel)iter.next();
	        
	        // An exact match has no suffix to parse, so it is recorded as 0. This keeps a second
	        // object from getting the bare default name again.
	        if (defaultName.equals(currentObject.getName())) {
	            sortedNumbers.add(new Long(nextNumber));
	        } else if ((currentObject.getName() != null) && currentObject.getName().startsWith(defaultName)) {
	            try {
	                // The text after the prefix is trimmed and parsed. Names whose remainder is
	                // not a whole number are ignored through the caught exception.
	                nextNumber = Long.parseLong(currentObject.getName().substring(defaultName.length()).trim());
	                sortedNumbers.add(new Long(nextNumber));
	            } catch(NumberFormatException nfe) {}
	        }
	    }
	    
	    if (sortedNumbers.size() > 0) {
	        newName += (" " + (((Long)sortedNumbers.last()).longValue()+1));
	    }
	    
	    return newName;
	}
	
	/**
	 * Gets a shared collection of SecurityGroupModel objects for this
	 * instance.
	 * @return Collection
	 */
	Collection<SecurityGroupModel> getRoles(){
		
		return roles;
	}
	
	/**
	 * Gets the shared collection of SecurityUserModel objects for this instance.
	 * @return Collection
	 */
	Collection<SecurityUserModel> getUsers(){
		
		return users;
	}
	
	/**
	 * Gets the collection of views for this instance.
	 * @return Collection
	 */
	Collection getViews(){
		
		return views;
	}
	
	/**
	 * Returns a copy of the views of this metasys system.
	 * @return collection
	 */
	public Collection<ObjectView> getMetasysNavViews() {
		return new ArrayList<ObjectView>(views);
	}
	
	/**
	 * Gets a shared collection of hidden user accounts in a UILITE context.
	 * @return Vector
	 */
	Vector getHiddenUsers(){
		return hiddenUsers;
	}
	
	/**
	 * Checks whether a user that is not an active directory user has a name
	 * containing '@' or '\'.
	 */
	boolean hasInvalidUserNames(){
	    // Only users that are not active directory users are checked, because '@' and '\' can
	    // appear in active directory names.
	    for(SecurityUserModel user : users){
		if(!user.isActiveDirectoryUser()){
		    if(user.getName().indexOf('@') >= 0)
			return true;
		    if(user.getName().indexOf('\\') >= 0)
			return true;
		}
	    }
	    return false;
	}
	
	/**
	 * Called internally to cache the collection of hidden users
	 * @param hiddenusers Vector of hidden users
	 */
	void setHiddenUsers(Vector hiddenusers){
		hiddenUsers = hiddenusers;
	}
	
	/**
	 * Called internally to replace the collection of users
	 * @param users Vector<SecurityUserModel>
	 */
	void setUsers(Vector<SecurityUserModel> users){
		this.users = users;
	    fireStateChangeEvent(USER_GROUP_ADDED);
	}
	
	/**
	 * Adds a collection of active directory users to the data model.
	 * @param users Vector of SecurityUserModels 
	 */
	public void setActiveDirectoryUsers(Vector<SecurityUserModel> users){
		setMenuList(users);
	}
	
	/**
	 * Adds entries to the collection of users.
	 * @param users Vector of SecurityUserModels
	 */
	private void setMenuList(Vector<SecurityUserModel> users){
		// Appends to the existing list rather than replacing it, then notifies listeners as
		// setUsers does.
		this.users.addAll(users);
	    fireStateChangeEvent(USER_GROUP_ADDED);
	}
	
	/**
	 * Called internally to cache the collection of roles
	 * @param roles Vector<SecurityGroupModel>
	 */
	void setRoles(Vector<SecurityGroupModel> roles){
		this.roles = roles;
		// A null list is accepted. If no role is named "USER", the default group keeps its
		// previous id.
		if (roles != null ){
	        for ( int i = 0; i < roles.size(); i++ ){
	            SecurityGroupModel role = roles.elementAt(i);
	            if ( "USER".equals(role.getName()) ) {
	            	DEFAULT_USER_GROUP.setId(role.getId());
	        		break;
	            }
	        }
        }
	    fireStateChangeEvent(USER_GROUP_ADDED);
	}

	
	/**
	 * Caches the collection of views.
	 * @param views Vector<MetasysNavView>
	 * @param showFullEvent whether VIEW_ADDED is fired
	 */
	void setViews(Vector<MetasysNavView> views, boolean showFullEvent){
		this.views = views;
		if ( showFullEvent) {
	    	fireStateChangeEvent(VIEW_ADDED);
	    }
	}
	
	/**
	 * 
	 * @param listener
	 */
	void addChangeListener(ChangeListener listener){
		listenerList.add(listener);
	}
	
	/**
	 * 
	 * @param listener
	 */
	void removeChangeListener(ChangeListener listener){
		listenerList.remove(listener);
	}
	
	/**
	 * 
	 * @param e
	 */
	void fireStateChangeEvent(ChangeEvent e){
		
		// Listeners are called in order on the caller's thread. Each event is the shared constant,
		// so listeners tell events apart by identity.
		Iterator i = listenerList.getListeners().iterator();
		ChangeListener changeListener = null;
		
		while ( i.hasNext()) {
			changeListener = (ChangeListener)i.next();
			changeListener.stateChanged(e);
		}
	}

	/**
	 * 
	 * @param c1
	 * @param c2
	 * @return boolean
	 */
	static boolean entitiesEqual(Collection c1, Collection c2){
		
		return DomainUtil.entitiesEqual(c1, c2);
	}

	public void finalize(){		
		listenerList.clear();
	}

	SecurityUserModel getCurrentUser(){
		
		return currentUser;
	}
	/**
	 * Read Only mode is used for case 1. For active directory users that are set to deleted
	 * in active directory. Admin will see them if 'Show deleted ad users' in on.
	 * 2. For System users (e.g. MetasysSysAgent).
	 * 
	 */
	static boolean isCurrentUserReadOnly(){
		SecurityUserModel userModel = SecurityDataModel.instance().getCurrentUser();
		// Read-only covers active directory users marked deleted and the MetasysSysAgent account.
		// A null current user is never read-only.
		if(userModel != null && userModel.isActiveDirectoryUser() && userModel.getUserProperties().getADAcctDeleted()){
			return true;
		}			
		
		return userModel != null && "MetasysSysAgent".equals(userModel.getName());
	}
	
	static boolean isCurrentADUserReadOnly(){
		SecurityUserModel userModel = SecurityDataModel.instance().getCurrentUser();
		// Unlike isCurrentUserReadOnly, this check needs a current user to be set.
		if(userModel.isActiveDirectoryUser() && userModel.getUserProperties().getADAcctDeleted()){
			return true;
		}
		return false;
	}
	
	static boolean isCurrentUserMetasysSysAgent(){
		SecurityUserModel userModel = SecurityDataModel.instance().getCurrentUser();
		return userModel != null && "MetasysSysAgent".equals(userModel.getName());
	}
	
	
	   /*
     * Checks to see if the current object is the administrator.
     * @return boolean
     */
    public boolean isAdminRole() {
        return isRole() ? 
                ("ADMINISTRATOR".equals(selectedObject.getName())) 
                : false;
    }
    
    /*
     * Checks to see if the current object is the user role.
     * @return boolean
     */
    public boolean isUserRole() {
        return isRole() ? 
                ("USER".equals(selectedObject.getName()))
                : false;
    }
    
    /**
	 *	MetasysSysAgent can never be deleted
	 */
    public boolean isMetasysSysUser(){
       return selectedObject instanceof SecurityUserModel
       			? ("MetasysSysAgent".equals(selectedObject.getName()))
      	        : false;
    }
    
    /*
     * Checks to see if the current object is a role.
     * @return boolean
     */
    public boolean isRole() {
        return selectedObject instanceof SecurityGroupModel;
    }
    
	/*
	 * MetasysSysAgent can never be deleted
	 * @return boolean
	 */	
	public boolean isUserDeletable() {
		return !isMetasysSysUser();
	}
	
	SecurityGroupModel getCurrentGroup(){
		
		return currentGroup;
	}
	
	MetasysNavView getCurrentView(){
		
		return currentView;
	}

	SecurityEntityModel getCurrentObject(){
		
		return selectedObject;
	}
	
	private void setCurrentObject(SecurityEntityModel entity){
		
		selectedObject = entity;
		
		if ( selectedObject == null ) {
			fireStateChangeEvent(CURRENT_OBJECT_SET_NULL);
		}
	}
	
	/**
	 * Sets the currently selected role.  If the permissions of the previous
	 * selection were modified, the user is asked whether to save them first.
	 * @param group SecurityGroupModel 
	 * @return false if the selection is reverted or the save failed
	 */
	boolean setCurrentGroup(SecurityGroupModel group){
		// The prompt and record reload run only when the selection really changes: either a role
		// is being deselected, or a role is chosen while nothing, a user, or a role with a
		// different id is selected. Re-selecting the same role skips both.
		if ( (( group == null ) && selectedObject instanceof SecurityGroupModel) ||
		     
			 ((group != null) && 
			 	 ((selectedObject == null) || selectedObject instanceof SecurityUserModel 
			 	 		|| (!selectedObject.getId().equals(group.getId()))))) {
		     
		    if ( (currentSecurityRecord != null) && currentSecurityRecord.areCategoryPermissionsModified() ) {
		        //Cache the new currentObject for the new selection, but tell
		        //the user that there are uncommitted changes.
				int result = JOptionPane.showConfirmDialog(uiToken, 
				            LangStringResources.getString("security.ui.modifiedpermissionswarning"));
						
				// YES saves the pending permissions and stays put if the save fails. NO falls
				// through and drops the edits by loading the new record. CANCEL or closing the
				// dialog fires REVERT_CURRENT_OBJECT_SELECTION so listeners can restore the old
				// selection.
				if ( result == JOptionPane.YES_OPTION ) {
					if ( ! saveSecurityRecord() ) {
					    return false;
					} 
				} else if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION) {
				    fireStateChangeEvent(REVERT_CURRENT_OBJECT_SELECTION);
					return false;
				}
			}
		    
			if ( group != null ){
				 // Only objects that are not copies load their record from the server. A copy
				 // keeps the current record, so the copied permissions carry over to it.
				 if (group.getCopyOfId() == null) {
					 getSecurityRecord(group);
				 }
			}
					
		}

		// Nothing is done when the group is null and no group was current. Otherwise the list
		// entry equal to the group is replaced with the given instance so that both refer to the
		// same object.
		if ( !(this.currentGroup == null && group == null) ){
		    //Check if this object is in the role collection, and replace since it changed value. 
			int idx = roles.indexOf(group);
			if ( idx != -1 ) {
				roles.setElementAt(group, idx);
			}
			currentGroup = group;
		        
			// ROLE_SELECTED is fired only when a role is now selected, or when a role was selected
			// and is being cleared. Clearing while a user is selected leaves the user selection
			// alone.
			if ( (currentGroup != null) || selectedObject instanceof SecurityGroupModel ) {
				if ( currentGroup == null ) {
					 setCurrentSecurityRecord(null);
				}
				setCurrentObject(currentGroup);
				fireStateChangeEvent(ROLE_SELECTED);
			} 
		}
		return true;
	}
	
	private void syncUser(SecurityUserModel user) {
		if (user == null) {
			return;	
		}
		String userId = user.getId(); 

		if (userId == null || userId.length() <= 0) {
			return;
		}
		
		try {
			if (SecurityComponentsDirector.userRolePanel != null) {
				SecurityComponentsDirector.userRolePanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			} 
			UserProperties _userProperties = SecurityAdminServiceWS.syncADUser(userId);
	        	if (_userProperties == null)
	        	{
	        		return;
	        	}
	        	
	        	String name 	 = _userProperties.getName(); 
	        	boolean deleted  = _userProperties.isAdAcctDeleted();    
	        	boolean disabled = _userProperties.isAdAcctDisabled();
	        	boolean accDisabled = _userProperties.getAccountDisabled();
				
				user.getUserProperties().setName(name);		
				user.getUserProperties().setADAcctDeleted(deleted);
				user.getUserProperties().setADAcctDisabled(disabled);
				user.getUserProperties().setAccountDisabled(accDisabled);
		} catch (Exception e) {
			logger.error("Failed to Synchronized ADuser.", e);
		} finally {
			if (SecurityComponentsDirector.userRolePanel != null) {
				SecurityComponentsDirector.userRolePanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	/**
	 * Sets the currently selected user.  If the permissions of the previous
	 * selection were modified, the user is asked whether to save them first.
	 * @param user SecurityUserModel
	 * @return false if the selection is reverted or the save failed
	 */
	boolean setCurrentUser(SecurityUserModel user){
		
		// Same change test as in setCurrentGroup, with the role and user types swapped.
		if ( (( user == null ) && selectedObject instanceof SecurityUserModel) ||
		     
			 ((user != null) && 
			 	 ((selectedObject == null) || selectedObject instanceof SecurityGroupModel 
			 	 		|| (!selectedObject.getId().equals(user.getId()))))) {
		     
		    if ( (currentSecurityRecord != null) && currentSecurityRecord.areCategoryPermissionsModified() ) {
		        //Cache the new currentObject for the new selection, but tell
		        //the user that there are uncommitted changes.
				int result = JOptionPane.showConfirmDialog(uiToken, 
				            LangStringResources.getString("security.ui.modifiedpermissionswarning"));
						
				if ( result == JOptionPane.YES_OPTION ) {
					if ( ! saveSecurityRecord() ) {
					    return false;
					} 
				} else if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION) {
				    fireStateChangeEvent(REVERT_CURRENT_OBJECT_SELECTION);
					return false;
				}
			}
		    
			if ( user != null ){
				 if (user.getCopyOfId() == null) {
					 // Active directory users are refreshed from the server before their record is
					 // loaded. The deleted flag is sampled before and after the refresh, so the
					 // notice below appears only when the flag flips from false to true.
					 if (user.isActiveDirectoryUser()) {
						 boolean b = user.getUserProperties().getADAcctDeleted();
						 syncUser(user);
						 boolean a = user.getUserProperties().getADAcctDeleted();
						 
						 if (!b && a) { // before it's false
						   JOptionPane.showMessageDialog(uiToken,
								   LangStringResources.getString("security.ui.aduserdeletedduringsync"));
						 }
					 }
					 
					 getSecurityRecord(user);
				 }
			}
					
		}
		
		// As in setCurrentGroup, the list entry equal to the user is replaced with the given
		// instance before it becomes current.
		if ( !(this.currentUser == null && user == null) ){
		    //Check if this object is in the users collection, and replace since it changed value. 
			int idx = users.indexOf(user);
			if ( idx != -1 ) {
				users.setElementAt(user, idx);
			}
			currentUser = user;
		        
			if ( (currentUser != null) || selectedObject instanceof SecurityUserModel ) {
				if ( currentUser == null ) {
					 setCurrentSecurityRecord(null);
				}
				setCurrentObject(currentUser);
				fireStateChangeEvent(USER_SELECTED);
			} 
		}
		return true;
	}
	
	boolean setCurrentView(MetasysNavView view){
		// The prompt appears only when a different view, or none, is chosen while the view record
		// has changes. NO resets those changes instead of saving them.
		if(currentView != null && (view == null || !currentView.equals(view)) && currentViewSecurityRecord.isModified()){
			//Cache the new currentObject for the new selection, but tell
			//the user that there are uncommitted changes.
			int result = JOptionPane.showConfirmDialog(uiToken, 
						LangStringResources.getString("security.ui.modifiedpermissionswarning"));
			
			if ( result == JOptionPane.YES_OPTION ) 
			{
				if (!saveView() ){
					return false;
				}
			}		
			else if (result == JOptionPane.CANCEL_OPTION ||
				result == JOptionPane.CLOSED_OPTION) 
			{
				fireStateChangeEvent(REVERT_CURRENT_OBJECT_SELECTION);
				return false;
			}
			else
				currentViewSecurityRecord.reset();
		}
			
		// Setting null while no view is current changes nothing. Otherwise listeners get
		// CURRENT_OBJECT_SET_NULL on clearing, and always VIEW_SELECTED after the view record is
		// pointed at the new view.
		if(currentView != null || view != null){
			if ( views != null ) {
				int idx = views.indexOf(view);
				if ( idx != -1 ) {
					views.setElementAt(view, idx);
				}
			}
			
			currentView = view;
			
				if ( currentView == null ) {
					fireStateChangeEvent(CURRENT_OBJECT_SET_NULL);
				}
				currentViewSecurityRecord.setView(currentView);
				fireStateChangeEvent(VIEW_SELECTED);
			
		}
		
		return true;
	}
	
	/**
	 * Loads the security record of the given user or role as the current one.
	 * @param object
	 */
	private void getSecurityRecord(SecurityEntityModel object){
	    // A null object leaves the current record untouched. An id of "-1" marks an unsaved
	    // entity, which gets a fresh blank record instead of a server call.
	    if (null != object) {
		if ( !"-1".equals(object.getId()) ) {
		    try {
				SecurityRecordModel model = null;
				if (object instanceof SecurityUserModel) {
				    if (((SecurityUserModel) object).isActiveDirectoryUser()) {
					model = 
					    SecurityAdminServiceWS.getADSecurityRecord(object.getId(), 
						"ADuser", "1",false);
				    } else {
					model = 
					    SecurityAdminServiceWS.getSecurityRecord(object.getId(), 
						"user", "1",false);
				    }
				} else {
				    model = 
					SecurityAdminServiceWS.getSecurityRecord(object.getId(), 
						"group", "1",false);
				}
				
			    setCurrentSecurityRecord(model);
		    } catch (CommandExecutionException cee) {
		    	String failedGetMessage = "security.ui.user.failedtogetsecurityrecord";
		    	if (object instanceof SecurityGroupModel) {
		    		failedGetMessage = "security.ui.role.failedtogetsecurityrecord";
		    	}
				showErrorMessage(LangStringResources.getString(failedGetMessage));
				setCurrentSecurityRecord(EMPTY_RECORD);
		    }
		} else {
		    // Each new entity gets its own record rather than the shared empty one, because its
		    // permissions will be edited.
		    setCurrentSecurityRecord(new DefaultSecurityRecordModel(new UserSecurityRecord(object instanceof SecurityUserModel)));
		}
	    }
	}
	
	/**
	 * Drops the summarized record and notifies that the roles of the user changed.
	 */
	void modifiedRolesForUser() {
		// Cleared so the next getSummarizedSecurityRecord call fetches the summary again for the
		// changed roles.
		summarizedSecurityRecord = null;
		fireStateChangeEvent(MODIFIED_ROLES_FOR_USER);
	}
	
    SecurityRecordModel getCurrentSecurityRecord() {
        return currentSecurityRecord;
    }
    
	/**
	 * Every change of current record also drops the cached summary, so a summary never outlives
	 * the record it was built for.
	 */
	private void setCurrentSecurityRecord(SecurityRecordModel securityRecord) {
	    currentSecurityRecord = securityRecord;
	    summarizedSecurityRecord = null;
	}

	ViewSecurityRecord getCurrentViewSecurityRecord() {
		
		return currentViewSecurityRecord;
	}

	/**
	 * For a user, the summary is fetched once and cached until cleared; it uses "2" where
	 * getSecurityRecord uses "1". For a role, only a previously cached summary can be returned.
	 */
	SecurityRecordModel getSummarizedSecurityRecord() throws CommandExecutionException {
		
		if ( (selectedObject instanceof SecurityUserModel) && (null == summarizedSecurityRecord)) {
			if (((SecurityUserModel) selectedObject).isActiveDirectoryUser()) {
				setSummarizedSecurityRecord(SecurityAdminServiceWS.getADSecurityRecord(getCurrentUser().getId(), "ADuser", "2",false));
			} else {
				setSummarizedSecurityRecord(SecurityAdminServiceWS.getSecurityRecord(getCurrentUser().getId(), "user", "2",false));
			}
		}

		// A clone is returned so callers cannot change the cached summary.
		SecurityRecordModel summarizedSecurityRecordClone = null;
		try {
		    summarizedSecurityRecordClone = (SecurityRecordModel)summarizedSecurityRecord.clone();
		} catch (CloneNotSupportedException cnse) {}
		
		return summarizedSecurityRecordClone;
	}
	
	private void setSummarizedSecurityRecord(SecurityRecordModel summarizedSecurityRecord) {
	    this.summarizedSecurityRecord = summarizedSecurityRecord;
	}
	
	
	/**
	 * Saves the modified permissions of the current user or role, or else
	 * the permissions of the current view.
	 */
	void saveAccessPermissions() {
		boolean adUser = false;
		String objectType = "user";

		// Entity permissions take priority. View permissions are saved only when the current
		// record has no modified category permissions.
		if (currentSecurityRecord != null && (currentSecurityRecord.areCategoryPermissionsModified())) {
			if (selectedObject instanceof SecurityGroupModel) {
				objectType = "group";
			} else {
				adUser = ((SecurityUserModel) selectedObject).isActiveDirectoryUser();
			}
		
			try {
				SecurityAdminServiceWS.saveSecurityRecord(currentSecurityRecord, selectedObject.getId(), objectType, false, adUser );
				// The modified flags are reset only after a successful save, so a failed save
				// keeps them and the warning prompt can appear later.
				currentSecurityRecord.resetCategoryPermissionsToUnmodified();
			} catch (MVEValidationCanceledException mvecex) {
			} catch (RemoteException cee) {
		    	showErrorMessage(LangStringResources.getString("security.ui.failedtosavesecurityrecord"));
			}
		} else if (currentView != null) {
			saveView();
			fireStateChangeEvent(REFRESH);
		}
		
		return;
	}
	
	/**
	 * Attempts to save the current user or role.
	 * @param currentObjectClone the object that has the changes in it.
	 */
	void saveCurrentObjectProperties(SecurityEntityModel currentObjectClone)
	throws MVEValidationCanceledException, RemoteException, CommandExecutionException {
		
		// Identity comparison tells whether the selected object is the current user or the current
		// group. A new object with id "-1" is always saved; an existing one is saved only if the
		// edited clone differs.
		if ( selectedObject == currentUser ) {
			if("-1".equals(currentUser.getId()) 
				|| !currentUser.equals(currentObjectClone)) {
			    saveUser((SecurityUserModel)currentObjectClone);
			}
		} else if ( selectedObject == currentGroup){
			if("-1".equals(currentGroup.getId())
				|| !currentGroup.equals(currentObjectClone)){
			        saveGroup((SecurityGroupModel)currentObjectClone);
			}
		}
	}
	
	/**
	 * Attempts to save the current group.
	 * @throws MVEValidationCanceledException, RemoteException
	 */
	private void saveGroup (SecurityGroupModel currentObjectClone)
	throws MVEValidationCanceledException, RemoteException {
		
		SecurityGroupModel groupClone = null;
		try { 
		    groupClone = (SecurityGroupModel)currentGroup.clone(); 
		} catch (CloneNotSupportedException cnse) { 
		    logger.debug("Failed to clone group.", cnse); 
		}
		String originalId = groupClone.getId();
		SecurityGroupModel adClone = null;
		
		// When active directory authentication is on, members that are active directory users in
		// the loaded user list are moved out of groupClone into a separate clone. The separate
		// clone is saved by its own call, so groupClone carries only the other members.
		if (SystemPreferenceManager.getInstance().getActiveDirectoryStatus().isAdAuthEnabled()) {
			Collection users = groupClone.getUsers();
			Collection adUsers = new ArrayList();
			if (users != null) {
				Iterator iterator = users.iterator();
				while (iterator.hasNext()) {
					MetasysUser obj = (MetasysUser)iterator.next();
					if (isActiveDirectoryUser(obj.getId())) {
						// Removal goes through the iterator, which is required to remove elements
						// of a collection while iterating over it.
						iterator.remove();
						adUsers.add(obj);
					}
				}
				groupClone.setUsers(users);
				
				try { adClone = (SecurityGroupModel)currentGroup.clone(); }	catch (CloneNotSupportedException cnse) {}
                adClone.setUsers(adUsers);
			}
		}
	
		MVEData mveData    = SecurityAdminServiceWS.validate();
		String result = SecurityAdminServiceWS.saveGroupDetail(groupClone, mveData);
	    
		if (adClone != null) {
			// The result of saving the main group supplies the id for a new group, so both saves
			// refer to the same group. The id is applied only when the AD clone's id is null,
			// empty or "-1".
			if (result != null) {
				if (adClone.getId() == null || adClone.getId().length() <=0 || adClone.getId().equals("-1")) {
					adClone.setId(result);
				}
			}
			SecurityAdminServiceWS.saveADGroupDetail(adClone, mveData);
		}
	
		// A group that was new until now is given its saved id. The list entry still holding "-1"
		// is renamed and re-identified so that it matches.
		if ("-1".equals(originalId)){
			currentGroup.setId(groupClone.getId());
		
			//Sync the current group with the Collection of groups in
			//in the data model.
			SecurityGroupModel group;
			for ( int i = 0; i < roles.size(); i++ ){
				group = roles.elementAt(i);
				if ( group.getId().equals(originalId) ) {
					group.setId(groupClone.getId());
					group.setName(groupClone.getName());
					break;
				}
			}
		}
	
		fireStateChangeEvent(SAVED_GROUP);
	}
	
	/**
	 * Attempts to save a current user.
	 * @param currentObjectClone the user that has the changes in it.
	 */
	private void saveUser(SecurityUserModel currentObjectClone)
	throws MVEValidationCanceledException, RemoteException, CommandExecutionException {

		// Validation runs before anything is cloned or sent. A cancel throws, so no part of the
		// user is saved.
		MVEData mveData = MVEUtil.performValidationOnSiteObject();
		if ( mveData != null && mveData.wasCanceled()) {
			throw new MVEValidationCanceledException();
		}
		
		SecurityUserModel userClone = null;
		try { 
		   	userClone = (SecurityUserModel)currentUser.clone(); 
		   	// Unchanged parts of the clone are nulled here. Only changed parts reach
		   	// saveUserDetail.
		   	processUserCloneForSave(currentObjectClone, userClone);
		} catch (CloneNotSupportedException cnse) { 
		    logger.debug("Failed to clone user.", cnse);
		}
		String originalId = userClone.getId(); 	
	
		SecurityAdminWSAdapter.saveUserDetail(userClone.getDomainType() ,userClone, mveData);
	
		//Synchronize the Collection of users with the local current user's updates.
		updateUserCollection(userClone.getId(), originalId, currentUser, users);
	
		boolean isActiveDirectoryUser = currentUser.isActiveDirectoryUser();
	
		//If the current is account access and the clone is no longer
		//account access then remove the nonUILite actions from the current
		//record and save it.
		if ((currentObjectClone.getUserProperties().getAccessType() != 1)
				&& (currentUser.getUserProperties().getAccessType() == 1)) {
			try {
				SystemAccessPermissions.removeNonUILiteSystemActions(currentSecurityRecord);
				SecurityAdminServiceWS.saveSecurityRecord(currentSecurityRecord, currentUser.getId(), "user", true, mveData,
						isActiveDirectoryUser);
			} catch (RemoteException re) {
			}
		}
		if ((currentObjectClone.getUserProperties().getAccessType() != 2)
				&& (currentUser.getUserProperties().getAccessType() == 2)) {
			try {
				SystemAccessPermissions.removeNonTenantSystemActions(currentSecurityRecord);
				SecurityAdminServiceWS.saveSecurityRecord(currentSecurityRecord, currentUser.getId(), "user", true, mveData,
						isActiveDirectoryUser);
			} catch (RemoteException re) {
			}
		}
		// Runs after the id update so that a just-saved user is compared by the real id.
		updateCachedUserProfile(currentUser);

		fireStateChangeEvent(SAVED_USER);
	
		return;
	}

	/**
	 * Nulls the parts of the clone that did not change, so they are not saved.
	 * @param currentObjectClone
	 * @param userClone
	 */
	private void processUserCloneForSave(SecurityUserModel currentObjectClone, SecurityUserModel userClone) {
		// A new user (id "-1") always sends every part. For existing users, each part equal to the
		// edited one is nulled.
		boolean isNewUser = "-1".equals(userClone.getId());
		boolean thisAnActiveDirectoryUser = currentObjectClone.isActiveDirectoryUser();
		//If not a new user check whether the UserProperties have been changed.
		if (isNewUser || !equals(userClone.getUserProperties(), currentObjectClone.getUserProperties(), thisAnActiveDirectoryUser)) {
			logger.debug("SAVING PROPS");
		} else {
			userClone.nullUserProperties();
		}
		//If not a new user check whether the UserProfile have been changed.
		if (isNewUser || !equals(userClone.getUserProfile(), currentObjectClone.getUserProfile())) {
			logger.debug("SAVING PROFILE ");
		} else {
			userClone.nullUserProfile();
		}
		//If the role lists are equal, we don't need to save them.
		if (isNewUser || !entitiesEqual(userClone.getRoleList(), currentObjectClone.getRoleList())) {
			logger.debug("SAVING ROLELIST");	
		} else {
			userClone.setRoleList(null);
		}
		
		//If not a new user check whether the time sheet have been changed.
		if (isNewUser || !equals(userClone.getUserTimeSheet(), currentObjectClone.getUserTimeSheet())) {
			logger.debug("SAVING TIMESHEET");
		} else {
			userClone.nullUserTimeSheet();
		}
		
		//If not a new user check whether the policy have been changed.
		if (isNewUser || !equals(userClone.getUserAccountPolicy(), currentObjectClone.getUserAccountPolicy())) {
			logger.debug("SAVING ACCOUNT POLICY");
		} else { 
			userClone.nullUserAccountPolicy();
		}
	}
	
	/**
	 * @param newUserId
	 * @param originalId
	 * @param currentUser
	 * @param userCollection
	 */
	private void updateUserCollection(String newUserId, String originalId, SecurityUserModel currentUser, Vector userCollection) {
		SecurityUserModel user;
		// The current user is re-identified first. The loop then finds the list entry by its old
		// id and copies over the fields the list shows.
		currentUser.setId(newUserId);

		for (int i = 0; i < userCollection.size(); i++) {
			user = (SecurityUserModel) userCollection.elementAt(i);
			if (user.getId().equals(originalId)) {
				user.setId(newUserId);
				user.setName(currentUser.getName());
				user.getUserProperties().setAccountDisabled(currentUser.getUserProperties().getAccountDisabled());
				user.getUserProperties().setAccessType(currentUser.getUserProperties().getAccessType());
				break;
			}
		}
	}

	/**
	 * @param currentUser
	 */
	private void updateCachedUserProfile(SecurityUserModel currentUser) {
		// Editing the logged-in user's own account also updates the cached profile, and the
		// default locale is refreshed after the language may have changed.
		if (MetasysProperties.getUser().getId().equals(currentUser.getId())) {
			SecurityUserProfileModel cachedUserProfile = MetasysProperties.getUser().getUserProfile();
			SecurityUserProfileModel updatedUserProfile = currentUser.getUserProfile();
			cachedUserProfile.setDefaultNavigationView(updatedUserProfile.getDefaultNavigationView());
			cachedUserProfile.setAudibleAlarm(updatedUserProfile.getAudibleAlarm());
			cachedUserProfile.setLanguage(updatedUserProfile.getLanguage());
			cachedUserProfile.setFullName(updatedUserProfile.getFullName());
			cachedUserProfile.setEmailAddress(updatedUserProfile.getEmailAddress());
			cachedUserProfile.setPhoneNumber(updatedUserProfile.getPhoneNumber());
			MetasysProperties.updateDefaultLocale();
		}
	}
	
	private boolean saveView(){
		
	    try{
	    	//Prevent sending the save command even though there are no permission
	    	//changes.
	    	if(!currentViewSecurityRecord.isModified())
	    		return false;
	    	
	    	//Get the settings for this view.
	    	MVEData data = SecurityAdminServiceWS.validate();
	    	// Edits are written into the current view before it is cloned, so the clone carries
	    	// them.
	    	currentViewSecurityRecord.savePermissions();
	    	MetasysNavView viewToSave = (MetasysNavView)currentView.clone();
	    	//If AD is enabled then don't save AD users into MetasysUserView
	    	MetasysNavView adViewToSave = null;
	    	// With active directory authentication on, active directory users are moved out of the
	    	// view clone and saved in a second call that has no roles. That second call runs only
	    	// if the first save reports an update.
	    	if (SystemPreferenceManager.getInstance().getActiveDirectoryStatus().isAdAuthEnabled()){
	    		if (viewToSave.getUsers() != null && viewToSave.getUsers().getUsers() != null &&
	    				viewToSave.getUsers().getUsers().size() > 0) {
	    			Collection adObjectList = new ArrayList();
		    		Iterator iter = viewToSave.getUsers().getUsers().iterator();
		    		while (iter.hasNext()) {
		    			MetasysEntity obj = (MetasysEntity)iter.next();
						if (isActiveDirectoryUser(obj.getId())) {   				
							adObjectList.add(obj);
							iter.remove();
						}
					}
		    				    		
					if (adObjectList.size() > 0) {
						adViewToSave = new MetasysNavView();
						adViewToSave.copy(viewToSave);
						UserList userList = new UserList();
						userList.setUsers(adObjectList);
						adViewToSave.setUsers(userList);
						adViewToSave.setRoles(new RoleList());
					}
	    		} 
	    	}
	    	
	    	boolean viewUpated = SecurityAdminServiceWS.saveNavViewDetail(viewToSave, data, false);
	    	
	    	if (viewUpated) {
	    		if (adViewToSave != null)
	    			SecurityAdminServiceWS.saveNavViewDetail(adViewToSave, data, true);
		    
		    	//Update the assigned state of the cached view.
				Iterator viewIter = views.iterator();
				ObjectView view;
		
				while ( viewIter.hasNext() ) {
				    view = (ObjectView)viewIter.next();
				    if ( view.equals(currentView) ) {
					// The cached view is matched by equality, and its assigned flag is updated to
					// follow the saved record, so the list shows the new state without reloading.
					if ( currentViewSecurityRecord.isAssigned() != view.getAssigned().booleanValue() ) {
						view.setAssigned(new Boolean(currentViewSecurityRecord.isAssigned()));
					}
					break;
				    }
				}
	    	}
	
	    }catch(MVEValidationCanceledException mvecex){
			fireStateChangeEvent(REVERT_CURRENT_OBJECT_SELECTION);
			return false;
	    }catch(RemoteException re){    
	    	logger.error(re);
			showErrorMessage(LangStringResources.getString("security.ui.failedtosavenavview"));
			fireStateChangeEvent(REVERT_CURRENT_OBJECT_SELECTION);
			return false;
		} catch (CloneNotSupportedException e) {
	    	return false;
	    }
	    
	    return true;
	}
	
	
	/*****************************/
	/* Generic Dialog boxes here */
	
	/**
	 * 
	 * @param msg
	 */
	void showErrorMessage(String msg){
		
		JOptionPane.showMessageDialog(uiToken, 
			msg, LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Fires MODIFIED_ROLE if propogateChange is set, MODIFIED_ACCOUNT_ENABLEMENT otherwise.
	 * @param propogateChange
	 */
	public void propogateAccountEnablement(boolean propogateChange) {
	    if (propogateChange)
		fireStateChangeEvent(MODIFIED_ROLE);
	    else 
		fireStateChangeEvent(MODIFIED_ACCOUNT_ENABLEMENT);
	}
	
	/**
	 * Enables or disables the account of the current user.
	 * @return whether the account is disabled
	 */
	boolean toggleCurrentUserAccount() {
		SecurityUserPropertiesModel accountProperties = getCurrentUser().getUserProperties();
		
		try {
			// The server is updated first. The local flag and the matching list entry change only
			// if that call succeeds.
			SecurityAdminServiceWS.updateAccountDisabled(getCurrentUser().getId(),
													    !accountProperties.getAccountDisabled());
			accountProperties.setAccountDisabled(!accountProperties.getAccountDisabled());
			
			SecurityUserModel user;
			for (Iterator i = users.iterator(); i.hasNext();){
				user = (SecurityUserModel)i.next();
				if ( user.getId().equals(getCurrentUser().getId())) {
					user.getUserProperties().setAccountDisabled(accountProperties.getAccountDisabled());
					break;
				}
			}
			
			fireStateChangeEvent(MODIFIED_ACCOUNT_ENABLEMENT);
			
		} catch (MVEValidationCanceledException mvecex) {
		} catch (RemoteException cee) {
			// After a failure the flag is still the old value, so a disabled account reports that
			// enabling failed.
			showErrorMessage(
				LangStringResources.getString(accountProperties.getAccountDisabled() ?
					"security.ui.failedToEnableAccount" : "security.ui.failedToDisableAccount"
				)
			);
		}
		
		// Returns the flag after the attempt; it is unchanged if the call failed.
		return accountProperties.getAccountDisabled();
	}
	
	/**
	 * Null-safe equality: two nulls are equal, and a null is never equal to a non-null value.
	 */
	private boolean equals(Object o1, Object o2){
		
		if ( o1 == null ) {
			return o2 == null;
		}else
			return o1.equals(o2);
	}

	/**
	 * Property comparison depends on whether the user is an active directory user. A single null
	 * side counts as a difference.
	 */
	private boolean equals(SecurityUserPropertiesModel props1, SecurityUserPropertiesModel props2, boolean isActiveDirectoryUser){
		if(props1 == null && props2 == null)
			return true;
		else if(props1 == null)
			return false;
		else if(props2 == null)
			return false;
		else
			return props1.equals(props2, isActiveDirectoryUser);
	}
	/**
	 * @param assignedRoleList
	 */
	void processRoleListOnSave(ArrayList assignedRoleList) {
		if ( (null != getCurrentUser()) && (!entitiesEqual(assignedRoleList, getCurrentUser().getRoleList()))) {
			modifiedRolesForUser();
		}
	}
	
	void deleteActiveItem(){
		//Delete the group or user from its respective collection.
		if ( selectedObject instanceof SecurityUserModel ) {
			removeCurrentObjectFrom(users);
			currentUser = null;
		} else { 
			removeCurrentObjectFrom(roles);
			currentGroup = null;
		}
		
		// The record is cleared before the selection, and setCurrentObject(null) then fires
		// CURRENT_OBJECT_SET_NULL.
		setCurrentSecurityRecord(null);
		setCurrentObject(null);
	}
	
	private void removeCurrentObjectFrom(Vector entities){
		
		SecurityEntityModel e = null;
		for ( int i = 0; i < entities.size(); i++ ){
			e = (SecurityEntityModel)entities.elementAt(i);
			// Entries are matched by name rather than id, and only the first match is removed. The
			// break also avoids skipping elements after the vector shifts.
			if ( e.getName().equals(selectedObject.getName()) ) {
				entities.remove(e);
				fireStateChangeEvent(USER_GROUP_REMOVED);
				break;
			}
		}
	}
	
	String validateCurrentRole(){
		
		return validateUniqueName(getRoles(), RESOURCE_BUNDLE_ROOT_ROLE, DEFAULT_MIN_ROLENAME_LENGTH);
	}
	
	String validateCurrentUser(){
		 StringBuffer errorMsg = null;
		 String tmpWarning = null;
		 
		 // The same name check is used for both kinds of user. For a user that is neither kind the
		 // name check is skipped and only logged.
		 if (currentUser.isActiveDirectoryUser()) {
				tmpWarning = validateUniqueName(getUsers(), RESOURCE_BUNDLE_ROOT_USER, DEFAULT_MIN_ROLENAME_LENGTH);
			} 
		 else if (currentUser.isMetasysLocalUser()){
				tmpWarning = validateUniqueName(getUsers(), RESOURCE_BUNDLE_ROOT_USER, DEFAULT_MIN_ROLENAME_LENGTH);
			}
		 else {
			 logger.error("User ["+currentUser.getName()+"] was neither a metasys local nor active directory user");
		 }
		 
		 if ( tmpWarning != null ) {
    			errorMsg = new StringBuffer(tmpWarning);
		 }
		 // Password checks apply only to users that are not active directory users.
		 if (!currentUser.isActiveDirectoryUser()) {
			tmpWarning = validatePassword(); 
			
			if ( tmpWarning != null ) {
				if ( errorMsg == null ) {
					errorMsg = new StringBuffer(tmpWarning);
	   			} else {
	   				// Each further message is separated by a blank line. The method returns null
	   				// when every check passes.
	   				errorMsg.append("\n\n").append(tmpWarning);
	   			}
			}
			 
			tmpWarning = validateMinPasswordLength(); 
			
			if ( tmpWarning != null) {
				if ( errorMsg == null ) {
				    errorMsg = new StringBuffer(tmpWarning);
				} else {
				    errorMsg.append("\n\n").append(tmpWarning);
				}
			}
			tmpWarning = validateMaxPasswordLength(); 
			
			if ( tmpWarning != null) {
				if ( errorMsg == null ) {
				    errorMsg = new StringBuffer(tmpWarning);
				} else {
				    errorMsg.append("\n\n").append(tmpWarning);
				}
			}
		 }
		tmpWarning = validateUserRoles();
		if (tmpWarning != null) {
			if (errorMsg == null) {
				errorMsg = new StringBuffer(tmpWarning);
			} else {
				errorMsg.append("\n\n").append(tmpWarning);
			}
		}
		if (!currentUser.isActiveDirectoryUser()) {
			tmpWarning = validateProfileEmailAddress(currentUser.getUserProfile());
			if ( tmpWarning != null) {
				if ( errorMsg == null ) {
				    errorMsg = new StringBuffer(tmpWarning);
				} else {
				    errorMsg.append("\n\n").append(tmpWarning);
				}
			}
		}
		tmpWarning = validateAccountPolicy(currentUser.getUserAccountPolicy());
		if (tmpWarning != null) {
			if (errorMsg == null) {
			    errorMsg = new StringBuffer(tmpWarning);
			} else {
			    errorMsg.append("\n\n").append(tmpWarning);
			}
		}
		
		return errorMsg == null ? null : errorMsg.toString();
	}

	private String validatePassword() {		
		return validatePassword(getCurrentUser().getUserProperties().getPassword(),
								getCurrentUser().getUserProperties().getVerifyPassword(),
								getCurrentUser().getName());
	}
	
	private String validateMinPasswordLength() {		
		return validateMinPasswordLength(getCurrentUser().getUserProperties().getMinPasswordLength());
	}
	
	private String validateMaxPasswordLength() {		
		return validateMaxPasswordLength(getCurrentUser().getUserProperties().getMaxPasswordLength(),
										 getCurrentUser().getUserProperties().getMinPasswordLength());
	}
	
	/**
	 * Validates the password and verify password. 
	 * @param password
	 * @param verifyPassword
	 * @param userName
	 */
	public String validatePassword(String password, String verifyPassword, String userName) {
		
		if ( (null == password) || (password.trim().length() == 0)) {
			return LangStringResources.getString("security.ui.user.invalidpasswordnullcheck");
		} else if ( !password.equals(verifyPassword)) {
			return LangStringResources.getString("security.ui.user.invalidpasswordagreement");
		}
		
		return null;
	}
	
	String validateMinPasswordLength(int minPasswordLength) {		
		// The minimum is fixed at 8, the same value as DEFAULT_MIN_PASSWORD_LENGTH. The message
		// shows that 8.
		if (minPasswordLength < 8 ) {
			return new MessageFormat(LangStringResources.getString("security.ui.user.invalideminpasswordlength")).format(new Object[] {"8"});
		}
		
		return null;
	}
	
	String validateMaxPasswordLength(int maxPasswordLength, int minPasswordLength) {		
		// The maximum must be at least 8 and at least the minimum. The message shows whichever
		// bound was missed.
		if (maxPasswordLength < 8 ) {
			return new MessageFormat(LangStringResources.getString("security.ui.user.invalidemaxpasswordlength")).format(new Object[] {"8"});
		} else if (maxPasswordLength < minPasswordLength ) {
			return new MessageFormat(LangStringResources.getString("security.ui.user.invalidemaxpasswordlength")).format(new Object[] {"" + minPasswordLength});
		}
		return null;
	}
	
	private String validateAccountPolicy(SecurityUserAccountPolicyModel accountPolicy) {
		StringBuffer errorMsg = null; 
		// Each policy value must be at least 1 unless its matching "never" or "no" flag is set.
		// The message is filled with the maximum for that field, for example 365 for password
		// expiry days.
		if ( accountPolicy.getPasswordExpiresDays() < 1 && !accountPolicy.getPasswordNeverExpires()) {
			errorMsg = appendMessage(errorMsg, "security.ui.user.invalidpasswordexpiresdays", MAX_PASSWORD_EXPIRES_DAYS );
		}
		
		if ( accountPolicy.getRememberPasswordsNumber() < 1 && !accountPolicy.getNoPasswordHistory()) {
			errorMsg = appendMessage(errorMsg, "security.ui.user.invalidrememberpasswordsnumber", MAX_REMEMBER_PASSWORDS_NUMBER );
		}
		
		if ( accountPolicy.getTerminateMinutes() < 1 && !accountPolicy.getNeverTerminateSession()) {
			errorMsg = appendMessage(errorMsg, "security.ui.user.invalidterminateminutes", MAX_TERMINATE_SESSION_MINUTES );
		}
		
		if ( accountPolicy.getBadLoginAttempts() < 1 && !accountPolicy.getNoAccountLockout()) {
			errorMsg = appendMessage(errorMsg, "security.ui.user.invalidbadloginattempts", MAX_BAD_LOGON_ATTEMPTS );
		}
		
		if ( accountPolicy.getAccountDormantDays() < 1 && !accountPolicy.getAccountNeverDormant()) {
			errorMsg = appendMessage(errorMsg, "security.ui.user.accountDormantDays", MAX__DORMANT_DAYS );
		}
		
		return (null == errorMsg) ? null : errorMsg.toString();
	}

	private StringBuffer appendMessage(StringBuffer errorMsg, String resourceKey, int messageNumber) {
		if ( errorMsg == null ) {
		    errorMsg = new StringBuffer();
		} else {
		    errorMsg.append("\n\n");
		}
		errorMsg.append(new MessageFormat(LangStringResources.getString(resourceKey)).format(new Object[] {messageNumber +""}));
		return errorMsg;
	}

	/**
	 * Validates the e-mail address of the profile, if one is set.
	 * @param profile
	 */
	String validateProfileEmailAddress(SecurityUserProfileModel profile) {
	    
		if ( (null != profile) && (null != profile.getEmailAddress()) && 
		     (profile.getEmailAddress().trim().length() > 0) && 
		     (!DataTypeUtilities.validateEmailAddress(profile.getEmailAddress()))) {
			return LangStringResources.getString("security.ui.user.invalidemailaddress");
		}
		
		return null;
	}
	
	/**
	 * Checks that the name of the current object is long enough, not reserved and unique.
	 * @param source
	 * @param resourceBundleKey
	 * @param minNameLength
	 * @return the error message, or null if the name is valid
	 */
	private String validateUniqueName(Collection source, String resourceBundleKey, int minNameLength){
		
		String name = getCurrentObject().getName();
		
		// The name must reach minNameLength after trimming. Otherwise the invalid-format message
		// is returned with the minimum length.
		if ( (null != name) && (name.trim().length() >= minNameLength)) {
		    // Reserved names are rejected regardless of case.
		    if ("IntraComputer".equalsIgnoreCase(name)
			|| "EAdmin".equalsIgnoreCase(name)) {
				return new MessageFormat(LangStringResources.getString("security.ui.reservedName"))
					.format(new Object[] {name});
			}
		    SecurityEntityModel entity;
		    for ( Iterator i = source.iterator(); i.hasNext(); ){
		    	entity = (SecurityEntityModel)i.next();
		    	// Uniqueness ignores case. The entity whose id matches the current object's id
		    	// does not count as a clash.
		    	if ( 	(name.equalsIgnoreCase(entity.getName())) ) {
		    	 	if(!getCurrentObject().getId().equals(entity.getId())){
		    			return LangStringResources.getString(resourceBundleKey + "nonuniquename");
		    	 	}
		    	}
		    }
		    // In UILite mode, user names must also differ from the hidden accounts, which do not
		    // appear in the user list.
		    if(MetasysProperties.serviceModeIsUILite() && resourceBundleKey.equals(RESOURCE_BUNDLE_ROOT_USER)){
		    	for ( Iterator i = hiddenUsers.iterator(); i.hasNext(); ){
		    		entity = (SecurityUserModel)i.next();
			    	if ( 	(name.equalsIgnoreCase(entity.getName())) ) {
			    	 	if(!getCurrentUser().getId().equals(entity.getId())){
			    			return new MessageFormat(LangStringResources.getString("security.ui.useraleadyexist")).format(new Object[] {"'"+name+"'"});
			    	 	}
			    	}
			    }
		    }
		    return null;
		}
		
		return new MessageFormat(LangStringResources.getString(resourceBundleKey + "invalidnameformat"))
		   .format(new Object[] {minNameLength + ""});
	}
	
	private String validateUserRoles(){
		
		String message = null;
		
		if( getCurrentUser().getRoleList().size() < 1){
			message = LangStringResources.getString("security.ui.usermusthaverole");
		}
		// The tenant check runs last and replaces the missing-role message, so at most one message
		// is returned.
		if ( (getCurrentUser().getUserProperties().getAccessType() == 2)
			    && (getCurrentUser().isAdministrator())) {				
			message = LangStringResources.getString("security.ui.tenantnoadmin");
		}
		return message;
	}
	
	/**
	 * Saves the security record of the current user or role.
	 * @return false if the save was canceled or failed
	 */
	
	boolean saveSecurityRecord(){
	    try {
	    	boolean isActiveDirectoryUser = false;
	    	String objectType             = "user";
			
			// A selection that is not a role is treated as a user. A cancel or failure fires a
			// revert so the caller can undo the selection change.
			if (selectedObject instanceof SecurityGroupModel) {
				objectType = "group";
			} else {
				isActiveDirectoryUser = ((SecurityUserModel)selectedObject).isActiveDirectoryUser();
			}
			
			SecurityAdminServiceWS.saveSecurityRecord(
					currentSecurityRecord, 
					selectedObject.getId(), 
					objectType, 
					false,
					isActiveDirectoryUser);
		} catch (MVEValidationCanceledException mvecex) {
			fireStateChangeEvent(REVERT_CURRENT_OBJECT_SELECTION);
			return false;
		} catch (RemoteException cee) {
	    	showErrorMessage(LangStringResources.getString("security.ui.failedtosavesecurityrecord"));
			fireStateChangeEvent(REVERT_CURRENT_OBJECT_SELECTION);
			return false;
		}
		
		return true;
	}
	/**
	 * Check if this user id is active directory user
	 * @param id
	 * @return
	 */
	private boolean isActiveDirectoryUser(String id) {
		SecurityUserModel userModel; 
		// The id is looked up in the loaded user list. Ids not found there count as not being
		// active directory users.
		for (Iterator iter = users.iterator(); iter.hasNext();) {
			userModel = (SecurityUserModel) iter.next();
			if (userModel.getId().equals(id)) {
				return userModel.isActiveDirectoryUser();
			}
		}
		return false;
	}
}
