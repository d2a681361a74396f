package com.rennovio.metasys.ui.laf;

import com.rennovio.framework.ui.JCIColors;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.Painter;
import javax.swing.UIManager;

/*
 * @description Paints scrollbar background
 */
public class ScrollBarBackgroundPainter implements Painter<Object> {

    /**
     * @description ControlStates enumeration for buttons
     */
    public enum ControlStates {
        DISABLED, ENABLED, HOVERED, PRESSED, TRACK
    };

    private ControlStates controlState;
    private boolean       showingGrip;

    /**
     * Constructs a ScrollBarBackgroundPainter object.
     * 
     * @param controlState
     *            The current state of the button
     * @param showingGrip
     *            Flag to show the grip; otherwise, don't show the grip
     */
    public ScrollBarBackgroundPainter(ControlStates controlState, boolean showingGrip) {
        this.controlState = controlState;
        this.showingGrip = showingGrip;
    }

    /**
     * Method to paint the background of the scrollbar. Also handles painting
     * the background with the gradient effect and draws grip if required
     * 
     * @param graphics
     *            The Graphics object used for drawing.
     * @param component
     *            The component being painted.
     * @param width
     *            The width of the painting area.
     * @param height
     *            The height of the painting area.
     */
    public void paint(Graphics2D graphics, Object component, int width, int height)
    {
        // Save the existing settings
        RenderingHints savedRenderingHints = graphics.getRenderingHints();

        // Set the rendering hints for paint
        LAFUtilities.setAntialiasing(graphics);

        // A component that is not a JComponent is painted as enabled.
        boolean enabled = true;
        Color backgroundColor = Color.WHITE;
        Color controlColor = UIManager.getColor("ScrollBar.controlColor");

        // Determine whether the component is enabled
        if (component instanceof JComponent)
        {
            enabled = ((JComponent) component).isEnabled();
        }

        // Paint entire background in a gradient
        if (component instanceof JScrollBar)
        {
            // A gradient needs distinct start and end points, so heights of 1 or less keep the
            // current paint.
            if (height - 1 > 0)
            {
                Color colors[] = new Color[] { graphics.getBackground(), Color.WHITE };
                // The gradient runs top to bottom from the current graphics background to white.
                graphics.setPaint(new LinearGradientPaint(0, 0, 0, height - 1, new float[] { 0, 1 }, colors));
            }
        }
        // If the component isn't a scrollbar, use a solid color
        else
        {
            // This solid colour is only set for components that are not scroll bars.
            graphics.setColor(JCIColors.merge(graphics.getBackground(), Color.WHITE));
        }

        // Handle disabled components
        if (!enabled)
        {
            // Disabled parts keep their RGB and lose 192 of alpha, so they fade.
            backgroundColor = LAFUtilities.adjustColor(backgroundColor, 0, 0, 0, -192);
            controlColor = LAFUtilities.adjustColor(controlColor, 0, 0, 0, -192);
        }

        // Fill the background
        graphics.fillRect(0, 0, width, height);

        // Track should not paint these components
        if (controlState != ControlStates.TRACK)
        {
            Color highlightStartColor = controlColor;

            // Set the correct color for the given state
            if (controlState == ControlStates.PRESSED)
            {
                // Pressed darkens by 32 per channel and hovered lightens by 16.
                highlightStartColor = LAFUtilities.adjustColor(highlightStartColor, -32, -32, -32);
            }
            else if (controlState == ControlStates.HOVERED)
            {
                highlightStartColor = LAFUtilities.adjustColor(highlightStartColor, 16, 16, 16);
            }

            Color midHighlightColor = LAFUtilities.adjustColor(highlightStartColor, -8, -8, -8);
            Color highlightEndColor = LAFUtilities.adjustColor(highlightStartColor, -16, -16, -16);

            if (enabled)
            {
                // Draw the shadow
                graphics.setColor(MetasysColor.SHADOW3);
                // The shadow is offset one pixel right and down from the body at 1,1, and is drawn
                // only when enabled.
                graphics.fillRoundRect(2, 2, width - 2, height - 2, 4, 4);
            }

            graphics.setColor(backgroundColor);
            graphics.fillRoundRect(1, 1, width - 2, height - 2, 4, 4);

            graphics.setColor(highlightEndColor);
            graphics.fillRoundRect(2, 2, width - 4, height - 4, 4, 4);

            // The inner gradient needs enough height to span from y 3 to height - 6, e.g. a height
            // of 10 or more.
            if ((height - 6) > 3)
            {
                Color colors[] = new Color[] { highlightStartColor, midHighlightColor };
                graphics.setPaint(new LinearGradientPaint(0, 3, 0, height - 6, new float[] { 0, 1 }, colors));

                graphics.fillRoundRect(3, 3, width - 6, height - 6, 4, 4);
            }
        }

        // Draw the grip if required
        if (showingGrip)
        {
            // Four lines two pixels apart start at the centre minus 4, so the grip spans about 8
            // pixels around the middle.
            int gripStartX = width / 2 - 4;
            for (int i = 0; i < 4; i++)
            {
                graphics.setColor(MetasysColor.HIGHLIGHT6);
                graphics.drawLine(gripStartX, 4, gripStartX, height - 6);
                graphics.setColor(MetasysColor.SHADOW3);
                graphics.drawLine(gripStartX + 1, 5, gripStartX + 1, height - 5);

                // Increment the position by two for the next line
                gripStartX += 2;
            }
        }

        // Restore hints
        graphics.setRenderingHints(savedRenderingHints);
    }
}
