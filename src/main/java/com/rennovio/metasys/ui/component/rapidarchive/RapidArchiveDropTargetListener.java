/*
 * Handles Swing drag and drop of navigation tree nodes onto table cells. dragEnter and dragOver
 * both run processDrag, which accepts or rejects the drag for the cell under the pointer and
 * previews target rows by selecting them; drop then writes the nodes into that cell, and dragExit
 * clears the preview selection. Only the NavNode[] flavor named "NavTreePaths" is considered, and
 * only two model columns react: 22 appends object references to a list value, and 21 takes text
 * from the first node's reference when its class id is 806. Both paths stop any edit in progress
 * before they read the cell.
 */
package com.rennovio.metasys.ui.component.rapidarchive;

import com.rennovio.domain.core.ObjRef;
import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.framework.ui.component.DropComponent;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.type.DataTypeTextField;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds no instance fields, so all drop state comes from the event passed to each callback;
 * dragExit and drop are synchronized on the instance, while processDrag is not.
 */
public class RapidArchiveDropTargetListener implements DropTargetListener {
    private static Logger logger = LogManager.getLogger(RapidArchiveDropTargetListener.class);

    public RapidArchiveDropTargetListener() {

    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        // dragEnter and dragOver share processDrag, so acceptance is worked out again each time
        // the pointer reaches another cell.
        processDrag(dtde);
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        processDrag(dtde);
    }

    /**
     * Acceptance is not recomputed here; processDrag reads the current drop action on the next
     * dragEnter or dragOver.
     */
    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    @Override
    public synchronized void dragExit(DropTargetEvent dte) {
        // The event source is the DropTarget, and its component may be the table itself or the
        // table's header.
        Component component = ((DropTarget) dte.getSource()).getComponent();
        if (component instanceof JTable) {
            JTable table = (JTable) component;
            // Removes the row selection that processDrag set as a preview of where the drop would
            // land.
            table.clearSelection();
        }
        else if (component instanceof JTableHeader) {
            JTableHeader header = (JTableHeader) component;
            header.getTable().clearSelection();
        }
    }

    /**
     * Processes a Drag without performing an Actual Drop yet. It must be compatible with DropComponent.acceptDrag
     */
    private void processDrag(DropTargetDragEvent dtde) {
        // DataFlavor equality compares the MIME type and representation class, so a freshly built
        // flavor matches the one the drag source offers.
        boolean navNodeFlavorSupported = dtde.getTransferable().isDataFlavorSupported(new DataFlavor(NavNode[].class, "NavTreePaths"));

        // We support no other type of flavor. This is for navtree
        if (!navNodeFlavorSupported) {
            // Rejecting does not return, so the navNodeFlavorSupported test below keeps the rest
            // of the method from running.
            dtde.rejectDrag();
        }

        Component component = ((DropTarget) dtde.getSource()).getComponent();
        if (navNodeFlavorSupported && component instanceof JTable) {
            JTable table = (JTable) component;
            // Stops the active editor so the cell value read below is the committed one, not a
            // half-edited one.
            if (table.isEditing()) {
                TableCellEditor tableCellEditor = table.getCellEditor();
                tableCellEditor.stopCellEditing();
            }

            Point location = dtde.getLocation();
            int row = table.rowAtPoint(location);
            int column = table.columnAtPoint(location);

            //Get the tableCellEditor
            TableCellEditor tableCellEditor = table.getCellEditor(row, column);
            // convertColumnIndexToView maps model column 22 to its current view position, so the
            // test still holds after the user reorders columns.
            if (column == table.convertColumnIndexToView(22) && tableCellEditor instanceof DataTypeCellEditor) {
                Object tableValue = table.getValueAt(row, column);
                //Get the Component from TableCellEditor
                Component tableCellEditorComponent = ((DataTypeCellEditor) tableCellEditor).getTableCellEditorComponent(
                        table, tableValue, true, row, column);

                if (tableCellEditorComponent instanceof DropComponent) {
                    DropComponent dropComponent = (DropComponent) tableCellEditorComponent;
                    // acceptDrag returns the action to accept, or ACTION_NONE to refuse the drag.
                    int dragActionResult = dropComponent.acceptDrag(dtde);
                    if (dragActionResult != DnDConstants.ACTION_NONE) {
                        try {
                            // MOVE previews just the target cell; COPY previews one row per
                            // dragged node from the target down, e.g. three nodes over row 5
                            // select rows 5 to 7 (5 + 3 - 1), extending the selection.
                            if (dtde.getDropAction() == DnDConstants.ACTION_MOVE) {
                                table.changeSelection(row, column, false, false);
                            }
                            else if (dtde.getDropAction() == DnDConstants.ACTION_COPY) {
                                DataFlavor navTreeFlavor = new DataFlavor(NavNode[].class, "NavTreePaths");
                                NavNode[] navNodes = (NavNode[]) dtde.getTransferable().getTransferData(navTreeFlavor);
                                table.changeSelection(row, column, false, false);
                                table.changeSelection(row + navNodes.length - 1, column, false, true);
                            }
                        }
                        catch (UnsupportedFlavorException | IOException e) {
                            // A failure reading the nodes only skips the preview; the drag is
                            // still accepted with the editor's action.
                            logger.error("Error processing Drag Event", e);
                        }
                        dtde.acceptDrag(dragActionResult);
                    }
                    else {
                        dtde.rejectDrag();
                    }
                }
            }
            else if (column == table.convertColumnIndexToView(21)) {
                try {
                    DataFlavor navTreeFlavor = new DataFlavor(NavNode[].class, "NavTreePaths");
                    NavNode[] navNodes = (NavNode[]) dtde.getTransferable().getTransferData(navTreeFlavor);
                    // Only the first node is checked; the drag is refused when the array is empty
                    // or that node's class id is not 806.
                    if (navNodes != null && navNodes.length >= 1 && navNodes[0].getClassId() == 806)
                    {
                        // Offers link as well as copy or move, so any of these user actions keeps
                        // the drag alive; drop accepts this column only as a link.
                        dtde.acceptDrag(DnDConstants.ACTION_LINK | DnDConstants.ACTION_COPY_OR_MOVE);
                    }
                    else {
                        dtde.rejectDrag();
                    }
                }
                catch (UnsupportedFlavorException | IOException e) {
                    logger.error("Error processing Drag Event", e);
                    dtde.rejectDrag();
                }
            }
            else {
                dtde.rejectDrag();
            }
        }
    }

