/*
 * Lets rows of a point list tree table be moved by drag and drop within that same table.
 * createTransferable packs the selected non-extension rows into a JVM-local array. During the
 * drag, canImport reads that array back to accept or refuse each hover position and to set the
 * cursor. importData takes the rows out of the model and adds them again under the target, beside
 * it or at the root. exportDone only resets the cursor, because importData has already done the
 * move.
 */
package com.rennovio.metasys.ui.component.pointlisteditor;

import com.rennovio.framework.ui.component.table.TableUtilities;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.RootExpandableRow;
import com.jidesoft.grid.TreeTable;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragSource;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataHandler;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is a minimally-configured TransferHandler which enables Drag and Drop functionality.
 * A drag and drop operation is initiated by dragging a table row to a location within the table.
 * This TransferHandler should be applied to a table using JTable's setTransferHandler method
 */
public class TableRowTransferHandler extends TransferHandler {

    private static Logger logger = LogManager.getLogger(TableRowTransferHandler.class);
    /**
     * JVM-local flavor: the PointListRow array is handed over by reference inside this JVM and is
     * not serialized. createTransferable, canImport and importData must all use this same flavor
     * instance.
     */
    private final DataFlavor localObjectFlavor = new ActivationDataFlavor(PointListRow[].class, DataFlavor.javaJVMLocalObjectMimeType, "PointListRow[] Rows");
    /**
     * Supplies the selection being dragged and the drop target rows; canImport refuses any drop
     * whose component is not this table.
     */
    private TreeTable table = null;

    public TableRowTransferHandler(TreeTable table) {
        this.table = table;
    }


    @Override
    protected Transferable createTransferable(JComponent c) {
        // Extension rows are left out, so a selection of only extension rows gives an empty array,
        // which canImport and importData both refuse.
        List<PointListRow> data = new ArrayList<>();
        for (int row : table.getSelectedRows()) {
            PointListRow rowObj = (PointListRow) table.getRowAt(row);
            if (!isExtensionRow(rowObj.getClassId())) {
                data.add(rowObj);
            }
        }
        PointListRow[] rows = new PointListRow[data.size()];
        data.toArray(rows);
        return new DataHandler(rows, localObjectFlavor.getMimeType());
    }


    /*
     * Moves the dragged rows into the target row, next to it, or to the root
     * when there is no target row.
     */
    public boolean importData(TransferHandler.TransferSupport support) {
        JTable.DropLocation dropLocation = (JTable.DropLocation) support.getDropLocation();

        PointListRow[] transferRows = null;
        Transferable t = support.getTransferable();
        try {
            transferRows = (PointListRow[]) t.getTransferData(localObjectFlavor);
        } catch (IOException | UnsupportedFlavorException e) {
            logger.error("Unable to read drag and drop transferable", e);
            return false;
        }


        if (transferRows == null || transferRows.length == 0) {
            return false;
        }

        // The row under the drop point; when no row is found here, the code later takes the branch
        // that appends to the root.
        PointListRow target = (PointListRow) table.getRowAt(dropLocation.getRow());
        PointListEditorTreeTableModel model = (PointListEditorTreeTableModel) TableUtilities.getActualModel(table.getModel());

        // Dragged rows are detached first so each exists only once in the tree, and so the sibling
        // index computed below reflects the tree after removal.
        for (PointListRow row : transferRows) {
            model.removeRow(row);
        }


        // Dropped onto a row: the rows are appended after the target's existing children, then the
        // target passes its own reference to its children as their new parent reference.
        if (!dropLocation.isInsertRow() && target != null) {
            target.addChildren(target.getChildrenCount(), Arrays.asList(transferRows));
            target.notifyChildrenParentReferenceChanged(target.getReference());
            return true;
        } else {
            if (target != null) {
                // Inserting at the target's current index places the dragged rows just before the
                // target among its siblings.
                int idx = target.getParent().getChildIndex(target);
                target.getParent().addChildren(idx, Arrays.asList(transferRows));

                if (target.getParent() instanceof PointListRow) {
                    ((PointListRow)target.getParent()).notifyChildrenParentReferenceChanged(((PointListRow) target.getParent()).getReference());
                    return true;
                }
                else {
                    // The parent is not a PointListRow, so there is no parent reference to pass
                    // on; "a.b.c" becomes "c", and a reference with no dot stays whole because
                    // lastIndexOf gives -1.
                    for (PointListRow pointListRow : transferRows) {
                        String reference = pointListRow.getReference();
                        // keep only the last segment of the reference
                        pointListRow.setReference(reference.substring(reference.lastIndexOf(".") + 1));
                    }
                    return true;
                }
            }
            else {
                // No target row: each row is trimmed the same way and appended to the end of the
                // root; if the root is not a RootExpandableRow, the method returns false.
                if (model.getRoot() instanceof RootExpandableRow) {
                    RootExpandableRow rootRow = (RootExpandableRow) model.getRoot();
                    for (PointListRow pointListRow : transferRows) {
                        String reference = pointListRow.getReference();
                        pointListRow.setReference(reference.substring(reference.lastIndexOf(".") + 1));
                        rootRow.addChild(pointListRow);
                    }
                    return true;
                }
            }


        }

        return false;
    }

