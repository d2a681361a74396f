/*
 * Fetches a role's membership. setGroupId stores the id under the roleId parameter, and execute
 * dispatches the request and builds a MetasysGroup from the first MetasysGroup element. getGroup
 * returns that group, or null until a run succeeds. The dispatcher is closed on success and on
 * failure.
 */
package com.rennovio.metasys.command.ldap.activedirectory;

import com.rennovio.domain.security.MetasysGroup;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.w3c.dom.Element;

public class GetADUsersInMSEARole extends AbstractRemoteCommand {

	private MetasysGroup group;

	/**
	 * GetADUsersInMSEARole constructor.
	 * 
	 * @param defaultProps
	 *            java.util.Properties
	 */
	public GetADUsersInMSEARole(Properties defaultProps) {
		super(defaultProps);
	}

	public void setGroupId(String roleId) {
		put("roleId", roleId);
	}

	public MetasysGroup getGroup() {
		return group;
	}

	/**
	 * Execute this command.
	 */
	@Override
	public void execute() throws CommandExecutionException {
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try {
			Element retVal = dispatcher.dispatch(this);

			this.group = (MetasysGroup) BusinessObjectFactory.createBusinessObject(MetasysGroup.class,
					retVal.getElementsByTagName("MetasysGroup").item(0));

		} finally {
			dispatcher.close();
		}
	}

}