    @Override
    public synchronized void drop(DropTargetDropEvent dtde) {
        // drop repeats the same flavor test as processDrag, so a drop is only attempted for
        // navigation tree nodes.
        boolean navNodeFlavorSupported = dtde.getTransferable().isDataFlavorSupported(new DataFlavor(NavNode[].class, "NavTreePaths"));

        // We support no other type of flavor. This is for navtree
        if (!navNodeFlavorSupported) {
            dtde.rejectDrop();
        }

        Component component = ((DropTarget) dtde.getSource()).getComponent();
        if (navNodeFlavorSupported && component instanceof JTable) {
            JTable table = (JTable) component;
            if (table.isEditing()) {
                TableCellEditor tableCellEditor = table.getCellEditor();
                tableCellEditor.stopCellEditing();
            }

            Point location = dtde.getLocation();
            int row = table.rowAtPoint(location);
            int column = table.columnAtPoint(location);

            //Get the tableCellEditor
            TableCellEditor tableCellEditor = table.getCellEditor(row, column);
            // Unlike processDrag, this branch does not ask the editor; it changes the cell value
            // directly.
            if (column == table.convertColumnIndexToView(22)) {
                try {
                    DataFlavor navTreeFlavor = new DataFlavor(NavNode[].class, "NavTreePaths");
                    NavNode[] navNodes;
                    Transferable trf = dtde.getTransferable();
                    navNodes = (NavNode[]) trf.getTransferData(navTreeFlavor);

                    // Only a MOVE drop changes the list.
                    if (dtde.getDropAction() == DnDConstants.ACTION_MOVE) {
                        Object tableValue = table.getValueAt(row, column);
                        if (tableValue instanceof ListOfDataType) {
                            ListOfDataType listOfDataType = (ListOfDataType) tableValue;

                            // Append one object reference per dropped node
                            for (NavNode navNode : navNodes) {
                                // addElement grows the list, and the code then fills the last
                                // ObjRef, taking it as the one just added.
                                listOfDataType.addElement();

                                ObjRef[] objRefs = listOfDataType.getDomainData().getListof().getObjref();
                                ObjRef lastObjRef = objRefs[objRefs.length - 1];
                                // Copies each node's reference and name, so two dropped nodes
                                // append two entries in drag order.
                                lastObjRef.setObjRef(navNode.getReference());
                                lastObjRef.setItemName(navNode.getName());
                            }
                            // The list object is changed in place; it is then flagged as modified
                            // and written back through setValueAt so the table model receives the
                            // updated value.
                            listOfDataType.setModified(true);
                            table.setValueAt(listOfDataType, row, column);
                            dtde.acceptDrop(DnDConstants.ACTION_MOVE);
                        }
                        else {
                            dtde.rejectDrop();
                        }
                    }

                    // Clears the preview selection left by processDrag.
                    table.clearSelection();
                }
                catch (UnsupportedFlavorException | IOException e) {
                    logger.error("Error processing Drop Event", e);
                    dtde.rejectDrop();
                }
            }
            else if (column == table.convertColumnIndexToView(21)) {
                // The value is read first so the editor component is built over the cell's current
                // content.
                Object tableValue = table.getValueAt(row, column);
                //Get the Component from TableCellEditor
                Component tableCellEditorComponent = ((DataTypeCellEditor) tableCellEditor).getTableCellEditorComponent(
                        table, tableValue, true, row, column);

                try {
                    DataFlavor navTreeFlavor = new DataFlavor(NavNode[].class, "NavTreePaths");
                    NavNode[] navNodes = (NavNode[]) dtde.getTransferable().getTransferData(navTreeFlavor);
                    if (tableCellEditorComponent instanceof DataTypeTextField && navNodes != null && navNodes.length >= 1 && navNodes[0].getClassId() == 806)
                    {
                        // Use the last path segment of the reference as the text
                        String reference = navNodes[0].getReference();
                        // Keeps the text after the last '/', e.g. "a/b/c" gives "c"; with no
                        // slash, lastIndexOf returns -1, the start index becomes 0, and the whole
                        // reference is used.
                        String name = reference.substring(reference.lastIndexOf('/') + 1);
                        ((DataTypeTextField) tableCellEditorComponent).setText(name);
                        // Stores the cell's value object back in the model after the editor
                        // component's text has been set from the reference.
                        table.setValueAt(tableValue, row, column);
                        // Accepted as a link, one of the actions processDrag offered for this
                        // column.
                        dtde.acceptDrop(DnDConstants.ACTION_LINK);
                    }
                    else {
                        dtde.rejectDrop();
                    }
                }
                catch (UnsupportedFlavorException | IOException e) {
                    logger.error("Error processing Drag Event", e);
                    dtde.rejectDrop();
                }
            }
            else {
                dtde.rejectDrop();
            }
        }
    }
}
