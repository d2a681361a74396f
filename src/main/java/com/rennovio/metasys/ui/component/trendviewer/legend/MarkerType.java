/*
 * Draws a small swatch for a legend row: a horizontal line with a circle, square or diamond in the
 * middle, sized from the panel's current width and height. The chart library's marker class
 * selects the shape, and its foreground color sets the drawing color. When filled is true, the
 * shape is also filled.
 */
package com.rennovio.metasys.ui.component.trendviewer.legend;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

import javax.swing.JPanel;

import lt.monarch.chart.engine.Marker;
import lt.monarch.chart.marker.DiamondMarker;
import lt.monarch.chart.marker.DotMarker;
import lt.monarch.chart.marker.SquareMarker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MarkerType extends JPanel
{
    private static Logger       logger                       = LogManager.getLogger(MarkerType.class);
    private Marker              marker;
    private boolean             filled = false;

    public MarkerType(Marker marker, boolean filled)
    {
        this.marker = marker;
        this.filled = filled;
    }

    public void constructCircle(Graphics2D g2D)
    {
        // For a panel 80 wide and 16 high, the left line runs from x=10 to x=34 at y=8. An 8 by 8
        // circle then starts at (34,4), and the right line runs from x=44 to x=68.
        int higher = getWidth();
        int lower = getHeight();
        g2D.drawLine(higher/8, lower/2, (higher/2)-(3*lower)/8, lower/2);
        g2D.drawOval(higher/2-3*lower/8, lower/4, lower/2, (lower)/2);
        if (filled)
        {
            g2D.fillOval(higher/2-3*lower/8, lower/4, lower/2, (lower)/2);
        }
        g2D.drawLine(higher/2 + lower/4, lower/2, (7*higher)/8-lower/8, lower/2);
    }

    public void constructRhombus(Graphics2D g2D)
    {
        int higher = getWidth();
        int lower = getHeight();
        g2D.drawLine(higher/8, lower/2, (higher/2)-(3*lower)/8, lower/2);
        Polygon diamondPoly = new Polygon();
        // With the same 80 by 16 panel, the points are (34,8), (40,4), (44,8) and (40,12). The
        // right line therefore starts further out, at x=46, than it does for the circle or square.
        diamondPoly.addPoint((higher/2)-(3*lower)/8, lower/2);
        diamondPoly.addPoint(higher/2, lower/4);
        diamondPoly.addPoint(higher/2 + lower/4, lower/2);
        diamondPoly.addPoint(higher/2, 3*lower/4);
        g2D.drawPolygon(diamondPoly.xpoints, diamondPoly.ypoints, diamondPoly.npoints);
        if (filled)
        {
            g2D.fillPolygon(diamondPoly.xpoints, diamondPoly.ypoints, diamondPoly.npoints);
        }
        g2D.drawLine(higher/2 + 3*lower/8, lower/2, (7*higher)/8-lower/8, lower/2);
    }

    /**
     * Uses the same bounds as the circle, drawn as a rectangle, so the two swatches line up.
     */
    public void constructSquare(Graphics2D g2D)
    {
        int higher = getWidth();
        int lower = getHeight();
        g2D.drawLine(higher/8, lower/2, (higher/2)-(3*lower)/8, lower/2);
        g2D.drawRect(higher/2-3*lower/8, lower/4, lower/2, (lower)/2);
        if (filled)
        {
            g2D.fillRect(higher/2-3*lower/8, lower/4, lower/2, (lower)/2);
        }
        g2D.drawLine(higher/2 + lower/4, lower/2, (7*higher)/8-lower/8, lower/2);
    }

    public Marker getMarker()
    {
        return marker;
    }

    public boolean isFilled()
    {
        return filled;
    }

    public void paint(Graphics g)
    {
        // Uses a 2-pixel stroke in the marker's foreground color for both the lines and the shape.
        g.setColor(marker.getPaintStyle().getForeground());
        BasicStroke stroke = new BasicStroke(2.0f);
        ((Graphics2D)g).setStroke(stroke);
        // Only dot, square and diamond markers are drawn. Any other marker class logs an error and
        // leaves the swatch empty.
        if (marker instanceof DotMarker)
        {
            constructCircle((Graphics2D)g);
        }
        else if (marker instanceof SquareMarker)
        {
        	constructSquare((Graphics2D)g);
        }
        else if (marker instanceof DiamondMarker)
        {
        	constructRhombus((Graphics2D)g);
        }
        else
        {
            logger.error("Invalid marker type");
        }
    }


}
