/*
 * Remote command that fetches a user security record. id, type, record type and an
 * include-action-map flag go out as string parameters. The response becomes a UserSecurityRecord
 * with one PermissionSet per PermissionSet element: a set whose category attribute is 9999 is
 * built as a SystemPermissionSet and any other as a CategoryPermissionSet. When the flag is
 * "true", execute also builds a map from each action id to the id of the ActionSet that contains
 * it.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.security.CategoryPermissionSet;
import com.rennovio.domain.security.PermissionSet;
import com.rennovio.domain.security.SystemPermissionSet;
import com.rennovio.domain.security.UserSecurityRecord;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.SecurityRecordRmtCmd;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implementation of SecurityRecordRmtCmd.
 */
public class GetSecurityRecordRmtCmd extends AbstractRemoteCommand
		implements SecurityRecordRmtCmd {
	/**
	 * Replaced by a new record on every execute, and null before the first run.
	 */
	private UserSecurityRecord record;
	/**
	 * Rebuilt only when includeActionMap is "true". Otherwise it keeps its previous value, or null
	 * if never built.
	 */
	private Map<String, String> actionMap;

	protected static final String SYSTEM_CATEGORY = "9999";

	/**
	 * Does not put includeActionMap, so the action map is built only after
	 * setIncludeActionMap(true). The properties constructor defaults the flag to false.
	 */
	public GetSecurityRecordRmtCmd() {

	}

	public GetSecurityRecordRmtCmd(Properties props) {
		super(props);
		setIncludeActionMap(false);
	}

	public void setId(String id) {
		this.put("id", id);
	}

	public void setEntityType(String type) {
		this.put("type", type);
	}

	public void setIncludeActionMap(boolean incl) {
		// Stored as "true" or "false", which execute compares exactly.
		this.put("includeActionMap", "" + incl);
	}

	public void setRecordType(String recordType) {
		this.put("recordType", recordType);
	}

	public UserSecurityRecord getRecord() {
		return record;
	}

	protected void setRecord(UserSecurityRecord record) {
		this.record = record;
	}

	public Map<String, String> getActionMap() {
		return actionMap;
	}

	protected void setActionMap(Map<String, String> _actionMap) {
		actionMap = _actionMap;
	}

	public void execute() throws CommandExecutionException {
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

		try {
			// Exceptions are not caught here. They propagate to the caller after finally closes
			// the dispatcher.
			Element response = dispatcher.dispatch(this);

			record = new UserSecurityRecord();

			PermissionSet pset = null;

			NodeList psetList = response.getElementsByTagName("PermissionSet");

			for (int i = 0; i < psetList.getLength(); i++) {
				// getElementsByTagName returns elements in document order, so re-querying gives
				// the same element as psetList.item(i).
				Element currentPSet = (Element) response.getElementsByTagName(
						"PermissionSet").item(i);

				pset = null;

				// getAttribute returns an empty string when the attribute is absent, so a set
				// without a category is built as a CategoryPermissionSet.
				if (SYSTEM_CATEGORY.equals(currentPSet.getAttribute("category"))) {
					pset = (PermissionSet) BusinessObjectFactory
							.createBusinessObject(SystemPermissionSet.class,
									currentPSet);
				} else {
					pset = (PermissionSet) BusinessObjectFactory
							.createBusinessObject(CategoryPermissionSet.class,
									currentPSet);
				}

				pset.resetToUnmodified();

				record.setPermissionSet(pset);
			}

			if ("true".equals(this.get("includeActionMap"))) {
				actionMap = new HashMap<String, String>();

				NodeList actionSetList = response
						.getElementsByTagName("ActionSet");

				for (int i = 0; i < actionSetList.getLength(); i++) {
					Element currentActionSet = (Element) response
							.getElementsByTagName("ActionSet").item(i);

					String currentPSetId = currentActionSet
							.getAttribute("id");

					// Searches all descendants, so Action elements nested deeper under the
					// ActionSet are counted too.
					NodeList actionList = currentActionSet
							.getElementsByTagName("Action");

					for (int j = 0; j < actionList.getLength(); j++) {
						Element currentAction = (Element) currentActionSet
								.getElementsByTagName("Action").item(j);

						String actionId = currentAction.getAttribute("id");

						// An action id listed in several ActionSets keeps the last one in document
						// order. For example, action "7" in set "A" and then in set "B" maps to
						// "B".
						actionMap.put(actionId, currentPSetId);
					}
				}
			}
		} finally {
			dispatcher.close();
		}
	}
}
