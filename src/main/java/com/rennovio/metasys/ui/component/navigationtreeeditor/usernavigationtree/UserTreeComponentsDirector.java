package com.rennovio.metasys.ui.component.navigationtreeeditor.usernavigationtree;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.metasys.ui.component.navigationtreeeditor.Action;
import com.rennovio.metasys.ui.component.navigationtreeeditor.BaseTreeComponentsDirector;
import com.rennovio.metasys.ui.component.navigationtreeeditor.CustomTreeModel;
import com.rennovio.metasys.ui.component.navigationtreeeditor.ITreeEditor;
import com.rennovio.metasys.ui.component.navigationtreeeditor.NavigationTreeUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

/**
 * This class extends the BaseTreeComponentsDirector class and implements the
 * unique behaviors for the user navigation tree.
 */
public class UserTreeComponentsDirector extends BaseTreeComponentsDirector
		implements ITreeEditor {

	private UserTreePanel userTreePanel = null;

	private UserTreeToolBar userTreeToolBar = null;

	private UserTreePopupMenu userTreePopupMenu = null;

	private DefaultUserNavigationViewModel viewModel = null;

	/**
	 * 
	 * <b>Description:</b> create and return a user tree toolbar
	 * 
	 * @return the <code>UserTreeToolBar</code>
	 */
	@Override
	protected UserTreeToolBar createToolBar() {
		userTreeToolBar = new UserTreeToolBar(this, getActionStateManager());
		return userTreeToolBar;
	}

	/**
	 * <b>Description:</b> create and return a user tree panel
	 * 
	 * @return the <code>UserTreePanel</code>
	 */
	@Override
	protected UserTreePanel createTreePanel() {
		userTreePanel = new UserTreePanel(this);
		return userTreePanel;
	}

	/**
	 * <b>Description:</b> create the tree model for this view type
	 * 
	 * @param rootViewNode
	 *            The root node
	 * @param modified
	 *            is the model modified
	 * @param fileNameRef
	 *            the reference of the file to load
	 * @return <code>DefaultUserNavigationViewModel</code> the new tree model
	 */
	public DefaultUserNavigationViewModel createModel(Node rootViewNode,
			boolean modified, String fileNameRef) {
		viewModel = new DefaultUserNavigationViewModel();
		viewModel.setModified(modified);
		viewModel.setRoot(rootViewNode);
		viewModel.setOriginalReference(fileNameRef);
		super.setModel(viewModel); // new model
		return viewModel;
	}

	/**
	 * <b>Description:</b> Set the tree model for this view type
	 * 
	 * @param model
	 *            the model to be set
	 */
	@Override
	public void setModel(CustomTreeModel model) {
		// Models of any other type are ignored silently, so viewModel always stays a
		// DefaultUserNavigationViewModel.
		if (model instanceof DefaultUserNavigationViewModel) {
			viewModel = (DefaultUserNavigationViewModel) model;
			super.setModel(model);
		}
	}

	/**
	 * <b>Description:</b> Add the reference to the tree model
	 */
	@Override
	public void addReference() {
		stopEditing();
		// select the returned path, if there is one
		TreePath path = viewModel.addReference(getSelectionPath());
		if (path != null) {
			setSelectionPath(path);
		}
	}

	/**
	 * <b>Description:</b> Add the tree to the tree model
	 */
	@Override
	public void addTree() {
		stopEditing();
		// select the returned path, if there is one
		TreePath path = viewModel.addTree(getSelectionPath());
		if (path != null) {
			setSelectionPath(path);
		}
	}

	/**
	 * <b>Description:</b> This method is used to add the Delete key command
	 * 
	 * @param comp
	 *            is the component to add the key command to
	 */
	@Override
	public void registerKeyCommands(javax.swing.JComponent comp) {
		// create a delete key action for the tree
		comp.registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Delete removes every selected path, and because of WHEN_IN_FOCUSED_WINDOW it
				// fires while any component in the window has focus.
				removeReference();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * <b>Description:</b> This method is used to unregister the delete key
	 * command
	 * 
	 * @param comp
	 *            is the component to remove the key command from
	 */
	@Override
	public void unregisterKeyCommands(JComponent comp) {
		comp.unregisterKeyboardAction(KeyStroke.getKeyStroke(
				KeyEvent.VK_DELETE, 0));
	}

	/**
	 * <b>Description:</b> Removes the reference from the tree model
	 */
	@Override
	public void removeReference() {
		stopEditing();
		viewModel.removeReferences(getSelectionPaths());

	}

	/**
	 * <b>Description:</b> Adds a new folder to the tree model. Note that this
	 * method has both GUI and code functionality.
	 */
	@Override
	public void newFolder() {
		stopEditing();
		// Add the new Folder and start editing its label
		TreePath newFolderPath = viewModel.addNewFolder(getSelectionPath());
		// The new folder's path is passed straight to editing so the user can type its label right
		// away.
		startEditingAtPath(newFolderPath);
	}

	/**
	 * <b>Description:</b> This method is used to edit the current selection
	 * label (direct call the <code>Tree</code> method)
	 */
	@Override
	public void editLabel() {
		stopEditing();
		startEditingAtPath(getSelectionPath());
	}

	/**
	 * 
	 * <b>Description:</b> This method is used for changes in selections on the
	 * tree which variations in the toolbar and pop-up menu.
	 * 
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		// clear out the status message
		final int size = getSelectionCount();
		userTreePanel.setMessage("");

		// The nine flags follow the setControls order: add, remove, new folder, move up, move
		// down, find and replace, sort ascending, sort descending, edit.
		if (size == 0) {
			setControls(false, false, false, false, false, false, false, false,
					false);
		} else if (size == 1) {
			// Enable the add references and tree controls if folder is selected
			Object selectedObject = getSelectionPath().getLastPathComponent();
			if (NavigationTreeUtils.isUTFolder(selectedObject)) {
				setControls(true, true, true, true, true, false, false, false,
						true);
			} else if (NavigationTreeUtils.isDevice(selectedObject)) {
				setControls(false, true, false, true, true, false, false, false,
						true);
			} else if (NavigationTreeUtils.isFolder(selectedObject)) {
				// A folder without a parent path is the root: it cannot be moved, but it can take
				// references and new folders.
				if (getSelectionPath().getParentPath() == null) {
					// Disable only move up and move down if the folder is a
					// root node
					setControls(true, true, true, false, false, true, true,
							true, true);
				} else { // not a root folder
					setControls(false, true, false, true, true, true, true,
							true, true);
				}
			} else if (NavigationTreeUtils.isGraphic(selectedObject)) {
				// Disable the add reference and tree controls if jhm graphic is
				// selected
				setControls(false, true, false, true, true, true, true, true,
						true);
			} else {
				// Disable the add reference and tree controls if neither a
				// device or folder is not selected
				setControls(false, true, false, true, true, true, false, false,
						true);
			}

		} else {
			// at this point we have a multiple selection
			if (viewModel.areSiblings(getSelectionPaths())) {
				// siblings can be moved up and down together
				setControls(false, true, false, true, true, false, true, true,
						false);
			} else {// paths are not siblings, no moving
				// A multiple selection is never editable, and only siblings can move up and down
				// together.
				setControls(false, true, false, false, false, false, true,
						true, false);
			}
		}
	}

	/**
	 * addEnabled turns on both adding a reference and adding a tree.
	 */
	public void setControls(boolean addEnabled, boolean removeEnabled,
			boolean newFolderEnabled, boolean moveUpEnabled,
			boolean moveDownEnabled, boolean findAndReplace,
			boolean sortAscEnabled, boolean sortDecEnabled, boolean editEnabled) {

		getActionStateManager().setEnabled(
				com.rennovio.metasys.ui.component.navigationtreeeditor.Action.ADD_REF,
				addEnabled);
		getActionStateManager().setEnabled(
				com.rennovio.metasys.ui.component.navigationtreeeditor.Action.ADD_TREE,
				addEnabled);
		getActionStateManager().setEnabled(
				com.rennovio.metasys.ui.component.navigationtreeeditor.Action.REMOVE,
				removeEnabled);
		getActionStateManager().setEnabled(Action.NEW_FOLDER, newFolderEnabled);
		getActionStateManager().setEnabled(Action.MOVE_UP, moveUpEnabled);
		getActionStateManager().setEnabled(Action.MOVE_DOWN, moveDownEnabled);
		getActionStateManager().setEnabled(Action.FIND_AND_REPLACE,
				findAndReplace);
		getActionStateManager().setEnabled(Action.SORT_ASC, sortAscEnabled);
		getActionStateManager().setEnabled(Action.SORT_DESC, sortDecEnabled);
		getActionStateManager().setEnabled(Action.EDIT_LABEL, editEnabled);
	}

	/**
	 * this method stops the editing then updates the model from current
	 * selection
	 */
	@Override
	public void update() {
		stopEditing();
		viewModel.update(getSelectionPath());
	}

	@Override
	public void startCellEditting() {
		startEditingAtPath(getSelectionPath());
	}

	/**
	 * <b>Description:</b> create and return a user tree pop-up menu.
	 * 
	 * @return the <code>UserTreePopupMenu</code>
	 */
	@Override
	public UserTreePopupMenu createPopupMenu() {
		userTreePopupMenu = new UserTreePopupMenu(this);
		return userTreePopupMenu;
	}
}
