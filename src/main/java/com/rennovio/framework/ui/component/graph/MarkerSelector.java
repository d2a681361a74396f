/*
 * A chart plugin that marks the line-series data point under the mouse pointer. Each mouse move
 * looks up the chart entity under the pointer in the container's hot-spot map. On the first move
 * it also creates one SelectorGlyph and adds it to the chart. When the pointer is over an indexed
 * element of a LineSeries, the glyph takes that element's hot-spot shape and a circle is painted
 * over it. Moving elsewhere hides the glyph and clears its shape. Repaints cover only the glyph's
 * bounds, so the order of repainting and shape changes decides which area is refreshed.
 */
package com.rennovio.framework.ui.component.graph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import lt.monarch.chart.IndexedChartElementEntity;
import lt.monarch.chart.chart2D.Chart2D;
import lt.monarch.chart.chart2D.series.LineSeries;
import lt.monarch.chart.engine.AbstractChartObject;
import lt.monarch.chart.engine.AbstractGraphics;
import lt.monarch.chart.engine.ChartEntity;
import lt.monarch.chart.engine.HotSpotMap;
import lt.monarch.chart.plugins.AbstractChartPlugin;
import lt.monarch.chart.style.tags.AbstractPaintTags;
import lt.monarch.math.geom.Ellipse2D;
import lt.monarch.math.geom.Point2D;
import lt.monarch.math.geom.Rectangle2D;

public class MarkerSelector extends AbstractChartPlugin<Chart2D> implements MouseMotionListener {
  /**
   * Pixels added on each side of a hot-spot shape. A 4x4 point becomes a 10x10 glyph.
   */
  private static final double GLYPH_EXPANSION = 3.0;
  private SelectorGlyph selectorGlyph;

  /**
   * Needs the chart and its container to be in place, since both are used without a null check.
   */
  public void activate() {
    chart().container().addMouseMotionListener(this);
  }

  public void deactivate() {
    if (chart() != null && chart().container() != null) {
      chart().container().removeMouseMotionListener(this);
    }
  }

  /**
   * Adds one more pixel on each side before repainting, so a 10x10 glyph repaints a 12x12 area.
   * With no shape, the glyph falls back to the superclass bounds. If those are null, the whole
   * chart is repainted.
   */
  protected void drawSelectorGlyph(SelectorGlyph selectorGlyph) {
    Rectangle2D bounds = selectorGlyph.getChartObjectBounds();
    if (bounds != null) {
      bounds.grow(1, 1);
      chart().repaint(bounds);
    } else {
      chart().repaint();
    }
  }

  /**
   * Hides and clears the marker without a repaint, so the old marker stays on screen until the
   * next repaint of that area.
   */
  @Override
  public void mouseDragged(MouseEvent e) {
    if (selectorGlyph != null) {
      selectorGlyph.setVisible(false);
      selectorGlyph.setShape(null);
    }
  }

  @SuppressWarnings ("unchecked")
  @Override
  public void mouseMoved(MouseEvent e) {
    HotSpotMap hotSpotMap = chart().container().getHotSpotMap();
    ChartEntity chartEntity = hotSpotMap.findEntityAt(new Point2D(e.getPoint()));

    if (selectorGlyph == null) {
      selectorGlyph = new SelectorGlyph();
      selectorGlyph.setChart(chart());
      selectorGlyph.setVisible(false);
      chart().addObject(selectorGlyph);
      chart().activate();
    }

    // An indexed entity whose parent is not a LineSeries leaves the glyph as it is.
    if (chartEntity != null && chartEntity instanceof IndexedChartElementEntity) {
      IndexedChartElementEntity seriesEntity = (IndexedChartElementEntity) chartEntity;
      Shape s = hotSpotMap.getEntityShape(seriesEntity);
      if (seriesEntity.getParentEntity() instanceof LineSeries) {
        // Repaints the previous marker's area while the glyph still has the old shape, so that
        // area is erased before the shape moves.
        if (selectorGlyph.getShape() != null && selectorGlyph.getShape() != s) {
          drawSelectorGlyph(selectorGlyph);
        }
        // When the pointer is still over the same shape, nothing is repainted, which avoids a
        // repaint on every move within one point.
        if (selectorGlyph.getShape() != s) {
          selectorGlyph.setShape(s);
          selectorGlyph.setVisible(true);
          drawSelectorGlyph(selectorGlyph);
        }
      }
    } else {
      // The repaint runs before the shape is cleared, because the bounds come from the shape;
      // clearing it first would repaint the fallback area instead of the old marker.
      selectorGlyph.setVisible(false);
      drawSelectorGlyph(selectorGlyph);
      selectorGlyph.setShape(null);
    }
  }

  /**
   * The marker drawn on the chart. Its bounds follow the current shape, grown by GLYPH_EXPANSION.
   */
  protected class SelectorGlyph extends AbstractChartObject<AbstractPaintTags> {
    private Shape shape;

    public void draw(AbstractGraphics g) {
      if (shape == null) {
        return;
      }
      Graphics2D g2 = g.getGraphics2D();
      RenderingHints oldRenderingHints = g2.getRenderingHints();
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      Rectangle2D bounds = getChartObjectBounds();

      g2.setColor(Color.black);
      g2.fill(new Ellipse2D(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));

      g2.setColor(Color.red);
      // The red fill is inset by one pixel on each side over the black one, which leaves a
      // one-pixel black ring around the red circle.
      g2.fill(new Ellipse2D(bounds.getX() + 1, bounds.getY() + 1, bounds.getWidth() - 2, bounds.getHeight() - 2));

      // Restores the hints saved above, so the antialiasing set here does not carry over to other
      // chart objects.
      g2.setRenderingHints(oldRenderingHints);
    }

    public Rectangle2D getChartObjectBounds() {
      if (shape != null) {
        Rectangle2D b = new Rectangle2D(shape.getBounds2D());
        b.grow(GLYPH_EXPANSION, GLYPH_EXPANSION);
        return b;
      } else {
        return super.getChartObjectBounds();
      }
    }

    public Shape getShape() {
      return shape;
    }

    public int getSortPosition() {
      return Integer.MAX_VALUE;
    }

    public void setShape(Shape shape) {
      this.shape = shape;
    }
  }
}
