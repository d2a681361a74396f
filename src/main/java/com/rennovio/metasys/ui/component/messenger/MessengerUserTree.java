/*
 * Shows the roles and users of a MessengerUserModel as two branches of a Swing tree inside a
 * scroll pane, and greys out each leaf whose name is not in the online-user list. Mouse presses
 * and typed keys move the single tree selection and then push the chosen user or role into the
 * data model as its current object, which getSelection and the rename editor read back. The
 * branches are filled once from the data model at construction, and later additions go through
 * createUser and createRole, which insert in case-insensitive name order. Renaming works only
 * after renameSelectedItem arms the inner cell editor and then asks the tree to edit.
 */
package com.rennovio.metasys.ui.component.messenger;

import com.rennovio.domain.messenger.MessengerUserList;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.metasys.ui.component.security.FixedSizeTextField;
import com.rennovio.metasys.ui.component.security.SecurityEntityModel;
import com.rennovio.metasys.ui.component.security.SecurityGroupModel;
import com.rennovio.metasys.ui.component.security.SecurityUserModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Enumeration;
import java.util.EventObject;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Display, maintain and edit a tree of all security realm objects
 */
public class MessengerUserTree extends JScrollPane
{
  private static Logger                 logger             = LogManager
                                                               .getLogger(MessengerUserTree.class);
  private JTree                         tree;
  /**
   * root is hidden, and roles and users are its two fixed children; every role or user node hangs
   * directly under one of these two branches, which the key search and path-building code relies
   * on.
   */
  private DefaultMutableTreeNode        root, roles, users;
  private UserRoleTreeCellRenderer      renderer;
  private DefaultTreeSelectionModel     selectionModel;
  private UserRoleTreeCellEditor        cellEditor;
  private DefaultTreeModel              treeModel;

  /**
   * Holds the current user or role; the tree writes to it on selection and reads from it when
   * finding the node to rename.
   */
  private MessengerUserModel              dataModel;

  /**
   * Read by the renderer on every paint; null means no one is online, so every leaf is drawn in
   * the offline colours.
   */
  MessengerUserList   onlineUsers = null;

  /**
   * Creates a new MessengerUserTree.
   * @param dataModel the models
   */
  public MessengerUserTree(MessengerUserModel dataModel)
  {
    this.dataModel = dataModel;
    // setupComponents must run first because populateNodes fills the roles and users nodes it
    // creates.
    setupComponents();

    populateNodes();
  }

  public void setOnlineUsers(MessengerUserList onlineUsers)
  {
    this.onlineUsers = onlineUsers;
  }

  /**
   * Fills the two branches from the data model and opens every node so all users and roles are
   * visible at once.
   */
  private void populateNodes()
  {
    // Nodes are added below with add() rather than insertNodeInto, so no model events are fired
    // for them; this relies on the tree not being on screen yet.
    treeModel.reload();

    // add the role nodes
    for (Object role : dataModel.getRoles())
    {
      roles.add(new DefaultMutableTreeNode(role));
    }

    // add the user nodes
    Collection usms = dataModel.getUsers();

    if (null != usms)
    {
      for (Object user : usms)
      {
        users.add(new DefaultMutableTreeNode(user));
      }
    }

    // expandAll works from the hidden root so both branches end up open.
    expandAll(tree, new TreePath(root), true);
  }

  private void setupComponents()
  {
    renderer = new UserRoleTreeCellRenderer();
    renderer.setOpenIcon(IconResources.getIcon("security.folder.open"));
    renderer.setClosedIcon(IconResources.getIcon("security.folder.closed"));
    selectionModel = new DefaultTreeSelectionModel();
    selectionModel.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);

    // The three label strings become the user objects of the fixed nodes, so they are what the
    // tree shows for the branch rows.
    root = new DefaultMutableTreeNode(LangStringResources.getString("security.ui.userrolepanel.root"));
    roles = new DefaultMutableTreeNode(LangStringResources.getString("security.ui.userrolepanel.roles"));
    users = new DefaultMutableTreeNode(LangStringResources.getString("security.ui.userrolepanel.users"));
    roles.setAllowsChildren(true);
    users.setAllowsChildren(true);
    treeModel = new DefaultTreeModel(root);
    // Returning null turns off JTree's built-in type-ahead, leaving first-letter navigation to
    // treeKeyTyped and its search over both branches.
    tree = new JTree(treeModel) {
      public TreePath getNextMatch(String prefix, int startingRow, Position.Bias bias)
      {
        return null;
      }
    };

