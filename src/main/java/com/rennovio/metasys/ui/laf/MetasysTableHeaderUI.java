package com.rennovio.metasys.ui.laf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.Painter;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;

/**
 * @description Custom UI for a JtableHeader. Sets custom table header renderer
 *              to MetasysTableHeaderRenderer class. Paints color of empty space
 *              portion of table header.
 */
public class MetasysTableHeaderUI extends BasicTableHeaderUI
{

    private Painter<Object> emptySpacePainter;

    /**
     * A factory method which is invoked to create the ui delegates for each of
     * the components.
     * 
     * @param component
     *            the components UI delegate.
     *            </p>
     * 
     * @return a new instance of MetasysTableHeaderUI
     */
    public static ComponentUI createUI(JComponent component)
    {
        // The header gets the custom renderer only when it is a JTableHeader; any other component
        // still gets a new delegate.
        if (component instanceof JTableHeader)
        {
            ((JTableHeader) component).setDefaultRenderer(new MetasysTableHeaderRenderer());

        }

        return new MetasysTableHeaderUI();
    }

    /**
     * Constructs a MetasysTableHeaderUI object. Queries UIManager for table
     * header empty space painter.
     */
    public MetasysTableHeaderUI()
    {
        // The painter is read once per delegate, so changing the UIManager entry later affects
        // only delegates created afterwards.
        Object o = UIManager.get("TableHeader.emptySpacePainter");
        if (o instanceof Painter)
        {
            // The cast is unchecked; any Painter type is accepted and later called with the header
            // as its object.
            emptySpacePainter = (Painter<Object>) o;
        }
    }

    /**
     * Overridden paint method that paints the table header's empty space.
     * 
     * @param graphics
     *            The Graphics object used to paint.
     * @param component
     *            The component to be painted.
     */
    @Override
    public void paint(Graphics graphics, JComponent component)
    {
        // The base paint draws the column headers first; the empty-space fill is drawn after so it
        // lands to the right of them.
        super.paint(graphics, component);

        Graphics2D g2d = (Graphics2D) graphics;
        int columnHeaderWidths = 0;

        // Calculate the width of all columns
        if (component instanceof JTableHeader)
        {
            JTableHeader header = (JTableHeader) component;
            for (int columnIndex = 0; columnIndex < header.getColumnModel()
                .getColumnCount(); columnIndex++)
            {
                // Summing widths gives the x where the last column ends, e.g. columns of 50, 80
                // and 70 give 200.
                columnHeaderWidths += header.getColumnModel()
                    .getColumn(columnIndex)
                    .getWidth();
            }
        }

        // With no painter registered, the area past the last column is left as the base paint drew
        // it.
        if (null != emptySpacePainter)
        {
            // The painter is called with a width of the header width minus the summed column
            // widths, e.g. 300 - 200 = 100; the translate is not undone afterwards.
            g2d.setColor(Color.red);

            // Move the origin to the end of the last column
            g2d.translate(columnHeaderWidths, 0);

            // Let the current painter paint the base
            emptySpacePainter.paint(g2d, component, component.getWidth() - columnHeaderWidths,
                component.getHeight());
        }
    }
}
