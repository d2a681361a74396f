package com.rennovio.metasys.ui.component.preferences.trend;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

import javax.swing.Icon;

import lt.monarch.chart.engine.Marker;
import lt.monarch.chart.marker.DiamondMarker;
import lt.monarch.chart.marker.DotMarker;
import lt.monarch.chart.marker.SquareMarker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class that wraps a line in order to allow the marker of the JComboBox to display an icon for the
 * type of line (dot/square/diamond).
 * 
 */
public class MarkerIcon implements Icon
{
  /*
   * ******************************************************************** * Data /
   * Fields
   * *********************************************************************
   */
  private int width = 32;
  private int height = 20;
  private Marker marker;
  private boolean filled;

  private static Logger logger = LogManager.getLogger(MarkerIcon.class);

  /*
   * ******************************************************************** * Methods
   * *********************************************************************
   */
  /**
   * @param marker the marker to draw
   * @param isFilled whether the marker is drawn filled
   */
  public MarkerIcon(Marker marker, boolean isFilled)
  {
    this.marker = marker;
    this.filled = isFilled;
  }

  public void constructCircle(Graphics2D g, Component comp)
  {
    // All shapes scale from the component size rather than the fixed icon size, and ignore the x
    // and y passed to paintIcon.
    int currW = comp.getWidth();
    int currH = comp.getHeight();

    // left portion of the line
    g.drawLine(currW / 8, currH / 2, currW / 2 - (3 * currH / 8), currH / 2);

    // circle
    g.drawOval(currW / 2 - (3 * currH / 8), currH / 4, currH / 2, currH / 2);
    if (filled)
    {
      g.fillOval(currW / 2 - (3 * currH / 8), currH / 4, currH / 2, currH / 2);
    }

    // draw the right half of the line
    g.drawLine(currW / 2 + (currH / 4), currH / 2, 7 * currW / 8 - currH / 8, currH / 2);
  }

  public void constructRhombus(Graphics2D g, Component comp)
  {
    int currW = comp.getWidth();
    int currH = comp.getHeight();

    // left portion of the line
    g.drawLine(currW / 8, currH / 2, currW / 2 - (3 * currH / 8), currH / 2);

    // diamond
    Polygon diamond = new Polygon();
    // left point
    diamond.addPoint(currW / 2 - (3 * currH / 8), currH / 2);
    // top point
    diamond.addPoint(currW / 2, currH / 4);
    // right point
    diamond.addPoint(currW / 2 + (currH / 4), currH / 2);
    // bottom point
    diamond.addPoint(currW / 2, 3 * currH / 4);

    g.drawPolygon(diamond.xpoints, diamond.ypoints, diamond.npoints);
    if (filled)
    {
      g.fillPolygon(diamond.xpoints, diamond.ypoints, diamond.npoints);
    }

    // draw the right half of the line
    g.drawLine(currW / 2 + (3 * currH / 8), currH / 2, 7 * currW / 8 - currH / 8, currH / 2);
  }

  public void constructSquare(Graphics2D g, Component comp)
  {
    int currW = comp.getWidth();
    int currH = comp.getHeight();

    // left portion of the line
    g.drawLine(currW / 8, currH / 2, currW / 2 - (3 * currH / 8), currH / 2);

    // square
    g.drawRect(currW / 2 - (3 * currH / 8), currH / 4, currH / 2, currH / 2);
    if (filled)
    {
      g.fillRect(currW / 2 - (3 * currH / 8), currH / 4, currH / 2, currH / 2);
    }

    // draw the right half of the line
    g.drawLine(currW / 2 + (currH / 4), currH / 2, 7 * currW / 8 - currH / 8, currH / 2);
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object o)
  {
    // Anything that is not a MarkerIcon, including null, is never equal.
    if (!(o instanceof MarkerIcon))
    {
      return false;
    }
    MarkerIcon m = (MarkerIcon) o;

    if (m.isFilled() != filled)
    {
      return false;
    }

    // Equality ignores marker size and instance, only class and fill count; this is what lets the
    // combo box match a row's icon to a list entry.
    if (m.getMarker() instanceof DotMarker && marker instanceof DotMarker)
    {
      return true;
    }
    else if (m.getMarker() instanceof SquareMarker && marker instanceof SquareMarker)
    {
      return true;
    }
    else if (m.getMarker() instanceof DiamondMarker && marker instanceof DiamondMarker)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /* (non-Javadoc)
   * @see javax.swing.Icon#getIconHeight()
   */
  public int getIconHeight()
  {
    return height;
  }

  /* (non-Javadoc)
   * @see javax.swing.Icon#getIconWidth()
   */
  public int getIconWidth()
  {
    return width;
  }

  public Marker getMarker()
  {
    return marker;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + (filled ? 1231 : 1237);
    result = prime * result + height;
    // Mixes in the marker's own hash, so two icons that equals treats as equal can still hash
    // differently.
    result = prime * result + ((marker == null) ? 0 : marker.hashCode());
    result = prime * result + width;
    return result;
  }

  public boolean isFilled()
  {
    return filled;
  }

  /* (non-Javadoc)
   * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
   */
  public void paintIcon(Component comp, Graphics g, int height, int width)
  {
    g.setColor(Color.BLACK);
    // Stroke and colour are set on the passed Graphics and are not restored afterwards.
    BasicStroke stroke = new BasicStroke(2f);
    ((Graphics2D) g).setStroke(stroke);

    if (marker instanceof DotMarker)
    {
      constructCircle(((Graphics2D) g), comp);
    }
    else if (marker instanceof SquareMarker)
    {
      constructSquare(((Graphics2D) g), comp);
    }
    else if (marker instanceof DiamondMarker)
    {
      constructRhombus(((Graphics2D) g), comp);
    }
    else
    {
      // Only the three known marker classes draw anything; any other marker leaves the icon blank.
      logger.error("Invalid marker type");
    }
  }

}
