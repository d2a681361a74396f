/*
 * Security record command that dispatches itself and builds a fresh UserSecurityRecord from every
 * PermissionSet element in the response. When the includeActionMap property is exactly "true", it
 * also maps each action id to the id of its enclosing ActionSet. The dispatcher is closed whether
 * parsing succeeds or fails.
 */
package com.rennovio.metasys.command.ldap.activedirectory;

import com.rennovio.domain.security.CategoryPermissionSet;
import com.rennovio.domain.security.PermissionSet;
import com.rennovio.domain.security.SystemPermissionSet;
import com.rennovio.domain.security.UserSecurityRecord;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.command.GetSecurityRecordRmtCmd;

import java.util.HashMap;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetADSecurityRecordRmtCmd extends GetSecurityRecordRmtCmd {

	public GetADSecurityRecordRmtCmd() {
		super();
	}

	/**
	 * GetADSecurityRecordRmtCmd constructor.
	 * 
	 * @param properties
	 *            java.util.Properties
	 */
	public GetADSecurityRecordRmtCmd(Properties properties) {
		super(properties);
	}

	/**
	 * Execute this command.
	 */
	@Override
	public void execute() throws CommandExecutionException {

		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try {
			Element response = dispatcher.dispatch(this);

			// A new record replaces any from an earlier run, so permission sets never carry over
			// between executions.
			setRecord(new UserSecurityRecord());

			NodeList permissionSets = response.getElementsByTagName("PermissionSet");
			for (int i = 0; i < permissionSets.getLength(); i++) {
				Element next;
				// Re-queries the tag list on each pass; in document order this is the same element
				// as permissionSets.item(i).
				next = (Element) response.getElementsByTagName("PermissionSet").item(i);
				PermissionSet ps = null;
				// category 9999 holds the system permissions
				if ("9999".equals(next.getAttribute("category"))) {
					ps = (PermissionSet) BusinessObjectFactory.createBusinessObject(SystemPermissionSet.class,
							next);
				} else {
					ps = (PermissionSet) BusinessObjectFactory.createBusinessObject(CategoryPermissionSet.class,
							next);
				}
				// Clears the modified state so a freshly parsed set starts out unmodified before
				// it is stored in the record.
				ps.resetToUnmodified();
				getRecord().setPermissionSet(ps);
			}
			// Exact string match: "TRUE" or a missing property skips this block and leaves any
			// earlier action map untouched.
			if ("true".equals(get("includeActionMap"))) {
				setActionMap(new HashMap<>());
				NodeList actionSets = response.getElementsByTagName("ActionSet");
				for (int i = 0; i < actionSets.getLength(); i++) {
					Element nextActionSetEl = (Element) response.getElementsByTagName("ActionSet").item(i);
					String actionSetId = nextActionSetEl.getAttribute("id");
					// getElementsByTagName returns all descendant Action elements, not just direct
					// children of this ActionSet.
					NodeList actions = nextActionSetEl.getElementsByTagName("Action");
					for (int j = 0; j < actions.getLength(); j++) {
						Element nextActionEl = (Element) nextActionSetEl.getElementsByTagName("Action").item(j);
						String actionId = nextActionEl.getAttribute("id");
						// When an action id appears in more than one ActionSet, the set that comes
						// later in document order wins.
						getActionMap().put(actionId, actionSetId);
					}
				}
			}

		} finally {
			dispatcher.close();
		}
	}

}
