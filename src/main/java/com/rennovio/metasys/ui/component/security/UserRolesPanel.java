package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.security.MetasysEntity;
import com.rennovio.domain.security.MetasysGroup;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JPanel;

public class UserRolesPanel extends JPanel
{
	private static final long serialVersionUID = 9075503395054494952L;
	private DualListManager<SecurityGroupModel> listManager;
	private boolean failedDuringAdd = false;
	
	/**
	 * Constructor.
	 */
	public UserRolesPanel()
	{
		this(null);
	}
	
	/**
	 * Constructor.
	 * @param parent The parent container.
	 */
	UserRolesPanel(ParentContainer parent)
	{
		super(new BorderLayout());
		
		listManager = DualListManager.createNormal(parent);
		listManager.setColumn1Label(LangStringResources.getString("security.ui.availableroles"));
		listManager.setColumn2Label(LangStringResources.getString("security.ui.assignedroles"));
		listManager.setAddButtonText(LangStringResources.getString("common.add") + " ->");
		listManager.setRemoveButtonText("<- " + 
									LangStringResources.getString("common.remove"));
		// The validator collects rejected names during a transfer and reports them through one
		// localized message. failedDuringAdd is taken from the most recent rejection and picks the
		// add or remove wording.
		listManager.setActionValidator(new DualListManagerActionValidator() {
			private ArrayList<String> failedNames = new ArrayList<String>();
			private StringBuffer namesBuf = new StringBuffer();
			
			public void clearErrorMessage()
			{
				failedNames.clear();
				namesBuf.setLength(0);
			}
			
			public String getErrorMessage()
			{
				// An empty string means no transfer was rejected.
				if(failedNames.size() == 0) return "";
				// namesBuf is not cleared here, so calling this twice without clearErrorMessage in
				// between repeats the names, e.g. "A, B" becomes "A, B, A, B".
				for(int i = 0 ; i < failedNames.size() ; i++)
				{
					if(namesBuf.length() > 0) namesBuf.append(", ");
					namesBuf.append(failedNames.get(i));
				}
				
				String msg;
				if(failedDuringAdd)
					msg = "security.ui.cantAddToUser";
				else msg = "security.ui.cantRemoveUser";
				
				Object[] args = { namesBuf.toString(),
					SecurityDataModel.instance().getCurrentUser().getName() };
				
				return new MessageFormat(LangStringResources.getString(msg)).format(args);
			}
			
			public boolean validateTransferFromList1(Object obj)
			{
				boolean valid = true;
				SecurityEntityModel sem = (SecurityEntityModel)obj;
				if(sem instanceof DefaultSecurityGroupModel)
				{
					Object vo = ((DefaultSecurityGroupModel)sem).getValueObject();
					// An access type of 2 blocks assigning ADMINISTRATOR to the user. Any role
					// change for MetasysSysAgent made by another login is blocked too.
					if(vo instanceof MetasysGroup)					
						valid = !(("ADMINISTRATOR".equals(((MetasysGroup)vo).getName()) && 
								2 == SecurityDataModel.instance().
								getCurrentUser().getUserProperties().getAccessType()) || 
								isCurrentUserMetasysSysAgent());
				}
				
				if(!valid)
				{
					failedNames.add(sem.getName());
					failedDuringAdd = true;
				}
				return valid;
			}
			
			public boolean validateTransferFromList2(Object obj)
			{
				boolean valid = true;
				SecurityEntityModel sem = (SecurityEntityModel)obj;
				if(sem instanceof DefaultSecurityGroupModel)
				{
					Object vo = ((DefaultSecurityGroupModel)sem).getValueObject();
					if(vo instanceof MetasysGroup)					
					{
						MetasysGroup role = (MetasysGroup)vo;
						String name = SecurityDataModel.instance().getCurrentUser().getName();
						// ADMINISTRATOR cannot be taken from MetasysSysAgent, and another login
						// cannot remove any role from that account.
						valid = !(("ADMINISTRATOR".equals(role.getName()) && "MetasysSysAgent".equals(name)) || 
								isCurrentUserMetasysSysAgent());
					}
				}
				
				if(!valid)
				{
					failedNames.add(sem.getName());
					failedDuringAdd = false;
				}
				return valid;
			}
		});
		
		add(listManager);
		initialize();
		// A read-only Active Directory user still shows its roles, but the lists cannot be edited.
		if(SecurityDataModel.instance().getCurrentUser().isActiveDirectoryUser() &&
		   SecurityDataModel.isCurrentADUserReadOnly()) listManager.setEnabled(false);
	}

