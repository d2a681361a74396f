package com.rennovio.metasys.ui.component.navigationtreeeditor;

import com.rennovio.framework.ui.IDisposable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base Tree panel.
 */
public abstract class BaseTreePanel extends JPanel implements IDisposable {

	private static final Logger logger = LogManager.getLogger(BaseTreePanel.class);

	private boolean hideStatus = false;
	private boolean statusBarVisible = false;

	// dirty flag
	private boolean bDirty = false;

	// enabled status
	private boolean bEnabled = false;

	// the tree
	private DnDTree theTree = null;

	// scrollpane
	protected JScrollPane scrollPane = null;

	private JStatusBar statusBar = new JStatusBar();

	// popup menu
	protected BaseTreePopupMenu popupMenu = null;

	protected BaseTreeComponentsDirector viewDirector;

	/**
	 * Creates an instance of a tree panel.
	 */
	public BaseTreePanel(BaseTreeComponentsDirector viewDirector) {
		this(viewDirector, new DnDTree(new DefaultTreeDropTarget()));
	}

	public BaseTreePanel(BaseTreeComponentsDirector viewDirector, DefaultTreeDropTarget treePanelDropTarget) {
		this(viewDirector, new DnDTree(treePanelDropTarget));
	}

	public BaseTreePanel(BaseTreeComponentsDirector viewDirector, DnDTree theTree) {
		this.theTree = theTree;
		// The tree keeps a back reference to this panel for drop handling, and it is set before
		// anything else.
		this.theTree.setDropTargetTreePanel(this);

		scrollPane = new JScrollPane(this.theTree);
		// The director must be set before jbInit, because key registration and popup creation call
		// it.
		this.viewDirector = viewDirector;

		try {
			jbInit();
		} catch (Exception e) {
			logger.error(e);
		}

	}

	/**
	 * TreePanel.jbInit: Do base layout and initialize basic components.
	 * 
	 * @throws Exception
	 *             a System Exception
	 */
	protected void jbInit() throws Exception {
		this.setLayout(new BorderLayout());

		// Key commands are registered before setupTheTree, but setEditMode(false) there
		// unregisters them again.
		registerKeyCommands();
		setupTheTree();

		// add a scrollPane
		this.add(scrollPane, BorderLayout.CENTER);

		popupMenu = viewDirector.createPopupMenu();

		// need to make the preferred height big so it stays big even after
		// status bar replaced.
		Dimension pref = scrollPane.getPreferredSize();
		pref.height = this.getPreferredSize().height;
		scrollPane.setPreferredSize(pref);
	}

	/**
	 * Register the key commands with the panel.
	 * 
	 */
	public void registerKeyCommands() {
		viewDirector.registerKeyCommands(this);
	}

	/**
	 * Unregister key commands.
	 * 
	 */
	public void unregisterKeyCommands() {
		viewDirector.unregisterKeyCommands(this);
	}

	/**
	 * Setup the multi tree
	 * 
	 */
	protected void setupTheTree() {
		theTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

		// default is read only access
		setEditMode(false);
		theTree.addTreeSelectionListener(viewDirector);
		theTree.setCellRenderer(getTreeCellRenderer());
		theTree.setCellEditor(getTreeCellEditor());
		// show the root handles
		theTree.setShowsRootHandles(true);

		// Enable tool tips - so that long text can be viewed
		ToolTipManager.sharedInstance().registerComponent(theTree);
		// clear the click count needed to expand a tree branch, default is 2.
		theTree.setToggleClickCount(0);

		theTree.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent mouseEvent) {
				handlePopupMenu(mouseEvent);
			}

			public void mouseReleased(MouseEvent mouseEvent) {
				handlePopupMenu(mouseEvent);
			}

