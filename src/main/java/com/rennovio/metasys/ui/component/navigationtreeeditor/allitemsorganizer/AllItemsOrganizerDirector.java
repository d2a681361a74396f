package com.rennovio.metasys.ui.component.navigationtreeeditor.allitemsorganizer;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.tree.JCITreeNode;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.navigationtreeeditor.Action;
import com.rennovio.metasys.ui.component.navigationtreeeditor.BaseTreeComponentsDirector;
import com.rennovio.metasys.ui.component.navigationtreeeditor.DnDTree;
import com.rennovio.metasys.ui.component.navigationtreeeditor.ISortListener;
import com.rennovio.metasys.ui.component.navigationtreeeditor.NavigationViewException;
import com.rennovio.metasys.ui.component.navigationtreeeditor.objectOrder.IObjectOrderChangeListener;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Cursor;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

/**
 * Director for the All Items organizer: builds the toolbar, popup menu and tree panel, and enables
 * the move, sort, edit and save actions from the selection and load results.
 */
public class AllItemsOrganizerDirector extends BaseTreeComponentsDirector implements
	ISortListener, IObjectOrderChangeListener
{

	private AllItemsOrganizerToolBar toolbar = null;
	private AllItemsOrganizerTreePanel treePanel = null;
	private AllItemsOrganizerPopupMenu popupMenu = null;
	private AllItemsOrganizerViewModel viewModel = null;

	@Override
	public AllItemsOrganizerPopupMenu createPopupMenu()
	{
		popupMenu = new AllItemsOrganizerPopupMenu(this);
		return popupMenu;
	}

	@Override
	public AllItemsOrganizerToolBar createToolBar()
	{
		// Create and return our new toolbar
		toolbar = new AllItemsOrganizerToolBar(this, getActionStateManager());
		return toolbar;
	}

	@Override
	public AllItemsOrganizerTreePanel createTreePanel()
	{
		// Create a new ViewModel and set the model
		viewModel = new AllItemsOrganizerViewModel();
		// Add the sort listener to the viewmodel
		viewModel.addSortListener(this);
		// Add the object order change listener to the view model
		viewModel.setObjectOrderChangeListener(this);
		// The view model must exist and be registered as the model before the tree panel is built,
		// because the panel takes this director as its action manager.
		this.setModel(viewModel);

		treePanel = new AllItemsOrganizerTreePanel(this);
		// Set the actual tree model
		treePanel.getTree().setModel(viewModel);

		// Create and return our new tree panel
		return treePanel;
	}

	@Override
	public void registerKeyCommands(JComponent panel)
	{
		// Not currently using key commands for moving nodes up and down
	}

	@Override
	public void unregisterKeyCommands(JComponent panel)
	{
		// Not currently using key commands for moving nodes up and down
	}

	/**
	 * Updates the enabled state of the move and sort actions for the current
	 * selection.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent arg0)
	{
		boolean mvup = false;
		boolean mvdown = false;
		boolean sort = false;
		// Archive nodes anywhere in the selection disable every action, and a site disables moving
		// but still allows sorting; both checks run before the count-based rules.
		final int numnodes = getSelectionCount();

		treePanel.setMessage("");

		if (numnodes == 0 || this.isNodeTypeSelected("archive"))
		{
			mvup = false;
			mvdown = false;
			sort = false;
		}
		else if (isNodeTypeSelected("site"))
		{
			mvup = false;
			mvdown = false;
			sort = true;
		}
		else if (numnodes == 1) // One node selected
		{
			// A root node has no parent path, so it can never be moved up or down.
			if (getSelectionPath().getParentPath() != null)
			{
				// Check if node has sibling [above]
				mvup = !viewModel.isFirstChild(getSelectionPath());
				// Check if node has sibling [below]
				mvdown = !viewModel.isLastChild(getSelectionPath());
			}
			else
			{
				mvup = false;
				mvdown = false;
			}

			// Sorting is possible only if the node has children
			final Object selectednode = getSelectionPath()
				.getLastPathComponent();
			sort = !viewModel.isLeaf(selectednode);
		}
		else
		// 2 or more nodes selected
		{
			// Several nodes can only move together when they share one parent; the model decides
			// move limits for the group, so up and down are enabled as a pair.
			mvup = viewModel.areSiblings(getSelectionPaths());
			// mvup and mvdown will have the same value
			mvdown = mvup;
			sort = canSortNodes(getSelectionPaths());
		}

		// Use the ActionStateManager to set/clear the enabled state.
		// The local variables set above are inputs to these actions:
		getActionStateManager().setEnabled(Action.MOVE_UP, mvup);
		getActionStateManager().setEnabled(Action.MOVE_DOWN, mvdown);
		getActionStateManager().setEnabled(Action.SORT_ASC, sort);
		getActionStateManager().setEnabled(Action.SORT_DESC, sort);
	}

	/**
	 * True if any selected node's type matches, ignoring case. No selection gives false; every
	 * selected path must end in a Node or the cast fails.
	 */
	private boolean isNodeTypeSelected(String nType)
	{
		TreePath[] tp = getSelectionPaths();
		if (tp != null)
		{
			for (TreePath t : tp)
			{
				Node n = (Node) t.getLastPathComponent();
				if (n.getType().equalsIgnoreCase(nType))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only reached with two or more paths, so the one-path branch is not used by valueChanged;
	 * with more than one path, sorting needs all nodes to be siblings.
	 */
	private boolean canSortNodes(TreePath[] paths)
	{
		if (paths.length == 0)
		{
			return false;
		}
		else if (paths.length == 1)
		{
			if (viewModel.isLeaf(getSelectionPath().getLastPathComponent()))
			{
				return true;

			}
			else
			{
				return false;
			}

		}
		else
		// paths.length > 1
		{
			// Check each node is sibling
			if (viewModel.areSiblings(paths) == false)
			{
				return false;
			}
			else
			{
				return true;
			}

		}
	}

	/**
	 * On success the tree can be edited but not saved until the order changes; on failure the
	 * error is shown and editing stays disabled.
	 */
	public void loadRootNode()
	{
		try
		{
			viewModel.loadTreeData();
			// Enable the edit button and disable save.
			getActionStateManager().setEnabled(Action.EDIT, true);
			getActionStateManager().setEnabled(Action.SAVE, false);
		}
		catch (NavigationViewException e)
		{
			JOptionPane.showMessageDialog(treePanel, e.getMessage());
			getActionStateManager().setEnabled(Action.EDIT, false);
		}
	}

	public void loadChildNodes(TreePath tp)
	{
		// The wait cursor is set on the shared root frame and the previous cursor is restored in
		// finally, so a failed load still puts it back; errors go to the panel message instead of
		// a dialog.
		Cursor curCursor = JOptionPane.getRootFrame().getCursor();
		try
		{
			JOptionPane.getRootFrame().setCursor(
				Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			viewModel.loadChildNodes(tp);
		}
		catch (NavigationViewException e)
		{
			treePanel.setMessage(e.getMessage());
		}
		finally
		{
			JOptionPane.getRootFrame().setCursor(curCursor);
		}
	}

	@Override
	public AllItemsOrganizerViewModel getModel()
	{
		return viewModel;
	}

	/**
	 * Copies the expansion, selection and scroll position of the hardware
	 * tree onto the organizer tree.
	 */
	public void synchronizeWithAllItemsTree()
	{
		// Rows are matched by index, so only rows whose nodes have the same reference in both
		// trees are copied; mismatched rows are skipped, not searched for.
		final NavTreeView hardwareTree = WizardUtil.getHardwareTree(MetasysComponentDirector
			.getNavFrame());
		final DnDTree tree = treePanel.getTree();

		if (hardwareTree != null && tree != null)
		{
			// Clear all selections first
			tree.clearSelection();

			// Synchronize the collapse/expand status and selection status
			for (int i = 0; i < hardwareTree.getRowCount(); i++)
			{
				if (!rowsAreEqual(i, hardwareTree, tree))
				{
					continue;
				}
				if (hardwareTree.isExpanded(i))
				{
					tree.expandRow(i);
				}
				if (hardwareTree.isRowSelected(i))
				{
					tree.addSelectionRow(i);
				}
			}

			// Synchronize the scrolling status
			// First find the top viewable row
			final Rectangle viewRect = hardwareTree.getVisibleRect();
			Rectangle rowRect;
			final int topRowNum = hardwareTree.getClosestRowForLocation(
				viewRect.x, viewRect.y);
			int shift = 0;
			// When the top visible row differs between the trees, scrolling is left as is.
			if (!rowsAreEqual(topRowNum, hardwareTree, tree))
			{
				return;
			}
			rowRect = hardwareTree.getRowBounds(topRowNum);
			if (!viewRect.contains(rowRect))
			{
				// Keeps a partly hidden top row's offset. Example: view y 110, row y 100 gives
				// shift 10, so the organizer scrolls 10 pixels below its own row.
				shift = viewRect.y - rowRect.y;
			}
			// Try to scroll all items organizer tree to the same point
			if (topRowNum >= 0)
			{
				rowRect = tree.getRowBounds(topRowNum);
				rowRect.y = rowRect.y + shift;
				// Using the full visible height makes scrollRectToVisible bring the target row to
				// the top rather than just into view.
				rowRect.height = tree.getVisibleRect().height;
				tree.scrollRectToVisible(rowRect);
			}
		}
	}

	// Check if two rows are equal in the two trees
	public boolean rowsAreEqual(int index, NavTreeView hardwareTree,
		DnDTree organizerTree)
	{
		// Check if they are null
		final TreePath hardwarePath = hardwareTree.getPathForRow(index);
		final TreePath organizerPath = organizerTree.getPathForRow(index);
		if (hardwarePath == null || organizerPath == null)
		{
			return false;
		}

		// Check if their last components are null
		final Object hardwareNode = hardwarePath.getLastPathComponent();
		final Object organizerNode = organizerPath.getLastPathComponent();
		if (hardwareNode == null || organizerNode == null)
		{
			return false;
		}

		// Check the references of the two nodes
		final JCITreeNode hardwareTreeNode = (JCITreeNode) hardwareNode;
		final Node organizerTreeNode = (Node) organizerNode;
		final String hardwareTreeRef = hardwareTreeNode.getReference();
		final String organizerTreeRef = organizerTreeNode.getReference();
		if (hardwareTreeRef == null || organizerTreeRef == null)
		{
			return false;
		}

		// Finally
		return hardwareTreeRef.equalsIgnoreCase(organizerTreeRef);
	}

	// ISortListener function
	@Override
	public void beforeSortingChildren(TreePath parentPath)
	{
		// Children of an expandable parent that have not been loaded yet are fetched first, so the
		// sort works on the full child list.
		final Node parentNode = (Node) parentPath.getLastPathComponent();
		if (parentNode != null && parentNode.getParent())
		{
			if (parentNode.getNode() == null
				|| parentNode.getNode().size() == 0)
			{
				loadChildNodes(parentPath);
			}
		}
	}

	@Override
	public void setEditMode(boolean iseditMode)
	{
		super.setEditMode(iseditMode);
		if (iseditMode == true)
		{
			getActionStateManager().setEnabled(Action.SAVE, false);
		}
	}

	/**
	 * Any change to object order makes the tree savable.
	 */
	@Override
	public void onObjectOrderChanged()
	{
		// Set the state of save accordingly
		getActionStateManager().setEnabled(Action.SAVE, true);
	}
}
