package com.rennovio.framework.ui.component;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.event.ObjRefSDPopulateTreeEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.DragDropTreeFilteredSelectionModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.tree.NavTreeNodeFilteredRenderer;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.lct.JCNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.ClassIdConstants;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>
 * This class uses a NavTreeView to represent an ObjectRef structure.
 * </p>
 * <p>
 * This class is a component whose sole purpose is to be displayed in its self
 * contained dialog. As such, the interface to the outside world consists of
 * methods to manipulate/update the dialog's visibility and query its outcomes.
 * </p>
 */
public class ObjectRefSelectionPane implements DirectableComponent
{
    private static final Logger logger = LogManager
            .getLogger(ObjectRefSelectionPane.class);

    /** A helper used to carry out generic functions. */
    private DirectableComponentHelper dcHelper     = new DirectableComponentHelper();
    private BorderLayout              borderLayout1 = new BorderLayout();
    private JPanel                    jPanel1       = new JPanel();
    private JButton                   selectButton     = new JButton();
    private JButton                   cancelButton  = new JButton();
    private boolean                   showExtensions;
    private JButton                   clearButton   = new JButton(
                                                            LangStringResources
                                                                    .getString("common.clear")); //$NON-NLS-1$
    private boolean                   clearSelected;
    /**
     * Static and keyed by tab title, so expanded rows saved by one instance are restored in later
     * instances that use the same titles.
     */
    private static final HashMap<String, ArrayList> expandedTreeStates = new HashMap<String, ArrayList>();
    protected static final int        NAV_TREE_VIEW_ID = 52;

    /** The tab holding the possible navigation views. */
    protected JTabbedPane             tabPane       = new JTabbedPane();
    protected JPanel                  panel         = new JPanel();
    protected DefaultNavNodeModel     emptyNode     = new DefaultNavNodeModel();
    protected ArrayList<Integer>      classIdsToShow;
    protected ArrayList<Integer>      classIdsToHide;
    protected int                     selectionType;
    protected JDialog                 dialog;
    
    /** The root reference for navigation view in the dialog. **/
    protected String topLevelReference = null;
    
    private Collection navigationViews = null;
    
    private JCNode node;
    
    private class ExpandStateHolder {
    	public int row = -1 ;
    	public TreePath treePath = null;
    	public ExpandStateHolder(int i_row, TreePath path) {
    		row = i_row;
    		treePath = path;
    	}
    }
    
    
    private static final String                  DIALOG_NAME             = "ObjectRefSelectionPane.dialog"; //$NON-NLS-1$
    private static final int                     DIALOG_WIDTH            = 450;
    private static final int                     DIALOG_HEIGHT           = 500;

    private static Frame                         parentFrame;
    
    private final String NO_PERMISSION_MESSAGE_INFODLG = LangStringResources.getString("security.ui.nomodifyattrref.infodlg"); 
    private final String NO_PERMISSION_TITLE = LangStringResources.getString("security.ui.nomodify");
    /** The class id used for web services. */
    private Integer                              classIdForWS            = null;
    
    private String                               userTreeReference       = "";

    public boolean isAllItems = false;

    /**
     * Constructor
     */
    public ObjectRefSelectionPane(Frame parentFrame) {
        // The parent frame is static, so each new instance replaces the frame that every pane
        // centers its dialog on.
        ObjectRefSelectionPane.parentFrame = parentFrame;
        dialog = new JDialog(ObjectRefSelectionPane.parentFrame, LangStringResources.getString("object.dialog.title"), true); //$NON-NLS-1$
        try {
            jbInit();
            dialogInit();
        } catch (Exception ex) {
            logger.error(ex);
        }
    }
    
    public ObjectRefSelectionPane(String topLevelReference) {
        this();
    	this.topLevelReference = topLevelReference;
    }
    
    public ObjectRefSelectionPane(String topLevelReference, JCNode node) {
      this();
      this.topLevelReference = topLevelReference;
      this.node= node;
   }
    
    public ObjectRefSelectionPane() {
        this(JOptionPane.getRootFrame());
    }
    
    /**
     * Get the scroll pane that is shown by the selected tab. A <code>null</code> return
     * value means that no tab is visible.
     * @return JScrollPane
     */
    private JScrollPane getScrollPane() {
        if (null != tabPane) {
            return (JScrollPane) tabPane.getSelectedComponent();
        } else {
            return null;
        }
    }

    private void dialogInit() {
        InterfaceUtil.setSize(dialog, DIALOG_NAME, DIALOG_WIDTH, DIALOG_HEIGHT);

        WindowAdapter closeListener = new WindowAdapter() {
            /**
             * This method is called when a dialog belonging to this object
             * reference component is being closed by the user by pressing the
             * close box in the upper corner of the dialog.
             */
            public void windowClosing(WindowEvent e) {
                NavTreeView navTreeView = getCurrentNavTreeView();
                if (navTreeView != null){
                	// Closing from the window box is handled the same as cancel, so the result is
                	// null.
                	navTreeView.clearSelection();
                }
                disposeDialog();
            }
        };
        dialog.addWindowListener(closeListener);
        InterfaceUtil.centerWindow(dialog, parentFrame);
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
    }

