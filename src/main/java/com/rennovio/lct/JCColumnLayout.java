package com.rennovio.lct;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Custom column oriented Layout.
 * Each row has its own internal layout based on the widths of columns defined for that row.
 * Skipped cells within a row are handled by the internal layout.
 * Skipping cells creates gaps in the rows instead of shifting the other elements to try and fill the gaps
 */


public class JCColumnLayout implements LayoutManager
{
    /**
     * Shared across every layout instance; each ColumnWidths takes the next value so its toString
     * output can be told apart.
     */
    static private int nextSeq = 1;

    private ActionListener listener = null;             // Listener added to combo boxes and buttons
    private Vector fields = null;                       // Layout elements
    private int left_margin = 25;                       // Free space on left margin        
    private int cell_margin = 2;                        // Spacing between each cell in x and y directions
    private int cell_height = 23;                       // Height for all cells
    private int top_margin = 12;                        // Margin between top of first row and top of container
    private int next_column = 0;                        // Next column for addLayoutComponent
    private int next_row = 0;                           // Next row for addLayoutComponent
    private boolean[] skipColumn = null;                // Skip the column
    private Vector skipCellData = null;                 // Skip the cell
    private ColumnWidths head = null;                   // Start column width loaded here
    /**
     * Largest column count passed to setColumnWidths so far. Column widths set after the first
     * setSkipColumn call can exceed the skipColumn array.
     */
    private int max_columns = 0;                        // Keep track of max columns, used to size skipColumn

    /**
     * Construct a Column oriented layout
     *
     * @param listener The action listener used by many of the components
     * @param columns Starting column widths
     */
    public JCColumnLayout(ActionListener listener, String columns)
    {
        this.listener = listener;
        // Row 0 always gets a width set here, so getColumnWidths finds a set for every row that is
        // not negative.
        setColumnWidths(0, columns);
        fields = new Vector();
    }

    public void addLayoutComponent(String constraints, Component comp)
    {
        // Constraints are column,row
        StringTokenizer tokens = new StringTokenizer(constraints, ",");

        // Both tokens are required and must be integers. A missing token or a non-numeric one
        // throws instead of placing the component.
        int column = Integer.parseInt(tokens.nextToken());
        int row = Integer.parseInt(tokens.nextToken());
        // Passing a null parent stores bounds computed from the raw widths, where percentage
        // entries are still negative. layoutContainer recomputes them against the parent before
        // use.
        addLayoutComponent(comp, column, row, null);
    }

    public void removeLayoutComponent(Component comp)
    {
        LayoutElement element = findElement(comp, null);
        if (element != null)
        {
            fields.remove(element);
        }

        // If all elements were removed, start over at the beginning
        if (fields.isEmpty())
        {
            // Auto-placement resumes at column 0, row 0 only when the layout is empty. After a
            // partial removal it keeps going past the gap.
            next_column = 0;
            next_row = 0;
        }
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        int width = left_margin * 2;
        // Height counts only the rows auto-placement has moved past. Components placed with
        // explicit constraints on later rows do not grow it. If the last row is partly filled, it
        // is not counted either.
        int height = top_margin + (cell_height + cell_margin) * next_row;

        // Use the row associated with 0 for the container dimensions
        int columns[] = getColumnWidths(0, parent);
        for (int i = 0; i < columns.length; i++)
        {
            width = width + cell_margin + columns[i];
        }

        return new Dimension(width, height);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent)
    {
        int count = parent.getComponentCount();
        for (int i = 0; i < count; i++)
        {
            Component comp = parent.getComponent(i);

            // Only process components that are visible
            if (comp.isVisible())
            {
                // Get the element for comp
                LayoutElement element = findElement(comp, parent);
                if (element == null)
                {
                    // This is a new element
                    // Add it to the layout
                    element = addLayoutComponent(comp, parent);
                }

                // Set the bounds for comp
                comp.setBounds(element.bounds);
            }
        }
    }

    // Get local toggle
    public boolean getSkipCell(int column, int row)
    {
        boolean skip = false;
        // column must be below the skipColumn length (max_columns at the time it was created) once
        // that array exists.
        if ((skipColumn != null) && skipColumn[column])
        {
            skip = true;
        }
        if (!skip)
        {
            int index = getSkipCellIndex(column, row);
            if (index != -1)
            {
                skip = true;
            }
        }
        return skip;
    }

    // Set local toggle for skip column
    public void setSkipColumn(int column, boolean skip)
    {
        if (skipColumn == null)
        {
            // Initialize the array of skipped columns
            skipColumn = new boolean[max_columns];
            for (int i = 0; i < skipColumn.length; i++)
            {
                skipColumn[i] = false;
            }
        }
        skipColumn[column] = skip;
    }

