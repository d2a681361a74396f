package com.rennovio.metasys.ui.laf;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;

import javax.swing.Painter;

public class TableHeaderPainter implements Painter<Object> {

    /*
     * Paints table component.
     * @see javax.swing.Painter#paint(java.awt.Graphics2D,
     * java.lang.Object, int, int)
     * 
     * @param g The Graphics2D object used for painting.
     * @param c The component being painted.
     * @param width The painted width of the component, as adjusted for the
     * insets.
     * @param height The painted height of the component, as
     * adjusted for the insets.
     */
    public void paint(Graphics2D g, Object c, int width, int height) {
        // Close stops at 0.495 and 0.505 make a sharp colour break at mid-height, giving a
        // two-band look.
        g.setPaint(new LinearGradientPaint(0, 0, 0, height - 1, new float[] { 0.0f, 0.495f, 0.505f, 1.0f },
                new Color[] { MetasysColor.HIGHLIGHT6, MetasysColor.HIGHLIGHT5, MetasysColor.SHADOW1,
                        MetasysColor.HIGHLIGHT3 }));

        // Fill in gradient as the background
        g.fillRect(0, 0, width - 1, height - 1);

        // Redraw outside edge
        g.setColor(Color.white);
        // White top and left outer edges with SHADOW6 bottom and right give a raised bevel.
        g.drawLine(0, 0, width - 1, 0);
        g.drawLine(0, 0, 0, height - 2);

        // Redraw inner bevelled edge
        g.setColor(MetasysColor.HIGHLIGHT6);
        g.drawLine(1, 1, width - 3, 1);
        g.drawLine(1, 1, 1, height - 3);

        g.setColor(MetasysColor.SHADOW3);
        // The inner shadow sits one pixel inside the outer dark edge.
        g.drawLine(width - 2, 1, width - 2, height - 2);
        g.drawLine(1, height - 2, width - 2, height - 2);

        g.setColor(MetasysColor.SHADOW6);
        g.drawLine(width - 1, 0, width - 1, height - 1);
        g.drawLine(0, height - 1, width - 2, height - 1);
    }

}
