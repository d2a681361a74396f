/*
 * Accepts drags of tree selections onto the equipment definition editor and turns them into an
 * ordered map from object reference to label for the controller. dragEnter and drop use the same
 * extraction. User-view tree paths and navigation nodes are read from the transferable,
 * controllers are expanded into their points (including points in nested folders), and class id
 * 2001 entries contribute their direct child objects. dragEnter accepts a copy only when at least
 * one reference results; on drop, the map goes to controller.addPoints under a wait cursor.
 */
package com.rennovio.metasys.ui.component.equipmentDefinition;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EquipmentDefinitionDropTargetListener implements DropTargetListener 
{
    private static Logger logger = LogManager.getLogger(EquipmentDefinitionDropTargetListener.class);

    private IEquipmentDefinitionEditorController controller;
    
    public EquipmentDefinitionDropTargetListener(IEquipmentDefinitionEditorController controller)
    {
        if (controller == null)
        {
            throw new IllegalArgumentException("controller");
        }
        this.controller = controller;
    }
    
    public void dragEnter(DropTargetDragEvent dtde) 
    {
        // Starts empty, so a failed extraction, which is only logged, leads to rejection below.
        Map<String,String> referenceToLabelMap = new LinkedHashMap<String,String>();
        
        try
        {
            referenceToLabelMap = getValidFqrToShortNameFromDragDropEvent(dtde.getCurrentDataFlavorsAsList(), dtde.getTransferable());
        }
        catch (Exception e)
        {
            logger.error("Error processing Drag Enter Event", e);
        }

        if (referenceToLabelMap.size() == 0)
        {
            dtde.rejectDrag();
        }
        else
        {
            dtde.acceptDrag(DnDConstants.ACTION_COPY);
        }
    }
    
    public void dragOver(DropTargetDragEvent dtde) 
    {
    }
    
    /**
     * <p>drag action changed</p> 
     */
    public void dropActionChanged(DropTargetDragEvent dtde) 
    {
    }
    
    /**
     * <p>drag exit</p>         
     */
    public void dragExit(DropTargetEvent dte) 
    {
    }    
    
    /**
     * <p>drop event</p>
     */
    public void drop(DropTargetDropEvent dtde) 
    {
        // Any exception other than the two caught below passes to the caller, but the finally
        // block still restores the default cursor.
        try {
            LinkedHashMap<String,String> referenceToLabelMap = getValidFqrToShortNameFromDragDropEvent(dtde.getCurrentDataFlavorsAsList(), dtde.getTransferable());
            // put up busy cursor
            JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            controller.addPoints(referenceToLabelMap);                                                                             
            // The drop is accepted only after addPoints returns; a flavor or I/O failure while
            // reading the data rejects it instead.
            dtde.acceptDrop(DnDConstants.ACTION_COPY);
        } 
        catch (UnsupportedFlavorException |IOException e) 
        {          
            logger.error("Error processing Drop Event", e);
            dtde.rejectDrop();
        }
        finally
        {
            JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Extract fully qualified references from the given drop event.
     * @param flavours Data flavors offered by the drag and drop event.
     * @param tr Transferable of the drag and drop event.
     * @throws IOException 
     * @throws UnsupportedFlavorException 
     */
    private LinkedHashMap<String,String> getValidFqrToShortNameFromDragDropEvent(List<DataFlavor> flavours, Transferable tr) throws UnsupportedFlavorException, IOException
    {   
        // Tree paths are read first, then nav nodes; a reference present in both keeps its first
        // position but takes the later label.
        LinkedHashMap<String,String> fqrToLabel = new LinkedHashMap<String,String>();
        // To get the array of tree paths from the transferable drop event
        if (flavours.contains(new DataFlavor(TreePath[].class, "UserViewTreePath")))
        {
            // DataFlavor equality ignores the human-readable name, so this flavor matches the one
            // checked above as long as the representation class is the same.
            fqrToLabel.putAll(getFqrToUserViewLabelMap((TreePath[])(tr.getTransferData(new DataFlavor(javax.swing.tree.TreePath[].class, "TreePaths")))));
        }
        if (flavours.contains(new DataFlavor(NavNode[].class, "NavTreePath")))
        {
            fqrToLabel.putAll(getFqrsFromNavNode(Arrays.asList((NavNode[]) tr.getTransferData(new DataFlavor(NavNode[].class,"NavNodes")))));
        }
        return fqrToLabel;
    }
    
    private Map<? extends String, ? extends String> getFqrsFromNavNode(Collection<NavNode> navNodes)
    {
        LinkedHashMap<String,String> fqrToLabel = new LinkedHashMap<String,String>();
        // A controller is replaced by the points beneath it; points and objects contribute their
        // reference and name; any other type, including folders, adds nothing itself.
        for (NavNode node : navNodes)
        {
            if (node.getType().equals("controller"))
            {
                Collection<NavNode> subNodes = getAllPointsUnderController(node);
                fqrToLabel.putAll(getFqrsFromNavNode(subNodes));
            }
            else if (node.getType().equals("point") || 
                     node.getType().equals("object"))
            {
                // A later node with the same reference overwrites the label but keeps the first
                // position.
                fqrToLabel.put(node.getReference(), node.getName());
            }
        }
        return fqrToLabel;
    }
    
    /**
     * Extract the children of the provided controller node, with the contents of
     * its folders inserted in front of each folder.
     */
    private Collection<NavNode> getAllPointsUnderController(NavNode node)
    {
        // Folders are expanded depth first, and each folder's contents are inserted just before
        // the folder's current position, so nested items come ahead of their folder. Example:
        // children F, X, where F holds Y, give Y, F, X.
        Vector<NavNode> points = new Vector<NavNode>();
        Collection<NavNode> children = getDirectChildrenUnderNode(node);
        points.addAll(children);
        for (NavNode child : children)
        {
            if (child.getType().equals("folder") && child.isParent())
            {
                points.addAll((points.indexOf(child)), getAllPointsUnderController(child));
            }
        }
        return points;
    }
    
    private Collection<NavNode> getDirectChildrenUnderNode(NavNode node)
    {
        // A null node yields an empty list instead of failing.
        if (node == null)
        {
            return new ArrayList<NavNode>();
            
        }
        Collection<NavNode> directChildren = new ArrayList<NavNode>();
        // Children not yet loaded in the tree are fetched from the navigation view service;
        // children that are already loaded are used as they are.
        if (node.getChildCount() == 0)
        {
            try
            {
                directChildren = DomainObjectUtilities.getConvertedChildren(ItemMonitoringAndCommandingWS.getNavView(node.getReference(), node.getViewType(), node.getClassId(), 
                                                                                                          1, false, -1, node.getClassVersion()));
            }
            catch (CommandExecutionException e)
            {
                // A failed fetch is logged and treated as having no children, so the drop
                // continues with whatever other references were found.
                logger.error("Could not get nav view for item: " + node.getReference(), e);
                return new ArrayList<NavNode>();
            }
        }
        else
        {
            for (Enumeration<?> e = node.children(); e.hasMoreElements(); )
            {
                directChildren.add((NavNode) e.nextElement());
            }
        }
        return directChildren;
    }

    private Map<? extends String, ? extends String> getFqrToUserViewLabelMap(TreePath[] paths)
    {
        LinkedHashMap<String,String> fqrToLabel = new LinkedHashMap<String,String>();
        for (TreePath treePath : paths)
        {
            // Only the last component of each path counts, and only if it is a Node; other path
            // components and non-Node leaves are ignored.
            if( treePath.getLastPathComponent() instanceof Node )
            {
                // class id 2001 marks a node whose children are collected instead
                if (((Node)treePath.getLastPathComponent()).getClassId() == 2001)
                {
                    fqrToLabel.putAll(getMetasysObjectFqrsFromChildNodes(((Node)treePath.getLastPathComponent()).getNode()));
                }
                else
                {
                    fqrToLabel.put(((Node)treePath.getLastPathComponent()).getReference(), ((Node)treePath.getLastPathComponent()).getLabel());
                }
            }
        }
        return fqrToLabel;
    }

    private Map<? extends String, ? extends String> getMetasysObjectFqrsFromChildNodes(Collection<Node> nodes)
    {
        if (nodes == null)
        {
            return new LinkedHashMap<String,String>();
        }
        LinkedHashMap<String,String> fqrToLabel = new LinkedHashMap<String,String>(nodes.size());
        for( Node n : nodes )
        {
            // Children are taken one level deep; a child that itself has class id 2001 is skipped,
            // not expanded.
            if (n.getClassId() != 2001)
            {
                fqrToLabel.put(n.getReference(), n.getLabel());
            }
        }
        return fqrToLabel;
    }
}
