package com.rennovio.metasys.ui.laf;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextPaneUI;

/**
 * @description Custom UI for a JtextPane. Sets selection color and empty border
 *              if not already set.
 */
public class MetasysTextPaneUI extends BasicTextPaneUI
{
    /**
     * A factory method which is invoked to create the UI delegate for the
     * specified component, in this case a JTextPane object.
     * 
     * @param component
     *            The component for which the UI is to be created.
     * 
     * @return An instance of MetasysTextPaneUI
     */
    public static ComponentUI createUI(JComponent component)
    {
        // The selection colour and border are set only when null, so values already on the pane
        // are kept.
        if (component instanceof JTextPane)
        {
            JTextPane textPane = (JTextPane) component;

            if (null == textPane.getSelectionColor())
            {
                textPane.setSelectionColor(MetasysColor.ROYAL_BLUE);
            }

            if (null == textPane.getBorder())
            {
                // An empty border of 2 on every side keeps the text 2 pixels from each edge.
                textPane.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            }
        }

        return new MetasysTextPaneUI();
    }
}
