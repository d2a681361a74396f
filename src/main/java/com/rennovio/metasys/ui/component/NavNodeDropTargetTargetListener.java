/*
 * Lets a Swing drop target accept navigation nodes dragged as a NavNode array under the
 * "NavTreePath" flavor and hand them to an INavNodeAddable. dragEnter reads the dragged nodes and
 * accepts a copy only if none has a class id listed in the receiver's exceptions and none is of
 * type "archive". drop reads the same flavor and passes the array to add. The other drag callbacks
 * do nothing.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.ui.component.tree.NavNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.Collection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NavNodeDropTargetTargetListener implements DropTargetListener
{
    /**
     * Receiver that supplies the excluded class ids and takes the dropped nodes; it is set once in
     * the constructor and never null.
     */
    private INavNodeAddable nodeAddable;
    private static Logger logger = LogManager.getLogger(NavNodeDropTargetTargetListener.class);

    /**
     * Fails fast with IllegalArgumentException on a null receiver, so later callbacks can use
     * nodeAddable without checking it.
     */
    public NavNodeDropTargetTargetListener(INavNodeAddable nodeAddable)
    {
        if(nodeAddable == null)
        {
            throw new IllegalArgumentException("controller");
        }

        this.nodeAddable = nodeAddable;
    }

    public void dragEnter(DropTargetDragEvent dtde)
    {
        // A new DataFlavor is built on each call, so the match rests on DataFlavor equality rather
        // than on a shared instance.
        if (dtde.getCurrentDataFlavorsAsList().contains(new DataFlavor(NavNode[].class, "NavTreePath")))
        {
            try
            {
                NavNode[] nodes = (NavNode[]) dtde.getTransferable().getTransferData(new DataFlavor(NavNode[].class, "NavTreePath"));

                if (allClassIdsAreAcceptable(nodes))
                {
                    dtde.acceptDrag(DnDConstants.ACTION_COPY);
                    // Returning here skips the rejectDrag below, which runs for a missing flavor,
                    // failed checks or any exception.
                    return;
                }

            }
            catch (Exception e)
            {
                // Any failure, such as an unsupported flavor, an I/O error or a bad cast, is
                // logged and the drag is then rejected.
                logger.error("Could not perform drag operation.", e);
            }
        }

        dtde.rejectDrag();
    }
    
    /**
     * Returns false at the first node whose class id is in the exceptions; for example, with
     * exceptions {5} and class ids 3 and 5, the second node stops the loop.
     */
    private boolean allClassIdsAreAcceptable(NavNode[] nodes)
    {
        Collection exceptions = nodeAddable.getExceptions();
        
        for(NavNode node : nodes)
        {
            if(exceptions.contains(node.getClassId()))
            {
                return false;
            }
        }
        
        return !containsArchiveNode(nodes);
    }

    public void dragOver(DropTargetDragEvent dtde)
    {
    }

    public void dropActionChanged(DropTargetDragEvent dtde)
    {
    }

    public void dragExit(DropTargetEvent dte)
    {
    }

    public void drop(DropTargetDropEvent dtde)
    {
        if (dtde.getCurrentDataFlavorsAsList().contains(new DataFlavor(NavNode[].class, "NavTreePath")))
        {
            try
            {
                Object data = dtde.getTransferable().getTransferData(new DataFlavor(NavNode[].class, "NavTreePath"));
                // The class-id and archive checks are not repeated here, so whatever array the
                // transfer holds is passed to add.
                nodeAddable.add((NavNode[]) data);
                dtde.acceptDrop(DnDConstants.ACTION_COPY);
            }
            catch (UnsupportedFlavorException e)
            {
                logger.error("Could not perform drop operation.", e);
                dtde.rejectDrop();
            }
            catch (IOException e)
            {
                logger.error("Could not perform drop operation.", e);
                dtde.rejectDrop();
            }
        }
    }

    /**
     * Matches the type with equals against the exact, case-sensitive string "archive".
     */
    private boolean containsArchiveNode(NavNode[] nodes)
    {
        for(NavNode node : nodes)
        {
            if(node.getType().equals("archive"))
            {
                return true;
            }
        }

        return false;
    }
}
