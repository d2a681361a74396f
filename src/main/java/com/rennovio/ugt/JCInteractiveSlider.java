package com.rennovio.ugt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * An interactive slider component.
 */
public class JCInteractiveSlider extends JCInteractiveComponent {

    // draw a visual line to indicate the position of the slider
    boolean drawLineArcossSlider = true;

    // specifies the style to draw the slider with
    boolean styleVertical;

    // default level font to be displayed on the slider is the system's sans serif bold italic font of size 22
    private static Font LEVEL_FONT = new Font(Font.SANS_SERIF, Font.BOLD | Font.ITALIC, 22);

    // default range min/max font to be displayed on the slider (at either end) is the system's sans serif bold italic font of size 14
    private static Font RANGE_FONT = new Font(Font.SANS_SERIF, Font.BOLD | Font.ITALIC, 14);

    /**
     * Creates a new slider.
     *
     * @param percentage the percentage
     * @param minLevel   the min level
     * @param maxLevel   the max level
     * @param lowColor   the low color
     * @param highColor  the high color
     * @param showLevel  the show level
     */
    public JCInteractiveSlider(float percentage, float minLevel, float maxLevel,
                               Color lowColor, Color highColor, boolean showLevel) {
        super(percentage, minLevel, maxLevel, lowColor, highColor, showLevel);
    }

    /**
     * Returns true, if the slider should be drawn in a vertical style, false otherwise.
     *
     * @return true if the slider has style vertical; false if the slider is drawn in a horizontal style
     */
    public boolean getStyleVertical() {
        return styleVertical;
    }

    /* (non-Javadoc)
     * @see com.rennovio.ugt.JCInteractiveComponent#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics gr) {

        super.paint(gr);

        Graphics2D g = (Graphics2D) gr;
        g.addRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));
        int width = getWidth();
        int height = getHeight();
        int offset = 0;

        // draw opaque edge around slider
        g.setColor(Color.lightGray);
        if (width > height) {
            // The border thickness is one fifteenth of the shorter side and is never less than 1
            // pixel, so very small sliders still get an edge.
            offset = height / 15;
        } else {
            offset = width / 15;
        }
        if (offset < 1) {
            offset = 1;
        }
        g.fill3DRect(offset, offset, width - 2 * offset, height - 2 * offset, true);

        // draw the slider colors
        float percentage = getPercentage();
        // n is the y position of the boundary inside the 4*offset inset, and it moves up as the
        // percentage rises; for height 150, offset 10 and 0.5, n = 150 - (110*0.5 + 40) = 55.
        int n = (int) (height - ((height - 8 * offset) * percentage + 4 * offset));
        // m is the x position of the boundary, and it moves right as the percentage rises; for
        // width 150, offset 10 and 0.25, m = 150 - (110*0.75 + 40) = 28.
        int m = (int) (width - ((width - 8 * offset) * (1f - percentage) + 4 * offset));
        // In the vertical style lowColor fills above the boundary and highColor fills below it. In
        // the horizontal style highColor fills left of the boundary and lowColor fills right of
        // it.
        if (styleVertical) {
            g.setColor(lowColor);
            g.fillRect(offset * 4, offset * 4, width - 8 * offset, n - 4 * offset);
            g.setColor(highColor);
            g.fillRect(4 * offset, n, width - 8 * offset, height - n - 4 * offset);
        } else {
            g.setColor(highColor);
            g.fillRect(offset * 4, offset * 4, m - 4 * offset, height - 8 * offset);
            g.setColor(lowColor);
            g.fillRect(m, offset * 4, width - m - 4 * offset, height - 8 * offset);
        }

        // draw the current slider level
        if (showLevel) {
            // The text is truncated to a whole percent, for example 0.999 shows as 99%.
            String levelText = String.valueOf((int) (percentage * 100)) + "%";
            g.setFont(LEVEL_FONT);
            FontMetrics fontMetrics = g.getFontMetrics();
            // The text is centred horizontally, and its baseline is placed so that the text sits
            // vertically centred.
            float x = getWidth() / 2 - fontMetrics.stringWidth(levelText) / 2;
            float y = getHeight() / 2 + fontMetrics.getHeight() / 2 - fontMetrics.getDescent();
            g.setColor(Color.black);
            // A black copy offset by one pixel is drawn under the white text to give it a drop
            // shadow.
            g.drawString(levelText, x + 1, y + 1);
            g.setColor(Color.white);
            g.drawString(levelText, x, y);
        }

        // draw the range min/max at opposing ends of the slider
        String minLevelString = String.valueOf((int) getMinLevel());
        String maxLevelString = String.valueOf((int) getMaxLevel());
        g.setFont(RANGE_FONT);

        FontMetrics fontMetrics = g.getFontMetrics();
        if (styleVertical) {
            g.setColor(Color.black);
            // In the vertical style the minimum is drawn at the bottom and the maximum at the top,
            // both centred across the slider.
            g.drawString(minLevelString, getWidth() / 2 - fontMetrics.stringWidth(minLevelString) / 2,
                    getHeight() - offset - 3);
            g.drawString(maxLevelString, getWidth() / 2 - fontMetrics.stringWidth(maxLevelString) / 2,
                    offset + fontMetrics.getHeight() - 5);
        } else {
            // paint the minimum and maximum levels
            g.setColor(Color.black);
            g.drawString(minLevelString, offset + 3, getHeight() - 3 - offset);
            g.drawString(maxLevelString, getWidth() - fontMetrics.stringWidth(maxLevelString) - 3 - offset, getHeight() - 3 - offset);
        }
    }

    /**
     * Sets a value indicating if a line denoting the percentage location should be drawn across the slider.
     *
     * @param drawLineArcossSlider if true draw the line; does not draw the line if false
     */
    public void setDrawLineAcrossSlider(boolean drawLineArcossSlider) {
        this.drawLineArcossSlider = drawLineArcossSlider;
    }

    /**
     * Specifies if the slider should be drawn in a vertical style, or, horizontal style.
     *
     * @param styleVertical if true draws the slider is a vertical style; false draws the slider in a horizontal style
     */
    public void setStyleVertical(boolean styleVertical) {
        this.styleVertical = styleVertical;
    }
}
