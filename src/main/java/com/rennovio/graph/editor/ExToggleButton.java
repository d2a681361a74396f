/*
 * Toggle button that carries data for a toolbar item (a type code, image paths, a UI class, a node
 * type and tooltip text) and can paint a text label centered over its normal look. The stored
 * values are only kept and returned here; paint uses iconText alone.
 */
package com.rennovio.graph.editor;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicButtonUI;

public class ExToggleButton extends JToggleButton {

    protected int type;

    // string to draw on top of button image
    protected String iconText = null;

    protected String imagePath = null;
    protected String nodeImagePath = null;
    protected Class<?> uiClass;
    protected String nodeType;
    protected String tooltip;

    public ExToggleButton(String iconUrl, Class<?> uiClass,
            String tuNodeType, String nodeImageUrl, String tooltip,
            int type) {

        this.imagePath = iconUrl;
        this.uiClass = uiClass;
        this.nodeType = tuNodeType;
        this.nodeImagePath = nodeImageUrl;
        this.tooltip = tooltip;

        this.type = type;

        // Installs the basic button delegate in place of the current look-and-feel one.
        setUI(new BasicButtonUI());
    }

    @Override
    public void paint(Graphics g) {

        // The standard button is painted first, so the text lands on top of it.
        super.paint(g);

        // if this has an icon string on it in addition to an image
        // then draw it now
        if (iconText != null) {

            g.setFont(this.getFont());

            // remember the current color//
            Color previousColor = g.getColor();

            // set font color//
            g.setColor(new Color(0, 0, 0));

            // Metrics of the button's font set above, used to center the text both across and
            // down.
            FontMetrics fm = g.getFontMetrics();

            // the X coordinate//
            int x = (this.getWidth() - fm.stringWidth(iconText)) / 2;

            // the Y coordinate//
            int y = fm.getAscent() - fm.getLeading() - fm.getDescent();
            // Places the baseline so the glyph body sits midway: height 30, ascent 12, leading 0
            // and descent 3 give y = 9, then (30 + 9) / 2 = 19.
            y = (this.getHeight() + y) / 2;

            g.drawString(iconText, x, y);

            // change color back//
            g.setColor(previousColor);
        }

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getNodeImagePath() {
        return nodeImagePath;
    }

    public void setNodeImagePath(String nodeImagePath) {
        this.nodeImagePath = nodeImagePath;
    }

    public Class<?> getUIClass() {
        return uiClass;
    }

    public void setUIClass(Class<?> uiClass) {
        this.uiClass = uiClass;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String tuNodeType) {
        this.nodeType = tuNodeType;
    }

    public String getToolTip() {
        return tooltip;
    }

    /**
     * Stores the text in this field only. The tooltip Swing shows is set through setToolTipText,
     * which this method does not call.
     */
    public void setToolTip(String tip) {
        this.tooltip = tip;
    }

}
