package com.rennovio.metasys.ui.laf;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;

import javax.swing.JTabbedPane;
import javax.swing.Painter;
import javax.swing.UIManager;

public class TabBackgroundPainter implements Painter<JTabbedPane> {

    /**
     * Tab states used for background painting.
     */
    public static enum TabStates {
        HOVERED, NORMAL, SELECTED
    }

    /**
     * The gradient is fixed at 28 pixels whatever the tab height, so taller tabs repeat the end
     * colour below it.
     */
    protected static final int GRADIENT_HEIGHT = 28;

    private TabStates tabState; // Tab state to paint

    /**
     * Constructs the tab background painter
     * 
     * @param tabState
     *            The painting state for the tab.
     */
    public TabBackgroundPainter(TabStates tabState) {
        this.tabState = tabState;
    }

    /**
     * Paints the tab.
     * 
     * @param g
     *            The Graphics2D context used for painting.
     * @param tabPane
     *            The tabbed pane that contains the tab.
     * @param width
     *            The width of the tab to paint.
     * @param height
     *            The height of the tab to paint.
     */
    public void paint(Graphics2D g, JTabbedPane tabPane, int width, int height) {

        // Save existing settings
        RenderingHints savedHints = g.getRenderingHints();

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Paint border
        g.setColor(UIManager.getColor("TabBackgroundPainter.borderColor"));
        // Shapes extend below the tab height so the bottom corners are never rounded or visible.
        g.fillRoundRect(0, 0, width - 1, height + 4, 6, 6);

        // NORMAL and HOVERED share one gradient shape and differ only in their UIManager colours.
        if (tabState == TabStates.NORMAL || tabState == TabStates.HOVERED) {
            Color top, bottom;
            top = tabState == TabStates.NORMAL ? UIManager.getColor("TabBackgroundPainter.topColorNormal") : UIManager
                    .getColor("TabBackgroundPainter.topColorHovered");
            bottom = tabState == TabStates.NORMAL ? UIManager.getColor("TabBackgroundPainter.bottomColorNormal")
                    : UIManager.getColor("TabBackgroundPainter.bottomColorHovered");

            /*
             * Gradient
             */
            g.setPaint(new LinearGradientPaint(0, 0, 0, GRADIENT_HEIGHT, new float[] { 0, 1 },
                    new Color[] { top, bottom }));

            // Top
            g.fillRoundRect(1, 0, width - 3, height + 3, 6, 6);
        } else if (tabState == TabStates.SELECTED) {
            // Highlight along the top
            g.setColor(UIManager.getColor("TabBackgroundPainter.selectedBarHighlightColor"));
            // The highlight shows as a 1-pixel line above the bar drawn one pixel lower.
            g.fillRoundRect(1, 0, width - 3, height + 3, 6, 6);

            g.setColor(UIManager.getColor("TabBackgroundPainter.selectedBarColor"));
            g.fillRoundRect(1, 1, width - 3, height + 2, 6, 6);

            // Background below the bar
            g.setColor(UIManager.getColor("TabBackgroundPainter.selectedBackgroundColor"));
            // Starting at y 3 covers the rounded bottom of the bar, leaving only its top visible.
            g.fillRect(1, 3, width - 3, height);
        }

        g.setRenderingHints(savedHints);
    }
}
