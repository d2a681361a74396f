package com.rennovio.metasys.ui.component.security;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.LineBorder;

public class TimesheetLineBorder extends LineBorder {
    
    private boolean bottom;
    
    private boolean left;
    
    private boolean right;
    
    private boolean top;
    
    /**
     * Specifies the default parameters of this border.
     * The default color is black and 1 pixel wide.
     */
    public TimesheetLineBorder() {
        super(Color.black, 1);
    }
    
    /**
     * Paints the border using the current line color.
     * 
     * @exception NullPointerException if <code>g</code> is null.
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Saves the original color so it can be restored at the end, leaving the shared Graphics
        // unchanged for later painting.
        Color oldColor = g.getColor();
        g.setColor(getLineColor());
        
        if (top)
            g.drawLine(x, y, x+width-1, y);
        if (bottom)
            g.drawLine(x, y+height-1, x+width-1, y+height-1);
        // The left and right edges start at y-1, one pixel above the border's area, so they reach
        // the bottom line of the cell above.
        if (left)
            g.drawLine(x, y-1, x, y+height-1);
        if (right)
            g.drawLine(x+width-1, y-1, x+width-1, y+height-1);
        
        g.setColor(oldColor);
    }
    
    /**
     * Clears initial edges.
     */
    public void clearEdges() {
        // All edges start out false, so nothing is drawn until at least one setter enables an
        // edge.
        bottom = false;
        left = false;
        right = false;
        top = false;
    }
    
    /**
     * Sets the bottom edge to draw.
     */
    public void setBottom(boolean b) {
        bottom = b;
    }
    
    /**
     * Sets the left edge to draw.
     */
    public void setLeft(boolean b) {
        left = b;
    }
    
    /**
     * Sets the right edge to draw.
     */
    public void setRight(boolean b) {
        right = b;
    }
    
    /**
     * Sets the top edge to draw.
     */
    public void setTop(boolean b) {
        top = b;
    }
}
