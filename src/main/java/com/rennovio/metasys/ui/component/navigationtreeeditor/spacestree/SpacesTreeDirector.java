package com.rennovio.metasys.ui.component.navigationtreeeditor.spacestree;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.gov.GOVModelAdaptor;
import com.rennovio.framework.ui.component.tree.JCITreeNode;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.findandreplacewithsimpleexpressions.FindAndReplaceWithSimpleExpressions;
import com.rennovio.metasys.ui.component.findandreplacewithsimpleexpressions.IFindAndReplaceListener;
import com.rennovio.metasys.ui.component.navigationtreeeditor.Action;
import com.rennovio.metasys.ui.component.navigationtreeeditor.BaseTreeComponentsDirector;
import com.rennovio.metasys.ui.component.navigationtreeeditor.DnDTree;
import com.rennovio.metasys.ui.component.navigationtreeeditor.ISortListener;
import com.rennovio.metasys.ui.component.navigationtreeeditor.ITreeEditor;
import com.rennovio.metasys.ui.component.navigationtreeeditor.NavigationViewException;
import com.rennovio.metasys.ui.component.navigationtreeeditor.SaveStatus;
import com.rennovio.metasys.ui.component.navigationtreeeditor.objectOrder.IObjectOrderChangeListener;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.TransferHandler;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SpacesTreeDirector extends BaseTreeComponentsDirector implements ISortListener,
		IObjectOrderChangeListener, TableModelListener, ITreeEditor {
	private static Logger logger = LogManager.getLogger(SpacesTreeDirector.class);

	private SpacesTreeToolBar toolbar = null;
	private SpacesTreePanel treePanel = null;
	private SpacesTreePopupMenu popupMenu = null;
	private SpacesTreeViewModel viewModel = null;
	private TreePath govPath = null;
	private KeyListener keyListener;

	@Override
	public SpacesTreePopupMenu createPopupMenu() {
		popupMenu = new SpacesTreePopupMenu(this);
		return popupMenu;
	}

	@Override
	public SpacesTreeToolBar createToolBar() {
		toolbar = new SpacesTreeToolBar(this, getActionStateManager());
		return toolbar;
	}

	@Override
	public SpacesTreePanel createTreePanel() {
		viewModel = new SpacesTreeViewModel();
		viewModel.addSortListener(this);
		viewModel.setObjectOrderChangeListener(this);
		setModel(viewModel);
		treePanel = new SpacesTreePanel(this);
		treePanel.getTree().setModel(viewModel);
		return treePanel;
	}

	@Override
	public void registerKeyCommands(JComponent tree) {
		// A single listener instance is created and reused, so unregisterKeyCommands removes
		// exactly the listener that was added.
		if (keyListener == null) {
			keyListener = new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent ke) {
					if (ke.isControlDown() && ke.getKeyCode() == KeyEvent.VK_C) {
						// A key event that another handler already consumed does not trigger the
						// copy or paste again, but it is still marked consumed.
						if (!ke.isConsumed()) {
							copy();
						}
						ke.consume();
					}
					if (ke.isControlDown() && ke.getKeyCode() == KeyEvent.VK_V) {
						if (!ke.isConsumed()) {
							paste();
						}
						ke.consume();
					}
				}
			};
		}

		((SpacesTreePanel) tree).getTree().addKeyListener(keyListener);
	}

	@Override
	public void unregisterKeyCommands(JComponent tree) {
		((SpacesTreePanel) tree).getTree().removeKeyListener(keyListener);
	}

	/**
	 * Is called when a node in the tree is selected, activates the proper GOV panel for the selected node.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		// When this director itself raised the event, any edit in progress is left open.
		if(!(e.getSource() instanceof SpacesTreeDirector)){
			stopEditing();
		}
		
		treePanel.setMessage("");
		updateButtonEnablement();
		// The selected path is remembered so tableChanged() can map later edits in the GOV panel
		// back to this tree node.
		this.govPath = this.getSelectionPath();
		SpacesTreeNode node = getSelectedNode(); 

		// If spaces (class id 806)
		if (node != null && node.getClassId() == 806 && node.getGovModel() == null) {

			// Set the cursor to wait
			Cursor cursor = JOptionPane.getRootFrame().getCursor();
			try {
				// The original cursor is captured before the try, so the finally block restores it
				// even if loading throws.
				JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// Load the GOV
				viewModel.loadConfigView(node);
			} catch (NavigationViewException ex) {
				treePanel.setMessage(ex.getMessage());
			} finally {
				// Reset the cursor
				JOptionPane.getRootFrame().setCursor(cursor);
			}
		}

		// In edit mode, leaving a node records whether its GOV data was modified. The panel is
		// then toggled out of and back into edit mode around the model swap.
		if (treePanel.getIsEditMode()) {
			if (e.getOldLeadSelectionPath() != null
					&& e.getOldLeadSelectionPath().getLastPathComponent() instanceof SpacesTreeNode) {

				SpacesTreeNode oldSpacesNode = (SpacesTreeNode) e.getOldLeadSelectionPath().getLastPathComponent();

				// If die spaces had a config view and the Gov model was modified on edit
				if (oldSpacesNode.getGovModel() != null && oldSpacesNode.getGovModel().getModifiedData() != null) {

					// Set the space node to configModified for site management
					oldSpacesNode.setConfigModified(true);

				} else {
					// Sites that did not contain a config view cannot be
					// modified
					oldSpacesNode.setConfigModified(false);
				}
			}

			treePanel.getGOVPanel().setEditMode(false);
			// The listener is detached from the outgoing model so edits to a previously shown node
			// no longer reach tableChanged().
			treePanel.getGOVPanel().getModel().removeTableModelListener(this);

			showGovModel(node);

			treePanel.getGOVPanel().setEditMode(true);
		} else {
			showGovModel(node);
		}
	}

	/**
	 * Shows the node's GOV model and listens to it. If loading the GOV model failed,
	 * getGovModel() is null and an empty model is shown instead.
	 */
	private void showGovModel(SpacesTreeNode node) {
		if (node != null && node.getClassId() == 806 && node.getGovModel() != null) {
			node.getGovModel().addTableModelListener(this);
			treePanel.setGOVModel(node.getGovModel());
		} else {
			treePanel.setGOVModel(new GOVModelAdaptor());
		}
	}

	/**
	 * Enables/disables the buttons and menu items based on node selection
	 * 
	 */
	private void updateButtonEnablement() {
		boolean enableMenuItem_NewFolder = false;
		boolean enableMenuItem_Remove = false;
		boolean enableMenuItem_MoveUp = false;
		boolean enableMenuItem_MoveDown = false;
		boolean enableMenuItem_SortASC = false;
		boolean enableMenuItem_Copy = false;
		boolean enableMenuItem_Paste = false;

		int selectionCount = this.getSelectionCount();
		// Any archive node in the selection disables every action, even if other node types are
		// selected too.
		if (selectionCount == 0 || isNodeTypeSelected("archive")) {
			// Disable everything
		} else if (isNodeTypeSelected("site")) {
			// New folder only for a single selection
			enableMenuItem_NewFolder = selectionCount > 1 ? false : true;

			// Sort
			enableMenuItem_SortASC = true;
			enableMenuItem_Copy = false;

			// Paste
			enableMenuItem_Paste = true;
		} else if (selectionCount == 1) {
			// Selected node is a spaces - allow new folder, remove, move, sort
			enableMenuItem_NewFolder = true;
			enableMenuItem_Remove = true;

			// Objects selection normal or root.
			if (this.getSelectionPath().getParentPath() != null) {
				enableMenuItem_MoveUp = !viewModel.isFirstChild(this.getSelectionPath());
				enableMenuItem_MoveDown = !viewModel.isLastChild(this.getSelectionPath());
			}

			Object selectNode = this.getSelectionPath().getLastPathComponent();
			enableMenuItem_SortASC = !viewModel.isLeaf(selectNode);
			enableMenuItem_Copy = true;
			enableMenuItem_Paste = true;
		} else { // More than one item is selected
			enableMenuItem_Remove = true;

			// Move up and down enabled only for siblings
			enableMenuItem_MoveUp = viewModel.areSiblings(this.getSelectionPaths());
			enableMenuItem_MoveDown = enableMenuItem_MoveUp;

			// Sort enabled
			enableMenuItem_SortASC = canSortNodes(this.getSelectionPaths());
			enableMenuItem_Copy = true;
			enableMenuItem_Paste = true;
		}

		// This is a final veto applied after the selection rules, so no branch can enable New
		// Folder under a node the model forbids children for.
		if (enableMenuItem_NewFolder) {
			enableMenuItem_NewFolder = viewModel.allowsNewChildren(this.getSelectionPath());
		}

		// For Tool Bar
		this.getActionStateManager().setEnabled(Action.NEW_FOLDER, enableMenuItem_NewFolder);
		this.getActionStateManager().setEnabled(Action.REMOVE, enableMenuItem_Remove);
		this.getActionStateManager().setEnabled(Action.MOVE_UP, enableMenuItem_MoveUp);
		this.getActionStateManager().setEnabled(Action.MOVE_DOWN, enableMenuItem_MoveDown);
		this.getActionStateManager().setEnabled(Action.SORT_ASC, enableMenuItem_SortASC);
		// Both sort directions share one flag.
		this.getActionStateManager().setEnabled(Action.SORT_DESC, enableMenuItem_SortASC);
		this.getActionStateManager().setEnabled(Action.COPY, enableMenuItem_Copy);
		// Paste additionally requires that New Folder ended up enabled, after the
		// allowsNewChildren check. So paste works only on a single node that accepts children.
		this.getActionStateManager().setEnabled(Action.PASTE, enableMenuItem_Paste && enableMenuItem_NewFolder);
	}

	/**
	 * Used to determine if a config view has been modified by the user
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
	    // tableChanged applies to the node selected when the GOV panel was last populated, not
	    // necessarily the current selection.
	    if (govPath != null && govPath.getLastPathComponent() != null) {
    		SpacesTreeNode spacesNode = (SpacesTreeNode) govPath.getLastPathComponent();
    		// user has double clicked to modify a tree spaces, if it has a config view
    		if (spacesNode.getGovModel() == null) {
    			spacesNode.setConfigModified(false);
    		} else {
    			// update tree with modified name
    			String item = ((StringDataType) spacesNode.getGovModel().getValueAt(1, 2)).toString(); // NAME
    																									// renamed
    			this.getModel().valueForPathChanged(govPath, item);
    
    			// Create FQRs for the node if it is being edited from the configuration view before
    			// saving
    			if (spacesNode.getState() == SpacesTreeNode.State.NEW) {
    				this.getModel().updateFQRs((SpacesTreeNode) govPath.getParentPath().getLastPathComponent());
    			}
    
    			// Save is only ever enabled here, never disabled, so an earlier modification keeps
    			// Save available.
    			if (spacesNode.getGovModel().getModifiedData() != null) {
    				spacesNode.setConfigModified(true);
    				this.getActionStateManager().setEnabled(Action.SAVE, true);
    			} else {
    				spacesNode.setConfigModified(false);
    			}
    		}
	    } 
	}

	/**
	 * Test if the specified <code>nodeType</code> is selected in the tree.
	 * 
	 * @param nodeType
	 * @return <code>true</code> if specified nodeType selected, <code>false</code> otherwise.
	 */
	private boolean isNodeTypeSelected(String nodeType) {

		TreePath[] selectionPaths = this.getSelectionPaths();
		if (selectionPaths != null) {
			for (TreePath treePath : selectionPaths) {
				Node node = (Node) treePath.getLastPathComponent();
				if (node.getType().equalsIgnoreCase(nodeType))
					return true;
			}
		}
		return false;
	}

	/**
	 * Get the first spaces node in the list of selected nodes
	 */
	private SpacesTreeNode getSelectedNode() {
		TreePath[] selectionPaths = this.getSelectionPaths();
		if (selectionPaths != null) {
			for (TreePath treePath : selectionPaths) {
				Node node = (Node) treePath.getLastPathComponent();
				if (node instanceof SpacesTreeNode) {
					return (SpacesTreeNode) node;
				}
			}
		}
		return null;
	}

	/**
	 * Checks the selected nodes to determine if their children can be sorted
	 * 
	 * @param paths
	 * @return
	 */
	private boolean canSortNodes(TreePath[] paths) {

		if (paths.length == 0) {
			return false;
		}

		// With a single path, this reads the current selection rather than paths[0], and it
		// returns true only when that node is a leaf.
		if (paths.length == 1) {
			Object selectNode = this.getSelectionPath().getLastPathComponent();
			if (viewModel.isLeaf(selectNode)) {
				return true;
			} else {
				return false;
			}
		}

		if (!viewModel.areSiblings(paths)) {
			return false;
		}

		return true;
	}

	/**
	 * Load root node
	 * 
	 * @param clickedNodeReference
	 *            - for loading sites tree (site reference)
	 **/
	public void loadRootNode(String clickedNodeReference) {
		try {
			viewModel.loadTreeData(clickedNodeReference);
			this.getActionStateManager().setEnabled(Action.EDIT, true);
			this.getActionStateManager().setEnabled(Action.SAVE, false);
		} catch (NavigationViewException ex) {
			JOptionPane.showMessageDialog(treePanel, ex.getMessage());
			this.getActionStateManager().setEnabled(Action.EDIT, false);
		}
	}

	/**
	 * Load child nodes
	 * 
	 * @param treePath
	 **/
	public void loadChildNodes(TreePath treePath) {
		// Set the cursor to wait
		Cursor cursor = JOptionPane.getRootFrame().getCursor();

		try {

			JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			viewModel.loadChildNodes(treePath);

		} catch (NavigationViewException ex) {
			treePanel.setMessage(ex.getMessage());

		} finally {

			// Reset the cursor
			JOptionPane.getRootFrame().setCursor(cursor);
		}
	}

	@Override
	public SpacesTreeViewModel getModel() {
		return this.viewModel;
	}

	/**
	 * Sync the spaces tree (Right side) on the metasys frame to what is visially expanded on the spaces tab.
	 */
	public void synchronizeWithSpacesTree() {
		NavTreeView spacesTreeView = WizardUtil.getSpaceTree(MetasysComponentDirector.getNavFrame());
		DnDTree configTree = treePanel.getTree();

		if (spacesTreeView == null || configTree == null) {
			return;
		}

		// Rows are matched by index, so the copy mirrors the spaces tab only while both trees list
		// the same references in the same order. Expanding a row shifts later rows, which the loop
		// then sees on later iterations.
		configTree.clearSelection();
		// Expand the tree to match
		for (int i = 0; i < spacesTreeView.getRowCount(); i++) {
			// Check if the rows match
			if (rowsAreEqual(i, spacesTreeView, configTree)) {
				if (spacesTreeView.isExpanded(i)) {
					configTree.expandRow(i);
				}
				if (spacesTreeView.isRowSelected(i)) {
					configTree.addSelectionRow(i);
				}
			}
		}// end for loop over rows

		// Scroll the metasys tree to where the spaces tree was clicked
		Rectangle visible = spacesTreeView.getVisibleRect();
		// The first visible row of the spaces tab is aligned. If it is only partly visible, the
		// negative offset shifts the target rectangle by the same amount, so both trees show the
		// same scroll position.
		int row = spacesTreeView.getClosestRowForLocation(visible.x, visible.y);
		if (rowsAreEqual(row, spacesTreeView, configTree)) {
			Rectangle rowBounds = spacesTreeView.getRowBounds(row);
			int offset = 0;
			if (!visible.contains(rowBounds)) {
				offset = visible.y - rowBounds.y;
			}
			if (row >= 0) {
				Rectangle r = configTree.getRowBounds(row);
				r.y += offset;
				// The rectangle is stretched to the full viewport height so scrolling puts the row
				// at the top instead of just bringing it into view.
				r.height = configTree.getVisibleRect().height; // ensure we
																// show entire
																// branch
				configTree.scrollRectToVisible(r);
			}
		}

	}

	/**
	 * Compare to TreePaths to determine whether they are identical.
	 */
	public boolean rowsAreEqual(int row, NavTreeView originalTree, DnDTree replicatedTree) {

		boolean rowsAreEqual = false;
		TreePath path_1 = originalTree.getPathForRow(row);
		TreePath path_2 = replicatedTree.getPathForRow(row);

		if (path_1 != null && path_2 != null) {
			Object user_1 = path_1.getLastPathComponent();
			Object user_2 = path_2.getLastPathComponent();

			if (user_1 != null && user_2 != null) {
				JCITreeNode jtn = (JCITreeNode) user_1;
				Node sn = (Node) user_2;
				String ref_1 = jtn.getReference();
				String ref_2 = sn.getReference();

				if (ref_1 != null && ref_2 != null) {
					// References are compared ignoring case. A null reference on either side never
					// counts as a match.
					if (ref_1.equalsIgnoreCase(ref_2)) {
						rowsAreEqual = true;
					}
				}
			}
		}

		return rowsAreEqual;
	}

	/**
	 * Methods called sorting listener to get childNodes
	 * 
	 * @param path
	 *            the node to be sorted
	 **/
	@Override
	public void beforeSortingChildren(TreePath path) {
		Node node = (Node) path.getLastPathComponent();
		// Children are fetched before sorting only when the node can have children and none are
		// loaded yet. Otherwise the sort would see an empty list.
		if ((node != null) && (node.getParent())
				&& ((node.getNode() == null) || (node.getNode().size() == 0))) {
			loadChildNodes(path);
		}
	}

	/**
	 * Set edit mode, overridden: set the menu items to be enabled or disabled
	 * 
	 * @param isEditMode
	 */
	@Override
	public void setEditMode(boolean isEditMode) {
		super.setEditMode(isEditMode);
		// Entering edit mode starts with nothing to save. Save is enabled only after a change.
		if (isEditMode) {
			this.getActionStateManager().setEnabled(Action.SAVE, false);
		}
	}

	@Override
	public SaveStatus saveTreeData() {

		// Stop editing at tree and gov panel levels
		treePanel.stopCellEditing();
		// All actions are disabled before the switch check. If isOKToSwitchModel() refuses,
		// CANCELED is returned and the actions stay disabled here.
		actionStateManager.disableAllActions();

		if (treePanel.isOKToSwitchModel()) {

			// Stop spaces editing
			treePanel.getTree().clearSelection();
			treePanel.getTree().setDragEnabled(false);
			treePanel.getTree().setEnabled(false);
			treePanel.setEnabled(false);

			return super.saveTreeData();
		}

		return SaveStatus.CANCELED;

	}
	
	/**
	 * @see com.rennovio.metasys.ui.component.navigationtreeeditor.objectOrder.IObjectOrderChangeListener#onObjectOrderChanged()
	 */
	@Override
	public void onObjectOrderChanged() {
		this.getActionStateManager().setEnabled(Action.SAVE, true);
	}

	@Override
	public void addReference() {
	}

	@Override
	public void addTree() {
	}

	@Override
	public void editLabel() {
	}

	@Override
	public void newFolder() {
		stopEditing();
		viewModel.addNewSpace(this.getSelectionPath());
		this.getActionStateManager().setEnabled(Action.SAVE, true);
		updateButtonEnablement();
	}

	@Override
	public void removeReference() {
		stopEditing();
		viewModel.removeSpaces(this.getSelectionPaths());
		this.getActionStateManager().setEnabled(Action.SAVE, true);
		updateButtonEnablement();
	}

	@Override
	public void startCellEditting() {
	}

	@Override
	public void update() {

	}

	@Override
	public void stopEditing() {
		super.stopEditing();
		GenericObjectView gov = treePanel.getGOVPanel();
		if (gov != null && gov.isEditing()) {
			gov.getCellEditor().stopCellEditing();
		}
	}
	
	/**
	 * Used to determine whether the view which contains the spaces tree has been loaded.
	 * @return
	 */
	public boolean spaceViewExists(){
		return viewModel.spaceViewExists();
	}

	public void findAndReplace() {

		final TreePath[] paths = this.getSelectionPaths();

		new FindAndReplaceWithSimpleExpressions(
				MetasysProperties.metasysFrame, true, new IFindAndReplaceListener() {

					// Remembers the path last returned by next(), so replace() acts on that same
					// node. Calling replace() before next() would find currentPath null.
					TreePath currentPath;
					int index = 0;

					@Override
					public String next() {
						// Returning null ends one pass over the selection. The index is reset so
						// the dialog can walk the same paths again from the start.
						if (index >= paths.length) {
							index = 0;
							return null;
						}

						currentPath = paths[index++];
						SpacesTreeNode spacesNode = (SpacesTreeNode) currentPath.getLastPathComponent();
						return spacesNode.getItemName();
					}

					@Override
					public void replace(String item) {

						SpacesTreeNode spacesNode = (SpacesTreeNode) currentPath.getLastPathComponent();
						// Ensure that we do not create a spaces with a name consisting of an empty string.
						if (item.length() > 0) {
							spacesNode.setLabel(item);
							try {
								// If not cofig model was previously defined, load it.
								if (spacesNode.getGovModel() == null) {
									viewModel.loadConfigView(spacesNode);
								}
							} catch (NavigationViewException e) {
								logger.error("Unable to load the a GOV model for a given node in order to perform a replacement.");
							} finally {
								// This runs even when loading the config view failed. The rename
								// is applied only if a GOV model now exists; otherwise only the
								// label has changed.
								if (spacesNode.getGovModel() != null) {

									// Update the Displayables
									viewModel.changeSpaceName(spacesNode);

									// Set modified flags
									spacesNode.setConfigModified(true);
									viewModel.setModified(true);

									// Update tree
									viewModel.valueForPathChanged(currentPath, item);

									// Save
									getActionStateManager().setEnabled(Action.SAVE, true);
								}
							}
						} else {
							logger.debug("Replacement which would result in the empty string for a Space name was not performed.");
						}
					}
				});
	}
	
	public void copy(){
		TransferHandler th = treePanel.getTree().getTransferHandler();
		// The copy goes through the tree's transfer handler to the system clipboard, which is what
		// paste() reads back.
		Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
		th.exportToClipboard(treePanel, c, TransferHandler.COPY);
	}
	
	public void paste() {

		// If not in edit mode, return.
		if (!treePanel.getIsEditMode()) {
			return;
		} else {

			final DnDTree tree = treePanel.getTree();
			final SpacesTreeTransferHandler tranferHandler = (SpacesTreeTransferHandler)treePanel.getTree()
					.getTransferHandler();

			final Clipboard clipboard;
			try {
				clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			} catch (Exception ex) {
				logger.error(ex.getMessage(), ex);
				return;
			}
			
			// getContents can return null for an empty clipboard. The resulting exception is
			// caught below and only logged.
			final Transferable contents = clipboard.getContents(null);

			try {

				// Flavors are tested in a fixed order: NavNode arrays, then TreePath arrays, then
				// copied SpacesTreeNode arrays, then plain text. The first supported flavor wins,
				// so reordering changes which payload is pasted when several are offered.
				if (contents.isDataFlavorSupported(new DataFlavor(NavNode[].class, "NavTreePaths"))) {
					NavNode[] dropInfo = (NavNode[]) contents.getTransferData(new DataFlavor(NavNode[].class,
							"NavTreePaths"));
					tranferHandler.dragNavNode(tree, dropInfo, TransferHandler.COPY);
					tree.clearSelection();

				} else if (contents.isDataFlavorSupported(new DataFlavor(TreePath[].class,
						"TreePaths"))) {
					TreePath[] dropInfo = (TreePath[]) contents.getTransferData(new DataFlavor(TreePath[].class,
							"TreePaths"));
					tranferHandler.copyTreePathFromUserView(tree, dropInfo);
					tree.clearSelection();

				} else if (contents.isDataFlavorSupported(new DataFlavor(SpacesTreeNode[].class,
						"CopiedTreePaths"))) {
					final SpacesTreeNode[] dropInfo = (SpacesTreeNode[]) contents.getTransferData(new DataFlavor(
							SpacesTreeNode[].class, "CopiedTreePaths"));

					// Disable spaces tree drag and drop
					treePanel.stopCellEditing();
					actionStateManager.disableAllActions();
					treePanel.getTree().setDragEnabled(false);
					treePanel.getTree().setEnabled(false);
					treePanel.setEnabled(false);

					// Call the custom Spaces Tree Transfer Handler
					Runnable worker = new Runnable() {
						public void run() {
							tranferHandler.copyTreePath(tree, dropInfo);
							tree.clearSelection();
						}
					};

					(new Thread(worker, "Spaces Tree Paste")).start();

				} else if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {

					String s = (String) contents.getTransferData(DataFlavor.stringFlavor);
					// Only clipboard contents whose runtime class name is exactly
					// "TransferableProxy" are trimmed. When such text has at least 8 lines, only
					// the eighth line (index 7) is passed on; shorter text is used whole.
					if (contents.getClass().getName().equals("TransferableProxy")) {

						String[] splits = s.split("\\n");
						if (splits != null && splits.length >= 8) {
							s = splits[7];
						}

					}

					final String text = s;
					treePanel.stopCellEditing();
					actionStateManager.disableAllActions();
					treePanel.getTree().setDragEnabled(false);
					treePanel.getTree().setEnabled(false);
					treePanel.setEnabled(false);

					(new Thread(new Runnable() {

						@Override
						public void run() {
							// Pass in the right data flavor and let the
							// transfer handler figure it out
							tranferHandler.dragStrings(tree, text, TransferHandler.COPY);
							tree.clearSelection();
						}

					}, "Spaces Tree Paste")).start();
				}

			} catch (Exception exc) {
				String msg = "Could not paste spaces.";
				logger.error(msg, exc);
			}
		}

	}

	/**
	 * Called by the transfer handler to re-enable UI after copy/paste
	 */
	public void endPaste() {
		actionStateManager.restoreAllActions();
		treePanel.getTree().setDragEnabled(true);
		treePanel.getTree().setEnabled(true);
		treePanel.setEnabled(true);
		treePanel.clearSaveProgressMessage();
	}

	public void resetView() {
		try {
			viewModel.resetView(false);
		} catch (NavigationViewException e) {
			System.out.println(e.getMessage());
		}
	}
	
	public boolean isOKToSwitchModel(){
		return treePanel.isOKToSwitchModel();
	}

}
