/*
 * Provides a tree that lets the user drag its current multi-node selection as a NavNodeSelection.
 * At runtime the constructor registers a drag-gesture listener that gathers the selected NavNodes
 * and starts the drag. It then announces the drag through dragStarted and starts a thread that
 * activates the tree's window. At design time none of this setup happens.
 */
package com.rennovio.framework.ui.component.tree;

import com.rennovio.framework.ui.component.ActivateWindowThread;
import com.rennovio.framework.ui.component.dragsensor.DragStartedEvent;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;

import java.awt.Window;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.beans.Beans;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class DragDropTree extends JTree
{
	private DragSource dragSource = null;

	public DragDropTree()
	{
		super();
		if( !Beans.isDesignTime() )
		{
			// Expansion needs three clicks instead of JTree's default two.
			this.setToggleClickCount(3);
			dragSource = DragSource.getDefaultDragSource();

			setShowsRootHandles(true);
			putClientProperty( "JTree.lineStyle", "Angled" );
			
			// Following is for MULTI Drag and Drop
			dragSource.createDefaultDragGestureRecognizer(this,
													  DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK,
													  new DragGestureListener()
														{
															// Called on a drag gesture; copy, move and link are
															// the allowed actions.
															public void dragGestureRecognized(DragGestureEvent event)             
															{
																// Get the selection paths
																TreePath[] paths = DragDropTree.this.getSelectionPaths();

																if ( paths == null )
																	return;

																NavNodeSelection nodeSelection = null;
																{
																	int cnt = 0;

																	// Get total number of paths
																	NavNode[] navNode = new NavNode[paths != null ? paths.length : 0];

																	for(TreePath tempPath : paths)
																	{
																		if(tempPath != null)
																		{
																			// Null paths are skipped, so cnt can be smaller than
																			// the array length, with the remaining slots left
																			// null.
																			navNode[cnt++] = (NavNode)tempPath.getLastPathComponent();
																		}
																	}
																	// With no usable path there is no drag and no window
																	// activation.
																	if (0 == cnt)
																		return;

																	nodeSelection = new NavNodeSelection(navNode);
																}

																if (nodeSelection != null)
																{
																	// A null cursor lets the drag source pick its
																	// default cursor for the action.
																	event.startDrag(null, nodeSelection);
																	dragStarted(dragSource);
																}

																// getWindowAncestor returns null when the tree is
																// not inside a window, and that value is passed on
																// unchanged.
																Window alarmsWindow =
																	SwingUtilities.getWindowAncestor(DragDropTree.this);

																ActivateWindowThread windowThread =
																	new ActivateWindowThread(alarmsWindow);
																windowThread.start();
															}

														}
													);

			// Removes the sample model that the no-argument JTree constructor installs, so the
			// tree stays empty until a real model is set.
			setModel(null);
		}// end of check for design mode
	}
	/**
	 * setup the event to fire so that people other than the tree will know a drag has started
	 */
	protected void dragStarted(DragSource dragSource)
	{
		// The drag source passed in is the default one the constructor stored, and it travels
		// inside the event to listeners outside the tree.
		MetasysComponentDirector.getNavFrame().fireComponentChangedEvent(new DragStartedEvent(dragSource));
	}
}