    /**
     * Set the title for the dialog
     * @param title 
     */
    public void setTitle(String title) {
        if (dialog != null){
        	dialog.setTitle(title);
        }
    }
    
    /**
     * Return the value for topLevelReference which is used as the root for navigation view in the dialog.
     * @return String
     * @see #topLevelReference
     */
    public String getTopLevelReference() {
        return topLevelReference;
    }
    
    /**
     * @param param
     */
    public void showClearButtonOnDialog(boolean param) {
    	clearButton.setVisible(param);
    }

    /**
     * Displays the dialog and returns a reference to the selected model
     * object.
     * @return The selected model object.
     */
    public NavNode showObjectSelectionDialog() {
    	return showNonFilteredObjectSelectionDialog(false);
    }

    /**
	 * 
	 * @param showExtensions
	 * @return 
	 */
	public NavNode showNonFilteredObjectSelectionDialog(boolean showExtensions){
		// Selection type 1 is used for single selection and 4 for multiple selection by every
		// caller; it is passed on to the tree selection model unchanged.
		prepareForShowDialog(null, null, showExtensions, 1);
    	NavNode selectedNode = null;
        showDialog();
        selectedNode = this.getSelectedNode();
        cleanUp();
        return selectedNode;
    }

    /**
     * Display the object reference selection dialog with a show filter.
     * @param classIdsToShowArray 
     * @param showExtensions 
     * @return 
     */
    public NavNode showObjectSelectionDialogWithShowFilter(
            ArrayList classIdsToShowArray, boolean showExtensions) {
        prepareForShowDialog(classIdsToShowArray, null, showExtensions, 1);
        NavNode selectedNode = null;
        showDialog();

        selectedNode = this.getSelectedNode();
        cleanUp();
        return selectedNode;
    }
    
    
    
    public NavNode[] showMultipleObjectSelectionDialogWithShowFilter(ArrayList classIdsToShowArray, boolean showExtensions, Integer classIdForWebService) {
        // This value is kept until cleanUp and takes priority in getClassIdForWS over the single
        // show class id.
        classIdForWS = new Integer(classIdForWebService.intValue());
        return showMultipleObjectSelectionDialogWithShowFilter(classIdsToShowArray, showExtensions, false);
    }


    /**
     * Get the selected node. If the clear button was pressed, an empty node
     * is returned instead.
     * @return NavNode
     */
    private NavNode getSelectedNode() {
        // The flag is reset here, so the clear result is handed out once; a null return means
        // nothing was selected, for example after cancel or close, while the empty node means the
        // user chose clear.
        if (this.isClearSelected()) {
            this.setClearSelected(false);
            return emptyNode;
        }
        try {
            NavTreeView navTreeView = getCurrentNavTreeView();
            if (navTreeView != null && navTreeView.getSelectedNode() != null ){
	            NavNode realNavNode = navTreeView.getSelectedNode();
	            // The selected node and each ancestor up to the root are cloned into a new chain,
	            // so the caller never holds nodes of the live tree model that cleanUp tears down.
	            NavNode selectedNode = (NavNode) realNavNode.clone();
	            NavNode currentNode=selectedNode;
	            NavNode realCurrentNode =realNavNode;
	            // The loop runs once per ancestor; a node three levels deep gives three parent
	            // clones linked above the cloned node.
	            while (realCurrentNode.getParent()!=null){
	                //must clone the parent too 
	                currentNode.setParent(
	                                      (NavNode)((NavNode)realCurrentNode.getParent()).clone()
	                                                );
	                currentNode=(NavNode)currentNode.getParent();
	                realCurrentNode=(NavNode)realCurrentNode.getParent();
	            }
	            return selectedNode;
            } else {
            	return null;
            }
           
        } catch (Exception exception) {
            logger.error("Unable to clone", exception);
            return null;
        }
    }

    /**
     * Display the object reference selection dialog with a hide filter.
     * @param classIdsToHideArray Array of class ids to hide from the tree view
     * @param showExtensions Whether to show extensions.
     * @return Selected Node representation, this will be a clone of the selected node in the 
     * Nav TreeView. The parents will also be cloned.
     */
    public NavNode showObjectSelectionDialogWithHideFilter(ArrayList classIdsToHideArray, boolean showExtensions) {
        prepareForShowDialog(null, classIdsToHideArray, showExtensions, 1);
        NavNode selectedNode = null; 
        
        showDialog();
        
        selectedNode = this.getSelectedNode();
        cleanUp();
        return selectedNode;
    }

    /**
     * Show the dialog;
     */
    private void showDialog() {
        // Expanded rows are restored before the modal dialog opens, because setVisible blocks
        // until the dialog is disposed.
        restoreExpandedState();
        dialog.setVisible(true);    	
    }
    
