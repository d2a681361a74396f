package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Scroll pane holding a tree with Roles and Users branches, plus an Active Directory users branch
 * when AD authentication is on. It listens to the SecurityDataModel singleton and keeps the tree
 * selection in step with that model's current object.
 */
public class UserRolePanel extends JScrollPane implements ChangeListener
{
	private static final long serialVersionUID = 31L;

	/* Logger handler */
	private static Logger logger = LogManager.getLogger (UserRolePanel.class);

	/* UI Tree to display all roles and users */
	private JTree tree;
	/* Root node */
	private DefaultMutableTreeNode root;
	/* Node to hold roles (groups) */
	private DefaultMutableTreeNode roles;
	/* Node to hold users */
	private DefaultMutableTreeNode users;

	/* Node to hold Active Directory users */
	private DefaultMutableTreeNode activeDirectoryUsers;

	/* Models used by the tree to select displayed values */
	private UserRoleTreeCellRenderer renderer;
	private DefaultTreeSelectionModel selectionModel;
	private UserRoleTreeCellEditor cellEditor;

	/* The underlying model of the tree */
	protected DefaultTreeModel treeModel;

	/**
	 * Default constructor.
	 * Sets up the UI components and listeners.
	 */
	public UserRolePanel()
	{
		// Components must exist before the listener is registered, since stateChanged touches the
		// tree and branch nodes.
		setupComponents ();
		// The singleton keeps a reference to this panel until dispose() is called.
		SecurityDataModel.instance ().addChangeListener (this);
	}

	/**
	 * Detach the change listener from the global model.
	 */
	public void dispose ()
	{
		// Call this when the panel is discarded, or the singleton keeps the panel alive and keeps
		// sending it events.
		SecurityDataModel.instance ().removeChangeListener (this);
	}

	/**
	 * Initialize UI components.
	 * Default tree cell options.
	 * Default tree root.
	 * Default tree model.
	 * Default tree controller (selection/editing).
	 */
	private void setupComponents () 
	{
		// Customize the hierarchy icons.
		/* User tree cell renderer */
		renderer = new UserRoleTreeCellRenderer ();
		// Only the open and closed folder icons are set here; leaf icons are picked per node in
		// UserRoleTreeCellRenderer.
		renderer.setOpenIcon (IconResources.getIcon("security.folder.open"));
		renderer.setClosedIcon (IconResources.getIcon("security.folder.closed"));

		// Selection configuration. One node only.
		selectionModel = new DefaultTreeSelectionModel ();
		// Only one node can be selected, so getLastSelectedPathComponent and getSelectionPath
		// always refer to the one selected node.
		selectionModel.setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);

		// Create the root node and all child nodes.
		/* Organizational nodes */
		root = new DefaultMutableTreeNode (LangStringResources.getString ("security.ui.userrolepanel.root"));
		roles = new DefaultMutableTreeNode (LangStringResources.getString ("security.ui.userrolepanel.roles"));
		users = new DefaultMutableTreeNode (LangStringResources.getString ("security.ui.userrolepanel.users"));
		activeDirectoryUsers = new DefaultMutableTreeNode (LangStringResources.getString ("security.ui.userrolepanel.activedirectory.users"));
		roles.setAllowsChildren (true);
		users.setAllowsChildren (true);
		activeDirectoryUsers.setAllowsChildren (true);

		//Default tree model.
		treeModel = new DefaultTreeModel (root);
		//Default tree control.
		tree = new JTree (treeModel)
		{
			static final long serialVersionUID = 31L;

			// Returning null turns off JTree's built-in type-ahead, so typed keys move the
			// selection only through treeKeyTyped.
			public TreePath getNextMatch(java.lang.String prefix, int startingRow, Position.Bias bias)
			{
				return null;
			}
		};
		tree.setCellRenderer (renderer);
		cellEditor = new UserRoleTreeCellEditor ();
		// The root is hidden and has no handles, so the category nodes appear as the top level.
		tree.setShowsRootHandles (false);
		tree.setRootVisible (false);
		tree.setSelectionModel (selectionModel);
		tree.setCellEditor (cellEditor);
		// The tree is editable, but UserRoleTreeCellEditor.isCellEditable refuses every edit until
		// startEdit() is called, so renaming only happens through renameSelectedItem.
		tree.setEditable (true);
		// Attach all nodes to the root.
		root.add (roles);
		root.add (users);
		//don't bother about active direcotry nodes unless ADAuth is getting enabled
		if (SystemPreferenceManager.getInstance ().getActiveDirectoryStatus ().isAdAuthEnabled ())
		{
			root.add (activeDirectoryUsers);
		}

		// Add our tree to the viewport portion of the scroll pane...and off we go...
		setViewportView (tree);

		/**
		 * Set a preferred size to start with.
		 */ 
		int width = (int) Math.round (SecurityComponentsDirector.getFrameWidth () / 3.4);
		// The starting size follows the frame. For example, a 1020 x 940 frame gives 300 x 800.
		int height = (int) Math.round (SecurityComponentsDirector.getFrameHeight () / 1.175) ;

		setPreferredSize(new Dimension (width, height));

		tree.addKeyListener (new KeyAdapter () 
		{
			public void keyTyped (KeyEvent evt)
			{
				// The jump happens first, so the selection change below sees the newly selected
				// node.
				treeKeyTyped (evt);
				// A click count of 1 updates the global model without opening the properties
				// dialog.
				handleSelectionChange (tree.getSelectionPath (), 1);
			}
		});

