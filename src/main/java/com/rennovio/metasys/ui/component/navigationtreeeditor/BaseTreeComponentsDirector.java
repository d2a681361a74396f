package com.rennovio.metasys.ui.component.navigationtreeeditor;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * 
 * This implementation of a ITreeOrganizer controls the functions of the tree : moving up, moving down and sorting.
 *
 * 
 */
public abstract class BaseTreeComponentsDirector implements TreeSelectionListener, ITreeOrganizer {

	private DnDTree dndTree = null;
	private CustomTreeModel model = null;
	private BaseTreePanel treePanel = null;
	private BaseNavigationTreeToolBar toolBar = null;
	protected ActionStateManager actionStateManager = null;

	public void initialize() {

		// create the tree panel
		treePanel = createTreePanel();

		// A subclass may return no panel, and then every tree call that checks dndTree does
		// nothing.
		if (treePanel != null) {
			// gets the tree from tree panel
			dndTree = treePanel.getTree();
		}

		// creates the tool bar
		toolBar = createToolBar();
	}

	// PUBLIC METHODS

	/**
	 * Gets the tree panel.
	 *
	 * @return The tree panel
	 */
	public BaseTreePanel getTreePanel() {
		return treePanel;
	}

	/**
	 * Creates the tree panel. Concrete classes must implement this.
	 */
	protected abstract BaseTreePanel createTreePanel();

	/**
	 * Gets the tool bar.
	 *
	 * @return The tool bar
	 */
	public BaseNavigationTreeToolBar getToolBar() {
		return toolBar;
	}

	/**
	 * Creates the tool bar. Concrete classes must implement this.
	 */
	protected abstract BaseNavigationTreeToolBar createToolBar();

	/**
	 * Creates the popup menu. Concrete classes must implement this.
	 */
	public abstract BaseTreePopupMenu createPopupMenu();

	/**
	 * Registers key commands with the given component.
	 *
	 * @param treePanel
	 *            the tree panel to register.
	 */
	public abstract void registerKeyCommands(JComponent treePanel);

	/**
	 * Unregisters key commands from the given component.
	 *
	 * @param treePanel
	 *            the tree panel to unregister.
	 */
	public abstract void unregisterKeyCommands(JComponent treePanel);

	/**
	 * Set a reference to the model.
	 *
	 * @param model
	 */
	public void setModel(CustomTreeModel model) {
		this.model = model;
	}

	/**
	 * Get the selection path.
	 * 
	 * @return Selected items of tree
	 */
	public TreePath getSelectionPath() {
		if (dndTree != null) {
			return dndTree.getSelectionPath();
		}
		return null;
	}

	/**
	 * Set the selection path.
	 * 
	 * @param treePath
	 *            Selected items of tree
	 */
	public void setSelectionPath(TreePath treePath) {
		if (dndTree != null) {
			dndTree.setSelectionPath(treePath);
		}
	}

	/**
	 * Get the selection paths.
	 *
	 * @return selected paths
	 */
	public TreePath[] getSelectionPaths() {
		if (dndTree != null) {
			return dndTree.getSelectionPaths();
		} else {
			return new TreePath[0];
		}
	}

	/**
	 * Get the number of selected paths.
	 *
	 * @return selection count
	 */
	public int getSelectionCount() {
		if (dndTree != null) {
			return dndTree.getSelectionCount();
		} else {
			return 0;
		}
	}

	/**
	 * Convert an array of <code>TreePath</code>s into a <code>java.util.List</code> of <code>Integer</code> values that represent
	 * the rows on which the <code>TreePath</code>s are located in the tree.
	 * 
	 * @param treePaths
	 *            array of paths to find
	 * @return a <code>java.util.List</code> of <code>Integer</code> values
	 */
	public List<Integer> getRowsForPaths(TreePath[] treePaths) {
		List<Integer> rows = new ArrayList<Integer>();
		if (dndTree != null) {
			// Paths not shown in the tree give row -1; a null array throws NullPointerException.
			for (TreePath treePath : treePaths) {
				rows.add(Integer.valueOf(dndTree.getRowForPath(treePath)));
			}
		}
		return rows;
	}

	// Start ITreeOrganizer implements
	/**
	 * Moves selected node up
	 */
	public void moveUp() {

		// Stops editing while moving up
		dndTree.stopEditing();

		// get the path of selection which remains selected after moving the
		// nodes up or down.
		TreePath oldSelectionPath[] = dndTree.getSelectionPaths();
		// get the expanded paths
		Enumeration expandedPaths = dndTree.getExpandedDescendants(oldSelectionPath[0].getParentPath());

		// move the nodes
		model.moveUp(oldSelectionPath);

		// reselect the nodes
		dndTree.setSelectionPaths(oldSelectionPath);

		// re-expand paths
		if (expandedPaths != null) {
			while (expandedPaths.hasMoreElements()) {
				TreePath path = (TreePath) expandedPaths.nextElement();
				dndTree.expandPath(path);
			}
		}

		// scroll the min visible row into view.
		int minRow = Integer.MAX_VALUE;
		for (TreePath selectedPath : oldSelectionPath) {
			int selectedPathRow = dndTree.getRowForPath(selectedPath);
			if (selectedPathRow < minRow) {
				minRow = selectedPathRow;
			}
		}

		if (minRow != Integer.MAX_VALUE) {
			dndTree.scrollRowToVisible(minRow);
		}
	}