    private void restoreExpandedState() {
    	Component[] tabs = tabPane.getComponents();
    	
    	// go through all tabs and expand the nodes where stored info is available
    	for (int tabIdx = 0; tabIdx < tabs.length; tabIdx++) {
    		NavTreeView navTreeView = getNavTreeView((JScrollPane) tabs[tabIdx]);
    		if (navTreeView != null) {
	    		ArrayList objList = expandedTreeStates.get(tabPane.getTitleAt(tabIdx));
	    		if (objList != null) {
					for (int i = 0; i < objList.size(); i++) {
						ExpandStateHolder stateHolder = (ExpandStateHolder) objList.get(i);
		            	// The saved row is expanded directly only if the current path at that row
		            	// names the same references at every level; otherwise the saved path is
		            	// searched again from the root.
		            	if (navNodePathEqual(stateHolder.treePath, navTreeView.getPathForRow(stateHolder.row))) {
		            		navTreeView.expandRow(stateHolder.row);
		            	}
		            	else {
		            		TreePath treePath = findNewTreePath(stateHolder, navTreeView);
		            		if (treePath != null) {
		            			// If the saved path is matched only in part, the deepest match is
		            			// expanded.
		            			navTreeView.expandRow(navTreeView.getRowForPath(treePath));
		            		}
		            	}
					}
					objList.remove(navTreeView.getReference());
		    	}
    		}
    	}
 	
    }
    
    /**
     * Two paths are equal when they have the same length and the same reference at each level; two
     * null paths are equal, and a null path never equals a non-null one.
     */
    private boolean navNodePathEqual(TreePath path1, TreePath path2) {
    	if (path1 == null && path2 == null)
    		return true;
    	if (path1 == null || path2 == null)
    		return false;
    	
		if (path1.getPathCount() != path2.getPathCount()) {
			return false;
		}
		
		if (! (((NavNode)path1.getLastPathComponent()).getReference().equals(((NavNode)path2.getLastPathComponent()).getReference()))) {
			return false;
		}
	    
		return navNodePathEqual(path1.getParentPath(), path2.getParentPath());
    }
    
    @SuppressWarnings({ "unchecked", "deprecation" })
	private TreePath findNewTreePath (ExpandStateHolder expandStateHolder, NavTreeView navTreeView) {
    	TreePath pathToFind = expandStateHolder.treePath;
    	TreePath rootPath = null;
    	Stack backupPath = new Stack();
    	
    	TreePath path = pathToFind;
    	// The stack is filled from leaf to root, so pop returns the root first and matches the
    	// order completePath walks down.
    	do {
    		backupPath.push(path.getLastPathComponent());
    		path = path.getParentPath();
    	} while (path != null);
    	
    	rootPath = navTreeView.getPathForRow(0);
    	rootPath = completePath(rootPath, backupPath, navTreeView);
    	
    	return rootPath;
	
    }
    
    @SuppressWarnings("unchecked")
	private TreePath completePath(TreePath initPath, Stack pathToFind, NavTreeView tree) {
    	// This returns null when the root does not match or the stack is empty; otherwise it
    	// returns the deepest path matched so far.
    	if (initPath == null || pathToFind == null || pathToFind.size() == 0)
    		return null;
    	
    	
    	NavNode node = (NavNode) initPath.getLastPathComponent();
    	NavNode nodeToFind = (NavNode) pathToFind.pop();
    	if (! (node.getReference().equals(nodeToFind.getReference()))) {
    		return null;
    	}
    	
    	if (pathToFind.size() == 0) {
    		return initPath;
    	}
    	
		// load the children of a parent node that has not been expanded yet
		if (! node.children().hasMoreElements() && node.isParent()) {       
			tree.expandPath(initPath);
		}	
    	TreeNode treeNode = null;
    	TreePath currentPath = initPath;
    	Enumeration children = node.children();
    	NavNode NavNodeToFind = (NavNode) pathToFind.peek();
    	// The same stack is shared between branches, so after a matching child, later siblings are
    	// compared against the next deeper level.
    	while (children.hasMoreElements()) {
    		treeNode = (TreeNode) children.nextElement();
    		NavNode NavNode = (NavNode) treeNode;
    		if ( NavNode.getReference().equals(NavNodeToFind.getReference())) {
    			currentPath = currentPath.pathByAddingChild(treeNode);
    			TreePath backup = completePath(currentPath, pathToFind, tree);
    			if (backup != null) {
    				currentPath = backup;
    			}
    		}
    	}
    	
    	return currentPath;
    	
    }
    