		/**
		 * Set listeners for mouse and any editing events.
		 */
		MouseAdapter ml = new MouseAdapter ()
		{
			public void mousePressed(MouseEvent e)
			{
				TreePath selPath = tree.getPathForLocation (e.getX (), e.getY ());
				// Press and release are both handled because which of them is the popup trigger
				// depends on the platform.
				handleSelectionChange (selPath, e.getClickCount ());
				handlePopupMenu (e);
			}

			public void mouseReleased(MouseEvent e)
			{
				TreePath selPath = tree.getPathForLocation (e.getX (), e.getY ());
				handleSelectionChange (selPath, e.getClickCount ());
				handlePopupMenu (e);
			}

			protected void handlePopupMenu (MouseEvent e)
			{
				TreePath selPath = tree.getPathForLocation (e.getX (), e.getY ());
				if (e.isPopupTrigger () && selPath != null)
				{
					// The right-clicked node is selected before the popup opens, so the popup acts
					// on that node.
					tree.setSelectionPath (selPath);
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
					Object object = node.getUserObject ();
					SecurityComponentsDirector.showTreePopup (e.getComponent (), object, e.getX (), e.getY ());        		  
				}
			}
		};
		tree.addMouseListener (ml);
	}

	/**
	 * Called when a selection change occurs on the tree.
	 * Handle refreshing (repainting) the display.
	 * @param selPath New selection
	 * @param clickCount Number of clicks for mouse events. 2 is double click
	 */
	private void handleSelectionChange (TreePath selPath, int clickCount)
	{
		// A repaint happens only if the global model accepted a change.
		boolean modelChanged = false;

		if (null != selPath)
		{
			boolean showProps = false;
			Object selObj = ((DefaultMutableTreeNode) selPath.getLastPathComponent()).getUserObject();
			if (selObj instanceof SecurityUserModel)
			{
				// The model may refuse the change, for example while another edit is pending. Its
				// return value reports whether it took the change.
				modelChanged = SecurityDataModel.instance ().setCurrentUser ((SecurityUserModel)selObj);
				showProps = true;
			}
			else if (selObj instanceof SecurityGroupModel)
			{
				modelChanged = SecurityDataModel.instance ().setCurrentGroup ((SecurityGroupModel)selObj);
				showProps = true;
			}
			else
			{
				boolean oneChanged = SecurityDataModel.instance ().setCurrentGroup (null);
				boolean twoChanged = SecurityDataModel.instance ().setCurrentUser (null);
				boolean threeChanged = SecurityDataModel.instance ().setCurrentUser (null);

				// For a category node, the current group and user are cleared instead.
				modelChanged = oneChanged && twoChanged && threeChanged;
			}

			// This code is nested in this order to reduce events 
			// when a state change path is taken.
			if (2 == clickCount && showProps)
			{
				// Only a double click on a user or role opens the properties dialog; a double
				// click on a category node does nothing.
				SecurityComponentsDirector.showPropertiesDialog ();
			}
			if (modelChanged)
			{
				revalidate ();
				repaint ();
			}
		}
	}

	/**
	 * Recursive method for micro managing tree expansion.
	 * @param tree The tree to expand
	 * @param parent Parent node to walk
	 * @param expand Expand or collapse
	 */
	private void expandAll (JTree tree, TreePath parent, boolean expand)
	{
		// Traverse children
		TreeNode node = (TreeNode) parent.getLastPathComponent ();
		// Recurses into every child before acting on this path.
		if (node.getChildCount () >= 0) 
		{
			for (Enumeration e = node.children (); e.hasMoreElements (); )
			{
				TreeNode n = (TreeNode) e.nextElement ();
				TreePath path = parent.pathByAddingChild (n);
				expandAll (tree, path, expand);
			}
		}

		// Expansion or collapse must be done bottom-up
		if (expand)
		{
			// Expanding the children first means they show as expanded once this parent opens.
			tree.expandPath (parent);
		} 
		else 
		{
			tree.collapsePath (parent);
		}
	}

	/**
	 * Delete the selected user from the tree.
	 */
	private void deleteSelectedUser() 
	{

		// Retrieve the underlying user data object associated with the selected node.
		DefaultMutableTreeNode currentNode =
			(DefaultMutableTreeNode) tree.getLastSelectedPathComponent ();
		// The caller has already checked that the selected node holds a SecurityUserModel.
		SecurityUserModel currentUser =
			(SecurityUserModel) currentNode.getUserObject ();

		Runnable newAction = null;

		try
		{
			String user_id = currentUser.getId();

			// The domain type decides both which remote delete is called and which branch gets
			// reselected afterwards.
			if (currentUser.getDomainType () == SecurityConstants.DomainType.METASYS_LOCAL_DOMAIN)
			{
				SecurityAdminServiceWS.deleteUser (user_id);
				newAction =
					new Runnable ()
				{
					public void run ()
					{
						selectUsersNode (users);
					}
				};
			}
			else if (currentUser.getDomainType () == SecurityConstants.DomainType.ACTIVE_DIRECTORY_DOMAIN)
			{
				SecurityAdminServiceWS.deleteADUser (user_id);
				newAction =
					new Runnable ()
				{
					public void run ()
					{
						selectUsersNode (activeDirectoryUsers);
					}
				};
			}
			else
			{
				// Any other domain type leaves both the server and the tree unchanged.
				throw new RuntimeException (
						"Unable to delete selected SecurityUserModel with a domain type '"+
						currentUser.getDomainType ()+"'.");
			}
			// Update the underlying tree model itself.
			treeModel.removeNodeFromParent (currentNode);

			// Remove the object from the internal model and refresh other UI bindings.
			SecurityDataModel.instance ().deleteActiveItem ();	
			// Redirect selection to the users node in tree
			// This operation mustn't be nested within an UI event context
			EventQueue.invokeLater (newAction);
		}
		catch (MVEValidationCanceledException e)
		{
			// Something went wrong with deleting the user, but since an error dialog has already been displayed
			// to the user there nothing to do (except leave).
		}
		catch (RemoteException e)
		{
			logger.error ("Failed to delete user: " + currentUser.getId (), e);
			SecurityDataModel.instance ().showErrorMessage (LangStringResources.getString ("security.ui.user.deletefailure"));    
		}

	}

	/**
	 * Deletion request for selected item.
	 * Note that the controlling dialog, action button, etc is already gone at this
	 * point.
	 */
	public void deleteSelectedItem ()
	{
		// Driving selection
		DefaultMutableTreeNode currentNode =
			(DefaultMutableTreeNode) tree.getLastSelectedPathComponent(); 

		// A selection must exist. Anything that is not a user is treated as a role, so a category
		// node must not be selected here.
		Object selObj = currentNode.getUserObject ();        
		if (selObj instanceof SecurityUserModel)
		{
			deleteSelectedUser ();
		}
		else
		{  
			try
			{

				SecurityGroupModel currentGroup = ((SecurityGroupModel) selObj);
				String groupId = currentGroup.getId ();

				SecurityAdminServiceWS.deleteGroup (groupId);
				// Update the underlying tree model itself.
				// Handle specific when removing a group and reselect roles node.
				treeModel.removeNodeFromParent (currentNode);    
				// Remove the object from the internal model and refresh other UI bindings.
				SecurityDataModel.instance ().deleteActiveItem ();
				// Redirect selection to roles node in tree
				// This operation mustn't be nested within an UI event context
				EventQueue.invokeLater (new Runnable ()
				{
					public void run ()
					{
						selectRolesNode ();
					}
				});
			}
			catch (MVEValidationCanceledException e)
			{
				// Something went wrong with deleting the role, but since an error dialog has already been displayed
				// to the user there nothing to do (except leave).
			}
			catch (RemoteException e)
			{
				// Stays null unless the fault is the "users still exist" case. The generic message
				// below covers every other failure.
				String errorMsg = null;
				logger.error ("Failed to delete role: " + ((SecurityGroupModel) selObj).getId (), e);
				// check if couldnt be deleted because some users are assigned. if so, tailor error message
				if (e.getCause () instanceof SOAPFaultException &&
						((SOAPFaultException) e.getCause ()).getDetail ().indexOf ("Some users still exist in this group") != -1)
				{
					// A role whose detail holds a users collection, or any role while AD
					// authentication is on, gets the "has users" message. Otherwise the message
					// points to AD users that the tree cannot show.
					if (doesRoleHaveUser ((SecurityGroupModel) selObj) || 
							SystemPreferenceManager.getInstance ().getActiveDirectoryStatus ().isAdAuthEnabled ())                
					{
						errorMsg = LangStringResources.getString ("security.ui.role.hasUsersDeleteFailure");
					}
					else
					{
						//only suggest adauth is not enabled as another reason of delete failure as there is no indication that a role has 
						//AD users. admin has to enable AD auth to see role details (and then the AD users of that role 
						errorMsg = LangStringResources.getString ("security.removerole.error.aduser");
					}
				}
				// Every failure path ends with exactly one error message.
				if (errorMsg == null)
				{
					errorMsg = LangStringResources.getString ("security.ui.role.deletefailure");
				}
				SecurityDataModel.instance ().showErrorMessage (errorMsg);
			}      		          
		}

		/**
		 *  Clunky force tree repaint
		 */
		treeModel.reload ();
		// reload() collapses every branch, so the whole tree is expanded again afterwards.
		expandAll (tree, new TreePath (root), true);
	}

	/**
	 * Utility to tell whether a selected role has users. Useful determine if deletion of role is feasible
	 * @param group SecurityGroupModel
	 * @return True if the role detail returned a users collection
	 */
	private boolean doesRoleHaveUser (SecurityGroupModel group)
	{
		boolean roleHasUser = false;
		try
		{
			// Any non-null collection counts as "has users", even an empty one. A failed lookup
			// counts as false.
			roleHasUser = (getGroupDetail (group) != null);
		}
		catch (CommandExecutionException cee)
		{
			logger.error ("Cannot get users assigned to role");
		}
		return roleHasUser;
	}

	/**
	 * Utility to return active users of a selected role. Useful determine if deletion of role is feasible
	 * @param group SecurityGroupModel
	 * @return Collection returns collection of users of the role
	 * @throws CommandExecutionException
	 */
	private Collection getGroupDetail (SecurityGroupModel group)  throws CommandExecutionException
	{
		return SecurityAdminServiceWS.getGroupDetail (group.getId ()).getUsers ();
	}


	/**
	 * Rename of selected item.
	 * Note that the controlling dialog, action button, etc is already gone at this
	 * point.
	 */
	public void renameSelectedItem ()
	{        
		// Handle label editing of selected item        
		// Retrieve a pointer to the tree's current selection.
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

		if (null == currentNode)
		{
			return;
		}
		TreePath path = new TreePath(currentNode.getPath());

		// Setting the flag first is required: otherwise isCellEditable rejects startEditingAtPath.
		cellEditor.startEdit();
		tree.startEditingAtPath (path);
	}

	/**
	 * User creation.
	 * @param user New user to create in tree model.
	 */
	public void createUser(SecurityUserModel user)   {
		// Local users go under the Users branch; AD users go under the Active Directory branch.
		createUser(user, users);
	}

	/**
	 * User creation.
	 * @param user New user to create in tree model.
	 */
	public void createActiveDirectoryUser(SecurityUserModel user)   {
		createUser(user, activeDirectoryUsers);
	}

	private void createUser(SecurityUserModel user, DefaultMutableTreeNode parent)   {

		// Any edit in progress is cancelled first, so the inserted node and the new selection do
		// not meet a live editor.
		tree.cancelEditing ();
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode (user); 
		// The index keeps the branch in order by name, ignoring case, as long as it is already in
		// that order.
		treeModel.insertNodeInto(newNode, parent, getChildPosition(parent, user.getName()));
		tree.setSelectionPath (new TreePath (newNode.getPath ()));
	}

	/**
	 * Method will try to find an approximate location node insertion. Done to
	 * eliminate the need to sort the tree after an insertion.
	 * @param parentNode Insertion point
	 * @param name New node name
	 * @return Index at which to insert the new node
	 */
	private int getChildPosition(DefaultMutableTreeNode parentNode, String name)   {
		// Both checks avoid reading a middle child from an empty branch.
		if (parentNode == null)
		{
			return 0;
		}
		else if (parentNode.getChildCount () == 0)
		{
			return 0;
		}
		String name2 = name.toUpperCase ();
		int startPos = 0;
		// The middle child cuts the linear scan in half. For example, with children A, C, E, G the
		// middle index is 2 ("E"). "F" starts at index 2 and stops before G, which returns 3. "B"
		// starts at 0 and stops before C, which returns 1.
		int midPoint = parentNode.getChildCount () / 2;
		String str = parentNode.getChildAt(midPoint).toString().toUpperCase ();
		if (0 < name2.compareTo(str))
		{
			// pick up 2nd half
			startPos = midPoint;
		}
		int endPos = 0;
		// Moves past every child whose upper-case text sorts before the new name. A name equal to
		// a child's is placed before that child.
		for (int i=startPos; i < parentNode.getChildCount () &&
		0 < name2.compareTo (parentNode.getChildAt(i).toString().toUpperCase ()); i++)
		{
			endPos = i + 1;
		}
		return endPos;
	}


	/**
	 * Role creation
	 * @param role New role to register in tree model.
	 */
	public void createRole (SecurityGroupModel role)
	{
		tree.cancelEditing ();
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode (role);
		treeModel.insertNodeInto (newNode, roles, getChildPosition (roles, role.getName ()));
		tree.setSelectionPath (new TreePath (newNode.getPath ()));
	}

	/**
	 * Get the node object map to the global model's "active item".
	 * @return Tree node associated with the current global object selection
	 */
	private DefaultMutableTreeNode determineCurrentNode ()
	{
		DefaultMutableTreeNode currentNode = null;
		// Only the branch that matches the object's type and domain is searched, and matches are
		// by id.
		SecurityEntityModel so = SecurityDataModel.instance ().getCurrentObject ();
		Enumeration e = null;
		if (so instanceof SecurityUserModel)
		{
			SecurityUserModel su = (SecurityUserModel) so;
			if (su.getDomainType () == SecurityConstants.DomainType.METASYS_LOCAL_DOMAIN)
			{
				e = users.children ();
			}
			else if (((SecurityUserModel)so).getDomainType () == SecurityConstants.DomainType.ACTIVE_DIRECTORY_DOMAIN)
			{
				e = activeDirectoryUsers.children ();
			}
			else
			{
				// An unknown domain type is an error here instead of a silent miss.
				throw new RuntimeException (
						"Unable to determine current node for SecurityUserModel with a domain type '"+
						su.getDomainType ()+"'.");
			}
		}
		else
		{
			e = roles.children ();
		}

		while (e.hasMoreElements ())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement ();
			// With no current object, the loop matches nothing and null is returned.
			if (null != so && ((SecurityEntityModel) node.getUserObject ()).getId ().equals (so.getId ()))
			{
				currentNode = node;
				break;
			}
		}
		return currentNode;
	}

	/**
	 * Given the "active item", locate it on the tree to reflect the selection to the user.
	 */
	private void selectCurrentObject ()
	{
		// Returns without changing anything when the current object is not in the tree; it is
		// logged only if such an object exists.
		DefaultMutableTreeNode currentNode = determineCurrentNode();

		// Force the selection against the tree.
		if (currentNode != null )
		{
			TreePath currentSelection = new TreePath (currentNode.getPath());
			tree.setSelectionPath (currentSelection);
			tree.revalidate ();
			tree.repaint ();
		}
		else
		{
			SecurityEntityModel so = SecurityDataModel.instance ().getCurrentObject ();
			if (null != so)
			{
				logger.debug ("Could not determine node in security tree for current " +
						"object = " + SecurityDataModel.instance ().getCurrentObject ());
			}
		}
	}

	/**
	 * Auxiliary method for force the selection to the roles node.
	 */
	private void selectRolesNode ()
	{
		TreePath selection = new TreePath (roles.getPath ());
		tree.setSelectionPath (selection);
		tree.revalidate ();
		tree.repaint ();
	}

	/**
	 * Auxiliary method for force the selection to the users node.
	 * @param users Which node to select
	 */    
	private void selectUsersNode (DefaultMutableTreeNode users)
	{
		TreePath selection = new TreePath (users.getPath ());
		tree.setSelectionPath (selection);
		tree.revalidate ();
		tree.repaint ();
	}

	/**
	 * Clear the selection of a user or role, in the global model
	 * @return True if the action was authorized and executed
	 */
	boolean clearSelection ()
	{
		// The user is cleared only if clearing the group was accepted, and the tree selection is
		// cleared only if both were accepted.
		boolean accepted = SecurityDataModel.instance ().setCurrentGroup (null);
		accepted = accepted && SecurityDataModel.instance ().setCurrentUser (null);

		if (accepted)
		{
			tree.clearSelection ();
			return true;
		}
		return false;
	}

	/**
	 * Primary event handler for changes in the global model.
	 */
	public void stateChanged (ChangeEvent changeEvent)
	{
		// Events are compared by reference against the model's shared constants, so only those
		// exact instances match.
		if (changeEvent == SecurityDataModel.REVERT_CURRENT_OBJECT_SELECTION)
		{
			selectCurrentObject ();
		}
		else if (changeEvent == SecurityDataModel.AD_AUTH_CHANGED)
		{
			if (! (SystemPreferenceManager.getInstance ().getActiveDirectoryStatus ().isAdAuthEnabled ()))
			{
				// Turning AD off empties and detaches the AD branch before reloading, so the tree
				// never shows the stale users.
				activeDirectoryUsers.removeAllChildren ();
				root.remove (activeDirectoryUsers);
				treeModel.reload ();
				SecurityUIFrame.populateSecurityEntities ();
			}
			else
			{
				// Turning AD on attaches the empty branch. populateSecurityEntities is expected to
				// fill it.
				root.add (activeDirectoryUsers);
				SecurityUIFrame.populateSecurityEntities ();
			}

		}
		else if (changeEvent == SecurityDataModel.CANCEL_NEW_GROUP)
		{
			selectRolesNode ();
		}
		else if (changeEvent == SecurityDataModel.CANCEL_NEW_USER)
		{
			selectUsersNode (this.users);
		}
		else if (changeEvent == SecurityDataModel.SAVED_USER ||
				changeEvent == SecurityDataModel.SAVED_GROUP)
		{
			DefaultMutableTreeNode currentNode = determineCurrentNode();
			if (currentNode != null)
			{
				// The tree node's own object takes the saved name, so the node's text matches the
				// model after a rename.
				SecurityEntityModel currentObject = (SecurityEntityModel) currentNode.getUserObject ();
				currentObject.setName (SecurityDataModel.instance ().getCurrentObject ().getName ());
				tree.getModel ().valueForPathChanged (new TreePath (currentNode.getPath ()), currentObject);
				revalidate();
				repaint();
			}
		}
		else if (changeEvent == SecurityDataModel.USER_GROUP_ADDED ||
				changeEvent == SecurityDataModel.USER_GROUP_REMOVED ||
				changeEvent == SecurityDataModel.MODIFIED_ACCOUNT_ENABLEMENT)
		{
			// Rebuild the role and user branches from the global model.
			// BTW this is a brute force approach
			roles.removeAllChildren ();
			// All three branches are cleared and reloaded before refilling, so the tree never
			// mixes old and new nodes.
			users.removeAllChildren ();
			activeDirectoryUsers.removeAllChildren ();

			treeModel.reload ();

			// populate the group branch of the tree
			Collection myList = SecurityDataModel.instance ().getRoles ();
			Iterator<SecurityGroupModel> thisGroup = myList.iterator ();
			while (thisGroup.hasNext ())
			{
				roles.add (new DefaultMutableTreeNode (thisGroup.next ()));
			}

			// User
			myList = SecurityDataModel.instance ().getUsers ();
			if (null != myList)
			{
				Iterator<SecurityUserModel> thisUser = myList.iterator ();
				while (thisUser.hasNext ())
				{
					SecurityUserModel user = thisUser.next ();
					// Each user goes to exactly one branch, decided by isActiveDirectoryUser.
					if (user.isActiveDirectoryUser ())
						activeDirectoryUsers.add (new DefaultMutableTreeNode (user));
					else
						users.add (new DefaultMutableTreeNode (user));
				}
			}
			expandAll (tree, new TreePath(root), true);
			// Only clean up the expansion state is builtin model reload is completed.
			if (changeEvent == SecurityDataModel.USER_GROUP_ADDED ||
					changeEvent == SecurityDataModel.MODIFIED_ACCOUNT_ENABLEMENT)
			{
				// Reselect the current object once the pending UI updates are done
				SwingUtilities.invokeLater (new Runnable ()
				{
					public void run ()
					{
						selectCurrentObject ();
						revalidate ();
						repaint ();
					}
				});    
			}
		}
	}

	/**
	 * Method to determine if a node is inside a path
	 * @param node User or role tree node
	 * @param path Tree path
	 * @return True if the node is in the path
	 */
	public boolean isInPath (DefaultMutableTreeNode node, TreePath path)
	{
		// traverse the path comprised of nodes
		Object[] nodes = path.getPath ();
		// Compares by reference, so only the same node instance counts.
		for (int i = 0; i < nodes.length; i++)
		{
			if (nodes[i] == node)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Mechanism to allow jumping to a node based on a leading typed character.
	 * @param event Event from the tree, this handler is attached
	 */
	void treeKeyTyped (java.awt.event.KeyEvent event)
	{
		char keyPress = event.getKeyChar ();
		keyPress  = Character.toLowerCase (keyPress);

		if (keyPress < 'a' && keyPress > 'z')
		{
			return;
		}
		// Did we have a selection to start?
		int selectionCount = tree.getSelectionCount ();
		// With no selection, the search starts at the top of Roles, then Users, then AD users.
		if (selectionCount <= 0)
		{
			DefaultMutableTreeNode selNode = 
				getNextNode (this.roles, this.users, this.activeDirectoryUsers, -1, keyPress);
			if (selNode == null)
				return;
			Object [] objects = null;
			// The path is rebuilt as root, branch, node, which matches the tree's fixed
			// three-level shape.
			if (selNode.getParent ().equals (this.users))
				objects = new Object[]{root, this.users, selNode};
			else if (selNode.getParent ().equals (this.activeDirectoryUsers))
				objects = new Object[]{root, this.activeDirectoryUsers, selNode};
			else
				objects = new Object[]{root, this.roles, selNode};
			TreePath path = new TreePath (objects);
			tree.setSelectionPath (path);
		}
		else
		{
			TreePath selPath = tree.getSelectionPath ();
			DefaultMutableTreeNode children = null;
			DefaultMutableTreeNode firstParent = null;
			DefaultMutableTreeNode secondParent = null;
			// The branch that holds the selection is searched first. The other two follow in a
			// fixed order for each branch.
			if (isInPath (this.users, selPath))
			{
				children = users;
				firstParent = activeDirectoryUsers;
				secondParent = roles;
			}
			else if (isInPath (this.roles, selPath))
			{
				children = roles;
				firstParent = users;
				secondParent = activeDirectoryUsers;
			}
			else
			{
				children = activeDirectoryUsers;
				firstParent = roles;
				secondParent = users;
			}

			DefaultMutableTreeNode startNode = null;
			Object nodes[] = selPath.getPath ();
			// take the deepest node of the selection as starting node
			if (nodes.length == 4)
				startNode = (DefaultMutableTreeNode)nodes[3];
			else if(nodes.length == 3)
				startNode = (DefaultMutableTreeNode)nodes[2];
			else if(nodes.length == 2)
				startNode = (DefaultMutableTreeNode)nodes[1];
			else
				startNode = (DefaultMutableTreeNode)nodes[0];

			// getIndex returns -1 when the start node is not a child, for example when a branch
			// node is selected. The scan then starts at 0 and the wrap-around loop is skipped.
			int startIndex = children.getIndex (startNode);
			DefaultMutableTreeNode selNode = getNextNode (children, firstParent, secondParent,
					startIndex, keyPress);
			if (selNode != null)
			{
				Object [] objects = null;
				if (selNode.getParent ().equals (children))
					objects = new Object[]{root, children, selNode};
				else if (selNode.getParent ().equals (firstParent))
					objects = new Object[]{root, firstParent, selNode};
				else
					objects = new Object[]{root, secondParent, selNode};
				TreePath path = new TreePath (objects);
				tree.setSelectionPath (path);
			}
		}
	}

	/**
	 * Tree node traversal to find a node who name value starts with the given character.
	 * @param children Node whose children are searched first, after the start index
	 * @param firstParent Node whose children are searched next
	 * @param secondParent Node whose children are searched after that
	 * @param startIndex Staring index for tree traversal
	 * @param key Leading character to compare for each node name
	 * @return First node matching the criterion
	 */
	private DefaultMutableTreeNode getNextNode (DefaultMutableTreeNode children,
			DefaultMutableTreeNode firstParent, DefaultMutableTreeNode secondParent, int startIndex, char key) 
	{
		DefaultMutableTreeNode node = null;
		// The search order is: children after startIndex, then all of firstParent, then all of
		// secondParent, then children before startIndex. Repeated presses of the same key
		// therefore cycle through the matches.
		int count = children.getChildCount ();
		// search in children 
		for (int index = startIndex + 1; index < count; ++index)
		{
			node = (DefaultMutableTreeNode) children.getChildAt (index);
			// Names that are null or empty never match.
			String nodeStr = ((SecurityEntityModel)node.getUserObject ()).getName ();
			if (nodeStr != null && nodeStr.length () > 0 &&
					Character.toLowerCase (nodeStr.charAt (0)) == key)
			{
				return node;
			}
		}
		// search within users/roles
		count = firstParent.getChildCount ();
		for (int index = 0; index < count; ++index)
		{
			node = (DefaultMutableTreeNode) firstParent.getChildAt (index);
			String nodeStr = ((SecurityEntityModel)node.getUserObject ()).getName ();
			if (nodeStr != null && nodeStr.length () > 0 &&
					Character.toLowerCase (nodeStr.charAt (0)) == key)
			{
				return node;
			}
		}
		// search within remaining user group 
		count = secondParent.getChildCount ();
		for (int index = 0; index < count; ++index)
		{
			node = (DefaultMutableTreeNode) secondParent.getChildAt (index);
			String nodeStr = ((SecurityEntityModel)node.getUserObject ()).getName ();
			if (nodeStr != null && nodeStr.length () > 0 &&
					Character.toLowerCase (nodeStr.charAt (0)) == key)
			{
				return node;
			}
		}
		// done searching within all user groups
		// wrap around to the children before the start index
		for (int index = 0; index < startIndex; ++index)
		{
			node = (DefaultMutableTreeNode) children.getChildAt (index);
			String nodeStr = ((SecurityEntityModel)node.getUserObject ()).getName ();
			if (nodeStr != null && nodeStr.length () > 0 &&
					Character.toLowerCase (nodeStr.charAt (0)) == key)
				return node;
		}

		return null;
	}

	/**
	 * Accessor for the underlying tree.
	 * @return The tree
	 */
	public JTree getTree ()
	{
		return tree;
	}



	// Custom editor logic
	public class UserRoleTreeCellEditor implements TreeCellEditor 
	{
		private EventListenerList	list;
		private SecurityEntityModel editingObject;
		private FixedSizeTextField editingComponent;
		/**
		 * Starts false, so no edit is allowed until startEdit().
		 */
		private boolean okEdit = false;

		public UserRoleTreeCellEditor ()
		{
			list = new EventListenerList ();
			editingComponent = new FixedSizeTextField (20);
			editingComponent.setText ("");
			editingComponent.setColumns (12);

			// User pressed the <ENTER> key when updating a node label after a call "renameSelected" method.
			editingComponent.addActionListener (new ActionListener ()
			{
				public void actionPerformed (ActionEvent e)
				{
					// Enter commits the edit and copies the resulting node text into the entity
					// and into the model's current object.
					DefaultMutableTreeNode selectedNode = determineCurrentNode ();
					SecurityEntityModel entityModel = (SecurityEntityModel) selectedNode.getUserObject ();
					tree.stopEditing ();
					entityModel.setName(selectedNode.getUserObject().toString());
					selectedNode.setUserObject(entityModel);
					SecurityDataModel.instance ().getCurrentObject ().setName (entityModel.getName());
				}
			});
			editingComponent.addFocusListener (new FocusListener ()
			{
				public void focusGained(FocusEvent e)
				{
				}

				public void focusLost(FocusEvent e)
				{
				}
			});
		}

		/**
		 * Add an editor listener to the list.
		 * @param l New listener for edit events
		 */
		public void addCellEditorListener (CellEditorListener l) 
		{
			list.add (CellEditorListener.class, l);
		}

		/**
		 * Remove an editor listener from the list.
		 * @param l Listener to remove 
		 */    
		public void removeCellEditorListener (CellEditorListener l) 
		{
			list.remove (CellEditorListener.class, l);
		}

		/**
		 * Fire editing stop message (and model update) to any registered
		 * listeners.
		 * @param e Editing (done) event
		 */
		private void fireStopEditingEvent (ChangeEvent e) 
		{
			CellEditorListener listeners[] = list.getListeners (CellEditorListener.class);        	
			for (int i = 0; i < listeners.length; i++) 
			{
				listeners[i].editingStopped (e);
			} 
		}

		/**
		 * Fire editing cancel to any registered
		 * listeners.
		 * @param e Editing (cancel) event
		 */
		private void fireCancelEditingEvent (ChangeEvent e) 
		{
			CellEditorListener listeners[] = list.getListeners (CellEditorListener.class);        	
			for (int i = 0; i < listeners.length; i++) 
			{
				listeners[i].editingCanceled (e);
			} 
		}

		public void cancelCellEditing () 
		{
			// Cancelling and stopping both clear the flag, so each edit needs a new startEdit().
			this.okEdit = false;
			fireCancelEditingEvent (new ChangeEvent (this));
			tree.cancelEditing ();
		}

		public boolean stopCellEditing  () 
		{
			this.okEdit = false;
			fireStopEditingEvent (new ChangeEvent (this));            
			// Every stop is accepted; the name is not validated here.
			return true;
		}

		public Component getTreeCellEditorComponent (JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row)
		{
			tree.requestFocus ();
			Object userObject = (value instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) value).getUserObject () : null;
			editingObject = (userObject instanceof SecurityEntityModel) ? (SecurityEntityModel) userObject : null;
			// Branch nodes get a plain label instead of the text field, so category names cannot
			// be typed over.
			if (value instanceof DefaultMutableTreeNode && !((DefaultMutableTreeNode)value).isLeaf ())
			{
				// Loose the label editor to render the branch lightly differently.
				return new JLabel (value.toString (), IconResources.getIcon ("security.folder.open"), SwingConstants.CENTER);
			}
			else 
			{
				Object obj= ((DefaultMutableTreeNode)value).getUserObject();
				if (!(obj instanceof SecurityEntityModel))
				{
					logger.debug ("Current NODE is "
							+ determineCurrentNode ());
				}

			}

			editingComponent.setText (value.toString ());
			// Focus and select-all are deferred until the tree has added the editor component;
			// before that, requestFocus would have no effect.
			SwingUtilities.invokeLater (new Runnable () 
			{
				public void run () 
				{
					editingComponent.requestFocus ();
					editingComponent.selectAll ();
				}
			});
			return editingComponent;
		}

		public boolean isCellEditable (EventObject event) 
		{
			if (this.okEdit)
			{
				return true; 
			}
			return false; // Do not allow for user to arbitrarily edit component.
		}

		public boolean shouldSelectCell (EventObject e) 
		{
			return true;
		}

		public Object getCellEditorValue ()
		{
			if (null != editingObject)
			{
				editingObject.setName (editingComponent.getText ());
			}
			return editingComponent.getText();
		}

		/**
		 * Auxiliary method to allow edit another way.
		 */      
		public void startEdit ()
		{
			this.okEdit = true;
		}
	}

	/**
	 * The renderer for the tree cells
	 */
	public class UserRoleTreeCellRenderer extends DefaultTreeCellRenderer
	{
		static final long serialVersionUID = 31L;

		private Color selectionFg = UIManager.getColor ("Tree.selectionForeground");
		private Color selectionBd = UIManager.getColor ("Tree.selectionBackground");

		public Component getTreeCellRendererComponent (JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			String initText = null;
			// The superclass sets default text, colours and icon first; the code below overrides
			// them for leaves only.
			super.getTreeCellRendererComponent (tree, value, selected, expanded, leaf, row, hasFocus);

			// Non-leaf nodes, including empty category branches' parents, keep the default folder
			// rendering.
			if (leaf)
			{
				Object property = ((DefaultMutableTreeNode) value).getUserObject ();
				if (property instanceof DefaultSecurityGroupModel)
				{            
					setIcon (IconResources.getIcon ("security.group"));
				}
				else if (property instanceof SecurityUserModel)
				{            
					SecurityUserModel user = (SecurityUserModel) property;

					// access type 1: API user
					if(user.getUserProperties ().getAccessType () == 1)
					{            
						if (user.isActiveDirectoryUser ())
						{
							// For AD users, the icons take priority in this order: local account
							// disabled, then AD account deleted, then AD account disabled.
							if (user.getUserProperties ().getAccountDisabled ())
							{            
								setIcon (IconResources.getIcon ("security.apiuser.disabled"));
							}
							else if (user.getUserProperties ().getADAcctDeleted ())
							{
								setIcon (IconResources.getIcon ("security.apiuser.ad_deleted"));
							}
							else if (user.getUserProperties ().getADAcctDisabled ())
							{
								setIcon (IconResources.getIcon ("security.apiuser.ad_disabled"));
							}
							else
							{
								setIcon (IconResources.getIcon ("security.apiuser"));
							}
						}
						else
						{
							if (user.getUserProperties ().getAccountDisabled ())
							{            
								setIcon (IconResources.getIcon ("security.apiuser.disabled"));
							}
							else
							{
								setIcon (IconResources.getIcon ("security.apiuser"));
							}
						}
					}
					// access type 2: tenant user
					else if (user.getUserProperties ().getAccessType ()==2)
					{
						if (user.isActiveDirectoryUser ())
						{
							if (user.getUserProperties ().getAccountDisabled ())
							{
								setIcon (IconResources.getIcon ("security.tenantuser.disabled"));
							}
							else if (user.getUserProperties ().getADAcctDeleted ())
							{
								setIcon (IconResources.getIcon ("security.tenantuser.ad_deleted"));
							}
							else if (user.getUserProperties ().getADAcctDisabled ())
							{
								setIcon (IconResources.getIcon ("security.tenantuser.ad_disabled"));
							}
							else
							{
								setIcon (IconResources.getIcon ("security.tenantuser"));
							}
						}
						else
						{
							if (user.getUserProperties ().getAccountDisabled ())
							{
								setIcon (IconResources.getIcon ("security.tenantuser.disabled"));
							}
							else
							{
								setIcon (IconResources.getIcon ("security.tenantuser"));
							}
						}
					}
					else
					{
						if (user.isActiveDirectoryUser ())
						{
							if (user.getUserProperties ().getAccountDisabled ())
							{
								setIcon (IconResources.getIcon ("security.user.disabled"));
							}
							else if (user.getUserProperties ().getADAcctDeleted ())
							{
								setIcon (IconResources.getIcon ("security.user.ad_deleted"));
							}
							else if (user.getUserProperties ().getADAcctDisabled ())
							{
								setIcon (IconResources.getIcon ("security.user.ad_disabled"));
							}
							else
							{
								setIcon (IconResources.getIcon ("security.user"));
							}
						}
						else
						{
							if (user.getUserProperties ().getAccountDisabled ())
							{
								setIcon (IconResources.getIcon ("security.user.disabled"));
							}
							else
							{
								setIcon (IconResources.getIcon ("security.user"));
							}
						}
					}
					if (SecurityComponentsDirector.isUserIdsVisible ())
					{
						// When ids are visible, the label also names the user's preferences file.
						initText = user.getName () + " { UserPreferences-" + user.getId () + ".xml } "; 
					}
				}
				if (null != property)
				{
					if (initText != null)
						setText (initText);
					else
						setText (property.toString ());
				}

				// Colours are set on every call because the renderer component is reused for each
				// row.
				if (selected) 
				{
					setForeground(selectionFg);
					setBackground (selectionBd);
				} 
				else 
				{
					setForeground(tree.getForeground ());
					setBackground (tree.getBackground ());
				}
			}
			return this;
		}
	}
}
