package com.rennovio.metasys.ui.component.navigationtreeeditor.spacestree;

import com.rennovio.metasys.ui.component.navigationtreeeditor.DefaultTreeDropTarget;

import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.swing.tree.TreePath;

/**
 * Spaces-tree drop target that expands a collapsed node after one second of hovering and keeps the
 * user's selection from being changed by drag-over events.
 */
public class SpacesTreeDropTarget extends DefaultTreeDropTarget
{
    // this timer lets us separate the drag events from later selection changes
    private Timer dragTimer;
    private TreePath[] selection;

    // accounting for the insert location when determining when to interpret the bounds of a node
    // as meaning insert into rather than insert before/after for the parent node
    private int INSERT_AREA_HEIGHT = 8;

    /**
     * Single-shot one-second timer; it fires only if the hovered path stays the same, because
     * every path change restarts it.
     */
    protected Timer hoverTimer;
    {
        hoverTimer = new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (lastPath != null) {
                    if ((tree != null) && tree.isCollapsed(lastPath))
                        tree.expandPath(lastPath);
                }
            }
        });
        hoverTimer.setRepeats(false);
    }

    public SpacesTreeDropTarget()
    {
        addDropHandler(new SpacesTreeDropHandler());
        setHandler(new SpacesTreeTransferHandler());
    }

    protected void setLastPath(TreePath path)
    {
        // Reference comparison: the timer restarts only when a different TreePath object becomes
        // the last path.
        if (lastPath != path)
        {
            super.setLastPath(path);
            hoverTimer.restart();
        }
    }

    // stop hover timer on drop
    public synchronized void drop(DropTargetDropEvent dtde)
    {
        hoverTimer.stop();
        super.drop(dtde);
    }

    /**
     * Returns the hovered node itself as the drop parent, or its parent when the pointer is in the
     * node's insert band.
     */
    protected TreePath getDropParent(TreePath newPath)
    {
        if (isNodeSelected(newPath)) //Node is selected
            return newPath;
        else
            return newPath.getParentPath();
    }

    // the default is to insert into the parent of the node
    private boolean isNodeSelected(TreePath path)
    {
        boolean isSelected = false; //default case

        if (path != null)
        {
            //Find out whether the drop point is in the insert area of the node,
            //where the drop will result in inserting into the parent of the node
            int y = tree.getPathBounds(path).y;

            //bounds for the insert area of the node
            Point insertAreaPoint = new Point(y - INSERT_AREA_HEIGHT / 2, y + INSERT_AREA_HEIGHT / 2);
            // With INSERT_AREA_HEIGHT 8 and a row top at y=100, pointer y from 96 to 104 inserts
            // into the parent; the Point fields are reused as a low/high range.
            if ((insertAreaPoint.x <= lastPoint.y) && (insertAreaPoint.y >= lastPoint.y))
            {
                isSelected = false; // we are in the insert area, drop into the parent
            }
            else
            {
                isSelected = true;
            }
        }

        return isSelected;
    }

    public synchronized void dragEnter(DropTargetDragEvent dtde)
    {
        // grab the selection when we enter then set a 1 sec timer to ignore the drag events
        selection = tree.getSelectionPaths();
        // Selection changes caused by the drag during the first second after entry are ignored
        // when dragExit restores the selection.
        dragTimer = new Timer(1000, null);
        dragTimer.setRepeats(false);
        dragTimer.start();
        super.dragEnter(dtde);
    }

    public synchronized void dragExit(DropTargetEvent dte)
    {
        // once the 1 second period has passed track the current selection
        if (!dragTimer.isRunning())
        {
            // After the one-second window, the selection at exit time is treated as intentional
            // and becomes the one restored.
            selection = tree.getSelectionPaths();
        }

        super.dragExit(dte);

        // now restore the tracked selection if we have it
        if (selection != null)
        {
            tree.setSelectionPaths(selection);
            selection = null;
        }
    }
}