	/**
	 * Indicates whether the user being edited is the MetasysSysAgent while
	 * the logged-in user is not.
	 * @return boolean true if the edited user is MetasysSysAgent and the
	 *         logged-in user is someone else.
	 */
	private boolean isCurrentUserMetasysSysAgent()
	{
		// Both names are compared without regard to case, so "metasyssysagent" counts as the same
		// account.
		return !(FrameworkProperties.userName.equalsIgnoreCase("MetasysSysAgent")) &&
				SecurityDataModel.instance().getCurrentUser().getName().
				equalsIgnoreCase("MetasysSysAgent");
	}
	
	/**
	 * Initialization.
	 */
	private void initialize()
	{
		SecurityUserModel currentUser = SecurityDataModel.instance().getCurrentUser();

		// set up available roles
		Collection availableRoles = new ArrayList<SecurityGroupModel>(
										SecurityDataModel.instance().getRoles());
		Hashtable rolesAsMap = getRolesAsMap((ArrayList)availableRoles);
		
		// initialize users role list if none present
		Collection roleList = currentUser.getRoleList();
		if(roleList == null)
		{
			roleList = new ArrayList<MetasysGroup>();
			// A null role list is replaced on the user itself, so later code can add to it and the
			// UI can write back to it.
			currentUser.setRoleList(roleList);
		}
		
		// a new user (id -1) that is not a copy gets the default role
		if("-1".equals(currentUser.getId()))
		{
			if(null == currentUser.getCopyOfId()) // new default user
				roleList.add((MetasysGroup)SecurityDataModel.DEFAULT_USER_GROUP.
									getValueObject());
		}
		
		// stage all roles in an available list while we match up which are
		// assigned for the assigned list; remove items from available and
		// add to assigned appropriately
		Collection assignedRoles = new ArrayList<SecurityGroupModel>(roleList.size());
		Iterator iterator = roleList.iterator();
		while(iterator.hasNext())
		{
			SecurityGroupModel sgm = new DefaultSecurityGroupModel(
										(MetasysGroup)iterator.next());
			SecurityGroupModel avlRole = (SecurityGroupModel)rolesAsMap.get(sgm.getId());
			// Every assigned role must exist in the data model's role list. Otherwise construction
			// fails with the role and object ids rather than showing a partial assignment.
			if(avlRole == null) {
				SecurityEntityModel currentObject = SecurityDataModel.instance().getCurrentObject();
				throw new RuntimeException("Invalid role (id=" + sgm.getId() + ") assigned to user (id="
						+ currentObject.getId() + ").");
			}
			else
			{
				// take the name from the matching available role
				sgm.setName(avlRole.getName());
				assignedRoles.add(sgm);
				
				// A role is removed from the available list by identity with the map entry, so no
				// role appears in both columns.
				availableRoles.remove(avlRole);
			}
		}
		listManager.setColumn1Contents(availableRoles);
		listManager.setColumn2Contents(assignedRoles);
	}
	
	/**
	 * Given an ArrayList of SecurityGroupModels, returns the collection
	 * as a Hashtable of key/value pairs where key = role id as String,
	 * and value = SecurityGroupModel.
	 * @param roles	An ArrayList of SecurityGroupModels.
	 * @return Hashtable	A Hashtable of key/value pairs where key = role 
	 *						id as String, and value = SecurityGroupModel.
	 */
	private Hashtable<String, SecurityGroupModel> getRolesAsMap(ArrayList<SecurityGroupModel> roles)
	{
		Hashtable<String, SecurityGroupModel> map = new Hashtable<String, SecurityGroupModel>();
		for(int i = 0; i < roles.size() ; i++)
		{
			SecurityGroupModel sgm = roles.get(i);
			// If two roles share an id, the later one replaces the earlier in the map.
			map.put(sgm.getId(), sgm);
		}
		return map;
	}
	
	/**
	 * Writes applicable data from the ui to the parameter model.
	 * @param	model	The SecurityUserModel to initialize.
	 */
	void setModelToUI(SecurityUserModel model)
	{
		// A new collection replaces the model's role list, so changes made in the UI reach the
		// model only through this call.
		Collection<MetasysGroup> roles = new ArrayList<MetasysGroup>();
		Collection<SecurityGroupModel> assigned = listManager.getColumn2Contents();
		for(SecurityGroupModel sgm : assigned)
			roles.add((MetasysGroup)sgm.getValueObject());
		model.setRoleList(roles);
	}
	
	/**
	 * Gets the current role assignments set via the UI.
	 * @return Collection<MetasysEntity> A Collection of MetasysEntity objects.
	 */
	Collection<MetasysEntity> getCurrentRoles()
	{
		Collection<MetasysEntity> roles = new ArrayList<MetasysEntity>();
		Collection<SecurityGroupModel> assigned = listManager.getColumn2Contents();
		for(SecurityGroupModel sgm : assigned)
			roles.add((MetasysEntity)sgm.getValueObject());
		return roles;
	}
}
