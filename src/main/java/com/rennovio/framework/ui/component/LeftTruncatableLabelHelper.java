package com.rennovio.framework.ui.component;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LeftTruncatableLabelHelper
{
    private static final Logger cat = LogManager.getLogger(LeftTruncatableLabelHelper.class);

    /**
     *
     * If label's text could not be fitted into label's width, the label-text is
     * truncated from left side and left part is replaced by "..." to fit it
     * into label's width.
     *
     * @param g
     *            to determine the minimum width of the text.
     * @param label
     *            the label, which content to be truncated.
     *
     * @return truncated text, or full text, if it does fit into label's
     *         dimension.
     * @see javax.swing.JLabel#getText()
     */
    public String getTruncatedText(JLabel label, Graphics g)
    {
        final String orig = label.getText();
        final int width = label.getWidth();
        String ret = orig;

        final Font font = label.getFont();

        if (font == null)
        {
            cat.debug("No Font in truncatable label, no truncation performed.");
            return ret;
        }
        final FontMetrics fm = label.getFontMetrics(font);

        final double origWidth = fm.getStringBounds(orig, g).getWidth();

        final Insets insets = label.getInsets();
        final int insetsWidth = insets.left + insets.right;

        // Truncation starts only when text plus left and right insets exceed the label width; a
        // zero width (not yet laid out) truncates any non-empty text.
        if (origWidth + insetsWidth > width)
        {
            ret = "...";
            // Grows the kept suffix one character at a time from the right and stops at the first
            // trial that is too wide, so "..." alone is returned when even one character won't
            // fit.
            for (int i = 0; i < orig.length(); i++)
            {
                // With orig "abcdef" and i = 1 the trial is "...ef", always the last i + 1
                // characters.
                final String trial = "..."
                        + orig.substring(orig.length() - i - 1, orig.length());
                final double trialWidth = fm.getStringBounds(trial, g).getWidth();
                if (insetsWidth + trialWidth > width)
                {
                    break;
                }
                ret = trial;
            }
        }
        return ret;
    }
}