    tree.setCellRenderer(renderer);
    cellEditor = new UserRoleTreeCellEditor();
    tree.setShowsRootHandles(false);
    // With the root hidden and its handles off, the roles and users branches appear as the
    // top-level rows.
    tree.setRootVisible(false);
    tree.setSelectionModel(selectionModel);
    tree.setCellEditor(cellEditor);
    tree.setEditable(true);

    root.add(roles);
    root.add(users);
    
    this.setViewportView(tree);

    // pointer listeners
    tree.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e)
      {
        treeKeyTyped(e);
        // Runs after treeKeyTyped so the node the key search just selected becomes the data
        // model's current object.
        handleSelectionChange(tree.getSelectionPath(), 1);
      }
    });

    // A press both selects the clicked node in the data model and checks for a popup trigger;
    // releases only check for the trigger.
    MouseAdapter ma = new MouseAdapter() {
      public void mouseReleased(MouseEvent e)
      {
        handlePopupMenu(e);
      }

      protected void handlePopupMenu(MouseEvent e)
      {
        TreePath clickPath = tree.getPathForLocation(e.getX(), e.getY());
        // Platforms differ on whether press or release is the popup trigger, which is why both
        // mouse handlers call this; a click on empty space gives a null path and is ignored.
        if (e.isPopupTrigger() && null != clickPath)
        {
          tree.setSelectionPath(clickPath);
          
          DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) clickPath.getLastPathComponent();
          treeNode.getUserObject();
        }
      }

      public void mousePressed(MouseEvent e)
      {
        TreePath clickPath = tree.getPathForLocation(e.getX(), e.getY());
        // A press on empty space passes a null path, which leaves the data model unchanged.
        handleSelectionChange(clickPath, e.getClickCount());
        handlePopupMenu(e);
      }
    };
    
    tree.addMouseListener(ma);
  } // setupComponents


  /**
   * Get the name of the current selection
   * @return the name of the currently selected object
   */
  public String getSelection()
  {
    String selection = null;
    // Reads the data model's current object, not the JTree selection, so it reflects what the
    // mouse and key handlers last pushed there.
    SecurityEntityModel selectedObject = dataModel.getCurrentObject();
    if (selectedObject != null)
    {
      selection = selectedObject.getName();
    }

    return selection;
  }

  /**
   * Makes the user or role of the given path the current object of the data model
   */
  private void handleSelectionChange(TreePath p, int numClicks)
  {
    Object o = null;
    int kind = 0;
    if (null != p)
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();
      o = node.getUserObject();

      boolean p0;
      // A user or group node sets that object; any other node (a branch label) falls through to
      // clearing both.
      if (o instanceof SecurityUserModel)
      {
        kind = 1;
        p0 = dataModel.setCurrentUser((SecurityUserModel) o);
      }
      else if (o instanceof SecurityGroupModel)
      {
        kind = 1;
        p0 = dataModel.setCurrentGroup((SecurityGroupModel) o);
      }
      else
      {
        // both are cleared, whatever the first one returns
        boolean groupCleared = dataModel.setCurrentGroup(null);
        boolean userCleared = dataModel.setCurrentUser(null);
        p0 = (groupCleared && userCleared);
      }

      boolean didStateChange = p0;

      // Repaints only when the data model reports that its current object actually changed.
      if (didStateChange) // state changed...
      {
        revalidate();
        repaint();
      }
    }
  } // handleSelectionChange

 
  /**
   * Ensure all nodes in the tree are either expanded or collapsed
   * @param tree
   *          the reference tree to be adjusted
   * @param parent
   *          the starting point (usually the root)
   * @param expand
   *          expand/collapse flag
   */
  private void expandAll(JTree tree, TreePath parent, boolean expand)
  {
    // Traverse children
    TreeNode node = (TreeNode) parent.getLastPathComponent();
    // Children are handled before the node itself; for the root this visits roles, each role,
    // users and each user.
    if (node.getChildCount() >= 0)
    {
      for (Enumeration enumeration = node.children(); enumeration.hasMoreElements();)
      {
        TreeNode n = (TreeNode) enumeration.nextElement();
        TreePath path = parent.pathByAddingChild(n);
        expandAll(tree, path, expand);
      }
    }

    // Expansion or collapse must be done bottom-up
    if (expand)
    {
      tree.expandPath(parent);
    }
    else
    {
      tree.collapsePath(parent);
    }
  } // expandAll

  /**
   * Enable editing for the current selection
   */
  public void renameSelectedItem()
  {
    // With single selection, this is the one selected node; no selection means nothing to rename.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
    if (null == node)
    {
      return;
    }

    TreePath path = new TreePath(node.getPath());
    // startEdit must come first: isCellEditable answers true only while the editor is armed, so
    // without it the tree would refuse to start editing.
    cellEditor.startEdit();
    tree.startEditingAtPath(path);
  }

  /**
   * Add a new user to the tree and make it the current selecion
   * @param userModel the model for the new user
   */
  public void createUser(SecurityUserModel userModel)
  {
    // Any open edit is dropped before the model changes under it.
    tree.cancelEditing();
    DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(userModel);
    treeModel.insertNodeInto(newNode, users, getChildPosition(users, userModel.getName()));
    // This only moves the tree selection; the data model's current object is updated by the mouse
    // and key handlers, not here.
    tree.setSelectionPath(new TreePath(newNode.getPath()));
  }

  /**
   * Returns the index at which a name keeps the children in case-insensitive order, comparing
   * against each child's toString. Example: children ALPHA, BETA, DELTA, OMEGA and name "gamma":
   * middle is 2, GAMMA is after DELTA so the scan starts at 2, DELTA gives position 3, OMEGA stops
   * it, result 3; "aaron" is not after DELTA, so the scan starts at 0 and stops at ALPHA, giving
   * 0.
   */
  private int getChildPosition(DefaultMutableTreeNode node, String stringToInsert)
  {
    String upperCaseInsertString = stringToInsert.toUpperCase();
    int position = 0;
    int startingPoint = 0;

    int middle = node.getChildCount() / 2;

    // Skips the first half when the name sorts after the middle child; with no children the loop
    // does not run and the result is 0.
    if (node.getChildCount() > 0
        && upperCaseInsertString.compareTo(node.getChildAt(middle).toString().toUpperCase()) > 0)
    {
      startingPoint = middle;
    }
    
    // Start at the starting point and find the appropriate spot to insert this node
    for (int i = startingPoint; i < node.getChildCount(); i++)
    {
      if (upperCaseInsertString.compareTo(node.getChildAt(i).toString().toUpperCase()) > 0)
      {
        position = i + 1;
      }
      else
      {
        break;
      }
    }

    return position;
  }

  /**
   * Add a new role to the tree and make it the current selection
   * @param roleModel the model for the new role
   */
  public void createRole(SecurityGroupModel roleModel)
  {
    tree.cancelEditing();
    DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(roleModel);
    treeModel.insertNodeInto(newNode, roles, getChildPosition(roles, roleModel.getName()));
    tree.setSelectionPath(new TreePath(newNode.getPath()));
  }

  /**
   * Finds the branch node whose model has the same id as the data model's current object, or null
   * when there is no current object or no match.
   */
  private DefaultMutableTreeNode determineCurrentNode()
  {
    DefaultMutableTreeNode rVal = null;
    SecurityEntityModel currentObj = dataModel.getCurrentObject();
    Enumeration enNodes = null;
    DefaultMutableTreeNode currentNode = null;

    // A null current object also searches the roles branch, but the null check below means nothing
    // matches.
    if (currentObj instanceof SecurityUserModel)
    {
      // user
      enNodes = users.children();
    }
    else
    {
      // role
      enNodes = roles.children();
    }

    while (enNodes.hasMoreElements())
    {
      currentNode = (DefaultMutableTreeNode) enNodes.nextElement();

      if (currentObj != null)
      {
        // Matches on getId() rather than object identity, so an equal-id model held by the node
        // still counts.
        if (((SecurityEntityModel) currentNode.getUserObject()).getId().equals(currentObj.getId()))
        {
          rVal = currentNode;
          break;
        }
      }
    } // while
    
    return rVal;
  } // determineCurrentNode

  /*
   * Get the current model item selected in the data model and highlight it in the tree
   */
  private void selectCurrentObject()
  {
    // Selects in the tree the node for the data model's current object, logging a warning when the
    // model has an object that no node holds.
    DefaultMutableTreeNode currentNode = determineCurrentNode();

    if (currentNode != null)
    {
      TreePath path = new TreePath(currentNode.getPath());
      tree.setSelectionPath(path);
      tree.revalidate();
      tree.repaint();
    }
    else if (null != dataModel.getCurrentObject())
    {
      logger.warn("Could not determine node in security tree for current object = " + dataModel.getCurrentObject());
    }
  } // selectCurrentObject

  
  /*
   * Highlight the role root node
   */
  private void selectRolesNode()
  {
    // Selects the roles branch node itself.
    TreePath path = new TreePath(roles.getPath());
    tree.setSelectionPath(path);
    tree.revalidate();
    tree.repaint();
  }

  
  /*
   * Highlight the users root node
   */
  private void selectUsersNode()
  {
    // Selects the users branch node itself.
    TreePath path = new TreePath(users.getPath());
    tree.setSelectionPath(path);
    tree.revalidate();
    tree.repaint();
  }

  
  /*
   * Clear the current object of the data model and the tree selection
   */
  /*package*/ boolean clearSelection()
  {
    boolean didStateChange = false;

    // With &&, setCurrentUser(null) runs only when setCurrentGroup(null) returned true, and the
    // tree selection is cleared only when both report a change.
    didStateChange = (dataModel.setCurrentGroup(null) && dataModel.setCurrentUser(null) );

    if (didStateChange)
    {
      tree.clearSelection();
    }
    return didStateChange;
  } // clearSelection

  
  /*
   * Convenience routine to test if a node is in the current selection path
   */
  public boolean isInPath(DefaultMutableTreeNode node, TreePath path)
  {
    // Compares by identity (==), so only the very node object in the path counts.
    Object[] objs = path.getPath();
    for (int i = 0; i < objs.length; i++)
    {
      if (objs[i] == node)
      {
        return true;
      }
    }
    return false;
  }

  /*
   * Handle the selection of the first letter of a node (quick search)
   */
  /*package*/ void treeKeyTyped(KeyEvent e)
  {
    // Lower-cases the key so it matches names case-insensitively; each key press moves the
    // selection to the next name starting with that letter.
    char keyChar = Character.toLowerCase(e.getKeyChar());

    if (keyChar < 'a' && keyChar > 'z')
    {
      return;
    }
    
    int selectionCount = tree.getSelectionCount();

    // With nothing selected, the search starts before the first role (index -1), then goes on to
    // the users.
    if (selectionCount <= 0)
    {
      DefaultMutableTreeNode nextOne = getNextNode(roles, users, -1, keyChar);
      if (nextOne == null)
      {
        return;
      }
      Object[] objs = null;
      // The new path is built from the fixed branch nodes, so it is root, branch, leaf.
      if (nextOne.getParent().equals(users))
      {
        objs = new Object[] { (Object) root, (Object) users, (Object) nextOne };
      }
      else
      {
        objs = new Object[] { (Object) root, (Object) roles, (Object) nextOne };
      }
      tree.setSelectionPath(new TreePath(objs));
    }
    else
    {
      TreePath path = tree.getSelectionPath();
      // The branch holding the current selection is searched first and the other branch second, so
      // repeated presses cycle within one branch before crossing over.
      DefaultMutableTreeNode firstNode = isInPath(users, path) ? users : roles;
      DefaultMutableTreeNode secondNode = isInPath(users, path) ? roles : users;

      Object[] objs = path.getPath();
      DefaultMutableTreeNode previouslySelectedNode = null;
      
      // A path of 3 ends at a leaf, 2 at a branch node, 1 at the root.
      if (objs.length == 3)
      {
        previouslySelectedNode = (DefaultMutableTreeNode) objs[2];
      }
      else if (objs.length == 2)
      {
        previouslySelectedNode = (DefaultMutableTreeNode) objs[1];
      }
      else
      {
        previouslySelectedNode = (DefaultMutableTreeNode) objs[0];
      }

      // getIndex returns -1 when the previous node is not a child of firstNode (a branch or the
      // root was selected), so the search then starts at that branch's first child.
      DefaultMutableTreeNode nextNode = getNextNode(firstNode, secondNode, 
                firstNode.getIndex(previouslySelectedNode), keyChar);

      if (nextNode != null)
      {
        Object[] newObjs = null;
        if (nextNode.getParent().equals(firstNode))
        {
          newObjs = new Object[] { (Object) root, (Object) firstNode, (Object) nextNode };
        }
        else
        {
          newObjs = new Object[] { (Object) root, (Object) secondNode, (Object) nextNode };
        }
        tree.setSelectionPath(new TreePath(newObjs));
      }
    }
  } // treeKeyTyped

  
  /*
   * Retrieve next node in branch whose name begins with a given character
   */
  private DefaultMutableTreeNode getNextNode(DefaultMutableTreeNode firstNode,
                                             DefaultMutableTreeNode secondNode,
                                             int startingIndex, char keyChar)
  {
    // Searches firstNode after startingIndex, then all of secondNode, then firstNode from 0 up to
    // but not including startingIndex, so the search wraps around. Example: roles admin, audit,
    // base with admin (index 0) selected and 'a' typed: the first loop finds audit; typing 'a'
    // again from audit (index 1) finds nothing after it or among users and wraps to admin.
    // Children whose model name is null or empty never match.
    DefaultMutableTreeNode nextOne = null;

    // first search the nodes AFTER the previously queried one
    for (int i = startingIndex + 1, n = firstNode.getChildCount(); i < n; i++)
    {
      DefaultMutableTreeNode busy = (DefaultMutableTreeNode) firstNode.getChildAt(i);
      String temp = ((SecurityEntityModel) busy.getUserObject()).getName();
      if (temp != null)
      {
        if (temp.length() > 0)
        {
          if (Character.toLowerCase(temp.charAt(0)) == keyChar)
          {
            nextOne = busy;
            break;
          }
        }
      }
    }

    // now try the other lists
    if (nextOne == null)
    {

      for (int i = 0, n = secondNode.getChildCount(); i < n; i++)
      {
        DefaultMutableTreeNode busy = (DefaultMutableTreeNode) secondNode.getChildAt(i);
        String temp = ((SecurityEntityModel) busy.getUserObject()).getName();
        if (temp != null)
        {
          if (temp.length() > 0)
          {
            if (Character.toLowerCase(temp.charAt(0)) == keyChar)
            {
              nextOne = busy;
              break;
            }
          }
        }
      }

      // Now check up to the previous queried index
      if (nextOne == null)
      {
        // The starting node itself is skipped, so if it is the only match the result is null and
        // the selection stays.
        for (int i = 0; i < startingIndex; i++)
        {
          DefaultMutableTreeNode busy = (DefaultMutableTreeNode) firstNode.getChildAt(i);
          String temp = ((SecurityEntityModel) busy.getUserObject()).getName();
          if (temp != null)
          {
            if (temp.length() > 0)
            {
              if (Character.toLowerCase(temp.charAt(0)) == keyChar)
              {
                nextOne = busy;
                break;
              }
            }
          }
        }
      }
    } // iteration

    return nextOne;
  } // getNextNode

  public JTree getTree()
  {
    return this.tree;
  }

