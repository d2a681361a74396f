package com.rennovio.framework.ui.component.help;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Static factory class for creating help button components.
 */

public class HelpButtonFactory {

    /**
     * The icon is loaded once for the class and shared by every button this factory creates.
     */
    private static Icon helpIcon;

    private static int SIZE = 16;

    static
    {
        helpIcon = IconResources.getIcon("common.help");
    }

    /**
     * Creates a borderless jbutton showing the help icon that opens the given
     * help topic when clicked.
     * @param helpTopic
     * @return JButton
     */

    private static JButton createHelpButton(final HelpTopic helpTopic)
    {
        // The button draws only its icon: border, content fill, focus ring and opacity are all
        // switched off so it blends into whatever panel holds it.
        JButton button = new JButton();
        button.setIcon(helpIcon);
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        button.setOpaque(false);
        // A fixed 16 by 16 preferred size keeps the button no larger than the icon.
        button.setPreferredSize(new Dimension(SIZE, SIZE));
        button.setToolTipText(LangStringResources.getString("common.help"));

        // The listener captures the topic, so each button always opens the topic it was created
        // with.
        button.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                openHelpTopic(helpTopic);
            }
        });
        return button;
    }

    /**
     * Creates a new help button given a helpTopic and a background color.  This
     * is exactly the same as createHelpButton except that a background color
     * is set.
     * @param topic
     * @param backgroundColor
     * @return JButton
     */

    public static JButton createHelpButton(final HelpTopic topic, Color backgroundColor) {
        // Because the button is non-opaque with no content fill, the background color set here
        // shows only where a look and feel paints it.
        JButton result = HelpButtonFactory.createHelpButton(topic);
        result.setBackground(backgroundColor);
        return result;
    }

    /**
     * Creates a panel given a helpTopic and a background color that has only
     * a help button on it.  The panel layout is set to FlowLayout.RIGHT, the
     * background color of the panel is set to the color passed in, and already
     * has a JButton on it set to be a help button given the helpTopic.
     * @param topic
     * @param backgroundColor
     * @return JPanel
     */

    public static JPanel createHelpButtonPanel(HelpTopic topic, Color backgroundColor) {
        JPanel panel = new JPanel();
        // Right alignment places the single button at the trailing edge of the panel.
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panel.setBackground(backgroundColor);
        panel.add(HelpButtonFactory.createHelpButton(topic, backgroundColor));
        return panel;
    }

    /**
     * Given a helpTopic, opens the help window.
     * @param topic
     */

    private static void openHelpTopic(HelpTopic topic) {
    	topic.openHelpTopic();
    }
}