    private void saveExpandedState() {
    	Component[] tabs = tabPane.getComponents();
    	
    	// go through all tabs and see if any of the trees are expanded
    	for (int tabIdx = 0; tabIdx < tabs.length && tabIdx < 1; tabIdx++) {
    		NavTreeView navTreeView = getNavTreeView((JScrollPane) tabs[tabIdx]);
    		ArrayList expandedRows = new ArrayList();
    		if (navTreeView != null) {
			    for (int i = 0; i < navTreeView.getRowCount(); i++) {
	            	if (navTreeView.isExpanded(i)) {
	            		expandedRows.add(new ExpandStateHolder(i, navTreeView.getPathForRow(i)));
	            	}
	            }
			    // The stored state is replaced only when at least one row is expanded, so a fully
			    // collapsed tree leaves the earlier state in place.
			    if (expandedRows.size() > 0) {
	            	ArrayList  objList = expandedTreeStates.get(tabPane.getTitleAt(tabIdx));
	            	if (objList != null) {
	            		objList.clear();
	            		objList = null;
	            	}
	            	expandedTreeStates.put(tabPane.getTitleAt(tabIdx), expandedRows);
	            }
	    	}
    	}
    }
    
    
    public void clearExpandStateCache() {
    	expandedTreeStates.clear();
    }
    /**
     * Load an ObjectReference model into the tree.
     */
    protected void loadTreeModel(boolean showExtensions) {
        setShowExtensions(showExtensions);
        fireComponentChangedEvent(new ObjRefSDPopulateTreeEvent(this));
    }

    /**
     * Display the modal object reference selection dialog and return an array
     * of selected NavNodes.
	 * @return NavNode[] array of all the NavNodes that were selected.  Returns null if user hit 
	 * cancel button.
     */
    public NavNode[] showMultipleObjectSelectionDialog() {
    	return showNonFilteredMultipleObjectSelectionDialog(false);
    }

    /**
     * Display the modal object reference selection dialog and return an array of selected
     * NavNodes. These NavNodes will be clones of the NavNodes in the navTree, and their
     * immediate parents will also be clones.  
     * @param showExtensions Whether to show extensions in the tree view
     * @return NavNode[] array of all the NavNodes that were selected.  Returns null if user hit 
	 * cancel button.
     */
    public NavNode[] showNonFilteredMultipleObjectSelectionDialog(boolean showExtensions) {
    	NavNode[] returnNodeArray;
    	prepareForShowDialog(null, null, showExtensions, 4);
    	
    	showDialog();
        returnNodeArray=getMultipleSelectedNodes(false);
        cleanUp();
        return returnNodeArray;
    	
    }
    
    /**
     * @param showExtensions
     * @return
     */
    public NavNode[] showNonFilteredMultipleObjectSelectionDialog(boolean showExtensions, boolean b) {
    	NavNode[] returnNodeArray;
    	prepareForShowDialog(null, null, showExtensions, 4);
    	showDialog();
    	// when requested, return the selected nodes of the view without cloning them
        if (!b) {
            returnNodeArray = getMultipleSelectedNodes(false);
            cleanUp();
            return returnNodeArray;
        } else {
            if (this.isClearSelected()) {
                this.setClearSelected(false);
                cleanUp();
                return new NavNode[] {emptyNode};
            }
            try {
	            JScrollPane scrollPane = getScrollPane();
	            if (null == scrollPane) {
	                return null;
	            }
	            NavTreeView tv = (NavTreeView) scrollPane.getViewport().getView();
	            if (null == tv) {
	                return null;
	            }
               
	            return tv.getSelectedNodes();
	            
            } catch (Exception exception) {
            	// Any exception here gives the empty node, the same as clear.
            	return new NavNode[] { emptyNode };
            }
            finally {
            	cleanUp();
            }
        }
    	
    }

    /**
     * Display the object reference selection dialog with a show filter and
     * allow the selection of multiple items.
     *
     * @param classIdsToShowArray The class ids to show.
     * @param showExtensions Whether to show extensions.
     * @param fromEnumAdd Whether to clone the selected nodes together with their children.
     * @return NavNode[] array of all the NavNodes that were selected.  Returns null if user hit 
	 * cancel button. The NavNodes will be cloned.
     */
    public NavNode[] showMultipleObjectSelectionDialogWithShowFilter(ArrayList<Integer> classIdsToShowArray, boolean showExtensions, boolean fromEnumAdd) {
    	NavNode[] returnNodeArray;

        // Create navTreeView in prepareForShowDialog as it is referenced in the getScrollPane call.
        prepareForShowDialog(classIdsToShowArray, null, showExtensions, 4);

        // No scroll pane after loading means no tab was added for this filter, so the user gets an
        // error listing the class names and the method returns null without showing the dialog.
        if (getScrollPane() == null) {
            reportEmptyFilter(classIdsToShowArray);
            cleanUp();
            return null;
        }

        showDialog();

        returnNodeArray = getMultipleSelectedNodes(fromEnumAdd);
        cleanUp();
        return returnNodeArray;
    }

    public NavNode[] showMultipleObjectSelectionDialogWithShowFilter(ArrayList<Integer> classIdsToShowArray, boolean showExtensions) {
    	return showMultipleObjectSelectionDialogWithShowFilter(classIdsToShowArray, showExtensions, false);
    }

