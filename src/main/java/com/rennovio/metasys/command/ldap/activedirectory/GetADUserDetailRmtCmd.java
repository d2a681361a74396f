/*
 * Fetches a user's details and builds a MetasysUser from the first MetasysUser element of the
 * response. It may then rewrite the global FrameworkProperties user name and domain, and the
 * session user name, to the server's fully qualified spelling. On the first execution that reaches
 * the check, it sets the static areNavViewPermissionsSupported flag from whether the response
 * holds ObjectViews. Both static flags are shared by all instances in the process.
 */
package com.rennovio.metasys.command.ldap.activedirectory;

import com.rennovio.domain.objectview.ObjectViewList;
import com.rennovio.domain.security.MetasysUser;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.login.LoginPanel;

import java.util.Properties;

import org.w3c.dom.Element;

public class GetADUserDetailRmtCmd extends AbstractRemoteCommand {
	private static final long serialVersionUID = 1L;
	private MetasysUser user;
	/**
	 * Starts false and is only ever set to true, never reset.
	 */
	public static boolean areNavViewPermissionsSupported = false;
	/**
	 * Set by the first response that reaches the check, so later responses are never inspected,
	 * even if the first lacked ObjectViews.
	 */
	private static boolean checkedOnces = false; // navigation view support is
													// checked only once

	public GetADUserDetailRmtCmd(Properties defaultProps) {
		super(defaultProps);
	}

	public void setOptionList(String unencodedOptionList) {
		put("optionlist", unencodedOptionList);
	}

	public void setUserId(String unencodedUserId) {
		put("id", unencodedUserId);
	}

	/**
	 * Stored as the string "true" or "false" in the request parameters.
	 */
	public void setSumProperties(boolean sumProperties) {
		if (sumProperties) {
			put("sumproperties", "true");
		} else {
			put("sumproperties", "false");
		}
	}

	public MetasysUser getUser() {
		return this.user;
	}

	@Override
	public void execute() throws CommandExecutionException {
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try {
			Element retVal = dispatcher.dispatch(this);
			this.user = (MetasysUser) BusinessObjectFactory.createBusinessObject(MetasysUser.class,
					retVal.getElementsByTagName("MetasysUser").item(0));

			// Align FrameworkProperties.userName, .domain and the session user
			// name with the fully qualified name returned by the server.
			String fullyQualifiedUsername = user.getUserProperties().getName();
			String username = FrameworkProperties.userName;
			// Builds the local name as user@domain only when a domain is set and it is not the
			// localized local Metasys domain; user "user1" with domain "DOMAIN1" gives
			// "user1@DOMAIN1".
			if (FrameworkProperties.domain != null && FrameworkProperties.domain.length() > 0
					&& !FrameworkProperties.domain.equals(LoginPanel.LOCALIZED_DOMAIN_LOCAL_METASYS)) {
				username = username + "@" + FrameworkProperties.domain;
			}
			// Rewrites only when the names differ exactly and either match ignoring case or the
			// server's user id equals the logged-in id. For example, local "user1@DOMAIN1" against
			// server "User1@domain1" differs only in case, so the globals take the server
			// spelling.
			if (username.compareTo(fullyQualifiedUsername) != 0
					&& (username.compareToIgnoreCase(fullyQualifiedUsername) == 0
							|| user.getId() != null && user.getId().equals(FrameworkProperties.userId))) {
				FrameworkProperties.userName = ApacheSOAPDispatcher.splitUserNameFromDomain(fullyQualifiedUsername);
				FrameworkProperties.domain = ApacheSOAPDispatcher.splitDomainFromUserName(fullyQualifiedUsername);
				MetasysProperties.setSessionUserName(fullyQualifiedUsername);
			}

			if (checkedOnces == false) {
				checkedOnces = true;

				// Support is inferred solely from the factory returning a non-null list for the
				// first ObjectViews element.
				ObjectViewList navViews = (ObjectViewList) BusinessObjectFactory.createBusinessObject(
						ObjectViewList.class, retVal.getElementsByTagName("ObjectViews").item(0));
				if (navViews != null) {
					areNavViewPermissionsSupported = true;
				}
			}
		} finally {
			dispatcher.close();
		}
	}
}
