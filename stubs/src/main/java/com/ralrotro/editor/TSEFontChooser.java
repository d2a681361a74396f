// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Lets the user pick a font family, style and size.
 */
public final class TSEFontChooser {

    private TSEFontChooser() {
    }

    /**
     * Returns the chosen font, or null when the user cancels.
     */
    public static Font showDialog(Component owner, String title, Font initial) {
        Font start = initial == null ? new Font("Dialog", Font.PLAIN, 12) : initial;
        JComboBox family = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        family.setSelectedItem(start.getFamily());
        JComboBox style = new JComboBox(new String[] {"Plain", "Bold", "Italic", "Bold Italic"});
        style.setSelectedIndex(start.getStyle());
        JSpinner size = new JSpinner(new SpinnerNumberModel(start.getSize(), 1, 200, 1));
        JPanel panel = new JPanel(new GridLayout(1, 3));
        panel.add(family);
        panel.add(style);
        panel.add(size);
        JPanel outer = new JPanel(new BorderLayout());
        outer.add(panel, BorderLayout.CENTER);
        if (JOptionPane.showConfirmDialog(owner, outer, title, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return null;
        }
        return new Font((String) family.getSelectedItem(), style.getSelectedIndex(), ((Number) size.getValue()).intValue());
    }
}
