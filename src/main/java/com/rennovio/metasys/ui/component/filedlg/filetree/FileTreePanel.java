/*
 * Shows a FileList as a tree of folders and files and passes selection changes on to registered
 * listeners. setFileList wraps the list in a new FileTreeModel, which the tree shows with its root
 * hidden, and expands the first branch. The tree's selection events arrive through an adapter, and
 * getCurrentSelections turns them into a FileListEntry array for each FileTreeSelectionListener.
 * The two find methods search the current model, by folder label or by full directory path, and
 * return null when the tree has no FileTreeModel.
 */
package com.rennovio.metasys.ui.component.filedlg.filetree;

import com.rennovio.domain.filelists.FileList;
import com.rennovio.domain.filelists.FileListEntry;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FileTreePanel extends JPanel {
	private static final Logger logger = LogManager.getLogger(FileTreePanel.class); 
	private JTree theTree = new JTree();
    private JScrollPane theScrollPane = new JScrollPane(theTree);
    /**
     * Holds only FileTreeSelectionListener entries, registered under that class.
     */
    private EventListenerList listeners = new EventListenerList();
	
	public FileTreePanel() {
		super();
		this.setLayout(new BorderLayout());
		this.add(theScrollPane, BorderLayout.CENTER);
		theTree.addTreeSelectionListener(new FileTreePanel_theTree_treeSelectionAdapter(this));
		// Because the root is hidden, root handles keep the top-level folders expandable and
		// collapsible.
		theTree.setShowsRootHandles(true);
		theTree.setRootVisible(false);
        FileTreeRenderer renderer = new FileTreeRenderer();
        theTree.setCellRenderer(renderer);
        // Single selection is the default; allowMultiSelect can switch to discontiguous selection
        // later.
        theTree.getSelectionModel().setSelectionMode(
            TreeSelectionModel.SINGLE_TREE_SELECTION);
	}

    public void allowMultiSelect(boolean allowMultiple) {
        if (!allowMultiple) {
            theTree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        } else {
            theTree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        }
    }
    

    /**
     * Creates a model from the rootNodeName and the filesToBind, sets it on
     * the tree and expands the path that follows the first child of each
     * level, if there is one.
     * 
     * @param filesToBind
     *            FileList containing all the files for the tree in the panel.
     * @param rootNodeName
     *            String that contains the name this panel wants to call the root 
     *            node of the tree.
     */
    public void setFileList(FileList filesToBind, String rootNodeName) {
    	TreeNode root = new DefaultMutableTreeNode(rootNodeName);
        FileTreeModel model = new FileTreeModel(root, filesToBind);
        theTree.setModel(model);
        
        // expand the tree along the first child of each level
        List nodes = new Vector();
        TreeNode node = root;
        // Collects each node that has children while stepping to its first child, so the path
        // stops at the last folder rather than at the file inside it. For example, root, folder A,
        // file f gives the path root/A, which makes f visible. A root with no children yields an
        // empty array, and nothing is expanded.
        while (node.getChildCount() > 0) {
        	nodes.add(node);
        	node = node.getChildAt(0);
        }
        Object [] pathNodes = nodes.toArray();
        
        if (pathNodes != null && pathNodes.length > 0) {
        	TreePath fullPath = new TreePath(pathNodes);
        	theTree.expandPath(fullPath);
            
        }
    }
    
	/**
	 * Returns one entry per selected path. It returns null when nothing is selected or when any
	 * selected node is not a file, so one folder in a multi-selection discards the whole result.
	 */
	public FileListEntry[] getCurrentSelections() {
		if (theTree.getSelectionCount() == 0) return null;
		
		// check to see if the selection is a file or a directory
		TreePath[] selectedPaths = theTree.getSelectionPaths();
		
		if (selectedPaths == null || selectedPaths.length == 0)
			return null;
		
		FileListEntry[] files = new FileListEntry[selectedPaths.length];
		for (int i=0;i<selectedPaths.length;i++) {
			Object selected = selectedPaths[i].getLastPathComponent();
			FileListEntry entry = retrieveFileListEntryFromSelection(selected);
			if (entry == null) {
				return null;
			}
			files[i] = entry;
		}
			
		return files;
	}
	
	public FileListEntry getCurrentSelection() {
		if (theTree.getSelectionPath() == null) return null;
		// Only the first selected path is read; a folder there gives null.
		Object selected = theTree.getSelectionPath()
				.getLastPathComponent();
		FileListEntry file = retrieveFileListEntryFromSelection(selected);
		if (file == null) {
			return null;
		} else {
			return file;
		}
	}

	/**
	 * File nodes are those whose user object is a FileListEntry. Folders hold String labels and
	 * are logged at debug level; other node types are logged at error level.
	 */
	private FileListEntry retrieveFileListEntryFromSelection(Object selected) {
		FileListEntry file = null;
		Object selectedObj = null;
		if (selected instanceof DefaultMutableTreeNode) {
			selectedObj = ((DefaultMutableTreeNode)selected).getUserObject();
		} else {
			logger.error("Invalid tree node - non DefaultMutableTreeNode");
			return null;
		}
		if (selectedObj instanceof FileListEntry) {
			file = (FileListEntry)selectedObj;
		} else {
			logger.debug("Invalid tree node - non FileListEntry");
			return null;
		}
		return file;
	}
	
	void theTree_valueChanged(TreeSelectionEvent e) {
		if (listeners == null) {
			return;
		}
		FileTreeSelectionListener[] ftListeners = 
			listeners.
				getListeners(FileTreeSelectionListener.class);
		if (ftListeners == null) return;
		for (int i = 0; i < ftListeners.length; i++) {
			// Each listener gets a freshly computed array, which is null when the selection was
			// cleared or includes a folder.
			ftListeners[i].selectionChanged(getCurrentSelections());
		}
	}
    
    /**
     * Searches depth-first, checking each parent before its children, and returns the first node
     * whose String user object exactly equals search. It matches folder labels and the root name
     * but never file nodes.
     */
    public DefaultMutableTreeNode findNodeWithUserObj(String search) {
    	TreeModel treeModel = theTree.getModel();
    	if (!(treeModel instanceof FileTreeModel)) {
    		return null;
    	}
    	Object root = treeModel.getRoot();
    	if (isMatch(root, search)) return (DefaultMutableTreeNode)root;
    	return searchChildren((DefaultMutableTreeNode)root, search);
    }
    
    /**
     * Delegates to the model's map from full directory path to folder node, so dirName must be
     * spelled as in the file entries. The root is mapped under its own name, and the result is
     * null when the model was built without files.
     */
    public DefaultMutableTreeNode findNodeForDirectory(String dirName) {
    	TreeModel treeModel = theTree.getModel();
    	if (!(treeModel instanceof FileTreeModel)) {
    		return null;
    	}
    	return ((FileTreeModel)treeModel).getDirNode(dirName);
    }
    	
    private DefaultMutableTreeNode searchChildren(DefaultMutableTreeNode node, String search) {
    	if (node == null) return null;
    	int childCount = node.getChildCount();
    	if (childCount == 0) return null;
    	for (int i=0;i<childCount;i++) {
    		TreeNode child = node.getChildAt(i);
    		if (isMatch(child, search)) return (DefaultMutableTreeNode)child;
    		// The cast relies on every node being a DefaultMutableTreeNode, which is the type
    		// FileTreeModel creates.
    		DefaultMutableTreeNode theNode = searchChildren((DefaultMutableTreeNode)child, search);
    		if (theNode != null) return theNode;
    	}
    	return null;
    }
    
    private boolean isMatch(Object node, String search) {
    	if (node instanceof DefaultMutableTreeNode) {
    		Object userObject = ((DefaultMutableTreeNode)node).getUserObject();
    		if (userObject instanceof String && ((String)userObject).equals(search))
    			return true;
    	}
    	return false;
    }
    	
	/**
	 * Listeners added here are notified on every tree selection change.
	 */
	public void addFileTreeSelectionListener(FileTreeSelectionListener l) {
		listeners.add(FileTreeSelectionListener.class, l);
	}
	
	public void removeFileTreeSelectionListener(FileTreeSelectionListener l) {
		listeners.remove(FileTreeSelectionListener.class, l);
	}
	
}