	/**
	 * Moves selected node down
	 */
	public void moveDown() {

		// Stops editing while moving down
		dndTree.stopEditing();
		// get the path of selection which remains selected after moving the
		// nodes up or down.
		TreePath oldSelectionPath[] = dndTree.getSelectionPaths();
		// get the expanded paths
		Enumeration expandedPaths = dndTree.getExpandedDescendants(oldSelectionPath[0].getParentPath());

		// move the nodes
		model.moveDown(oldSelectionPath);

		// reselect the nodes
		dndTree.setSelectionPaths(oldSelectionPath);

		// re-expand paths
		if (expandedPaths != null) {
			while (expandedPaths.hasMoreElements()) {
				TreePath path = (TreePath) expandedPaths.nextElement();
				dndTree.expandPath(path);
			}
		}

		// scroll the max visible row into view.
		int maxRow = Integer.MIN_VALUE;
		for (TreePath selectedPath : oldSelectionPath) {
			int selectedPathRow = dndTree.getRowForPath(selectedPath);
			if (selectedPathRow > maxRow) {
				maxRow = selectedPathRow;
			}
		}

		if (maxRow != Integer.MIN_VALUE) {
			dndTree.scrollRowToVisible(maxRow);
		}
	}

	/**
	 * Sort folder children in Ascending order.
	 */
	public void sortAsc() {
		sort(true);
	}

	// End ITreeOrganizer implements

	/**
	 * Sort the selected folders' children in Descending order.
	 */
	public void sortDesc() {
		sort(false);
	}

	/**
	 * Helper method to do the actual sorting.
	 * 
	 * @param direction
	 *            The direction of sort, true for ascending.
	 */
	private void sort(boolean direction) {

		// The old cursor is saved so the finally block puts it back even if sorting throws.
		Cursor originalCursor = JOptionPane.getRootFrame().getCursor();
		try {
			// Set the cursor to a wait cursor
			JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Stops editing while sorting
			dndTree.stopEditing();
			// get the path of selection which remains selected after moving the
			// nodes up or down.
			TreePath oldSelectionPath[] = dndTree.getSelectionPaths();
			// get the expanded paths, walking up to the root path
			TreePath path = oldSelectionPath[0];
			// The counter is never increased, so this loop ends only if the path count drops to 1
			// as parent paths are taken.
			for (int i = 1; i < path.getPathCount();) {
				path = path.getParentPath();
			}
			Enumeration expandedPaths = dndTree.getExpandedDescendants(path);

			// move the nodes
			model.sort(oldSelectionPath, direction);
			// reselect the nodes
			dndTree.setSelectionPaths(oldSelectionPath);
			// re-expand paths
			if (expandedPaths != null) {
				while (expandedPaths.hasMoreElements()) {
					TreePath expandedPath = (TreePath) expandedPaths.nextElement();
					dndTree.expandPath(expandedPath);
				}
			}
		} finally {
			JOptionPane.getRootFrame().setCursor(originalCursor);
		}

	}

	/**
	 * Starts editing of given path in the tree.
	 * 
	 * @param path
	 *            to edit in tree
	 */
	public void startEditingAtPath(TreePath path) {
		if (dndTree != null) {
			dndTree.startEditingAtPath(path);
		}
	}

	/**
	 * Stops the cell editing in the tree
	 */
	public void stopEditing() {
		if (dndTree != null) {
			dndTree.stopEditing();
		}
	}

	// end trees interaction with the director

	// Tree events

	/**
	 * Check if all selected objects are siblings. They have the same parent.
	 * 
	 * @return true if all selected objects are siblings
	 */
	public boolean areSiblings(TreePath[] paths) {

		if (model != null) {
			return model.areSiblings(paths);
		} else {
			return false;
		}
	}

	/**
	 * Checks whether the model is modified.
	 * 
	 * @return true if the model is modified.
	 */
	public boolean isModified() {
		if (model != null) {
			return model.isModified();
		} else {
			return false;
		}
	}

	/**
	 * Saves the tree data of the model.
	 * 
	 * return status of save.
	 */

	public SaveStatus saveTreeData() {
		if (model != null) {
			return model.saveTreeData();
		} else {
			// With no model there is nothing to write, and this counts as a success.
			return SaveStatus.SUCCESS;
		}
	}

	public String getViewReference() {
		if (model != null) {
			return model.getViewReference();
		} else {
			return null;
		}
	}

	// end tree event handlers

	/**
	 * Get a reference to the model.
	 *
	 * @return CustomTreeModel
	 */
	public CustomTreeModel getModel() {
		return model;
	}

	public void setEditMode(boolean editable) {

		if (treePanel != null) {
			treePanel.setEditMode(editable);
		}
		if (toolBar != null) {
			toolBar.setEditMode(editable);
		}
		if (model != null) {
			// Entering edit mode marks the model modified, so the first Save always writes;
			// leaving edit mode clears the flag.
			model.setModified(editable); // to set the model to modified when we enter edit mode.
		}
	}

	public ActionStateManager getActionStateManager() {
		return actionStateManager;
	}

	public void setActionStateManager(ActionStateManager actionStateManager) {
		this.actionStateManager = actionStateManager;
	}
}
