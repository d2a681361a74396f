/*
 * Places a container's components in a grid of fixed-height cells whose column widths can change
 * from a given row onward. setColumnWidths parses width specs into a list sorted by start row, and
 * getColumnWidths resolves the spec in force for a row against the container's current width. A
 * component gets its cell either from an explicit "column,row" name or, during layoutContainer,
 * from a row-major cursor that passes over skipped and occupied cells. calcBounds turns a cell
 * into pixel bounds, and each layout pass recomputes them, so resizing the container re-spreads
 * percentage and free columns.
 */
package com.rennovio.ugt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class JCColumnLayout implements LayoutManager {
  /**
   * Registered on combo boxes and buttons when they are placed; replacing it later does not reach
   * components already placed.
   */
  private ActionListener          listener          = null;
  /**
   * One LayoutElement per placed component, searched linearly either by component or by cell.
   */
  private Vector                  fields            = null;
  private int                     left_margin       = 25;
  private int                     cell_margin       = 2;
  /**
   * Pixel height of every cell; overwritten from the container height whenever numberOfRows is
   * nonzero.
   */
  private int                     cell_height       = 23;
  /**
   * When nonzero, cell height becomes the container's inner height divided by this count with
   * integer division, e.g. 300 / 12 gives 25.
   */
  private int                     numberOfRows      = 0;
  private int                     top_margin        = 12;
  /**
   * Cursor for automatic placement; it only moves forward until every component has been removed.
   */
  private int                     next_column       = 0;
  private int                     next_row          = 0;
  /**
   * Per-column skip flags, created on first use with max_columns entries.
   */
  private boolean[]               skipColumn        = null;
  private Vector                  skipCellData      = null;
  /**
   * Width specs in ascending startRow order, with at most one entry per start row.
   */
  private ColumnWidths            head              = null;
  private int                     max_columns       = 0;
  /**
   * Shared by all instances; it numbers ColumnWidths entries and is read only by their toString.
   */
  private static int              nextSeq           = 1;

  public JCColumnLayout(ActionListener listener, String column_widths) {
    this.listener = listener;
    setColumnWidths(0, column_widths);
    fields = new Vector();
  }

  public JCColumnLayout(ActionListener listener, String column_widths, int rows) {
    this.listener = listener;
    setNumberOfRows(rows);
    setColumnWidths(0, column_widths);
    fields = new Vector();
  }

  public JCColumnLayout(ActionListener listener, String column_widths, int leftMargin, int topMargin) {
    this(listener, column_widths);
    setLeftMargin(leftMargin);
    setTopMargin(topMargin);
  }

  public void addLayoutComponent(String name, Component component) {
    StringTokenizer tokenizer = new StringTokenizer(name, ",");
    // Passing no container leaves percentage and free columns unresolved, so these bounds stand
    // only until layoutContainer recomputes them through findElement; a name without two integers
    // throws from the tokenizer or parseInt.
    addLayoutComponent(component, Integer.parseInt(tokenizer.nextToken()), Integer.parseInt(tokenizer.nextToken()), null);
  }

  public void removeLayoutComponent(Component component) {
    LayoutElement element = findElement(component, null);
    if (element != null)
      fields.remove(element);
    // Removal keeps the placement cursor where it is, so cells freed before it are not refilled by
    // automatic placement until the last component goes and the cursor returns to 0,0.
    if (fields.isEmpty()) {
      next_column = 0;
      next_row = 0;
    }
  }

  public Dimension preferredLayoutSize(Container container) {
    int height;
    int width = left_margin * 2;
    // Cell height is refreshed before it is used, so the preferred height follows the container's
    // current height.
    if (numberOfRows != 0 && container != null) {
      ContainerDimensions containerDimensions = getContainerDimensions(container);
      setCellHeight(containerDimensions.containerHeight / numberOfRows);
    }
    // Counts only rows the cursor has passed, so explicitly named cells at or below next_row add
    // no height.
    height = top_margin + (cell_height + cell_margin) * next_row;
    // Width uses row 0's widths: left margin 25, cell margin 2 and widths 100,200 give 50 + 102 +
    // 202 = 354.
    int[] column_widths = getColumnWidths(0, container);
    for (int i = 0; i < column_widths.length; i++)
      width += cell_margin + column_widths[i];
    return new Dimension(width, height);
  }

  public Dimension minimumLayoutSize(Container target) {
    return preferredLayoutSize(target);
  }

  /**
   * Only visible components are placed, so a hidden component takes no cell until it is shown, and
   * one seen for the first time gets the next free cell.
   */
  public void layoutContainer(Container container) {
    int n = container.getComponentCount();
    for (int i = 0; i < n; i++) {
      Component comp = container.getComponent(i);
      if (comp.isVisible()) {
        LayoutElement element = findElement(comp, container);
        if (element == null)
          element = addLayoutComponent(comp, container);
        element.comp.setBounds(element.bounds);
      }
    }
  }

  public boolean getSkipCell(int column, int row) {
    boolean value = false;
    // The column index must fall inside the skip array once that array exists.
    if (skipColumn != null && skipColumn[column])
      value = true;
    if (!value && getSkipCellIndex(column, row) != -1)
      value = true;
    return value;
  }

  public void setSkipColumn(int column, boolean skip) {
    if (skipColumn == null) {
      // Sized by the widest spec parsed so far, so a column index must stay below that count.
      skipColumn = new boolean[max_columns];
      for (int i = 0; i < skipColumn.length; i++)
        skipColumn[i] = false;
    }
    skipColumn[column] = skip;
  }

  public void setSkipCell(int column, int row, boolean skip) {
    // Compares with the combined state, so marking a cell in an already skipped column records
    // nothing, and unmarking removes only a cell entry while a column skip stays in force.
    if (getSkipCell(column, row) == skip)
      return;
    if (skip) {
      if (skipCellData == null)
        skipCellData = new Vector();
      SkipCellData data = new SkipCellData();
      data.column = column;
      data.row = row;
      skipCellData.add(data);
    } else {
      if (skipCellData != null) {
        int index = getSkipCellIndex(column, row);
        if (index != -1)
          skipCellData.remove(index);
      }
    }
  }

  // private methods
  private LayoutElement addLayoutComponent(Component comp, Container container) {
    // Scans row-major from the cursor, wrapping when the column reaches that row's width count,
    // until a cell is neither skipped nor occupied. With widths "100,50%,0", taking column 2 of
    // row 0 moves the cursor to column 0 of row 1, so the next call starts after the chosen cell.
    boolean done = false;
    int row;
    int column;
    do {
      int[] column_widths;
      row = next_row;
      column = next_column++;
      column_widths = getColumnWidths(row, container);
      if (next_column >= column_widths.length) {
        next_row++;
        next_column = 0;
      }
      if (!getSkipCell(column, row)) {
        if (findElement(column, row) == null)
          done = true;
      }
    } while (!done);
    return addLayoutComponent(comp, column, row, container);
  }

  /**
   * Combo boxes and buttons get the layout's listener on each placement, combo boxes whose editor
   * is not a JTextField are made non-editable, and labels get black text.
   */
  private LayoutElement addLayoutComponent(Component comp, int column, int row, Container container) {
    LayoutElement element = new LayoutElement();
    element.comp   = comp;
    element.column = column;
    element.row    = row;
    calcBounds(element, container);
    fields.add(element);
    if (comp instanceof JComboBox) {
      ((JComboBox)comp).addActionListener(listener);
      if (!(((JComboBox)comp).getEditor().getEditorComponent() instanceof JTextField))
        ((JComboBox)comp).setEditable(false);
    } else if (comp instanceof AbstractButton) {
      ((AbstractButton)comp).addActionListener(listener);
    } else if (comp instanceof JLabel) {
      ((JLabel)comp).setForeground(Color.black);
    }
    return element;
  }

  /**
   * With left margin 25, cell margin 2 and widths 100,200, column 1 starts at x 127; with top
   * margin 12 and cell height 23, row 2 sits at y 12 + 25 * 2 = 62.
   */
  private void calcBounds(LayoutElement element, Container container) {
    int x = left_margin;
    if (numberOfRows != 0 && container != null) {
      ContainerDimensions containerDimensions = getContainerDimensions(container);
      setCellHeight(containerDimensions.containerHeight / numberOfRows);
    }
    // Widths come from the spec in force for the element's own row.
    int[] column_widths = getColumnWidths(element.row, container);
    for (int i = 0; i < element.column; i++)
      x += cell_margin + column_widths[i];
    int y = top_margin + (cell_height + cell_margin) * element.row;
    int w = column_widths[element.column];
    element.bounds = new Rectangle(x, y, w, cell_height);
  }

  private LayoutElement findElement(Component component, Container container) {
    LayoutElement element = null;
    for (int i = 0; i < fields.size() && element == null; i++) {
      LayoutElement nextElement = (LayoutElement)fields.get(i);
      if (nextElement.comp == component)
        element = nextElement;
    }
    // Recomputing here is how layoutContainer refreshes positions on each pass.
    if (element != null && container != null)
      calcBounds(element, container);
    return element;
  }

  /**
   * Occupancy test for automatic placement; it returns the first element in that cell.
   */
  private LayoutElement findElement(int column, int row) {
    LayoutElement element = null;
    for (int i = 0; i < fields.size() && element == null; i++) {
      LayoutElement nextElement = (LayoutElement)fields.get(i);
      if (nextElement.row == row && nextElement.column == column)
        element = nextElement;
    }
    return element;
  }

  private int getSkipCellIndex(int column, int row) {
    int result = -1;
    if (skipCellData != null) {
      for (int i = 0; i < skipCellData.size(); i++) {
        SkipCellData data = (SkipCellData)skipCellData.get(i);
        if (data.column == column && data.row == row) {
          result = i;
          break;
        }
      }
    }
    return result;
  }

  /**
   * A plain number is absolute pixels, "N%" is stored as -N, and 0 marks a free column that takes
   * the remaining width; at most 20 values fit the scratch array. A spec whose startRow matches an
   * existing entry replaces it; otherwise it is inserted in ascending order, so a spec starting at
   * row 3 governs rows 3 up to the next entry's start row.
   */
  public void setColumnWidths(int row, String column_widths) {
    int[] columns_w = new int[20];
    int count = 0;
    StringTokenizer st = new StringTokenizer(column_widths, ",");
    while (st.hasMoreTokens()) {
      String value = st.nextToken();
      int index = value.indexOf("%");
      if (index == -1) // absolute
        columns_w[count++] = Integer.parseInt(value);
      else // percentage
        columns_w[count++] = -Integer.parseInt(value.substring(0, index));
    }
    int[] cw = new int[count];
    for (int i = 0; i < count; i++)
      cw[i] = columns_w[i];
    if (count > max_columns)
      max_columns = count;
    ColumnWidths columnWidths = new ColumnWidths();
    columnWidths.startRow      = row;
    columnWidths.column_widths = cw;
    if (head == null)  {
      head = columnWidths;
    } else {
      if (head.startRow == columnWidths.startRow) {
        columnWidths.next = head.next;
        head = columnWidths;
      } else if (head.startRow > columnWidths.startRow) {
        columnWidths.next = head;
        head = columnWidths;
      } else {
        ColumnWidths entry = head;
        while (entry != null) {
          if (entry.next != null && entry.next.startRow == columnWidths.startRow) {
            columnWidths.next = entry.next.next;
            entry.next = columnWidths;
            break;
          } 
          // Inserts before the first entry with a larger start row, or at the tail.
          if (entry.next == null || entry.next.startRow >= columnWidths.startRow) {
            columnWidths.next = entry.next;
            entry.next        = columnWidths;
            break;
          }
          entry = entry.next;
        }
      }
    }
  }

  /**
   * Takes the last entry whose startRow is at or below the row, or null if none is. Without a
   * container, the stored values, including negative percentages, are returned as they are.
   */
  private int[] getColumnWidths(int row, Container container) {
    int[] columnWidths = null;
    // Find the column widths entry to use for this row.
    ColumnWidths entry = head;
    while (entry != null && entry.startRow <= row) {
      columnWidths = entry.column_widths;
      entry = entry.next;
    }
    if (columnWidths != null && container != null) {
      int[] columns_w;
      int width = (int)container.getSize().getWidth() - left_margin * 2;
      columns_w = columnWidths;
      // Results go into a new array, so the stored spec keeps its negative percentage markers.
      columnWidths = new int[columns_w.length];
      int freeColumnIndex = -1;
      int total = 0;
      for (int i = 0; i < columns_w.length; i++) {
        if (columns_w[i] > 0)
          columnWidths[i] = columns_w[i];
        else if (columns_w[i] < 0)
          columnWidths[i] = width * columns_w[i] / -100;
        else {
          freeColumnIndex  = i;
          columnWidths[i] = 0;
        }
        total += columnWidths[i];
      }
      // With a container 450 wide and left margin 25, 400 is usable; [100,-25,0] resolves to 100
      // and 100, and the free column gets 400 - 200 = 200. If several columns are 0, only the last
      // gets the remainder and the others stay 0.
      if (freeColumnIndex != -1)
        columnWidths[freeColumnIndex] = width - total;
    }
    return columnWidths;
  }

  public void setActionListener(ActionListener listener) {
    this.listener = listener;
  }

  public void setLeftMargin(int left_margin) {
    this.left_margin = left_margin;
  }

  public void setCellMargin(int cell_margin) {
    this.cell_margin = cell_margin;
  }

  public void setCellHeight(int cell_height) {
    this.cell_height = cell_height;
  }

  public void setNumberOfRows(int numberOfRows) {
    this.numberOfRows = numberOfRows;
  }

  /**
   * Inner size after insets; this class reads only the height.
   */
  private ContainerDimensions getContainerDimensions(Container container) {
    Insets             insets              = container.getInsets();
    ContainerDimensions containerDimensions = new ContainerDimensions();
    
    containerDimensions.containerHeight = container.getSize().height
                                            - insets.top
                                            - insets.bottom;
    containerDimensions.containerWidth  = container.getSize().width
                                            - insets.left
                                            - insets.right;
    containerDimensions.containerXCenter   = insets.left + (containerDimensions.containerWidth / 2);
    containerDimensions.containerYCenter   = insets.top  + (containerDimensions.containerHeight / 2);
    
    return containerDimensions;
  }

  public void setTopMargin(int top_margin) {
    this.top_margin = top_margin;
  }

  /**
   * Width spec applying from startRow until the next entry's startRow.
   */
  private class ColumnWidths {
    public int      startRow;
    public int[]    column_widths;
    public ColumnWidths next = null;
    public int sequence = nextSeq++;

    public String toString() {
      return "Seq: " + sequence + " row: " + startRow;
    }
  }

  private class ContainerDimensions {
    public int  containerHeight;
    public int  containerWidth;
    public int  containerXCenter;
    public int  containerYCenter;
  }
  
  private class LayoutElement {
    public Component  comp;
    public int        row;
    public int        column;
    public Rectangle  bounds;
  }

  private class SkipCellData {
    public int  column;
    public int  row;
  }
}
