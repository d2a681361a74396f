package com.rennovio.metasys.ui.laf;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import javax.swing.JComponent;
import javax.swing.Painter;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * @description Paints spinner buttons. Buttons are either up or down buttons.
 *              Buttons direction is dictated by orientation..
 * 
 */
public class SpinnerButtonBackgroundPainter implements Painter<Object> {

    /**
     * ControlStates enumeration for buttons
     */
    public enum ControlStates {
        DISABLED, ENABLED, HOVERED, PRESSED
    };

    private ControlStates controlState;
    private int orientation;

    /**
     * Constructs the spinner button background painter.
     * 
     * @param controlState
     *            The state of the button.
     * @param orientation
     *            The orientation of the button. SwingConstants.NORTH rounds
     *            the top corners; any other value rounds the bottom corners.
     */
    public SpinnerButtonBackgroundPainter(ControlStates controlState, int orientation) {
        this.orientation = orientation;
        this.controlState = controlState;
    }

    /**
     * Builds the outline of the button background.
     * 
     * @param width
     *            The width of the button.
     * @param height
     *            The height of the button.
     * 
     * @return A GeneralPath that outlines the shape of the of the background
     *         for the button.
     */
    private GeneralPath buildButtonBackgroundPath(double width, double height)
    {
        GeneralPath backgroundPath = new GeneralPath();
        // NORTH rounds the top corners with a radius of 6; any other value rounds the bottom
        // corners.
        if (orientation == SwingConstants.NORTH)
        {
            backgroundPath.moveTo(0, height);
            backgroundPath.lineTo(0, 6);
            // Control points on the corner make the curve hug the corner point.
            backgroundPath.curveTo(0, 0, 0, 0, 6, 0);
            backgroundPath.lineTo(width - 6, 0);
            backgroundPath.curveTo(width, 0, width, 0, width, 6);
            backgroundPath.lineTo(width, height);
            backgroundPath.lineTo(0, height);
            backgroundPath.closePath();
        }
        else
        {
            backgroundPath.moveTo(0, 0);
            backgroundPath.lineTo(width, 0);
            backgroundPath.lineTo(width, height - 6);
            backgroundPath.curveTo(width, height, width, height, width - 6, height);
            backgroundPath.lineTo(6, height);
            backgroundPath.curveTo(0, height, 0, height, 0, height - 6);
            backgroundPath.closePath();
        }
        return backgroundPath;
    }

    /**
     * Draws the background of the spinner button.
     * 
     * @param g
     *            The Graphics2D context to paint with.
     * @param component
     *            The spinner the is being painted.
     * @param width
     *            The width of the button.
     * @param height
     *            The height of the button.
     */
    public void paint(Graphics2D g, Object component, int width, int height)
    {

        RenderingHints savedHints = g.getRenderingHints();

        // Set the rendering hints for paint
        LAFUtilities.setAntialiasing(g);

        // White is used as the clearing colour when the component is not a JComponent.
        Color originalBackground = Color.WHITE;
        Color backgroundColor = UIManager.getColor("Spinner.controlColor");

        boolean enabled = true;

        if (component instanceof JComponent)
        {
            JComponent c = (JComponent) component;
            enabled = c.isEnabled();
            originalBackground = c.getBackground();
        }

        // If the spinner control is disabled, fade out the button.
        if (!enabled)
        {
            // Disabled buttons keep their RGB and lose 192 of alpha.
            backgroundColor = LAFUtilities.adjustColor(backgroundColor, 0, 0, 0, -192);
        }

        Color highlightStartColor = backgroundColor;

        // Set the correct color for the given state
        if (controlState == ControlStates.PRESSED)
        {
            // Pressed darkens by 32 per channel and hovered lightens by 16; the outer border is 64
            // darker.
            highlightStartColor = LAFUtilities.adjustColor(highlightStartColor, -32, -32, -32);
        }
        else if (controlState == ControlStates.HOVERED)
        {
            highlightStartColor = LAFUtilities.adjustColor(highlightStartColor, 16, 16, 16);
        }

        Color borderColor = LAFUtilities.adjustColor(highlightStartColor, -8, -8, -8);
        Color outerBorderColor = LAFUtilities.adjustColor(highlightStartColor, -64, -64, -64);

        // Three shrinking outlines are stacked: full size, 1 smaller, and 4 smaller.
        GeneralPath outerBorderPath = buildButtonBackgroundPath(width, height);
        GeneralPath borderPath = buildButtonBackgroundPath(width - 1, height - 1);
        GeneralPath fillPath = buildButtonBackgroundPath(width - 4, height - 4);

        // Clear out the background first
        g.setColor(originalBackground);
        g.fillRect(0, 0, width, height);

        // Shape
        g.setColor(outerBorderColor);
        g.fill(outerBorderPath);

        // A half-pixel shift centres the 1-pixel-smaller border inside the outer border.
        g.translate(0.5, 0.5);

        g.setColor(borderColor);
        g.fill(borderPath);

        // Together with the earlier 0.5, the fill starts at 2,2, leaving a 2-pixel rim on each
        // side of the 4-smaller path.
        g.translate(1.5, 1.5);

        // Fill with the color for the button's state
        g.setColor(highlightStartColor);
        g.fill(fillPath);

        // Restore to original coordinate system
        g.translate(-2, -2);

        // Restore the original settings
        g.setRenderingHints(savedHints);
    }
}