    /**
     * Report to the user that the filtered selection is empty, listing the
     *  names of the filtered classes.
     * @param classIdsToShowArray Filtered list of classIds. 
     */
    private void reportEmptyFilter(ArrayList<Integer> classIdsToShowArray){
        int enumSz = classIdsToShowArray.size();
        String classNm = "";
        // The names are joined with commas; an empty id list gives the general no items message.
        for (int i = 0; i < enumSz; ++i) {
          String enumStr = WizardUtil.getEnumString(DictionaryUtil.OBJECT_NAMES, 
                  classIdsToShowArray.get(i).intValue(), 
                  new FullyQualifiedReference[]{});
          if (classNm.length() > 0) {
        	  classNm = classNm + ", "; //$NON-NLS-1$
          }
          classNm = classNm + enumStr;
        }
        String msg = ""; //$NON-NLS-1$
        if (classNm.length() == 0) {
          msg = LangStringResources.getString("objrefsd.noitems"); //$NON-NLS-1$
          }
        else {
          msg = LangStringResources.getString("objrefsd.noitemsofclass") //$NON-NLS-1$
            + classNm;
          }
        // Display and return.
        WizardUtil.displayErrorBox(dialog,msg);
    }

    /**
     * Get the selected nodes from the current view.
     * @param fromEnumAdd Whether to clone the selected nodes together with their children.
     * @return NavNode[] array of all the NavNodes that were selected.  Returns null if user hit 
	 * cancel button. The NavNodes will be cloned.
     */
    private NavNode[] getMultipleSelectedNodes(boolean fromEnumAdd) {
        if (this.isClearSelected()) {
            this.setClearSelected(false);
            return new NavNode[] { emptyNode };
        }
        try {
            // The first tab counts as all items at first; the view type of the first selected node
            // can override this below.
            if (tabPane.getSelectedIndex() == 0) {
                isAllItems = true;
            }
            
            JScrollPane scrollPane = getScrollPane();
            if (null == scrollPane) {
                return null;
            }
            NavTreeView tv = (NavTreeView) scrollPane.getViewport().getView();
            if (null == tv) {
                return null;
            }
            //the selected Node or the selected nodes
            NavNode[] returnNodeArray  = tv.getSelectedNodes();
             
            
            if (null == returnNodeArray) {
            	return null;
            }
            else if (returnNodeArray != null && returnNodeArray.length >= 1 && returnNodeArray[0] != null) {
                // Only the first node decides this flag, so a mixed selection follows whatever
                // view type that node has.
                isAllItems = returnNodeArray[0].getViewType().equals("Hardware") || returnNodeArray[0].getViewType().equals("UnlicensedItems");
            }
            
            for (int i = 0; i < returnNodeArray.length; i++) {
                //Clone the nodes along with their parents in the navigation view
                NavNode parentNode = (NavNode) returnNodeArray[i].getParent();
                NavNode clonedParent = null;
                if (parentNode != null) {
                    clonedParent = (NavNode) parentNode.clone();
                    if (parentNode.getParent() instanceof MutableTreeNode) {
                        clonedParent.setParent((MutableTreeNode) parentNode.getParent());
                    }
                }
                
                // The enum-add path clones whole subtrees, so on the Hardware view every
                // descendant is expanded first to make the view load the children before they are
                // copied.
                if (fromEnumAdd) {
                	if (tv.getType().equals("Hardware")) {
                		try {
                			// The wait cursor is reset in finally, so an exception during
                			// expansion does not leave it in place.
                			JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                			extendAll(tv, returnNodeArray[i]);
                		}
                		finally {
                			JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                		}
                	}
                	
                	returnNodeArray[i] = DefaultNavNodeModel.cloneNodeAndChildren(returnNodeArray[i]);
                }
                else {
                	returnNodeArray[i] = (NavNode) returnNodeArray[i].clone();
                }
    		
                returnNodeArray[i].setParent(clonedParent);
                
            }
            return returnNodeArray;
        } catch (Exception exception) {
            return new NavNode[] { emptyNode };
        }
    }

    
    /**
     * Display the multi selection dialog with the given classes hidden.
     * @param classIdsToHideArray 
     * @param showExtensions 
     * @return NavNodes The cloned Nodes of the selected Nodes
     */
    public NavNode[] showMultipleObjectSelectionDialogWithHideFilter(ArrayList<Integer> classIdsToHideArray, boolean showExtensions) {
    	return showMultipleObjectSelectionDialogWithHideFilter(classIdsToHideArray, showExtensions, false);
    }
    	
