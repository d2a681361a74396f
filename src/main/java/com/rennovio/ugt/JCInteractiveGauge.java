package com.rennovio.ugt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * An interactive gauge component.
 */
public class JCInteractiveGauge extends JCInteractiveComponent {

    // default font used to draw the component
    private static Font GAUGE_FONT = new Font("Arial", Font.BOLD, 12);

    boolean morph;

    /**
     * Creates a new gauge.
     *
     * @param percentage the percentage
     * @param minLevel   the min level
     * @param maxLevel   the max level
     * @param lowColor   the low color
     * @param highColor  the high color
     * @param showLevel  the show level
     */
    public JCInteractiveGauge(float percentage, float minLevel, float maxLevel,
                              Color lowColor, Color highColor, boolean showLevel) {
        super(minLevel, maxLevel, percentage, lowColor, highColor, showLevel);
    }

    /**
     * Draws a mark indication; a new, visually distinct gauge range.
     *
     * @param g      the graphics
     * @param x      the center x coordinate
     * @param y      the center y coordinate
     * @param width  the width
     * @param degree the degree
     */
    public void drawMarks(Graphics2D g, int x, int y, int width, int degree) {
        // Points are on a circle of radius width around (x, y); y is subtracted because screen y
        // grows downward, so 90 degrees points straight up.
        int fromx = x + (int) (width * Math.cos(Math.toRadians(degree)));
        int fromy = y - (int) (width * Math.sin(Math.toRadians(degree)));
        // The outer end is 10 pixels past the radius, so each mark is a 10-pixel tick that starts
        // at the edge of the coloured arc.
        int tox = x + (int) ((width + 10) * Math.cos(Math.toRadians(degree)));
        int toy = y - (int) ((width + 10) * Math.sin(Math.toRadians(degree)));
        g.setColor(Color.black);
        g.drawLine(fromx, fromy, tox, toy);
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics gr) {

        super.paint(gr);

        Graphics2D g = (Graphics2D) gr;
        g.addRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));

        // draw the component concavity
        g.setColor(Color.white);
        // The concavity is a half circle whose diameter is the component width, with its flat edge
        // near the bottom border.
        g.drawArc(1, getHeight() - getWidth() / 2 + 1, getWidth() - 2, getWidth() - 3, 179, -178);
        g.setColor(Color.lightGray);
        g.fillArc(2, getHeight() - getWidth() / 2 + 2, getWidth() - 4, getWidth() - 6, 179, -178);
        g.setColor(Color.black);
        g.drawLine(1, getHeight() - 2, getWidth() - 2, getHeight() - 2);
        g.setColor(Color.darkGray);
        g.drawLine(2, getHeight() - 3, getWidth() - 3, getHeight() - 3);

        // calculate anchor point for the needle
        int degree = 180 - (int) (180 * getPercentage());
        int centerx = getWidth() / 2;
        int centery = getHeight() - 6;
        // The needle radius leaves 24 pixels at each side; a component narrower than 48 pixels
        // gives a zero or negative radius.
        int width = getWidth() / 2 - 24;
        int fromx = centerx + (int) (width * Math.cos(Math.toRadians(degree)));
        int fromy = centery - (int) (width * Math.sin(Math.toRadians(degree)));

        // draw the gauge background
        g.setColor(highColor);
        // Drawn before the needle so that the needle stays on top; the sweep of -180 runs
        // clockwise from the left across the top.
        g.fillArc(centerx - width + 6, centery - width - 0, 2 * width - 12, 2 * width - 12, 180, -180);

        // draw the needle
        g.setColor(Color.red);
        // A wide red stroke is drawn first and a thin black line over it, so the needle gets a red
        // outline; the stroke is then reset to 1 for later drawing.
        g.setStroke(new BasicStroke(4));
        g.drawLine(fromx, fromy, centerx, centery);
        g.setStroke(new BasicStroke(1));
        g.setColor(Color.black);
        g.drawLine(fromx, fromy, centerx, centery);
        g.setColor(Color.white);
        // The pivot cap is a white upper half, a dark lower half and a light grey centre, drawn in
        // that order so the centre covers both halves.
        g.fillArc(centerx - 4, centery - 4, 8, 8, 0, 180);
        g.setColor(Color.darkGray);
        g.fillArc(centerx - 4, centery - 4, 8, 8, 0, -180);
        g.setColor(Color.lightGray);
        g.fillArc(centerx - 3, centery - 3, 6, 6, 0, 360);

        // paint the minimum and maximum levels
        g.setColor(Color.black);
        g.setFont(GAUGE_FONT);
        FontMetrics fontMetrics = g.getFontMetrics();
        // The level labels are cast to int, so fractional levels are truncated, for example 9.7
        // shows as 9.
        g.drawString(String.valueOf((int) getMinLevel()), 5, getHeight() - 5);
        String levelString = String.valueOf((int) getMaxLevel());
        g.drawString(levelString, getWidth() - fontMetrics.stringWidth(levelString) - 5, getHeight() - 5);

        // draw marks for visual range distinction
        drawMarks(g, centerx, centery, width, 45);
        drawMarks(g, centerx, centery, width, 90);
        drawMarks(g, centerx, centery, width, 135);
    }
}
