package com.rennovio.graph.editor;

import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * Resources of an editor, kept as an ordered list of key and value rows: strings, icons and the
 * tool bars and pop-up menus, which are blocks of rows opened by a row naming the block and made
 * of "item" rows. A parameter of the editor application, when set, overrides the string of the
 * same key.
 */
public abstract class ResourceBundle extends ListResourceBundle {

    protected ParameterReader parameterReader;

    /**
     * The zoom level box of the tool bar, once a tool bar holding it was made.
     */
    protected ExComboBox zoomLevel;

    public void setParameterReader(ParameterReader reader) {
        parameterReader = reader;
    }

    public ExComboBox getZoomLevel() {
        return zoomLevel;
    }

    /**
     * The number of rows.
     */
    public int size() {
        // Each call asks getContents() afresh.
        return getContents().length;
    }

    /**
     * The index of the first row with the key, or size() when there is none.
     */
    public int locate(String key) {
        Object[][] contents = getContents();
        for (int i = 0; i < contents.length; i++) {
            // The null check falls on the key: a null key throws NullPointerException, while rows
            // with a null key are skipped.
            if (key.equals(contents[i][0])) {
                return i;
            }
        }
        // Returning the length rather than -1 lets callers test index >= size().
        return contents.length;
    }

    /**
     * The key of a row, or null past the last row.
     */
    public Object getKeyAt(int index) {
        Object[][] contents = getContents();
        return index >= 0 && index < contents.length ? contents[index][0] : null;
    }

    /**
     * The value of a row, or null past the last row.
     */
    public Object getValueAt(int index) {
        Object[][] contents = getContents();
        return index >= 0 && index < contents.length ? contents[index][1] : null;
    }

    /**
     * The value of the key, or null when it has none.
     */
    public Object getObjectResource(String key) {
        try {
            // getObject also searches parent bundles before it fails.
            return getObject(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /**
     * The string of the key, taken from the parameters first; null when neither has it.
     */
    public String getStringResource(String key) {
        if (parameterReader != null) {
            String value = parameterReader.getParameter(key);
            // An empty parameter still overrides the bundle; only null falls through to it.
            if (value != null) {
                return value;
            }
        }
        Object value = getObjectResource(key);
        return value == null ? null : value.toString();
    }

    /**
     * The icon whose resource path is the string of the key, found next to the given class; null
     * when there is no such string or resource.
     */
    public ImageIcon getIconResource(String key, Class owner) {
        String path = getStringResource(key);
        if (path == null) {
            return null;
        }
        // Class.getResource reads a path with a leading "/" from the class path root, and any
        // other path relative to the owner's package.
        URL url = owner.getResource(path);
        return url == null ? null : new ImageIcon(url);
    }

    /**
     * Makes a tool bar of the "item" rows after the row with the key: a button per named item,
     * a separator per empty one. Returns null when the key is absent.
     */
    public JToolBar createToolBar(String key, ActionListener target, Vector segments) {
        int index = locate(key);
        if (index >= size()) {
            return null;
        }
        JToolBar toolbar = new JToolBar();
        // The block ends at the first row whose key is not "item", or past the last row, where
        // getKeyAt gives null. For example, the rows "tools", item "open", item "", "other" give
        // one button and one separator.
        for (index++; "item".equals(getKeyAt(index)); index++) {
            // An item value that is not a String throws ClassCastException.
            String name = (String) getValueAt(index);
            if (name == null || name.length() == 0) {
                toolbar.addSeparator();
                continue;
            }
            JButton button = new JButton();
            // Icons are looked up next to the concrete bundle class, not next to this class.
            ImageIcon icon = getIconResource(name + ".icon", getClass());
            if (icon != null) {
                button.setIcon(icon);
            } else {
                // The text is used only when no icon is found; with neither an icon nor a text,
                // the button is blank.
                button.setText(getStringResource(name + ".text"));
            }
            button.setToolTipText(getStringResource(name + ".tooltip"));
            button.setActionCommand(getStringResource(name + ".command"));
            button.addActionListener(target);
            // Segments receive the controls in row order, without the separators.
            if (segments != null) {
                segments.add(button);
            }
            toolbar.add(button);
        }
        return toolbar;
    }

    /**
     * Makes a pop-up menu of the "item" rows after the row with the key: a menu item per named
     * item, a separator per empty one. Returns null when the key is absent.
     */
    public JPopupMenu createPopup(String key, ActionListener target, Vector segments) {
        int index = locate(key);
        if (index >= size()) {
            return null;
        }
        JPopupMenu popup = new JPopupMenu();
        for (index++; "item".equals(getKeyAt(index)); index++) {
            // An item value that is not a String throws ClassCastException.
            String name = (String) getValueAt(index);
            if (name == null || name.length() == 0) {
                popup.addSeparator();
                continue;
            }
            JMenuItem item = new JMenuItem(getStringResource(name + ".text"));
            item.setActionCommand(getStringResource(name + ".command"));
            item.addActionListener(target);
            if (segments != null) {
                segments.add(item);
            }
            popup.add(item);
        }
        return popup;
    }
}
