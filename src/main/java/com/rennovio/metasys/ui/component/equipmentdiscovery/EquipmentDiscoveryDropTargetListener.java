/*
 * Handles drag and drop of navigation tree nodes (the NavNode[] flavor named NavTreePaths) onto
 * the equipment discovery table, its header, and components nested in a DropComponent. While
 * dragging, processDrag accepts or rejects the drag and highlights the target cells. On drop, the
 * nodes go to the controller as relationships, column sources or new rows, or to the definition
 * holder. Each handler tries its specific targets first and records whether one acted; if none
 * did, the nodes are treated as equipment to add. dragExit and drop clear the selection that
 * dragging set.
 */
package com.rennovio.metasys.ui.component.equipmentdiscovery;

import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.ui.component.DropComponent;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.Collection;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads its target component from each event's DropTarget, so one instance can serve a table, its
 * header and other components.
 */
public class EquipmentDiscoveryDropTargetListener implements DropTargetListener {
  private static Logger logger = LogManager.getLogger(EquipmentDiscoveryDropTargetListener.class);

  /**
   * Receives relationship, column and new-row updates from drop; it is never null after
   * construction.
   */
  private IEquipmentDiscoveryController controller;
  /**
   * Receives the first dropped node when the target sits inside a DropComponent; it is never null.
   */
  private IEquipmentDefinitionAddable definitionAddable;

  public EquipmentDiscoveryDropTargetListener(IEquipmentDiscoveryController controller, IEquipmentDefinitionAddable definitionAddable) {
    if (controller == null)
      throw new IllegalArgumentException("controller");
    if (definitionAddable == null)
      throw new IllegalArgumentException("definitionAddable");

    this.controller = controller;
    this.definitionAddable = definitionAddable;
  }

  @Override
  public void dragEnter(DropTargetDragEvent dtde) {
    this.processDrag(dtde);
  }

  @Override
  public void dragOver(DropTargetDragEvent dtde) {
    this.processDrag(dtde);
  }

  @Override
  public 
  synchronized void dragExit(DropTargetEvent dte) {
    // Clears the highlight that processDrag applied with changeSelection or selectAll, so nothing
    // stays selected once the pointer leaves.
    Component component = ((DropTarget) dte.getSource()).getComponent();
    if (component instanceof JTable) {
      ((JTable)  component).clearSelection();
    } else if (component instanceof JTableHeader) { 
      ((JTableHeader)  component).getTable().clearSelection();  
    }
  }

