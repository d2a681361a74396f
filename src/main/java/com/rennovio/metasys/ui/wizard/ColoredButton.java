package com.rennovio.metasys.ui.wizard;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.JButton;

/**
 * Implementation of the standard Java button that modifies the way it is painted.
 * <p>
 * Specifically, it draws a colored circle over top of the buttons background rect.
 */
public class ColoredButton extends JButton
{
    /**
     * Placeholder colour; both constructors replace it with the system control colour.
     */
    private Color bgColor = new Color(0x11);

    public ColoredButton()
    {
        super();
        setOverrideBackgroundColor(SystemColor.control);
    }

    public ColoredButton(String _str)
    {
        super(_str);
        setOverrideBackgroundColor(SystemColor.control);
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    public void paint(Graphics g)
    {
        super.paint(g);
        g.setColor(bgColor);
        int x = this.getWidth() / 4;
        int y = this.getHeight() / 4;
        g.fillOval(x, y, this.getWidth() - 2 * x, this.getHeight() - 2 * y);
    }

    /**
     * Changes the background color of the button.
     * 
     * @param _bgColor - new background color
     */
    public void setOverrideBackgroundColor(Color _bgColor)
    {
        bgColor = _bgColor;
        repaint();
    }

    /**
     * Getter for the override background color.
     * 
     * @return Color - current background color
     */
    public Color getOverrideBakgroundColor()
    {
        return bgColor;
    }
}