    public NavNode[] showMultipleObjectSelectionDialogWithHideFilter(ArrayList<Integer> classIdsToHideArray, boolean showExtensions, boolean fromEnumAdd) {
    	NavNode[] returnNodeArray;
    	prepareForShowDialog(null, classIdsToHideArray, showExtensions, 4);
        showDialog(); 


        returnNodeArray=getMultipleSelectedNodes(fromEnumAdd);
        cleanUp();
        return returnNodeArray;
	  }    
    
    
    /**
     * Prepare for a show dialog call.
     * @param classIdsToShowArray 
     * @param classIdsToHideArray 
     * @param showExtensions 
     * @param selectionType 
     */
    protected void prepareForShowDialog(ArrayList<Integer> classIdsToShowArray, ArrayList<Integer> classIdsToHideArray, boolean showExtensions, int selectionType) {
        // The lists are copied, so later changes by the caller do not affect the filters given to
        // the tree.
        this.classIdsToShow = classIdsToShowArray != null ? (ArrayList)classIdsToShowArray.clone() : null;
        this.classIdsToHide = classIdsToHideArray != null ? (ArrayList)classIdsToHideArray.clone() : null;
        // restricted class ids are always hidden unless they are explicitly requested to be shown
        for (Integer classId : (List<Integer>) (List) ClassIdConstants.RESTRICTED_CLASSIDS) {
        	if (classIdsToShow == null || !classIdsToShow.contains(classId)) {
        		if (null == classIdsToHide)  {
            		classIdsToHide = new ArrayList<Integer>();
            	}
            	classIdsToHide.add(classId);
        	}
        }
        this.selectionType = selectionType;
        setShowExtensions(showExtensions);
        // Filters and selection mode must be stored before this call, because the populate event
        // leads to addModel, which builds the view from these fields.
        loadTreeModel(showExtensions);
    }

    /**
     * Get the current nav tree view for the tab that is selected
     * @return NavTreeView
     */
    protected NavTreeView getCurrentNavTreeView() {
        return getNavTreeView(getScrollPane());
    }
    
    private NavTreeView getNavTreeView(JScrollPane scrollPane) {
        if (scrollPane != null){
	        return (NavTreeView) scrollPane.getViewport().getView();
        } else {
        	return null;
        }
    }

    /**
     * Adds a listener for model changes.   Events fired to this listener will
     * be scoped to this component only.
     * @param listener
     */
    public void addComponentChangedListener(ComponentChangedListener listener) {
    	dcHelper.addComponentChangedListener(listener);
    }


    /**
     * Fires a model changed event to all listening handlers.
     * @param e
     */
    public void fireComponentChangedEvent(EventObject e) {
    	dcHelper.fireComponentChangedEvent(e);
    }


    /**
     * Removes a listener for model changes.
     * @param listener
     */
    public void removeComponentChangedListener(ComponentChangedListener listener) {
    	dcHelper.removeComponentChangedListener(listener);
    }

    /**
     * Add a tree model.
     * @param title 
     * @param model 
     * @param topLevelReference 
     * @param navTreeViewId 
     */
    public void addModel(String title, TreeModel model, String topLevelReference, int navTreeViewId) {
    	NavTreeView navTreeView = createNavTreeView(topLevelReference, navTreeViewId);
    	navTreeView.setModel(model);
        navTreeView.setShowExtensions(isShowExtensions());
        JScrollPane scrollPane = new JScrollPane(navTreeView);
        // The first model adds a new tab; later models replace the content of the selected tab, so
        // a blank tab made by addModel(String) is filled in when it is selected.
        if (getScrollPane() == null) {
        	tabPane.addTab(title, scrollPane);
        }
        else {
        	int index = tabPane.getSelectedIndex();
        	tabPane.setComponentAt(index, scrollPane);
        }
	}

    private NavTreeView createNavTreeView(String topLevelReference, int navTreeViewId) {
    	DefaultViewDefinition viewDef = new DefaultViewDefinition("", "", false, "", navTreeViewId, false, getClassIdForWS(), topLevelReference);
    	DragDropTreeFilteredSelectionModel treeSelectionModel = new DragDropTreeFilteredSelectionModel();
    	treeSelectionModel.setClassIdsToShow(classIdsToShow, classIdsToHide);
        treeSelectionModel.setSelectionMode(selectionType);
    	NavTreeView navTreeView = (NavTreeView) BaseComponentFactorySingleton.instance().createNavTreeView(viewDef);
    	navTreeView.setSelectionModel(treeSelectionModel);
    	NavTreeNodeFilteredRenderer cellRenderer = new NavTreeNodeFilteredRenderer();
        cellRenderer.setClassIdsToShow(classIdsToShow);
        cellRenderer.setClassIdsToHide(classIdsToHide);
    	cellRenderer.setUserNamesEnabled(true);
        navTreeView.setCellRenderer(cellRenderer);
        navTreeView.setShowsRootHandles(true);
        
	    navTreeView.addTreeSelectionListener(new TreeSelectionListener() {
	        public void valueChanged(TreeSelectionEvent e) {
	        	updateOKbuttonEnabled();
	        }
        });
	    
	    // When a web service class id is set, the view uses the first show class id, so a caller
	    // passing an empty show list makes get(0) throw.
	    if (classIdForWS != null && classIdsToShow != null) {
	        navTreeView.setClassIdForWS(classIdsToShow.get(0));
	    }
	   
	    return navTreeView;
	}

    /**
     * Enables the OK button only while at least one node is selected.
     */
    protected void updateOKbuttonEnabled() {
        NavTreeView currentNavTreeView = getCurrentNavTreeView();
        if ( currentNavTreeView == null || currentNavTreeView.getSelectedNodes() == null
                || currentNavTreeView.getSelectedNodes().length == 0) {
            selectButton.setEnabled(false);
        } else {
            selectButton.setEnabled(true);
        }
    }