    // Set local toggle for skip
    public void setSkipCell(int column, int row, boolean skip)
    {
        // If toggle is already in the requested state, return
        if (getSkipCell(column, row) == skip)
        {
            return;
        }

        if (skip)
        {
            if (skipCellData == null)
            {
                skipCellData = new Vector();
            }
            SkipCellData data = new SkipCellData();
            data.column = column;
            data.row = row;

            skipCellData.add(data);
        }
        else
        {
            // No data has been loaded
            if (skipCellData == null)
            {
                return;
            }

            int index = getSkipCellIndex(column, row);
            if (index != -1)
            {
                // Remove the associated data
                skipCellData.remove(index);
            }
        }
    }

    private LayoutElement addLayoutComponent(Component comp, Container parent)
    {
        // Find the next column and row
        boolean add_item = false;
        int column;
        int row;

        // Cells are visited in row-major order. The row width is checked after the increment, so
        // next_column wraps to the next row once it reaches that row's column count. Skipped cells
        // and occupied cells are stepped over. The loop only ends once a free cell is found.
        do
        {
            row = next_row;
            column = next_column++;
            int column_widths[] = getColumnWidths(row, parent);
            if (next_column >= column_widths.length)
            {
                next_row++;
                next_column = 0;
            }

            if (!getSkipCell(column, row) && (findElement(column, row) == null))
            {
                add_item = true;
            }
        }while (!add_item);

        // The chosen cell must exist in that row's widths. If a row has no widths at all,
        // getColumnWidths returns null and the loop above throws.
        return addLayoutComponent(comp, column, row, parent);
    }

    /**
     * Each call registers the listener again, so re-adding the same component stacks up duplicate
     * listeners.
     */
    private LayoutElement addLayoutComponent(Component comp, int column, int row, Container parent)
    {
        LayoutElement el = new LayoutElement();
        el.comp = comp;
        el.column = column;
        el.row = row;

        // Calculate the bounds for comp
        calcBounds(el, parent);

        // Add el to list of layout components
        fields.add(el);

        // Set up comp
        if (comp instanceof JComboBox)
        {
            // Add Action Listeners
            ((JComboBox)comp).addActionListener(listener);
            // Handle editor components
            if (! (((JComboBox)comp).getEditor().getEditorComponent() instanceof JTextField))
            {
                // This is not a text component
                ((JComboBox)comp).setEditable(false);
            }
        }

        if (comp instanceof AbstractButton)
        {
            ((AbstractButton)comp).addActionListener(listener);
        }

        if (comp instanceof JLabel)
        {
            ((JLabel)comp).setForeground(Color.black);
        }

        return el;
    }

    private void calcBounds(LayoutElement el, Container parent)
    {
        int x = left_margin;
        // el.column must be below this row's width count, or the array index throws.
        int [] column_widths = getColumnWidths(el.row,  parent);
        for (int i = 0; i < el.column; i++)
        {
            // Worked example: left_margin 25, cell_margin 2, widths 75,120. Column 1 starts at x =
            // 25 + 2 + 75 = 102.
            x = x + cell_margin + column_widths[i];
        }

        // With the defaults, row 2 gives y = 12 + (23 + 2) * 2 = 62.
        int y = top_margin + (cell_height + cell_margin) * el.row;
        int width = column_widths[el.column];

        el.bounds = new Rectangle(x, y, width, cell_height);
    }

    /**
     * Lookup is by identity and returns the first match. With a non-null parent it also refreshes
     * the bounds as a side effect.
     */
    private LayoutElement findElement(Component comp, Container parent)
    {
        LayoutElement found = null;

        int count = 0;
        while ((count < fields.size()) && (found == null))
        {
            LayoutElement el = (LayoutElement) fields.get(count);
            if (el.comp == comp)
            {
                found = el;
            }
            count++;
        }

        if ((found != null) && (parent != null))
        {
            // Calculate the bounds
            calcBounds(found, parent);
        }

        return found;
    }

    private LayoutElement findElement(int column, int row)
    {
        LayoutElement found = null;

        int count = 0;
        while ((count < fields.size()) && (found == null))
        {
            LayoutElement el = (LayoutElement) fields.get(count);
            if ((el.row == row) && (el.column == column))
            {
                found = el;
            }
            count++;
        }

        return found;
    }

