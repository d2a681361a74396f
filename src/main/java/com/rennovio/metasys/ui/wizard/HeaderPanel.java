package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.ui.IDisposable;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This class is a utility wrapper for the wizard header
 */
public class HeaderPanel extends JPanel implements IDisposable {
    BorderLayout borderLayout1 = new BorderLayout();
    JLabel headerText = new JLabel();

    public HeaderPanel() {
        // Set up the label
        headerText.setFont(new Font("Dialog", 1, 20));
        // This etched border is replaced by the empty border set below.
        headerText.setBorder(BorderFactory.createEtchedBorder());
        headerText.setHorizontalAlignment(SwingConstants.CENTER);
        headerText.setText("");
        // set up the panel
        this.setLayout(borderLayout1);
        this.add(headerText, BorderLayout.CENTER);
        // Replaces the etched border, leaving four pixels of padding on each side.
        headerText.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    }

    /**
     * This method sets the header text
     */
    public void setHeaderText(String text) {
        // The label colors are copied on each call so they follow the panel's current colors.
        headerText.setBackground(this.getBackground());
        headerText.setForeground(this.getForeground());
        headerText.setText(text);
    }

    public void cleanUp() {
        // Only removes the child components; the label field keeps its reference.
        this.removeAll();
    }
}
