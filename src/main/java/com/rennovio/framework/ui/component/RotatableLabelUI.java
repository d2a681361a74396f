package com.rennovio.framework.ui.component;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Label UI that paints the label rotated, with width and height swapped.
 */
public class RotatableLabelUI extends BasicLabelUI {

    /**
     * These rectangles are static, so every instance of this UI shares and overwrites them on each
     * paint.
     */
    private static Rectangle paintIconR = new Rectangle();

    private static Rectangle paintTextR = new Rectangle();

    private static Rectangle paintViewR = new Rectangle();

    private static Insets paintViewInsets = new Insets(0, 0, 0, 0);

    /**
     * The rotation belongs to each instance, so every instance paints with the angle passed to its
     * own constructor.
     */
    private final double rotation;

    /**
     * 
     * @param rotation The rotation to apply to the label in radians
     */
    public RotatableLabelUI(double rotation) {
        this.rotation = rotation;
    }

    /**
     * 
     * @param c
     *            JComponent The component over which to calculate the preferred size
     * @return the preferred size with width and height swapped
     */
    @Override
    public Dimension getPreferredSize(JComponent c) {
        Dimension dim = super.getPreferredSize(c);
        // Width and height are swapped because the label is drawn rotated. For example, 100x20
        // becomes 20x100.
        return new Dimension(dim.height, dim.width);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        JLabel label = (JLabel) c;
        String text = label.getText();
        Icon icon = (label.isEnabled()
            ) ? 
            label.getIcon()
            :
            label.getDisabledIcon();

        // There is nothing to paint when the label has neither an icon nor text.
        if ((icon == null) && (text == null)) {
            return;
        }
        FontMetrics fm = g.getFontMetrics();
        paintViewInsets = c.getInsets(paintViewInsets);
        paintViewR.x = paintViewInsets.left;
        paintViewR.y = paintViewInsets.top;
        // The height and width of the component
        // are switched to paint it vertically
        paintViewR.height = c.getWidth() - (paintViewInsets.left + paintViewInsets.right);
        // The view is laid out as if unrotated, so the component's height becomes the text's run
        // length.
        paintViewR.width = c.getHeight()  - (paintViewInsets.top + paintViewInsets.bottom);
        paintIconR.x = paintIconR.y = paintIconR.width = paintIconR.height = 0;
        paintTextR.x = paintTextR.y = paintTextR.width = paintTextR.height = 0;

        String clippedText = layoutCL(
            label, fm, text, icon, paintViewR, paintIconR, paintTextR);

        Graphics2D g2d = (Graphics2D)g;
        AffineTransform orig = g2d.getTransform();
        // The origin moves to the bottom centre, shifted by half the ascent, so the rotated text
        // is centred horizontally.
        g2d.translate(
            (c.getWidth()/2)-(fm.getAscent()/2), 
            (c.getHeight() - c.getInsets().bottom));
        g2d.rotate(-rotation,0,0);

        if (icon != null) {
            icon.paintIcon(c, g, paintIconR.x, paintIconR.y);
        }

        if (text != null && paintViewR.width > 0 && paintViewR.height > 0) {
            // BufferedImage throws IllegalArgumentException when the width or height is 0 or less.
            // This can happen for a label too small for its insets.
            BufferedImage img = new BufferedImage(paintViewR.width, paintViewR.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D gImg = img.createGraphics();
            gImg.setFont(fm.getFont());
            gImg.setColor(g2d.getColor());
            gImg.drawString(clippedText, 0, fm.getAscent()); 
            gImg.dispose();
            g2d.drawImage(img,0,0,null);
        }
        // The original transform is restored so that later painting is not rotated.
        g2d.setTransform(orig);
    }
}
