package com.rennovio.metasys.ui.component.navigationtreeeditor;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.tree.NavNode;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Utility class for the nodes that are being transfered from
 * one location to another in the same or different tree.
 * 
 *
 */

public class NodeMoveTransferHandler extends TransferHandler{

	
	private static final long serialVersionUID = 907929868220600113L;
	
	private static final Logger logger = LogManager.getLogger(NodeMoveTransferHandler.class);

	private TreePath[] dragPaths;
	
    protected CustomTreeModel model;	

	protected Transferable createTransferable(JComponent c){
		
		Transferable t = null;
		
		if ( c instanceof DnDTree ) {
			
			DnDTree dragTree = (DnDTree)c;
			
			if ( dragTree.isEditing() ){
				dragTree.stopEditing();
			}
			
			// Remembered for areDragNodesSiblings; that method throws NullPointerException if
			// called before any drag has started here.
			model = (CustomTreeModel)dragTree.getModel();
			
			// Kept so the drop and the drag image use the paths selected when the drag began, not
			// any later selection.
			dragPaths = dragTree.getSelectionPaths();
			
			t = new DnDNode( dragTree.getSelectionPaths() );
		}		
		
		return t;
	}

	public int getSourceActions(JComponent c) {
		return COPY_OR_MOVE;		
	}
	
	/*
	 * Add nodes to the tree at a specific location in the tree.
	 * Supports dragging and dropping of nodes within the same tree.
	 */
	boolean addNodes ( TreePath dropPath, CustomTreeModel treeModel, Transferable transferable ) {
	
		
		boolean success = false;
		

		try {
			
			Node drop = (Node)dropPath.getLastPathComponent();
			
			DataFlavor[] flavors = transferable.getTransferDataFlavors();
			
			

			for(DataFlavor flavor : flavors) {
				
				// Runs once for each supported flavour, but after the first pass the moved nodes
				// fail isMoveAllowed or are already removed, so the move happens at most once in
				// practice.
				if ( transferable.isDataFlavorSupported(flavor) && areDragNodesSiblings() ) {					

					for ( TreePath path : dragPaths){						
						
						Node copy = (Node)path.getLastPathComponent();
						
						//do not move to itself
						if ( copy != drop ) {
							
							//disallow a drag where the source node is a folder and it is
							//dragged onto a folder already containing any of those nodes												
							if(treeModel.isMoveAllowed(path, dropPath)){
								
								//removing nodes from the source tree
								treeModel.deleteNode(path);
								
							
								treeModel.insertNode(copy, dropPath);								
								
								success = true;	
								
							}

						}
					}
				}

			}

		} catch (Exception e) {
			logger.error("addNodes: Exception occurred", e );
		}	
		
		return success;

	}
	
	/*
	 * Insert a node at the proper location in the tree
	 * Supports dragging and dropping of nodes within the tree.
	 */
	boolean insertNodes ( DnDTree tree, CustomTreeModel treeModel, Transferable transferable ) {
		
		boolean success = false;	
		
		int dropIndex = 0;
		TreePath parent = null;
		
		try {
			


			Point loc = ((DefaultTreeDropTarget)tree.getDropTarget()).getMostRecentDragLocation();
			
			if ( loc == null )
			{
				return false;
			}						
			

			//Find drop point
			TreePath closestPath = tree.getClosestPathForLocation ( loc.x, loc.y );					
			
			Node drop = (Node)closestPath.getLastPathComponent();
			
			parent = closestPath.getParentPath();
			
			if(parent == null){
				parent = closestPath;
			}
			
		    Node parentNode = (Node)parent.getLastPathComponent(); 
			
			DataFlavor[] flavors = transferable.getTransferDataFlavors();

			for(DataFlavor flavor : flavors) {
				
				if ( transferable.isDataFlavorSupported(flavor) && areDragNodesSiblings() ) {					

					for ( TreePath path : dragPaths ){
						
						Node copy = (Node)path.getLastPathComponent();
						
						//Do no move to itself
						if ( copy != drop ) {
							
							//disallow a drag where the source node is a folder and it is
							//dragged onto a folder already containing any of those nodes							
							if(treeModel.isMoveAllowed(path, parent) == true){								
								
								// The old index must be read before deletion so treeNodeMoved can
								// report where the node came from.
								int index = treeModel.getIndexOfChild( path );
								
								
								treeModel.deleteNode(path);								
								
								//Adjustment for removed node.
								dropIndex = 0;
								// Read after deletion so the index accounts for the removed
								// sibling. A drop on the root itself (parent equals drop) inserts
								// at 0.
								if(parentNode != drop){
									dropIndex = treeModel.getIndexOfChild(parentNode, drop);
								}
								
								
								treeModel.insertNode(copy, parent, dropIndex);								
								
								success = true;
								
								treeModel.treeNodeMoved(path, index, parent, dropIndex);								

							}	 

						}						
					}
				}
			}

		} catch (Exception e) {
			 logger.error("insertNodes: exception occurred", e );
		}
		
		return success;		
	}
	
