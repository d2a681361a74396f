/*
 * Chooses one of several icons by the size of the paint area and draws it centered. getIcon picks
 * the icon and paint places it. With a single icon, that icon is always used, even if it is larger
 * than the area. With several, only icons that fit both dimensions are candidates.
 */
package com.rennovio.metasys.ui.laf;

import java.awt.Graphics2D;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.Painter;

/**
 * The <code>Painter</code> that draws the largest of its icons that fits into
 * the area, centered.
 */
public class IconPainter implements Painter
{
    private List<ImageIcon> icons = null;

    public IconPainter(ImageIcon... icons)
    {
        this.icons = Arrays.asList(icons);
    }

    private ImageIcon getIcon(int width, int height)
    {
        ImageIcon icon = null;

        // With one icon the fit test is skipped, so a too-large icon gets negative offsets below
        // and extends past the area edges.
        if (icons.size() == 1)
        {
            icon = icons.get(0);
        }
        else
        {
            int area = 0;

            for (ImageIcon potential : icons)
            {
                if ((potential.getIconHeight() <= height) && (potential.getIconWidth() <= width))
                {
                    int potentialArea = potential.getIconHeight() * potential.getIconWidth();

                    // Strict greater-than keeps the first of equally sized icons. If none fit, or
                    // the list is empty, null is returned and paint draws nothing.
                    if ((icon == null) || (potentialArea > area))
                    {
                        icon = potential;
                        area = icon.getIconHeight() * icon.getIconWidth();
                    }
                }
            }
        }

        return icon;
    }

    @Override
    public void paint(Graphics2D g, Object object, int width, int height)
    {
        final ImageIcon icon = getIcon(width, height);

        if (icon != null)
        {
            // Example: a 40-pixel-wide area and a 16-pixel-wide icon give x = (40 - 16) / 2 = 12.
            int x = (width - icon.getIconWidth()) / 2;
            int y = (height - icon.getIconHeight()) / 2;
            g.drawImage(icon.getImage(), x, y, icon.getIconWidth(), icon.getIconHeight(), null);
        }
    }
}