  /**
   * Sets the drag feedback for dragEnter and dragOver. performedDrag records that a branch already
   * accepted or rejected; only when none did, and the flavor is supported, does the add-equipment
   * check run.
   */
  private void processDrag(DropTargetDragEvent dtde) {
    boolean performedDrag = false;
    boolean dataFlavorSupported = dtde.getTransferable().isDataFlavorSupported(new DataFlavor(NavNode[].class, "NavTreePaths"));
    if (!dataFlavorSupported) {
      dtde.rejectDrag();
      performedDrag = true;
    }
    Component component = ((DropTarget) dtde.getSource()).getComponent();
    // A parent DropComponent takes precedence over the table checks and chooses the action itself;
    // ACTION_NONE means reject.
    if (component.getParent() instanceof DropComponent) {
      int dropAction = ((DropComponent) component.getParent()).acceptDrag(dtde);
      if (dropAction != DnDConstants.ACTION_NONE) {
        dtde.acceptDrag(dropAction);
        performedDrag = true;
      } else {
        dtde.rejectDrag();
        performedDrag = true;
      }
    } else if (dataFlavorSupported && component instanceof JTable) {
      JTable table = (JTable) component;
      // Ends any open edit before the cell under the pointer is asked for its editor component.
      if (table.isEditing()) {
        table.getCellEditor().stopCellEditing();
      }
      Point point = dtde.getLocation();
      // Both return -1 past the last row or column. Row -1 fails the "row >= 0" tests and column
      // -1 fails the "column >= 1" test below.
      int row = table.rowAtPoint(point);
      int column = table.columnAtPoint(point);
      TableCellEditor editor = table.getCellEditor(row, column);
      // model column 9 holds the equipment relationship
      if (row >= 0 && column == table.convertColumnIndexToView(9)
          && editor instanceof DataTypeCellEditor) {
        Object value = table.getValueAt(row, column);
        // The cell's editor builds its component for the current value; only an editor whose
        // component is a DropComponent can judge the drag.
        Component tableComponent = ((DataTypeCellEditor) editor).getTableCellEditorComponent(table, value, true, row, column);
        if (tableComponent instanceof DropComponent) {
          int dropAction = ((DropComponent) tableComponent).acceptDrag(dtde);
          if (dropAction != DnDConstants.ACTION_NONE) {
            try {
              // MOVE highlights only the cell under the pointer, matching drop, which gives that
              // one row every node.
              if (dtde.getDropAction() == DnDConstants.ACTION_MOVE) {
                table.changeSelection(row, column, false, false);
              } else if (dtde.getDropAction() == DnDConstants.ACTION_COPY) {
                // COPY highlights one row per dragged node, starting at the pointer row. With the
                // pointer on row 3 and four nodes, the first call selects row 3 and the extending
                // call selects through row 6.
                NavNode[] navNodes = (NavNode[]) dtde.getTransferable().getTransferData(
                    new DataFlavor(NavNode[].class, "NavTreePaths"));
                table.changeSelection(row, column, false, false);
                table.changeSelection(row + navNodes.length - 1, column, false, true);
              }
            } catch (UnsupportedFlavorException ue) {
              logger.error("Error processing Drop Event", ue);
            } catch (IOException ie) {
              logger.error("Error processing Drop Event", ie);
            }
            dtde.acceptDrag(dropAction);
            performedDrag = true;
          } else {
            dtde.rejectDrag();
            performedDrag = true;
          }
        }
      } else if (row >= 0 && column >= 1
          && editor instanceof DataTypeCellEditor) {
        Object value = table.getValueAt(row, column);
        Component tableComponent = ((DataTypeCellEditor) editor).getTableCellEditorComponent(table, value, true, row, column);
        if (tableComponent instanceof DropComponent) {
          int dropAction = ((DropComponent) tableComponent).acceptDrag(dtde);

          if (dropAction != DnDConstants.ACTION_NONE) {
            dtde.acceptDrag(dropAction);
            performedDrag = true;
          } else {
            dtde.rejectDrag();
            performedDrag = true;
          }
        }
      }
    } else if (dataFlavorSupported && component instanceof JTableHeader) {
      // Header drags are judged by model index, so reordered columns keep their meaning.
      Point pt = dtde.getLocation();
      int column = ((JTableHeader) component).columnAtPoint(pt);
      if (column >= 0) {
        TableColumn tableCol = ((JTableHeader) component).getColumnModel().getColumn(column);
        if (tableCol != null) {
          int columnIndex = tableCol.getModelIndex();
          // Over the relationship header every row is selected, because drop then adds the nodes
          // to each row.
          if (columnIndex == 9) {
            ((JTableHeader) component).getTable().selectAll();
            dtde.acceptDrag(DnDConstants.ACTION_LINK);
            performedDrag = true;
          } else if (columnIndex >= 10) {
            dtde.acceptDrag(DnDConstants.ACTION_LINK);
            performedDrag = true;
          }
        }
      }
    }
    // Reached for the table background, rows past the end, unhandled header columns and plain
    // components.
    if (dataFlavorSupported && !performedDrag) {
      processDragAddEquipment(dtde);
    }
  }