    // Return index if data found or -1 if not found
    private int getSkipCellIndex(int column, int row)
    {
        int index = -1;

        // No data has been loaded
        if (skipCellData == null)
        {
            return index;
        }

        for (int i = 0; i < skipCellData.size(); i++)
        {
            SkipCellData data = (SkipCellData) skipCellData.get(i);
            if ((data.column == column) && (data.row == row))
            {
                // Found the data
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Set the column widths
     *
     * @param row Row where this set begins
     * @param columns Comma delimited list of integers.
     *                A value followed by % is a percentage of the parent width.
     *                A value of 0 takes up the excess of the parent width;
     *                if more than one cell is 0, the last one takes up the excess.
     */
    public void setColumnWidths(int row, String columns)
    {
        int widths[] = new int [20];
        int count = 0;

        StringTokenizer tokens = new StringTokenizer(columns, ",");
        while (tokens.hasMoreTokens())
        {
            String token = tokens.nextToken();
            int index = token.indexOf("%");
            // Percentages of the parent width are stored as negative values
            widths[count++] = (index == -1) ? Integer.parseInt(token) : -Integer.parseInt(token.substring(0, index));
        }

        int widths_list[] = new int [count];
        for (int i = 0; i < count; i++)
        {
            widths_list[i] = widths[i];
        }

        if (count > max_columns)
        {
            max_columns = count;
        }

        ColumnWidths cw_new = new ColumnWidths();
        // 2.a set the start row for this set of column widths
        cw_new.startRow = row;
        // 2.b Create the column widths array
        cw_new.column_widths = widths_list;

        // 3 Add to the list
        if (head == null)
        {
            head = cw_new;
        }
        else if (head.startRow == cw_new.startRow)
        {
            cw_new.next = head.next;
            head = cw_new;
        }
        else if (head.startRow > cw_new.startRow)
        {
            cw_new.next = head;
            head = cw_new;
        }
        else
        {
            for (ColumnWidths cw = head; cw != null; cw = cw.next)
            {
                if ((cw.next != null) && (cw.next.startRow == cw_new.startRow))
                {
                    // Replace the current item with cw_new
                    cw_new.next = cw.next.next;
                    cw.next = cw_new;
                    break;
                }
                else if ((cw.next == null) || (cw.next.startRow > cw_new.startRow))
                {
                    // Insert after current
                    cw_new.next = cw.next;
                    cw.next = cw_new;
                    break;
                }
            }
        }
    }

    private int [] getColumnWidths(int row, Container parent)
    {
        int[] column_widths = null;
        ColumnWidths cw = head;
        // Uses the last set whose startRow is at or below row. Rows before the first set get null.
        while ((cw != null) && (cw.startRow <= row))
        {
            column_widths = cw.column_widths;
            cw = cw.next;
        }

        if ((column_widths != null) && (parent != null))
        {
            // Adjust columns widths based on parent width
            int parent_width = (int) (parent.getSize().getWidth() - (2 * left_margin));
            int new_widths[] = new int[column_widths.length];
            int use_excess_column = -1;
            // Handle fixed widths
            int extra = 0;
            for (int i = 0; i < column_widths.length; i++)
            {
                if (column_widths[i] > 0)
                {
                    // Don't use up the extra
                    new_widths[i] = column_widths[i];
                }
                else if (column_widths[i] < 0)
                {
                    // Percentage of parent width given (negative)
                    // This is positive so that the widths calculate to a positive value
                    new_widths[i] = -parent_width * column_widths[i] / 100;
                }
                else
                {
                    // This column gets to use the extra
                    use_excess_column = i;
                    // Only the last 0 column is kept. Earlier 0 columns stay at width 0.
                    new_widths[i] = 0;
                }
                extra = extra + new_widths[i];
            }

            // Figure out what column gets to use the extra
            if (use_excess_column != -1)
            {
                // Use the extra
                new_widths[use_excess_column] = parent_width - extra;
            }

            column_widths = new_widths;
        }

        return column_widths;
    }

    public void setActionListener(ActionListener a)
    {
        listener = a;
    }

    public void setLeftMargin(int leftMargin)
    {
        left_margin = leftMargin;
    }

    public void setCellMargin(int cellMargin)
    {
        cell_margin = cellMargin;
    }

    public void setCellHeight(int cellHeight)
    {
        cell_height = cellHeight;
    }

    public void setTopMargin(int topMargin)
    {
        top_margin = topMargin;
    }

    public int getLeftMargin()
    {
        return left_margin;
    }

    public int getCellMargin()
    {
        return cell_margin;
    }

    public int getCellHeight()
    {
        return cell_height;
    }

    public int getTopMargin()
    {
        return top_margin;
    }


//
// LayoutElement inner class
//
    private class LayoutElement
    {
        public Component comp;              // The element
        public int row;                     // row associated with comp
        public int column;                  // column associated with comp
        public Rectangle bounds;            // The bounds of comp
    }
//
// ColumnWidths class
// Data that keeps track of column widths for a set of rows
//
    private class ColumnWidths
    {
        public int startRow;        // Starting row for the widths
        public int [] column_widths;// Column widths
        public ColumnWidths next = null;    // Next set of row widths in this list
        public int sequence = nextSeq++;

        public ColumnWidths()
        {
        }

        @Override
        public String toString()
        {
            return "Seq: " + sequence + " row: " + startRow;
        }
    }

//
// SkipCellData class
// This class provides information about skipped cells in the layout
//
    private class SkipCellData
    {
        public int column;                  // skipped column
        public int row;                     // skipped row
    }

}
