/*
 * Drop target for the user view tree that expands a collapsed node after the pointer rests on it
 * for one second, and decides whether a drop goes into the nearest row or beside it. Drop checks
 * go to the NavTreePathDropHandler added at construction.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.swing.tree.TreePath;

/**
 * Implementation for drop targeting on the User View navigation
 * tree of the navigation tree editor.
 */
public class NavTreeDropTarget extends DefaultTreeDropTarget {

	private int INSERT_AREA_HEIGHT = 8;	
	
	protected Timer hoverTimer;
	
	public NavTreeDropTarget() {
		hoverTimer = new Timer(1000, new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				if ( lastPath != null && tree != null && tree.isCollapsed( lastPath ) ) {
					tree.expandPath( lastPath );
				}
			}
		});
		
		hoverTimer.setRepeats(false);
		
		this.addDropHandler(new NavTreePathDropHandler());
	}
	
	protected TreePath getDropParent( TreePath closestPath){
		if(isNodeSelected(closestPath)){
			return closestPath;		
		}else
			return closestPath.getParentPath();
	}


	private boolean isNodeSelected(TreePath closestPath) {
		boolean ret=false;
		if(closestPath!=null)
		{
			Rectangle closestBounds = tree.getPathBounds(closestPath);
			
			Point bounds = new Point ();
			// Builds a band INSERT_AREA_HEIGHT pixels tall centred on the row's top edge, with the
			// low end stored in x and the high end in y. For a row at y=100 the band is 96..104,
			// so a pointer at 102 drops into the parent and one at 110 drops into the row.
			bounds.x=closestBounds.y-(INSERT_AREA_HEIGHT/2);
			bounds.y=closestBounds.y+(INSERT_AREA_HEIGHT/2);
			if((bounds.x<= lastPoint.y )&& (bounds.y>= lastPoint.y )){			
				ret=false;
			}
			else{				
				ret=true;
			}			
		}
		return ret;
	}
	
	protected void setLastPath(TreePath path){	
		
		// Only a different path restarts the timer, so hovering over one row keeps counting toward
		// the expand.
		if( lastPath != path ) {
			super.setLastPath(path);
			hoverTimer.restart();
		}		
	}
	
	public synchronized void drop(DropTargetDropEvent dtde) {
		hoverTimer.stop();	
		super.drop(dtde);
	}

}
