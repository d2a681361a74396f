/*
 * Sends user lookups, user saves and user listings to the web-service call for either the Active
 * Directory domain or the local Metasys domain, picked by the domain type passed in. Every method
 * is static and keeps no state, so calls can come in any order. The private constructor means the
 * class is never instantiated.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * This adapter separates Security Admin EGUI from the backend code. 
 * only dependent on SecurityAdminServiceWS and Security Domain Model (Security UI Model)
 *
 */

public final class SecurityAdminWSAdapter {

	private SecurityAdminWSAdapter() {}
	
	/**
	 * Because the constant is on the left of equals, a null domain type does not throw
	 * NullPointerException. It fails both checks and ends in the IllegalArgumentException, with
	 * "null" in the message. withInFolder is passed unchanged to the chosen service call.
	 */
	public static SecurityUserModel getUserDetail(final SecurityConstants.DomainType domainType, final String id, final String withInFolder) throws CommandExecutionException {
		SecurityUserModel user = null;
		if (SecurityConstants.DomainType.ACTIVE_DIRECTORY_DOMAIN.equals(domainType)) {
			user = SecurityAdminServiceWS.getADUserDetail(id, withInFolder);
		} else if (SecurityConstants.DomainType.METASYS_LOCAL_DOMAIN.equals(domainType)) {
			user = SecurityAdminServiceWS.getUserDetail(id, withInFolder);
		} else {
			throw new IllegalArgumentException("Unexpected domain type [" + domainType + "]");
		}
		
		return user;
	}
	
	/**
	 * Returns the string the chosen save call gives back. An unknown domain type throws before any
	 * remote call is made.
	 */
	public static String saveUserDetail(final SecurityConstants.DomainType domainType, final SecurityUserModel model, final MVEData data) throws RemoteException {
		String xml = null;
		
		if (SecurityConstants.DomainType.ACTIVE_DIRECTORY_DOMAIN.equals(domainType)) {
			xml = SecurityAdminServiceWS.saveADUserDetail(model, data);
		} else if (SecurityConstants.DomainType.METASYS_LOCAL_DOMAIN.equals(domainType)) {
			xml = SecurityAdminServiceWS.saveUserDetail(model, data);
		} else {
			throw new IllegalArgumentException("Unexpected domain type [" + domainType + "]");
		}
		
		return xml;
	}
	
	/**
	 * Same dispatch as getUserDetail: the Active Directory user list or the local user list. Any
	 * other domain type, null included, throws IllegalArgumentException.
	 */
	public static Vector<SecurityUserModel> getAllUsers(final SecurityConstants.DomainType domainType) throws CommandExecutionException {
		Vector<SecurityUserModel> allUsers = null;
		
		if (SecurityConstants.DomainType.ACTIVE_DIRECTORY_DOMAIN.equals(domainType)) {
			allUsers = SecurityAdminServiceWS.getActiveDirectoryUsers();
		} else if (SecurityConstants.DomainType.METASYS_LOCAL_DOMAIN.equals(domainType)) {
			allUsers = SecurityAdminServiceWS.getAllUsers();
		} else {
			throw new IllegalArgumentException("Unexpected domain type [" + domainType + "]");
		}
		
		return allUsers;
	}
	
	/**
	 * Unlike the overload above, this one takes no domain type and asks only for local-domain
	 * users.
	 */
	public static Vector<SecurityUserModel> getAllUsers() throws CommandExecutionException {
		final Vector<SecurityUserModel> localUsers = SecurityAdminServiceWS.getAllUsers();
		
		return localUsers;
	}
}
