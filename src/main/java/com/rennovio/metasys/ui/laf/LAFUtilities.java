package com.rennovio.metasys.ui.laf;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JRadioButton;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Helper methods for setting up the look and feel defaults and for common
 * rendering tasks.
 */
public class LAFUtilities
{
    /**
     * Any failure is printed and swallowed, so later steps are skipped and the look and feel
     * starts with partial defaults. A missing properties file throws here, which stops the insets,
     * fonts and behaviors from being defined.
     */
    public static void initializeLAF(final UIDefaults defaults)
    {
        try
        {
            defineJCIColors(defaults);
            defineJCIInsets(defaults);
            defineJCIFonts(defaults);
            defineJCIBehaviors(defaults);

        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }

    private LAFUtilities()
    {
    }

    private static void defineJCIColors(final UIDefaults defaults) throws IOException
    {
        // The system property "LAFProperties" overrides the default file name. The name is
        // resolved relative to the MetasysColor class, in its package.
        final String propertiesFile = System.getProperty("LAFProperties") == null ? "JCILAF.properties" : System
                .getProperty("LAFProperties");
        final Properties properties = new Properties();
        properties.load(MetasysColor.class.getResourceAsStream(propertiesFile));

        for (Object key : properties.keySet())
        {
            // Every property value is read as a color name. Unknown names come back black from
            // MetasysColor.getColor rather than failing.
            defaults.put(key.toString(), MetasysColor.getColor(properties.getProperty(key.toString()).trim()));
        }
    }

    private static void defineJCIInsets(final UIDefaults defaults)
    {
        defaults.put("JCI.noInsets", new Insets(0, 1, 0, 1));
    }

    private static void defineJCIFonts(final UIDefaults defaults)
    {
        defaults.put("JCI.Bold", new Font("Dialog", Font.BOLD, 12));
    }

    private static void defineJCIBehaviors(final UIDefaults defaults)
    {
        defaults.put("Button.defaultButtonFollowsFocus", Boolean.TRUE);
    }

    /**
     * Returns a color that depends on the row number. Can be used to create
     * striped rows.
     * 
     * @param row
     *            the row number.
     * @return the color of the requested table row.
     */
    public static Color getTableRowColor(final int row)
    {
        // Even rows, including row 0, use "Table.alternateRowColor" and odd rows use
        // "Table.rowColor". A negative odd row gives a remainder of -1, so it gets
        // "Table.rowColor".
        return (row % 2 == 0 ? UIManager.getColor("Table.alternateRowColor") : UIManager.getColor("Table.rowColor"));
    }

    /**
     * Sets an empty border of four pixels on each side of the radio button.
     * 
     * @param radioButton
     *            the radio button to update.
     */
    public static void setBorder(final JRadioButton radioButton)
    {
        radioButton.setBorder(new EmptyBorder(4, 4, 4, 4));
    }

    /**
     * Adds the deltas to each channel and clamps the results into 0 to 255. For example, red 250
     * with a delta of +10 gives 255, and red 5 with a delta of -10 gives 0.
     */
    public static Color adjustColor(final Color color,
                                    final int dredDelta,
                                    final int dgreenDelta,
                                    final int dblueDelta,
                                    final int dalphaDelta)
    {
        int red = color.getRed() + dredDelta;
        int green = color.getGreen() + dgreenDelta;
        int blue = color.getBlue() + dblueDelta;
        int alpha = color.getAlpha() + dalphaDelta;

        red = (red > 255 ? 255 : red);
        green = (green > 255 ? 255 : green);
        blue = (blue > 255 ? 255 : blue);
        alpha = (alpha > 255 ? 255 : alpha);

        red = (red < 0 ? 0 : red);
        green = (green < 0 ? 0 : green);
        blue = (blue < 0 ? 0 : blue);
        alpha = (alpha < 0 ? 0 : alpha);

        return new Color(red, green, blue, alpha);
    }

    /**
     * Leaves alpha unchanged.
     */
    public static Color adjustColor(final Color color, final int dredDelta, final int dgreenDelta, final int dblueDelta)
    {
        return LAFUtilities.adjustColor(color, dredDelta, dgreenDelta, dblueDelta, 0);
    }

    /**
     * Configure the graphics object to use anti-aliased rendering.
     * 
     * @param graphics
     *            the graphics object to configure.
     */
    public static void setAntialiasing(final Graphics2D graphics)
    {
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }
}
