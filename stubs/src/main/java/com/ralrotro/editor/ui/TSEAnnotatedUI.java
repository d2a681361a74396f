// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.ui;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * A UI that writes the owner's text.
 */
public class TSEAnnotatedUI extends TSEObjectUI {

    public static final int JUSTIFY_LEFT = 0;
    public static final int JUSTIFY_CENTER = 1;
    public static final int JUSTIFY_RIGHT = 2;

    private TSEFont font = new TSEFont(new Font("Dialog", Font.PLAIN, 12));
    private TSEColor textColor = TSEColor.black;
    private TSEColor fillColor = TSEColor.white;
    private int justification = JUSTIFY_CENTER;
    private double textOffsetX;
    private double textOffsetY;
    private int textWidth;
    private int textHeight;

    public TSEFont getDefaultFont() {
        return new TSEFont(new Font("Dialog", Font.PLAIN, 12));
    }

    /**
     * The size the text needs, without margins.
     */
    public double getTightWidth() {
        updateTextWidthAndHeight();
        return textWidth;
    }

    public double getTightHeight() {
        updateTextWidthAndHeight();
        return textHeight;
    }

    public TSEFont getFont() {
        return font;
    }

    public void setFont(TSEFont font) {
        this.font = font;
        updateTextWidthAndHeight();
    }

    /**
     * The font at the size it has on the device at the transform's scale.
     */
    public Font getScaledFont(TSTransform transform) {
        Font f = font.getFont();
        double scale = transform == null ? 1 : transform.getScaleX();
        return f.deriveFont((float) Math.max(1, f.getSize2D() * scale));
    }

    public TSEColor getFillColor() {
        return fillColor;
    }

    public void setFillColor(TSEColor fillColor) {
        this.fillColor = fillColor;
    }

    public TSEColor getTextColor() {
        return textColor;
    }

    public void setTextColor(TSEColor textColor) {
        this.textColor = textColor;
    }

    public int getJustification() {
        return justification;
    }

    public void setJustification(int justification) {
        this.justification = justification;
    }

    public double getTextOffsetX() {
        return textOffsetX;
    }

    public double getTextOffsetY() {
        return textOffsetY;
    }

    public void setTextOffset(double x, double y) {
        textOffsetX = x;
        textOffsetY = y;
    }

    public String getText() {
        if (getOwner() instanceof TSESolidObject) {
            return ((TSESolidObject) getOwner()).getText();
        }
        return getOwner() == null || getOwner().getTag() == null ? null : getOwner().getTag().toString();
    }

    /**
     * Measures the text at scale 1; several lines are stacked.
     */
    protected void updateTextWidthAndHeight() {
        updateTextWidthAndHeight(getText());
    }

    protected void updateTextWidthAndHeight(String text) {
        FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(font.getFont());
        textWidth = 0;
        textHeight = 0;
        if (text != null) {
            String[] lines = text.split("\n", -1);
            for (int i = 0; i < lines.length; i++) {
                textWidth = Math.max(textWidth, fm.stringWidth(lines[i]));
            }
            textHeight = fm.getHeight() * lines.length;
        }
    }

    public int getTextWidth() {
        return textWidth;
    }

    public int getTextHeight() {
        return textHeight;
    }

    /**
     * Writes the text inside the owner's bounds, one line under the other.
     */
    public void drawText(TSEGraphics g) {
        String text = getText();
        if (text == null || text.length() == 0) {
            return;
        }
        TSTransform t = g.getTSTransform();
        Rectangle r = t.boundsToDevice(getBounds());
        g.setFont(getScaledFont(t));
        g.setColor(textColor);
        FontMetrics fm = g.getFontMetrics();
        String[] lines = text.split("\n", -1);
        int y = r.y + (r.height - fm.getHeight() * lines.length) / 2 + fm.getAscent()
            - t.heightToDevice(textOffsetY);
        for (int i = 0; i < lines.length; i++) {
            int w = fm.stringWidth(lines[i]);
            int x;
            if (justification == JUSTIFY_LEFT) {
                x = r.x;
            } else if (justification == JUSTIFY_RIGHT) {
                x = r.x + r.width - w;
            } else {
                x = r.x + (r.width - w) / 2;
            }
            g.drawString(lines[i], x + t.widthToDevice(textOffsetX), y);
            y += fm.getHeight();
        }
    }

    public void draw(TSEGraphics g) {
        drawText(g);
    }
}
