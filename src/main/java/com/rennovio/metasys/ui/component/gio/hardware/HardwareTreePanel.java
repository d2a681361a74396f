/*
 * A Swing panel that shows a hardware tree whose nodes load on demand. The constructor shows a "no
 * tree" message; prepareForShow swaps in a JTree, installs its listeners and asks for the root.
 * Expanding a node with no children records it as the expanding path and fires an
 * EngNavTreeViewExpandNodeEvent, and the answer comes back through updateTree. That call either
 * installs a new root or appends the loaded children under the recorded node. Double-clicking a
 * leaf in edit mode passes its data to the controller's table model.
 */
package com.rennovio.metasys.ui.component.gio.hardware;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.engineering.EngineeringNavNode;
import com.rennovio.metasys.ui.component.engineering.EngineeringTreeNodeRenderer;
import com.rennovio.metasys.ui.component.engineering.EngineeringTreeView;
import com.rennovio.metasys.ui.component.event.EngNavTreeViewExpandNodeEvent;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HardwareTreePanel extends JPanel 
									implements DirectableComponent,
											   EngineeringTreeView, IDisposable {

	/**
	 * Holds the ComponentChangedListeners; the add, remove and fire methods delegate to it, and
	 * cleanUp sets it to null.
	 */
	private DirectableComponentHelper dcHelper = new DirectableComponentHelper();

	/**
	 * Starts true; only while true does a leaf double-click add the node to the controller's
	 * table.
	 */
	private boolean editMode = true;
	/**
	 * Set by handleTreeExpansion for a non-null path and read by updateTree to choose the parent
	 * for new children; null means the next loaded node becomes the root.
	 */
	private TreePath expandingTreePath;
	private static final Logger logger = LogManager.getLogger(HardwareTreePanel.class);
	private String reference;
	/**
	 * Makes prepareForShow do its setup only once.
	 */
	private boolean shown;
	private JScrollPane scrollPane = new JScrollPane();
	private JTree tree;
	private HardwareViewController controller;
	
	/**
	 * The message is placed before the controller is stored; the scroll pane goes in the
	 * BorderLayout centre.
	 */
	public HardwareTreePanel(String ref, HardwareViewController controller) {
		this.reference = ref;
		this.setLayout(new BorderLayout());
		this.addNoTreeMessage();
		this.controller = controller;
		this.add(scrollPane);

	}

	private void setupTreeListeners() {

		// The wait cursor is reset in the finally block, so an exception in the handler does not
		// leave it showing.
		getTree().addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				try {
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

					// The toggle click count is set to 3, so the JTree does not also toggle a node
					// on this double-click; this handler expands or collapses it itself.
					if (2 == e.getClickCount()) {
						EngineeringNavNode node = getCurrentSelectedNode();
						if (node != null) {
							if (false == node.isParent()) {
								// If the node selected is a lowest point leaf
								// (it has no children)
								if(HardwareTreePanel.this.isEditMode()){
									getController().getTableModel().addTreeNodeDataToTable(node);
									// Clearing and then restoring the same rows makes selection
									// listeners see a change, though the selection ends up the
									// same.
									int[] selno=getTree().getSelectionRows();
									getTree().clearSelection();
									getTree().setSelectionRows(selno);
								}
							} else {
								// handleTreeExpansion is called with isExpanding true before
								// expandPath; expandPath also triggers the will-expand listener,
								// which calls it again with false.
								if (getTree().isCollapsed(getTree().getSelectionPath())) {
									// If the selected node is a normal parent
									// node and
									// it is collapsed, then expand it
									handleTreeExpansion(getTree().getSelectionPath(), true);
									getTree().expandPath(getTree().getSelectionPath());
								} else {
									// If the selected node is a normal parent
									// node and
									// it is Expanded, then collapse it
									getTree().collapsePath(getTree().getSelectionPath());
								}
							}
						}
					}
				}
				finally {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});

		getTree().addTreeWillExpandListener(new TreeWillExpandListener() {

			public void treeWillCollapse(TreeExpansionEvent event) {
			}

			// Passes false so the listener, which runs before the expansion, does not call
			// expandPath itself.
			public void treeWillExpand(TreeExpansionEvent event) {

				handleTreeExpansion(event.getPath(), false);
			}
		});
	}

	@Override
	public void addComponentChangedListener(ComponentChangedListener listener) {
		dcHelper.addComponentChangedListener(listener);
	}

	public void fireComponentChangedEvent(EventObject o) {
		dcHelper.fireComponentChangedEvent(o);
	}

	@Override
	public void removeComponentChangedListener(ComponentChangedListener listener) {
		dcHelper.removeComponentChangedListener(listener);
	}

	/**
	 * A null path leaves the count at 0, so a load request is always fired, and the recorded
	 * expanding path is left as it was; prepareForShow and refresh use this to request the root.
	 */
	private void handleTreeExpansion(TreePath path, boolean isExpanding) {
		// A node without children asks the listeners to load them
		int nChildCount = 0;
		if (path != null) {
			setExpandingTreePath(path);
			// Every node in the tree must be a DefaultMutableTreeNode or this cast throws.
			DefaultMutableTreeNode treenode = (DefaultMutableTreeNode) path.getLastPathComponent();
			if (treenode != null) {
				nChildCount = treenode.getChildCount();
			}
		}

		if (0 == nChildCount) {
			EngNavTreeViewExpandNodeEvent eventToApp = new EngNavTreeViewExpandNodeEvent(this);
			fireComponentChangedEvent(eventToApp);
			// The failure flag is read right after the fire, so listeners must set it during the
			// call; the collapse is deferred to a later event-dispatch turn.
			if (true == eventToApp.getFailed()) {
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						getTree().collapsePath(path);
					}
				});
			} else if (isExpanding) {
				getTree().expandPath(path);
			}
		} 
	}

	/**
	 * The model is cleared before the root request so that updateNode's null-model check lets the
	 * new root be installed.
	 */
	public void prepareForShow() {
		if (false == shown) {
			getScrollPane().getViewport().removeAll();
			getScrollPane().getViewport().add(getTree());
			
			getTree().setEditable(false);
			getTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			getTree().setCellRenderer(new EngineeringTreeNodeRenderer());
			getTree().setShowsRootHandles(true);
			// A client property read by the Metal look and feel to draw angled lines.
			getTree().putClientProperty("JTree.lineStyle", "Angled");
			

			setupTreeListeners();

			// Start with all tree nodes collapsed. Expanding a node that has
			// no children asks the listeners to load them; a node that already
			// has children expands without such a request.
			getTree().setToggleClickCount(3);

			setModel(null);

			handleTreeExpansion(null, false);

			shown = true;
		}
	}


	private void addNoTreeMessage() {
		getScrollPane().getViewport().removeAll();

		String message = LangStringResources.getString("gio.navtreeview.notreemessage");
		// The text area is set to 12 rows and 12 columns and sits in a FlowLayout panel, so it
		// keeps that preferred size.
		JTextArea messageText = new JTextArea(message, 12, 12);
		messageText.setLineWrap(true);
		messageText.setAutoscrolls(true);
		messageText.setEditable(false);
		messageText.setWrapStyleWord(true);
		messageText.setFont(this.getFont());
		JPanel textPane = new JPanel();

		textPane.add(messageText);
		getScrollPane().getViewport().add(textPane);
	}
	
	public JScrollPane getScrollPane() {
		return scrollPane;
	}
	
	void refresh(){
		// Clearing the path first makes updateTree treat the next loaded node as a new root rather
		// than as children.
		setExpandingTreePath(null);
		getTree().setModel(null);
		handleTreeExpansion(null, false);
	}

	@Override
	public void updateTree(EngineeringNavNode node) {
		DefaultMutableTreeNode treeNode = null;

			// The expanding node's old children are removed even when the incoming node is null.
			if (getExpandingTreePath() != null) {
		
				treeNode = (DefaultMutableTreeNode) getExpandingTreePath().getLastPathComponent();
				
				if (null != treeNode) {
					// Remove the existing children before adding the new ones
					treeNode.removeAllChildren();
				}
	
			}
	
		if(null != node){
			updateNode(treeNode,node);
		}
	}

	@Override
	public void updateTree(Integer errorCode, String errorText) {

		// Only the error code is put into the message, after a localised prefix; it is logged and
		// then shown in a modal dialog.
		String error = LangStringResources.getString("gio.navtreeview.error") + DictionaryUtil.getErrorName(errorCode);
		logger.error(error);
		showErrorMessage(error);
	}
	private void showErrorMessage(String message){
		JOptionPane.showMessageDialog(
			JOptionPane.getFrameForComponent(
				JOptionPane.getRootFrame()), 
				message,
				LangStringResources.getString("error.dialogbox.title"),
				JOptionPane.ERROR_MESSAGE);  
		
	}

	private void updateNode(DefaultMutableTreeNode treeNode,EngineeringNavNode navNode){
			// Without a parent node the nav node becomes the root of a new
			// model; otherwise its children are appended to the parent node.
			if (treeNode == null){
				// If a model already exists, the error is logged and the old tree stays in place.
				DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) navNode;
				if (null == getTree().getModel()) {
					// With asksAllowsChildren true, a node counts as a leaf only when it disallows
					// children, so an empty node that allows them still shows an expander and can
					// be lazily loaded.
					DefaultTreeModel model = new DefaultTreeModel(rootNode, true);
					getTree().setModel(model);
					model.setAsksAllowsChildren(true);
				}
				else{
					logger.error("Could not set root node on Hardware Tree - model not null.");
				}
				
			}else{
			
				// n is read once; each insert takes the child away from navNode, so index 0 always
				// holds the next one. For children A, B, C, n=3 and the loop moves A, then B, then
				// C, appending them in order after any existing children.
				for (int lcv = 0, n = navNode.getChildCount(); lcv < n; lcv++) {
					treeNode.insert((MutableTreeNode) navNode.getChildAt(0),treeNode.getChildCount());
				}
				((DefaultTreeModel) getTree().getModel()).nodeStructureChanged(treeNode);
			}
	
	}
	


	private EngineeringNavNode getCurrentSelectedNode() {
		EngineeringNavNode selectedNode = null;

		TreePath path = getTree().getSelectionPath();
		if (null != path) {
			// Every tree node must be an EngineeringNavNode; the method returns null when nothing
			// is selected.
			selectedNode = (EngineeringNavNode) path.getLastPathComponent();
		}

		return selectedNode;
	}


	public void setEditMode(boolean v){
		this.editMode = v;
	}

	public boolean isEditMode() {
		return editMode;
	}
	
	@Override
	public TreePath getExpandingTreePath() {
		return expandingTreePath;
	}

	public void setExpandingTreePath(TreePath expandingTreePath) {
		this.expandingTreePath = expandingTreePath;
	}

	@Override
	public String getReference() {
		return reference;
	}

	@Override
	public String getDeviceReference() {
		return getDeviceReference(getReference());
	}
	/**
	 * Keeps the text before the first dot plus the segment up to the second dot: for "A.B.C",
	 * firstDot is 1, deviceName is "B.C" and the result is "A.B". A null ref gives ""; a ref with
	 * fewer than two dots makes substring throw StringIndexOutOfBoundsException.
	 */
	public static String getDeviceReference(String ref){
		String topLineNetworkName = "";
		if(ref != null){
			int firstDot = ref.indexOf(".");
			String deviceName = ref.substring(firstDot + 1, ref.length());
			String secondDot = deviceName.substring(0, deviceName.indexOf("."));
			topLineNetworkName = ref.substring(0, firstDot) + "." + secondDot;
		}
		
		return topLineNetworkName;
	}
	
	public boolean getTreeIsEmpty(){
		// The tree counts as empty when it has no model or the model has no root.
		return null == getTree().getModel() || null==getTree().getModel().getRoot();
	}
	public JTree getTree(){
		// Created lazily, so a call made after cleanUp builds a fresh, unconfigured tree.
		if(tree ==null){
			tree = new JTree();
		}
		return tree;
	}

	public TreeModel getModel() {
		return getTree().getModel();
	}

	public void setModel(TreeModel model) {
		getTree().setModel(model);
	}
	
	public  HardwareViewController getController() {
		return controller;
	}

	@Override
	public void cleanUp() {
		// After cleanUp, getScrollPane and getController return null.
		if(dcHelper != null){
			dcHelper.cleanUp();
			dcHelper = null;
		}			
		expandingTreePath = null;
		if(scrollPane != null){
			scrollPane.removeAll();
			scrollPane = null;
		}
		if(tree != null){
			tree.removeAll();
			tree = null;
		}			
		controller = null;
		
		removeAll();
	}
	
	
}