  /**
   * Accepts COPY only when every dragged node's class id is in the allowed set; an empty node
   * array passes the loop and is accepted. Because this is protected, a subclass can replace the
   * rule.
   */
  protected void processDragAddEquipment(DropTargetDragEvent dtde) {
    try {
      NavNode[] nodes = (NavNode[]) dtde.getTransferable().getTransferData(new DataFlavor(NavNode[].class, "NavTreePaths"));
      // The allowed ids are NodeUtil's field device class ids and supervisory device types, plus
      // 176 and 236.
      Collection<Integer> classIds = NodeUtil.getFieldDeviceClassIds();
      classIds.addAll(NodeUtil.getSupervisoryDeviceTypes());
      classIds.add(176);
      classIds.add(236);

      for (NavNode nn : nodes) {
        // The first node outside the set rejects the whole drag.
        if (!classIds.contains(nn.getClassId())) {
          dtde.rejectDrag();
          return;
        }
      }

      dtde.acceptDrag(DnDConstants.ACTION_COPY);
    } catch (UnsupportedFlavorException ue) {
      logger.error("Error processing Drag Event", ue);
      dtde.rejectDrag();
    } catch (IOException ie) {
      logger.error("Error processing Drag Event", ie);
      dtde.rejectDrag();
    }
  }
  