			protected void handlePopupMenu(MouseEvent mouseEvent) {
				TreePath closestPath = theTree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
				// Checked on both press and release, because the popup trigger comes on either one
				// depending on the platform.
				if (mouseEvent.isPopupTrigger() && null != closestPath) {
					// before displaying the popup menu, make sure editing is stopped
					theTree.stopEditing();

					// Right-clicking an item outside the selection replaces the selection;
					// right-clicking inside it keeps a multiple selection.
					if (!theTree.isPathSelected(closestPath)) {
						theTree.setSelectionPath(closestPath);
					}
					closestPath.getLastPathComponent();
					// The popup appears only in edit mode.
					if (bEnabled) {
						popupMenu.show(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
					}
				}
			}
		});
	}

	/**
	 * Gets the tree cell renderer. Concrete classes must implement this.
	 */
	protected abstract DefaultTreeCellRenderer getTreeCellRenderer();

	/**
	 * Gets the tree cell editor. Concrete classes must implement this.
	 */
	protected abstract DefaultTreeCellEditor getTreeCellEditor();

	/**
	 * Set the edit mode data for editing. If on, turn on tree editing and register key commands. If off, turn off tree editing and
	 * unregister key commands.
	 * 
	 * @param enable
	 *            the edit mode
	 */
	public void setEditMode(boolean enable) {
		bEnabled = enable;
		// Node text can be edited only in edit mode and only when the subclass allows it; drag
		// follows edit mode alone.
		theTree.setEditable(enable && allowEditingOfNodeText());
		theTree.setDragEnabled(enable);
		statusBar.setMessage(""); // clear the status bar

		if (enable) {
			registerKeyCommands();
			addStatusBar();
		} else {
			unregisterKeyCommands();
			removeStatusBar();
		}

	}

	/**
	 * This method returns true if text editing of node text is allowed. Default implementation returns true. Should be overridden by
	 * subclasses if this behavior is not wanted.
	 * 
	 * @return true if node text editing should be allowed.
	 */
	protected boolean allowEditingOfNodeText() {
		return true;
	}

	/*
	 * Convenience method for adding status bar.
	 */
	private void addStatusBar() {
		// Guards against adding the status bar twice, and does not add it while it is hidden on
		// request.
		if (!hideStatus && !statusBarVisible) {
			this.add(statusBar, BorderLayout.SOUTH);
			statusBarVisible = true;
		}
	}

	/*
	 * Convenience method for removing status bar.
	 */
	private void removeStatusBar() {
		if (statusBarVisible) {
			this.remove(statusBar);
			statusBarVisible = false;
		}
	}

	/**
	 * Hide the status bar. To hide the status bar, call this method with true. To show the status bar again, call with false.
	 * 
	 * @param hideStatusBar
	 *            the hide status bar setting
	 */
	public void hideStatusBar(boolean hideStatusBar) {
		hideStatus = hideStatusBar;
		if (hideStatusBar) {
			removeStatusBar();
		} else {
			// Adds the status bar back only if the panel is in edit mode.
			setEditMode(bEnabled); // will add status bar if appropriate
		}
	}

	/**
	 * Returns the dirty flag.
	 *
	 * 
	 */
	public boolean getIsDirty() {
		return bDirty;
	}

	/**
	 * Returns the edit mode flag.
	 * 
	 * @return <CODE>true</CODE> if the panel is in edit or enable mode.
	 */
	public boolean getIsEditMode() {
		return bEnabled;
	}

	/**
	 * Accessor for the <code>DnDTree</code>. This method is needed by the command processors, which need complete access to the
	 * <code>DnDTree</code>.
	 * 
	 * @return <code>DnDTree</code>
	 */
	public DnDTree getTree() {
		return theTree;
	}

	/*
	 * Public access to internal status bar. Use with care.
	 */
	public JStatusBar getStatusBar() {
		return statusBar;
	}

	/**
	 * After this, the tree, scroll pane, status bar and director are null; the message methods
	 * check for that, but setEditMode and the key commands would throw.
	 */
	public void cleanUp() {
		if (theTree != null) {
			theTree.removeAll();
			theTree = null;
		}

		if (scrollPane != null) {
			scrollPane.removeAll();
			scrollPane = null;
		}

		if (statusBar != null) {
			statusBar.removeAll();
			statusBar = null;
		}
		viewDirector = null;
		this.removeAll();
	}

	/**
	 * Set the status bar text. If the status bar is currently hidden, bring it back now.
	 * 
	 * @param message
	 *            the status message
	 */
	public void setMessage(String message) {
		if (statusBar != null) {
			// A message shows the status bar even outside edit mode, unless it has been hidden on
			// request.
			if (!statusBarVisible) {
				// currently hidden, unhide it now
				addStatusBar();
				this.doLayout();
			}
			statusBar.setMessage(message);
		}
	}

	/**
	 * Set the status bar progress text: used for save progress.
	 * 
	 * @param message
	 *            the status message
	 */
	public void setSaveProgressMessage(String message) {

		if (statusBar != null) {
			if (!statusBarVisible) {
				// currently hidden, unhide it now
				addStatusBar();
				this.doLayout();
			}
			statusBar.setSaveProgressMessage(message);
		}
	}

	/**
	 * Clear the status bar text. Does nothing once the panel has been cleaned up.
	 * 
	 */
	public void clearMessage() {
		if (statusBar != null) {
			statusBar.clearMessage();
		}
	}

	/**
	 * Clear the status bar save progress text. Does nothing once the panel has been cleaned up.
	 * 
	 */
	public void clearSaveProgressMessage() {
		if (statusBar != null) {
			statusBar.clearSaveProgressMessage();
		}
	}

	/**
	 * StopCellEditing() on the theTree
	 * 
	 */
	public void stopCellEditing() {
		if (theTree != null && theTree.isEditing()) {
			theTree.getCellEditor().stopCellEditing();
		}
	}

	/**
	 * 
	 * @return the popup menu
	 */
	public BaseTreePopupMenu getPopupMenu() {
		return popupMenu;
	}

}