    /*
     * Accepts a drop only if
     * 1. it comes from this table and contains no extension rows
     * 2. the target is not one of the dragged rows or below one of them
     * 3. the target row (or the parent when inserting) is of class 176
     * A drop with no target row is always accepted.
     */
    public boolean canImport(TransferHandler.TransferSupport support) {
        boolean sameComp = (support.getComponent() == table);
        boolean isDrop = support.isDrop();
        // Only a real drop from this table carrying the local row flavor goes on to have its
        // transferable read.
        boolean canImport = sameComp && isDrop && support.isDataFlavorSupported(localObjectFlavor);

        JTable.DropLocation dropLocation = (JTable.DropLocation) support.getDropLocation();

        PointListRow[] transferRows = null;
        if (canImport) {
            try {
                transferRows = (PointListRow[]) support.getTransferable().getTransferData(localObjectFlavor);
            } catch (IOException | UnsupportedFlavorException e) {
                canImport = false;
                logger.error("Unable to read drag and drop transferable", e);
            }
            if (transferRows == null || transferRows.length == 0) {
                canImport = false;
            } else {
                for (PointListRow row : transferRows) {
                    if (this.isExtensionRow(row.getClassId())) {
                        canImport = false;
                        break;
                    }
                }
            }
        }
        PointListRow target = (PointListRow) table.getRowAt(dropLocation.getRow());

        // This return comes before canImport is consulted, so a drop with no target row returns
        // true even if the earlier tests failed, and the cursor is not updated.
        if (target == null) {
            return true;
        }
        if (canImport && transferRows != null && transferRows.length >= 1) {
            List<PointListRow> transferPoints = Arrays.asList(transferRows);
            Object rowObj = target;

            // Walks from the target up through Expandable parents until it reaches the root;
            // meeting a dragged row on the way means the drop would put a row inside itself or its
            // own subtree.
            while (canImport && !(rowObj instanceof RootExpandableRow)) {
                if (transferPoints.contains(rowObj)) {
                    canImport = false;
                    break;
                }
                rowObj = ((Expandable) rowObj).getParent();
            }

        }
        if (canImport && !dropLocation.isInsertRow()) {
            if (target.getClassId() != 176) {
                canImport = false;
            }
        }
        if (canImport && dropLocation.isInsertRow()) {
            // When inserting, a parent that is the root or is not a PointListRow is accepted; only
            // a PointListRow parent whose class id is not 176 is refused.
            if (!((target.getParent() instanceof RootExpandableRow)) &&
                    (target.getParent() instanceof PointListRow) &&
                    ((PointListRow)target.getParent()).getClassId() != 176) {
                canImport = false;
            }
        }
        table.setCursor(canImport ? DragSource.DefaultMoveDrop : DragSource.DefaultMoveNoDrop);
        return canImport;
    }

    /**
     * Tests membership in PointListRow.getSupportedExtensions(); createTransferable skips such
     * rows and canImport refuses any transfer that holds one.
     */
    private boolean isExtensionRow(Integer id) {
        return PointListRow.getSupportedExtensions().contains(id);
    }

    /*
     * Only move actions are supported.
     */
    public int getSourceActions(JComponent c) {
        return TransferHandler.MOVE;
    }


    /**
     * No rows are removed here, because importData has already taken the dragged rows out of the
     * model and put them back in.
     */
    protected void exportDone(JComponent source, Transferable data, int action) {
        /*
         * Restore the default cursor once a move or a cancelled drag has finished.
         */
        if ((action == TransferHandler.MOVE) || (action == TransferHandler.NONE)) {
            table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        }
    }


}