//----------------------------------------------------------------------------
// inner classes
//----------------------------------------------------------------------------
  public class UserRoleTreeCellEditor implements TreeCellEditor  
  {
    /**
     * Holds the listeners the tree registers, which are told when editing stops or is cancelled.
     */
    private EventListenerList list;

    private SecurityEntityModel editingObject;
    private FixedSizeTextField editingComponent;
    /**
     * Arms the editor: set by startEdit and reset by both stop and cancel, so each rename needs a
     * fresh startEdit.
     */
    private boolean okEdit = false;

  
    /**
     * Constructor for the TreeCellEditor
     */
    public UserRoleTreeCellEditor()
    {
      list = new EventListenerList();
      editingComponent = new FixedSizeTextField(20);
      editingComponent.setText("");
      editingComponent.setColumns(12);
      
      ActionListener textEnter = new ActionListener() {
        public void actionPerformed(ActionEvent evt)
        {
          // Pressing Enter finds the node through the data model's current object, so the node
          // being edited must be the one last selected by the mouse or key handlers.
          DefaultMutableTreeNode tNode = determineCurrentNode();
          SecurityEntityModel sem = (SecurityEntityModel) tNode.getUserObject();
          // Stopping the edit makes the tree model store the typed text as the node's user object,
          // which is why the model object is read before this line and put back afterward.
          tree.stopEditing();

          // At this point the node's user object is the edited String, so its toString is the new
          // name.
          sem.setName(tNode.getUserObject().toString());
          tNode.setUserObject(sem);

          dataModel.getCurrentObject().setName(sem.getName());
        }
      };
      
      editingComponent.addActionListener(textEnter);
      
      editingComponent.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent e)
        {
          // no-op
        }

        public void focusLost(FocusEvent e)
        {
          // no-op
        }
      });
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeCellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
     */
    public void addCellEditorListener(CellEditorListener l)
    {
      list.add(CellEditorListener.class, l);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeCellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener)
     */
    public void removeCellEditorListener(CellEditorListener l)
    {
      list.remove(CellEditorListener.class, l);
    }

    /**
     * Notify the listeners that the editing session stopped
     */
    private void fireStopEditingEvent(ChangeEvent e)
    {
      CellEditorListener listeners[] = list.getListeners(CellEditorListener.class);
      for (int i = 0; i < listeners.length; i++)
      {
        listeners[i].editingStopped(e);
      }
    }

    /**
     * Notify the listeners that the editing session was cancelled
     */
    private void fireCancelEditingEvent(ChangeEvent e)
    {
      CellEditorListener listeners[] = list.getListeners(CellEditorListener.class);
      for (int i = 0; i < listeners.length; i++)
      {
        listeners[i].editingCanceled(e);
      }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeCellEditor#cancelCellEditing()
     */
    public void cancelCellEditing()
    {
      // Notifies the listeners and then has the tree drop the editor.
      okEdit = false;
      fireCancelEditingEvent(new ChangeEvent(this));
      tree.cancelEditing();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeCellEditor#stopCellEditing()
     */
    public boolean stopCellEditing()
    {
      // Always accepts the edit, so the tree goes on to read getCellEditorValue.
      okEdit = false;
      fireStopEditingEvent(new ChangeEvent(this));
      return true;
    }

    /**
     * Get a customized icon for the current select node & edit operation
     */
    public Component getTreeCellEditorComponent(JTree tree, Object value, 
                                                boolean isSelected, 
                                                boolean expanded, 
                                                boolean leaf, int row)
    {

      editingObject = null;
      tree.requestFocus();
      // Branch nodes are shown as a plain label with the open-folder icon instead of a text field,
      // so their labels cannot be typed into.
      if (value instanceof DefaultMutableTreeNode)
      {
        if (!((DefaultMutableTreeNode) value).isLeaf())
        {
          return new JLabel(value.toString(), 
                            IconResources.getIcon("security.folder.open"), 
                            JLabel.CENTER);
        }
      }

      // Only a user or role model becomes editingObject; other user objects leave it null, so
      // getCellEditorValue renames nothing.
      Object userObj = ((DefaultMutableTreeNode) value).getUserObject();
      if (!(userObj instanceof SecurityEntityModel))
      {
        logger.debug("Current NODE is " + determineCurrentNode());
      }
      else
      {
        editingObject = (SecurityEntityModel) userObj;
      }

      editingComponent.setText(value.toString());
        
      // focus and select the text once the editor is shown
      SwingUtilities.invokeLater(new Runnable() {
        public void run()
        {
          editingComponent.requestFocus();
          editingComponent.selectAll();
        }
      });

      return editingComponent;
    } // getTreeCellEditorComponent

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeCellEditor#isCellEditable(java.util.EventObject)
     */
    public boolean isCellEditable(EventObject evt)
    {
      // True only while armed by startEdit; mouse clicks alone never start an edit.
      if (okEdit)
      {
        return true;
      }

      return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeCellEditor#shouldSelectCell(java.util.EventObject)
     */
    public boolean shouldSelectCell(EventObject anEvent)
    {
      return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeCellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue()
    {
      // The editing object's name is updated as a side effect of reading the value, when the
      // node being edited holds a user or role.
      if (null != editingObject)
      {
        editingObject.setName(editingComponent.getText());
      }
      // The returned String is what the tree model stores as the node's user object, replacing the
      // model object until the Enter handler puts it back.
      return editingComponent.getText();
    }

    /**
     * Set the edit flag to true
     */
    public void startEdit()
    {
      okEdit = true;
    }
  } // UserRoleTreeCellEditor

  /**
   * Draws leaves with an icon for their kind and greys out those whose text is not in the online
   * list; branch rows keep the default look.
   */
  public class UserRoleTreeCellRenderer extends DefaultTreeCellRenderer
  {
    /**
     * Online leaves use the look-and-feel selection colours; offline leaves use light grey text
     * whether or not they are selected.
     */
    private Color selectionFg = UIManager.getColor("Tree.selectionForeground");
    private Color selectionBd = UIManager.getColor("Tree.selectionBackground");
    private Color offlineFg = Color.lightGray;
    private Color offlineSelectionFg = Color.lightGray;
    private Color offlineSelectionBd = UIManager.getColor("Tree.selectionBackground");

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean exp, boolean leaf, int row, boolean hasFocus)
    {
      super.getTreeCellRendererComponent(tree, value, sel, exp, leaf, row, hasFocus);

      Object o = null;
      // A branch with no children is also a leaf here; its user object is the label String, so it
      // keeps the default icon but still gets the text and colour logic.
      if (leaf)
      {
        o = ((DefaultMutableTreeNode) value).getUserObject();
        if (o instanceof SecurityGroupModel)
        {
          setIcon(IconResources.getIcon("security.group"));
        }
        else if (o instanceof SecurityUserModel )
        {
          SecurityUserModel sum = (SecurityUserModel)o;
          // Access type 1 is drawn with the api-user icons; every other type uses the normal user
          // icons, each with a disabled variant.
          if (sum.getUserProperties().getAccessType() == 1)
          {
            if (sum.getUserProperties().getAccountDisabled())
            {
              setIcon(IconResources.getIcon("security.apiuser.disabled"));
            }
            else
            {
              setIcon(IconResources.getIcon("security.apiuser")); // api user 
            }
          }
          // all other types get here
          else if (sum.getUserProperties().getAccountDisabled())
          {
            setIcon(IconResources.getIcon("security.user.disabled")); // disabled
          }
          else
          {
            setIcon(IconResources.getIcon("security.user"));
          }
        }
        // Sets the label text from the user object's toString, which is also the name compared
        // against the online list below.
        if (null != o)
          setText(o.toString());

        boolean online = false;          
        String thisUser = this.getText();

        // Compares the label text with each online name ignoring case.
        if (MessengerUserTree.this.onlineUsers != null)
        {
          String onlineUserArray[] = MessengerUserTree.this.onlineUsers.getAll();
          if (onlineUserArray != null)
            for(int i=0;i<onlineUserArray.length;i++)
              if (onlineUserArray[i].equalsIgnoreCase(thisUser))
              {
                online = true;               
              }
        }
        
        // Foreground and background are set on every call because the renderer is one component
        // reused for every row.
        if (sel)
        {
          if (online)
          {
            setForeground(selectionFg);
            setBackground(selectionBd);
          }
          else
          {
            setForeground(offlineSelectionFg);
            setBackground(offlineSelectionBd);
          }
        }
        else
        {
          if (online)
          {
            setForeground(tree.getForeground());
            setBackground(tree.getBackground());
          }
          else
          {
            setForeground(offlineFg);
            setBackground(tree.getBackground());
          }            
        }
      }
      return this;
    }

  } // UserRoleTreeCellRenderer
}
