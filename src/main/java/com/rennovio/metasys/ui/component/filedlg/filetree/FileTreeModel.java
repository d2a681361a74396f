package com.rennovio.metasys.ui.component.filedlg.filetree;

import com.rennovio.domain.filelists.FileList;
import com.rennovio.domain.filelists.FileListEntry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is a subclass of the DefaultTreeModel that is specific to being able to display a file 
 * system suitable for use with File Open and Save dialogs.  It keys on whether the user
 * object inside the TreeNode is a FileListEntry or not, so this is a very specific use.  The 
 * TreeNode root is the param for the constructor, and then the FileList passed in is then used
 * to augment that root with the files.
 */
public class FileTreeModel extends DefaultTreeModel {

	private static final Logger logger =  LogManager.getLogger(FileTreeModel.class); 
	/**
	 * Maps each full directory path to its folder node; the root is keyed by its own user object.
	 * This stays null until a non-null list is bound, and then getDirNode returns null.
	 */
	private Map folderNodes = null;
	
	/**
	 * Constructor for a FileTreeModel.
	 * 
	 * @param root
	 *            TreeNode that represents the root node for this collection of
	 *            files.
	 * @param files
	 *            FileList that contains all the FileListEntrys that are used to
	 *            populate this file tree. Null is handled, although the UI
	 *            would be the only thing it could impact as the Tree would
	 *            contain just the root node.
	 */
	public FileTreeModel(TreeNode root, FileList files) {
		super(root);
		setFileList(files);
	}
	
	/**
	 * The key is the full path as given by FileListEntry.getDirName(), not the display name.
	 */
	public DefaultMutableTreeNode getDirNode(String dirName) {
		if (folderNodes == null) return null;
		return (DefaultMutableTreeNode)folderNodes.get(dirName);
	}

	/**
	 * Iterates over the FileList passed in and adds the file nodes to the
	 * root node contained in this object.
	 * 
	 * @param files
	 *            FileList containing the contents of the system we need to
	 *            display.
	 */
	private void setFileList(FileList files) {
		if (files == null || files.getFiles() == null) {
			// user passed in an empty or null FileList, don't bother trying
			// to process it.
			return;
		}
		
		// now start binding new files into the root
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)this.getRoot();
		folderNodes = new HashMap();
		folderNodes.put(root.getUserObject(), root);
		Iterator iter = files.getFiles().iterator();
		while (iter.hasNext()) {
			FileListEntry file = (FileListEntry)iter.next();
			
			// Entries with a nonzero read error are logged and left out of the tree.
			if(file.getReadError() != 0){
				logger.debug("Error with requested File: "+ file.getDirName() + "  " + file.getFileName() + "  " + file.getReadError());
			}
			else{
				// bind the file into the tree
				getFolderNode(file.getDirName(), folderNodes, root).add(new DefaultMutableTreeNode(file, false));
			}
		}
	}

	/**
	 * Creates missing ancestor folders recursively and caches each by full path, so files in the
	 * same directory share one node. A path with no parent hangs directly off the root.
	 */
	private DefaultMutableTreeNode getFolderNode(String dirName, 
												 Map folderNodes,
												 DefaultMutableTreeNode root) {
		DefaultMutableTreeNode folder =
			(DefaultMutableTreeNode)folderNodes.get(dirName);
		// UI looks for folders to have only the display name, not entire dir path.
		if (folder == null) {
			String parentDir = FileTreeUtil.getParentDirName(dirName);
			String uiName = FileTreeUtil.getEndingDirName(dirName);
			uiName =  FileTreeUtil.getCategoryString(uiName);
			DefaultMutableTreeNode parent = root;
			if (parentDir != null) {
				// not dealing with the root, function upwards
				parent = getFolderNode(parentDir, folderNodes, root);
			}
			// The node shows the category display string, while the map key stays the full path.
			folder = new DefaultMutableTreeNode(uiName, true);
			parent.add(folder);
			folderNodes.put(dirName, folder);
		}
		return folder;
	}
}