    /**
     * This method will create a blank tab that is meant to be filled in when
     * that tab is selected.
     * @param title Title of the tab.
     */
    public void addModel(String title) {
        tabPane.addTab(title, new JScrollPane());
    }
    
    /**
     * Setup of any other internal objects and the GUI. Called by all constructors.
     * @throws Exception 
     */
    private void jbInit() throws Exception {
        panel.setLayout(borderLayout1);
        selectButton.setText(LangStringResources.getString("common.ok")); //$NON-NLS-1$
        selectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sellectButton_actionPerformed(e);
            }
        });
        
        selectButton.setEnabled(false);

        cancelButton.setText(LangStringResources.getString("common.cancel")); //$NON-NLS-1$
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
        });
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clearButton_actionPerformed(e);
            }
        });
        
        tabPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
               handleTabSelection();
            }
        });
        panel.add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(selectButton, null);
        jPanel1.add(clearButton, null);
        jPanel1.add(cancelButton, null);
        panel.add(tabPane, BorderLayout.CENTER);
        jPanel1.setBackground(UIManager.getColor("JCI.background"));
    }

    /**
     * Select Button call back
     * @param e
     */
    void sellectButton_actionPerformed(ActionEvent e) {
    	NavNode selectedNode = getSelectedNode();
    	
    	if(selectedNode == null) {
    		// A null selection closes the dialog, and the caller then receives null.
    		this.disposeDialog();
    	} else {
    		if(node != null && "outref".equalsIgnoreCase(node.getNodeType())) {
   				// Output references are accepted only with permission on the chosen object;
   				// without it the dialog stays open and shows a message naming the object.
   				if(checkPermission(selectedNode.getReference(), selectedNode.getClassId())) {
    				disposeDialog();
    			} else {
    				 Object args[] = {
    							 selectedNode.getName()
						};
    				String msg = MessageFormat.format(NO_PERMISSION_MESSAGE_INFODLG, args);
    				JOptionPane.showMessageDialog(null, msg,
							  NO_PERMISSION_TITLE,
    					             JOptionPane.PLAIN_MESSAGE
							 );
    			}
    		} else {
    			this.disposeDialog();
    		}
    	}
    	
    }

    /**
     * Cancel button call back
     * @param e
     */
    void cancelButton_actionPerformed(ActionEvent e) {
        // Clearing the selection before dispose makes the caller read no selection, so cancel
        // returns null.
        if (getScrollPane() != null){
	        NavTreeView navTreeView = getCurrentNavTreeView();
	        if (navTreeView != null){
	        	navTreeView.clearSelection();
	        }
        }
        disposeDialog();
    }

    protected void setShowExtensions(boolean showExtensions) {
        this.showExtensions = showExtensions;
    }

    /**
     * @return Whether showing extensions.
     */
    public boolean isShowExtensions() {
        return showExtensions;
    }

    /**
     * @param e
     */
    void clearButton_actionPerformed(ActionEvent e) {
        NavTreeView navTreeView = getCurrentNavTreeView();
        if (navTreeView != null){
        	navTreeView.clearSelection();
        }
        // The flag is set after dispose and before the modal show call returns, so the caller's
        // getSelectedNode or getMultipleSelectedNodes sees it and returns the empty node instead
        // of null.
        disposeDialog();
        setClearSelected(true);
    }

    /**
     * 
     * @param clearSelected
     */
    public void setClearSelected(boolean clearSelected) {
        this.clearSelected = clearSelected;
    }

    /**
     * @return Whether clear is selected
     */
    public boolean isClearSelected() {
        return clearSelected;
    }

    /**
     * Get the class ID for the Web Service.
     * @return int
     */
    public int getClassIdForWS() {
        // An explicit web service id wins; otherwise a show list with exactly one entry supplies
        // the id, and any other case gives -1.
        if (classIdForWS != null){
        	return classIdForWS.intValue();
        } else if (classIdsToShow != null && classIdsToShow.size() == 1) {
        	return classIdsToShow.get(0).intValue();
        }
        
        return -1;
        
    }
    
    /**
     * Gets the class ids to show.
     * @return ArrayList, which can be empty if not set.
     */
    public ArrayList getClassIdsToShow(){
    	ArrayList retArr = new ArrayList();
    	
    	if (null != classIdsToShow){
    		retArr = (ArrayList) classIdsToShow.clone();
    	}
    	
    	return retArr;
    }
    
    private void handleTabSelection(){
        // if the selected tab has no model associated with it then load one
    	if (isSelectedTabEmpty()){
            fireComponentChangedEvent(new ObjRefSDPopulateTreeEvent(this));
    	}
    }
    
    
    /**
     * Is the tree model set for the selected tab?
     * @return boolean True if there isn't a model set. Return false for everything else.
     */
    public boolean isSelectedTabEmpty(){
    	boolean retVal = false;
    	
    	if (getCurrentNavTreeView() == null){
    		retVal = true;
    	}
    	
    	return retVal;
    }
    
    /**
     * Returns the number of tabs currently held in the tab pane. 
     * @return int. The number of tabs that are currently in the tab pane.
     */
    public int getTabCount(){
    	return tabPane.getTabCount();
    }
    
    /**
     * Returns the position of the currently selected tab in the tab pane.
     * @return int. The integer position of the currently selected tab in 
     * the tab pane. 
     */
    public int getSelectedTabIndex(){
    	return tabPane.getSelectedIndex();
    }
    
    
    /**
     * This method sets the instance variable to the collection <code>Navigation Views</code>
     * 
     * @param navigationViews collection of navigation view descriptors.
     */
    public void setNavigationViews(Collection navigationViews)
    {
    	this.navigationViews = navigationViews;
    }
    
    /**
     * This method returns the collection of possible navigation views.
     *
     * @return Collection of <code>NavigationViewDescriptor</code>
     */
    public Collection getNavigationViews()
    {
    	return navigationViews;
    }    

    /**
     * This recursion expands every descendant; the children of each node are read only after that
     * node is expanded.
     */
    private void extendAll(NavTreeView tree, NavNode node) { 
    	tree.expandPath(new TreePath(node));
    	
    	Enumeration childs = node.children();
    	if (childs != null) {
    		while (childs.hasMoreElements()) {
    			extendAll(tree, (NavNode) childs.nextElement());
    		}
    	}
    }
    
    /**
     * Remove all the action listeners on the button
     * @param button
     */
    private void removeButtonListeners(JButton button) {
        ActionListener[] arr = button.getActionListeners();
        for (int i = 0; i < arr.length; i++) {
            button.removeActionListener(arr[i]);
        }
    }
    
    /**
     * Releases the listeners, components and state held by this pane.
     */
    private void cleanUp() {
      // Every show method calls this once it has the result, so an instance is single use:
      // listeners, buttons, tab pane, panels and dialog are set to null, and a second show call on
      // the same instance fails on the null fields.
      this.dcHelper = null;
      this.borderLayout1 = null;
      // The result is read before this runs, so the empty node already returned to the caller
      // stays valid; only this pane's reference to it is dropped.
      this.emptyNode = null;
      this.node =null;
      this.topLevelReference = null;
      this.classIdForWS = null;
      if (selectButton != null) {
          removeButtonListeners(selectButton);
          selectButton = null;
      }
      if (cancelButton != null) {
          removeButtonListeners(cancelButton);
          cancelButton = null;
      }
      if (clearButton != null) {
          removeButtonListeners(clearButton);
          clearButton = null;
      }
      if (tabPane != null) {
          ChangeListener[] changeListeners = tabPane.getChangeListeners();
          for (int i = 0; i < changeListeners.length; i++) {
              tabPane.removeChangeListener(changeListeners[i]);
          }
          tabPane.removeAll();
          tabPane = null;
      }
      if (jPanel1 != null) {
          jPanel1.removeAll();
          jPanel1 = null;
      }
      if (panel != null) {
          panel.removeAll();
          panel = null;
      }
      if (classIdsToShow!= null) {
      	classIdsToShow.clear();
          classIdsToShow = null;
      }
      if (classIdsToHide!= null) {
      	classIdsToHide.clear();
          classIdsToHide = null;
      }
      if (navigationViews!= null) {
      	navigationViews.clear();
      	navigationViews = null;
      }
      // Window listeners are removed before the dialog reference is dropped, so the close handler
      // can no longer call back into this pane.
      if (dialog != null) {
          WindowListener[] windowListeners = dialog.getWindowListeners();
          for (int i = 0; i < windowListeners.length; i++) {
              dialog.removeWindowListener(windowListeners[i]);
          }
          dialog.removeAll();
          dialog = null;
      }
    }
    
    /**
     * Saves the dialog size and the expanded tree state, then disposes the dialog.
     */
    private void disposeDialog(){
        InterfaceUtil.saveSize(dialog, DIALOG_NAME);
        saveExpandedState();
        // Size and expanded rows are saved first because both read the live dialog and tree, which
        // are no longer usable after dispose.
        dialog.dispose();
    }
    
    /**
     * @param userTreeReference
     */
    public void setUserTreeReference(String userTreeReference) {
    	// Null is stored as an empty string, so the getter never returns null.
    	if (userTreeReference == null)
    		userTreeReference = "";
		this.userTreeReference = userTreeReference;
	}

    /**
     * Return the value for userTreeReference
     * @return String
     * @see #userTreeReference
     */
    public String getUserTreeReference() {
		return userTreeReference;
	}
    
    /**
     * Checks the write permission for the given reference and class.
     * @param categoryReference
     * @param classID
     * @return
     */
    private boolean checkPermission(String categoryReference, int classID) {
    	// This is security category
		int securityCat = MetasysProperties.userAuthorizationRecord.getCategoryForPermission(categoryReference);
		
		// 70004 is passed as the action id together with the security category of the reference
		// and the class id.
		return (MetasysProperties.userAuthorizationRecord.getPermissionForAction(	
				securityCat, 70004, classID));	
	}
    
}