	BufferedImage getDragImage(DnDTree tree) {		
		BufferedImage dragImg = null;
		
		try{
			
			if(dragPaths != null){				
				
				if(dragPaths.length == 1){									
					
					Rectangle bounds = tree.getPathBounds(dragPaths[0]);
					
					CustomTreeModel model = (CustomTreeModel) tree.getModel();
					Node node = (Node) dragPaths[0].getLastPathComponent();
					boolean leaf = model.isLeaf(node);
					
					//Renderer
					JComponent nodeRenderer = (JComponent) tree.getCellRenderer().getTreeCellRendererComponent(
							tree, 
							node,
							false,
							tree.isExpanded(dragPaths[0]),
							leaf,
							0, 
							false); 			
	
					//Node rendering
					nodeRenderer.setBounds(bounds);
					nodeRenderer.setForeground(tree.getForeground());						
					dragImg = new BufferedImage(nodeRenderer.getWidth(), nodeRenderer.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE); 
					Graphics2D g2 = dragImg.createGraphics();
					// Paints the single row at 50% alpha so the drop location stays visible
					// underneath.
					g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER , 0.5f));
					nodeRenderer.setOpaque(false);							
					nodeRenderer.paint(g2);
					g2.dispose();
				}
				else if(dragPaths.length > 1)
				{	
					// Several dragged rows are shown by one shared icon instead of rendering each
					// row.
					Icon icon = IconResources.getIcon("userview.dnd"); 
					dragImg = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB_PRE); 
					Graphics2D g2 = dragImg.createGraphics();
					
					g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER , 0.5f));
					g2.drawImage(IconResources.getImage("userview.dnd"),0,0, null);
					g2.dispose();
					
				}			
			}

		}
		catch (Exception e){
			logger.error("getDragImage: Exception occurred", e );
		} 
		
		return dragImg;
	} 
	
	public TreePath[] getDragPaths(){
		return dragPaths;
	}
	
	
	/**
	 * Are the dragged nodes siblings?
	 * 
	 * @return
	 */
	public boolean areDragNodesSiblings(){		
		return model.areSiblings(dragPaths);
	}
	
	/**
	 * Method that handles the drag nav nodes from the nav search tree.
	 * @param tree
	 * @param navNode
	 * @param dropAction
	 */
	public void dragNavNode (DnDTree tree, NavNode navNode[], Integer dropAction) {

		CustomTreeModel model = (CustomTreeModel) tree.getModel();
		// Assumes the tree sits exactly three containers below a BaseTreePanel, such as viewport,
		// scroll pane, then panel.
		BaseTreePanel treePanel = ( BaseTreePanel ) tree.getParent().getParent().getParent();
		TreePath closestPath = null;
		int childIndex = -1;

		// A selected node becomes the parent and childIndex stays -1. Otherwise the drop goes
		// beside the row under the pointer, at that row's index.
		if(tree.getSelectionPath() != null){
			closestPath = tree.getSelectionPath();
		} else {
			
			Point location = ((DefaultTreeDropTarget) tree
					.getDropTarget()).getMostRecentDragLocation();
			
			//findDropLocationChild
			closestPath = tree.getClosestPathForLocation(location.x,location.y);
			// Throws when the closest path is the root, since it has no parent path.
			childIndex = model.getIndexOfChild(closestPath.getParentPath().getLastPathComponent(), closestPath.getLastPathComponent());
			closestPath = closestPath.getParentPath();			
		}
		
		// MOVE drops a reference and COPY drops the whole subtree; any other action does nothing
		// but expand.
		if (dropAction.equals(DnDConstants.ACTION_MOVE)) {
			
			if (!model.dragReference(navNode, closestPath, childIndex)) // Error
				treePanel.getStatusBar().setMessage(LangStringResources.getString("userview.DragIgnorMsg") );

		} else if (dropAction.equals(DnDConstants.ACTION_COPY)) {
			
			if (!model.dragTree(navNode, closestPath, childIndex)) // Error
				treePanel.getStatusBar().setMessage(LangStringResources.getString("userview.DragIgnorMsg") );
			
		}

		tree.expandPath(closestPath);
		
	}
	
}