  @Override
  public synchronized void drop(DropTargetDropEvent dtde) {
    boolean performedDrop = false;
    boolean dataFlavorSupported = dtde.getTransferable().isDataFlavorSupported(new DataFlavor(NavNode[].class, "NavTreePaths"));
    if (!dataFlavorSupported) {
      dtde.rejectDrop();
      performedDrop = true;
    }
    Component component = ((DropTarget) dtde.getSource()).getComponent();
    if (dataFlavorSupported && component.getParent() instanceof DropComponent) {
      try {
        NavNode[] navNodes = (NavNode[]) dtde.getTransferable().getTransferData(
            new DataFlavor(NavNode[].class, "NavTreePaths"));
        // Only the first node becomes the definition; any further nodes are ignored.
        this.definitionAddable.setEquipmentDefinition(navNodes[0]);
        dtde.acceptDrop(DnDConstants.ACTION_LINK);
        performedDrop = true;
      } catch (UnsupportedFlavorException ue) {
        logger.error("Error processing Drop Event", ue);
        dtde.rejectDrop();
        performedDrop = true;
      } catch (IOException ie) {
        logger.error("Error processing Drop Event", ie);
        dtde.rejectDrop();
        performedDrop = true;
      }
    } else if (dataFlavorSupported && component instanceof JTable) {
      JTable table = (JTable) component;
      if (table.isEditing()) {
        table.getCellEditor().stopCellEditing();
      }
      Point point = dtde.getLocation();
      int row = table.rowAtPoint(point);
      int column = table.columnAtPoint(point);

      TableCellEditor editor = table.getCellEditor(row, column);
      // Unlike processDrag, this branch does not check the editor type; any row in the
      // relationship column takes the nodes.
      if (row >= 0 && column == table.convertColumnIndexToView(9)) {
        try {
          NavNode[] navNodes = (NavNode[]) dtde.getTransferable().getTransferData(
              new DataFlavor(NavNode[].class, "NavTreePaths"));
          if (dtde.getDropAction() == DnDConstants.ACTION_MOVE) {
            // MOVE gives all dropped nodes to the single row under the pointer.
            this.controller.addRelationship(row, navNodes);
            dtde.acceptDrop(DnDConstants.ACTION_MOVE);
          } else if (dtde.getDropAction() == DnDConstants.ACTION_COPY) {
            // COPY gives one node per row going down and skips nodes past the last row. Dropping
            // four nodes on row 3 of a five-row table links nodes 0 and 1 to rows 3 and 4, and
            // adds nothing for nodes 2 and 3.
            int index = 0;
            while (index < navNodes.length) {
              if (row + index < table.getRowCount()) {
                this.controller.addRelationship(row + index, new NavNode[] { navNodes[index] });
              }
              index++;
            }
            dtde.acceptDrop(DnDConstants.ACTION_LINK);
          }
          // Any other drop action links nothing but still counts as handled, so no rows are added.
          performedDrop = true;
          table.clearSelection();
        } catch (UnsupportedFlavorException ue) {
          logger.error("Error processing Drop Event", ue);
          dtde.rejectDrop();
          performedDrop = true;
        } catch (IOException ie) {
          logger.error("Error processing Drop Event", ie);
          dtde.rejectDrop();
          performedDrop = true;
        }
      } else if (row >= 0 && column >= 1
          && editor instanceof DataTypeCellEditor) {
        Object value = table.getValueAt(row, column);
        Component tableComponent = ((DataTypeCellEditor) editor).getTableCellEditorComponent(table, value, true, row, column);
        if (tableComponent instanceof DropComponent) {
          try {
            ((DropComponent) tableComponent).drop(dtde);
            table.setValueAt(value, row, column); 
            dtde.acceptDrop(DnDConstants.ACTION_LINK);
            performedDrop = true;
          } catch (UnsupportedFlavorException e) {
            logger.error("Error processing Drop Event", e);
            dtde.rejectDrop();
            performedDrop = true;
          } catch (IOException e) {
            logger.error("Error processing Drop Event", e);
            dtde.rejectDrop();
            performedDrop = true;
          } catch (InvalidPropertyException e) {
            logger.error("Error processing Drop Event", e);
            dtde.rejectDrop();
            performedDrop = true;
          }
        }
      }
    } else if (dataFlavorSupported && component instanceof JTableHeader) {
      Point pt = dtde.getLocation();
      int column = ((JTableHeader) component).columnAtPoint(pt);
      // columnAtPoint gives -1 outside any column, which leaves tableCol null and sends the drop
      // to the fallback.
      TableColumn tableCol = column >= 0 ? ((JTableHeader) component).getColumnModel().getColumn(column) : null;
      if (tableCol != null) {
        int columnIndex = tableCol.getModelIndex();
        if (columnIndex == 9) {
          try {
            JTable jTable = ((JTableHeader) component).getTable();
            NavNode[] navNodes = (NavNode[]) dtde.getTransferable().getTransferData(
                new DataFlavor(NavNode[].class, "NavTreePaths"));
            // Every row of the table receives the full set of dropped nodes.
            for (int i = 0; i < jTable.getRowCount(); i++) {
              this.controller.addRelationship(i, navNodes);
            }
            dtde.acceptDrop(DnDConstants.ACTION_LINK);
            performedDrop = true;
            jTable.clearSelection();
          } catch (UnsupportedFlavorException ue) {
            logger.error("Error processing Drop Event", ue);
            dtde.rejectDrop();
            performedDrop = true;
          } catch (IOException ie) {
            logger.error("Error processing Drop Event", ie);
            dtde.rejectDrop();
            performedDrop = true;
          }
        } else if (columnIndex >= 10) {
          try {
            NavNode[] navNodes = (NavNode[]) dtde.getTransferable().getTransferData(
                new DataFlavor(NavNode[].class, "NavTreePaths"));
            // Only the first node's reference is sent, keyed by the model column index.
            this.controller.updateColumn(columnIndex, navNodes[0].getReference());
            dtde.acceptDrop(DnDConstants.ACTION_LINK);
            performedDrop = true;
          } catch (UnsupportedFlavorException ue) {
            logger.error("Error processing Drop Event", ue);
            dtde.rejectDrop();
            performedDrop = true;
          } catch (IOException ie) {
            logger.error("Error processing Drop Event", ie);
            dtde.rejectDrop();
            performedDrop = true;
          }
        }
      }
    }
    // Anything no branch handled is taken as equipment and added as new rows.
    if (dataFlavorSupported && !performedDrop) {
      try {
        NavNode[] pointNodes = (NavNode[]) dtde.getTransferable().getTransferData(
            new DataFlavor(NavNode[].class, "NavTreePaths"));
        // Shows the wait cursor on the shared root frame while addRow runs; the finally block
        // restores the default cursor even if reading or adding fails.
        JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        this.controller.addRow(pointNodes);
        dtde.acceptDrop(DnDConstants.ACTION_COPY);
      } catch (UnsupportedFlavorException e) {
        logger.error("Error processing Drop Event", e);
        dtde.rejectDrop();
      } catch (IOException e) {
        logger.error("Error processing Drop Event", e);
        dtde.rejectDrop();
      } finally {
        JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }

  /**
   * A change of drop action is not acted on here; the next dragOver runs processDrag again with
   * the new action.
   */
  @Override
  public void dropActionChanged(DropTargetDragEvent dtde) {
  }
}
