/*
 * Decides whether a drag over the spaces tree may land, then carries out the drop. dragOver sorts
 * the transfer by data flavor. Tree paths or plain strings are judged by whether the view model
 * lets the target path take children. Navigation nodes pass only if every one is a graphic or
 * equipment item. drop hands the transfer to a SpacesTreeTransferHandler chosen by flavor, showing
 * a wait cursor on the root frame meanwhile; getDragStatusMessage returns the text left by the
 * latest dragOver.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor.spacestree;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.navigationtreeeditor.CustomTreeModel;
import com.rennovio.metasys.ui.component.navigationtreeeditor.DnDTree;
import com.rennovio.metasys.ui.component.navigationtreeeditor.DragStatus;
import com.rennovio.metasys.ui.component.navigationtreeeditor.ITreeDropHandler;
import com.rennovio.metasys.ui.component.navigationtreeeditor.NodeMoveTransferHandler;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SpacesTreeDropHandler implements ITreeDropHandler
{
    private static final Logger logger = LogManager.getLogger(SpacesTreeDropHandler.class);
    private final String invalidParent = LangStringResources.getString("userview.InvalidParentMsg");
    /**
     * Reset at the start of each dragOver and filled only when a path or string drop is rejected
     * for an invalid parent.
     */
    private String dragStatusMessage = "";

    @Override
    public DragStatus dragOver(DropTargetDragEvent e, TreePath lastPath, TreePath dropPath,
                               NodeMoveTransferHandler handler, CustomTreeModel dragTreePathModel)
    {
        // Stays UNHANDLED when no branch decides, for example an unknown flavor, or a path or
        // string drag whose model is not a SpacesTreeViewModel.
        DragStatus retVal = DragStatus.UNHANDLED;
        final Transferable transferable = e.getTransferable();
        dragStatusMessage = "";

        // Test if the drop possible
        if (transferable.isDataFlavorSupported(new DataFlavor(TreePath[].class, "TreePaths")) ||
            transferable.isDataFlavorSupported(DataFlavor.stringFlavor))
        {
            // Tree paths and strings are tested before navigation nodes, so a transfer offering
            // both flavors is judged here.
            if (dragTreePathModel instanceof SpacesTreeViewModel)
            {
                if (((SpacesTreeViewModel)dragTreePathModel).allowsNewChildren(dropPath))
                    retVal = DragStatus.ACCEPT;
                else
                {
                    retVal = DragStatus.REJECT;
                    dragStatusMessage = invalidParent;
                }
            }
        }
        else if (transferable.isDataFlavorSupported(new DataFlavor(NavNode[].class, "NavTreePaths")))
        {
            try
            {
                NavNode[] navNodes = (NavNode[])transferable.getTransferData(
                        new DataFlavor(NavNode[].class, "NavTreePaths"));
                // Starts as ACCEPT, so an empty array is accepted; the first node that is neither
                // graphic nor equipment turns it into REJECT and stops the loop, e.g. [graphic,
                // equipment] is accepted while [graphic, other] is rejected at the second node.
                retVal = DragStatus.ACCEPT;
                for (NavNode navNode : navNodes)
                {
                    // only graphics and equipment can be dropped
                    if (!SpacesTreeTransferHandler.isGraphic(navNode.getClassId()) &&
                        !SpacesTreeTransferHandler.isEquipment(navNode.getClassId()))
                    {
                        retVal = DragStatus.REJECT;
                        break;
                    }
                }
            }
            catch (UnsupportedFlavorException ufe)
            {
                // A failure to read the nodes rejects the drop; the status message stays empty in
                // this branch.
                retVal = DragStatus.REJECT;
                logger.error("Exception occurred", ufe);
            }
            catch (IOException ioe)
            {
                retVal = DragStatus.REJECT;
                logger.error("Exception occurred", ioe);
            }
        }

        return retVal;
    }

    @Override
    public String getDragStatusMessage()
    {
        return dragStatusMessage;
    }

    @Override
    public void drop(final DropTargetDropEvent dtde, NodeMoveTransferHandler handler, final DnDTree tree)
    {
        // Any other handler type leaves the drop untouched, since the typed dragNavNode,
        // dragTreePath and dragStrings methods are needed below.
        if (handler instanceof SpacesTreeTransferHandler)
        {
            final SpacesTreeTransferHandler tranferHandler = (SpacesTreeTransferHandler)handler;
            // The current cursor is saved so the finally block can put it back whichever branch
            // runs or throws.
            Cursor cursor = JOptionPane.getRootFrame().getCursor();
            JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            try
            {
                JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Navigation nodes are tested first here, unlike in dragOver; the node array is
                // read and passed on with the event's drop action.
                if (dtde.getTransferable().isDataFlavorSupported(
                        new DataFlavor(NavNode[].class, "NavTreePaths")))
                {
                    tranferHandler.dragNavNode(tree,
                                               (NavNode[])dtde.getTransferable().getTransferData(
                                                       new DataFlavor(NavNode[].class, "NavTreePaths")),
                                               dtde.getDropAction());
                    dtde.dropComplete(true);
                }
                else if (dtde.getTransferable().isDataFlavorSupported(
                        new DataFlavor(TreePath[].class, "TreePaths")))
                {
                    // Paths dragged within a tree go to dragTreePath, and the selection is cleared
                    // once the drop is reported.
                    tranferHandler.dragTreePath(tree,
                                                (TreePath[])dtde.getTransferable().getTransferData(
                                                        new DataFlavor(TreePath[].class, "TreePaths")),
                                                dtde.getDropAction());
                    dtde.dropComplete(true);  // allow moves on same tree
                    tree.clearSelection();
                }
                else if (dtde.getTransferable().isDataFlavorSupported(DataFlavor.stringFlavor))
                {
                    // Only the string branch accepts the drop explicitly; the text is then read on
                    // the calling thread so the worker receives it as a final local.
                    dtde.acceptDrop(dtde.getDropAction());
                    final String dropInfo = (String)dtde.getTransferable().getTransferData(DataFlavor.stringFlavor);

                    // disable drags and the tree while dropping content
                    tree.setDragEnabled(false);
                    // Dragging and the whole tree are disabled before the worker starts; nothing
                    // in this method turns them back on.
                    tree.setEnabled(false);

                    // Do the drop in another thread so the cursor can be restored.
                    Thread dropTreeThread = new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            tranferHandler.dragStrings(tree, dropInfo, dtde.getDropAction());
                            dtde.dropComplete(false);
                            tree.clearSelection();
                        }
                    }, "Spaces Tree Drop");
                    // The method returns right after start, so the finally block restores the
                    // cursor while dragStrings may still be running; the worker reports the drop
                    // with dropComplete(false) when it finishes.
                    dropTreeThread.start();
                }
            }
            catch (Exception ex)
            {
                // Errors from reading transfer data or from the handler are logged and not
                // rethrown; the cursor is still restored below.
                logger.error("drop: Exception occurred, ", ex);
            }
            finally
            {
                JOptionPane.getRootFrame().setCursor(cursor);
            }
        }
    }
}
