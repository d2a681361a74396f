/*
 * Builds Swing toolbars and popup menus from an ordered list of key/value resource entries. A
 * located key marks the start, and the "item" and "submenu" entries that follow describe the
 * contents. createToolBar and createPopup locate the key and pass the next index to
 * populateToolbar or populateMenu. Those methods read entries until they reach a key they do not
 * handle, then return where they stopped so parsing can resume from there. Each control's kind,
 * command, tooltip, icons, accelerator and mnemonic come from string resources named after the
 * item's value plus a suffix. Controls with a command get the given listener and are appended to
 * the caller's segments vector, and grouped toggles share ButtonGroups cached in radioControllers.
 */
package com.rennovio.lct;

import com.rennovio.graph.editor.DoublePercentDocument;
import com.rennovio.graph.editor.ExComboBox;
import com.rennovio.graph.editor.ParameterReader;
import com.rennovio.graph.editor.ResourceBundle;
import com.ralrotro.util.TSSystem;

import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * This class provides one place to create buttons and menu items for the toolbar and pop-up menus.
 */
public abstract class ExResourceBundle extends ResourceBundle {

    ParameterReader reader;

    /**
     * Button groups keyed by group name plus a ".button" or ".menu" suffix. getRadioController
     * creates each group on first request and reuses it for every later item of that group, so the
     * toolbar toggles and the menu radio items of one resource group end up in separate groups.
     */
    Hashtable radioControllers = new Hashtable(11, 0.9F);

    /*
     * Overrides the base class to customize the toolbar creation process.
     */
    @Override
    public JToolBar createToolBar(String key, ActionListener target, Vector segments) {
        // locate gives the entry index of the key, and an index at or past size() is treated as
        // not found, which yields null. Items start at the next entry, so the key's own entry only
        // names the toolbar.
        int index = locate(key);
        if (index >= size())
            return null;

        // populate a toolbar panel
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        // Using BoxLayout on the X axis lays controls left to right, and each control stretches
        // only up to its maximum size.
        toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.X_AXIS));
        // The returned index of the first non-item entry is not needed here and is ignored.
        populateToolbar(toolbar, index + 1, target, segments);
        return toolbar;
    }

    /*
     * Populates the toolbar with buttons and separators according to the resource items.
     */
    public int populateToolbar(JToolBar toolbar, int index, ActionListener target, Vector segments) {
        // Get the resource format for tool tips.
        String format = getStringResource("string.tooltipFormat");

        boolean lastIsSeparator = false;
        // Consumes consecutive "item" entries starting at index and stops at the first entry with
        // any other key. That entry's index is returned so callers can continue parsing from
        // there.
        String keyword = (String) getKeyAt(index);

        while ("item".equals(keyword)) // identify a button item
        {
            String groupName = null;

            String name = (String) getValueAt(index);
            // An item with a null or empty value is a separator. Any other value is the name
            // prefix for the button's .group, .checked, .command, .tooltip and .icon* resources.
            boolean isButton = (name != null && name.length() > 0);

            if (isButton) // a button item
            {
                // Combobox contains a list of zoom levels.
                if (name.equals("zoom.comboBox")) {
                    // The value "zoom.comboBox" is a special item: an editable combo of these zoom
                    // captions in this order, which fires "zoomChange" to the target and is not
                    // added to segments.
                    String[] zoomLevels = new String[] { getStringResource("popup.graph.zoom.2000.text"),
                            getStringResource("popup.graph.zoom.1000.text"),
                            getStringResource("popup.graph.zoom.500.text"),
                            getStringResource("popup.graph.zoom.150.text"),
                            getStringResource("popup.graph.zoom.100.text"),
                            getStringResource("popup.graph.zoom.75.text"),
                            getStringResource("popup.graph.zoom.50.text"),
                            getStringResource("popup.graph.zoom.25.text"),
                            getStringResource("popup.graph.zoom.10.text"),
                            getStringResource("popup.graph.zoom.fitInWindow.text") };
                    zoomLevel = new ExComboBox(zoomLevels);

                    // Editable when able to edit zoom level.
                    zoomLevel.setEditable(true);
                    zoomLevel.setActionCommand("zoomChange");
                    zoomLevel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
                    zoomLevel.setPreferredSize(new java.awt.Dimension(95, 25));
                    // Making the maximum size equal to the preferred size stops BoxLayout from
                    // stretching the combo across the toolbar.
                    zoomLevel.setMaximumSize(zoomLevel.getPreferredSize());

                    // Default selection at 'Fit In Window'
                    zoomLevel.setSelectedIndex(zoomLevel.getItemCount() - 1);
                    // The listener is added after the default selection, so selecting the initial
                    // last entry (index 9 of the ten) does not reach the target.
                    zoomLevel.addActionListener(target);

                    // If edit zoom level is supported, user can input his own percent value.
                    zoomLevel.setToolTipText(TSSystem.replace(format, "%TOOLTIP%",
                            getStringResource("popup.graph.zoom.text")));
                    // The cast assumes the combo's editor component is a JTextField. Its document
                    // is replaced, so typed input goes through DoublePercentDocument.
                    JTextField zoomField = (JTextField) zoomLevel.getEditor().getEditorComponent();
                    zoomField.setDocument(new DoublePercentDocument(5000.0));
                    toolbar.add(zoomLevel);

                    // Skip forward
                    keyword = (String) getKeyAt(++index);
                    continue;
                }

                // Get button component and its toggle controller.
                AbstractButton button;
                // A .group string makes a JToggleButton in the group named group + ".button"
                // (group "mode" gives "mode.button"), so only one of them stays selected. A
                // .checked string without a group makes a standalone JToggleButton. Otherwise the
                // item becomes a plain JButton.
                if ((groupName = getStringResource(name + ".group")) != null) // a toggle button
                {
                    button = new JToggleButton();
                    ButtonGroup controller = getRadioController(groupName + ".button");
                    controller.add(button);
                }
                else if (getStringResource(name + ".checked") == null) // a normal button
                    button = new JButton();
                else // a check box button
                    button = new JToggleButton();

                // Because the button does not request focus, keyboard focus stays on the component
                // that had it when the button is clicked.
                button.setRequestFocusEnabled(false);
                // Add restricted external button spacing
                button.setMargin(new java.awt.Insets(1, 1, 2, 1));
                String actionCommand = getStringResource(name + ".command");
                boolean isBixPresent = false;

                boolean isEnabled = true;
                // Edge style and node palette items are unsupported before Java 2.
                if (!TSSystem.isJava2()) {
                    // Only on pre-Java 2 runtimes, names beginning "edge" with text after the
                    // fifth character are flagged. For "edge.dashed", the substring from index 5
                    // is "dashed", which matches. Any name starting "view.nodePalette" is flagged
                    // too.
                    if (name.startsWith("edge") && name.length() > 5) {
                        String space = name.substring(5);

                        isBixPresent = (space.startsWith("thick") || space.startsWith("dotted")
                                || space.startsWith("dashed") || space.startsWith("animated")
                                || space.startsWith("labeled.thick") || space.startsWith("labeled.dotted")
                                || space.startsWith("labeled.dashed") || space.startsWith("labeled.animated"));
                    }
                    else if (name.startsWith("view.nodePalette"))
                        isBixPresent = true;
                }

                // Items with no .command, or flagged above, are disabled. A flagged item that does
                // have a command still gets its listener and still joins segments.
                if (actionCommand == null || isBixPresent) // an unsupported item
                {
                    button.setEnabled(false);
                    isEnabled = false;
                }

                // Only buttons with a command are collected in segments, in toolbar order.
                if (actionCommand != null) {
                    button.setActionCommand(actionCommand);
                    button.addActionListener(target);
                    segments.addElement(button);
                }

                String tooltip = getStringResource(name + ".tooltip");
                if (tooltip != null) {
                    // On JVM 1.3 or later, the tooltip is inserted into string.tooltipFormat in
                    // place of %TOOLTIP%. Older runtimes get the raw text.
                    if (TSSystem.isJVM13orAbove()) {
                        button.setToolTipText(TSSystem.replace(format, "%TOOLTIP%", tooltip));
                    } else {
                        button.setToolTipText(tooltip);
                    }
                }

                toolbar.add(button);

                // Icons are loaded relative to Tomahawk.class, and each state icon is optional and
                // applied only when found. Supplying a selected or disabled icon also turns off
                // content-area filling, so the icon itself shows that state.
                Object obj = getIconResource(name + ".icon.pressed", Tomahawk.class);
                if (obj != null)
                    button.setPressedIcon((ImageIcon) obj);

                obj = getIconResource(name + ".icon.selected", Tomahawk.class);
                if (obj != null) {
                    button.setSelectedIcon((ImageIcon) obj);
                    button.setContentAreaFilled(false);
                }

                obj = getIconResource(name + ".icon.rollover", Tomahawk.class);
                if (obj != null)
                    button.setRolloverIcon((ImageIcon) obj);

                obj = getIconResource(name + ".icon.rollover.selected", Tomahawk.class);
                if (obj != null)
                    button.setRolloverSelectedIcon((ImageIcon) obj);

                obj = getIconResource(name + ".icon.disabled", Tomahawk.class);
                if (obj != null) {
                    button.setDisabledIcon((ImageIcon) obj);
                    button.setContentAreaFilled(false);
                }

                obj = getIconResource(name + ".icon.disabled.selected", Tomahawk.class);
                if (obj != null)
                    button.setDisabledSelectedIcon((ImageIcon) obj);

                // The base icon is set last. Without one, the tooltip text becomes the button
                // label, so the button is not blank.
                obj = getIconResource(name + ".icon", Tomahawk.class);
                if (obj != null)
                    button.setIcon((ImageIcon) obj);
                else if (tooltip != null)
                    button.setText(tooltip);

                // A "paste" button always starts disabled, even when it has a command.
                if ("paste".equals(actionCommand))
                    button.setEnabled(false);
            }
            else
            // a separator item
            {
                if (lastIsSeparator == false) {
                    toolbar.addSeparator();
                }
                else {
                    lastIsSeparator = false;
                }
            }
            // This shared advance covers both buttons and separators; only the zoom combo advances
            // on its own.
            keyword = (String) getKeyAt(++index);
        }
        return index;
    }

    /*
     * Overrides the base class to customize the pop-up creation process.
     */
    @Override
    public JPopupMenu createPopup(String key, ActionListener target, Vector segments) {
        JPopupMenu popup;
        // Same lookup as createToolBar: a key that is not found yields null, and the entries after
        // the key's own entry fill the popup.
        int index = locate(key);
        if (index >= size())
            return null;
        popup = new JPopupMenu();
        String value = (String) getValueAt(index);
        // The popup is named from the key entry's value only when the key is non-empty.
        if (key.length() > 0)
            popup.setName(value);

        // populate a pop-up menu
        populateMenu(popup, ++index, target, segments);
        return popup;
    }

    /*
     * Populates a component with menu items or sub-menus.
     */
    public int populateMenu(JComponent component, int index, ActionListener target, Vector segments) {
        // Reads entries from index onward, adds them to component, and returns the index just past
        // what it consumed. Nesting works by recursion. Example: item a, submenu s, item b, an
        // empty submenu, item c adds a, then menu s holding b, then c.
        while (true) {
            String keyword = (String) getKeyAt(index);
            String name = (String) getValueAt(index);

            if ("submenu".equals(keyword)) // entering a sub-menu
            {
                // A named "submenu" recurses into a new JMenu from the next entry and resumes at
                // the index the recursion returns. An unnamed "submenu" closes the current level.
                boolean isSubMenu = (name != null && name.length() > 0);

                if (isSubMenu) // a real sub-menu
                {
                    String caption = getStringResource(name + ".text");
                    JMenu menu = new JMenu(caption);
                    if (TSSystem.isJava2()) {
                        // Turns off input method support.
                        try {
                            // On Java 2 runtimes, enableInputMethods(false) is called through
                            // reflection. Any failure is swallowed, which leaves the menu at its
                            // default.
                            Method method = menu.getClass().getMethod("enableInputMethods",
                                    new Class[] { Boolean.TYPE });
                            method.invoke(menu, new Object[] { Boolean.FALSE });
                        }
                        catch (Exception ignore) {
                        }
                    }

                    component.add(menu);

                    // Adds a keyboard mnemonic to this sub-menu.
                    caption = getStringResource(name + ".mnemonic");
                    if (caption != null)
                        menu.setMnemonic(caption.charAt(0));

                    // enter this sub-menu
                    index = populateMenu(menu, ++index, target, segments);
                    continue;
                }
                else
                // a dummy sub-menu, delimiting closure
                {
                    // The closing entry is consumed here, so the caller resumes after it.
                    return ++index;
                }
            }

            // Returns on anything that is neither a sub-menu nor an item.
            if (!"item".equals(keyword))
                return index;

            String groupName = null;
            String command = null;

            boolean isItem = (name != null && name.length() > 0);

            if (isItem) // a regular menu item
            {
                String caption = getStringResource(name + ".text");
                JMenuItem item;
                // Radio items share a group named group + ".menu", separate from the ".button"
                // group the toolbar uses for the same name. A .checked string without a group
                // gives a check box item.
                if ((groupName = getStringResource(name + ".group")) != null) // a radio item
                {
                    item = new JRadioButtonMenuItem(caption);
                    ButtonGroup controller = getRadioController(groupName + ".menu");
                    controller.add(item);
                }
                else if (getStringResource(name + ".checked") == null) // a normal item
                    item = new JMenuItem(caption);
                else // a check box item
                    item = new JCheckBoxMenuItem(caption);

                // Turns off input method support.
                if (TSSystem.isJava2()) {
                    try {
                        Method method = item.getClass().getMethod("enableInputMethods",
                                new Class[] { Boolean.TYPE });
                        method.invoke(item, new Object[] { Boolean.FALSE });
                    }
                    catch (Exception ignore) {
                    }
                }

                // Attaches the menu item with an icon.
                Object icon = getIconResource(name + ".icon", Tomahawk.class);
                if (icon != null)
                    item.setIcon((ImageIcon) icon);

                // Get menu item's command and its action listener.
                command = getStringResource(name + ".command");
                boolean isBixPresent1 = false;

                boolean isEnabled = true;
                // Edge style and node palette items are unsupported before Java 2.
                if (!TSSystem.isJava2()) {
                    if (name.startsWith("edge") && name.length() > 5) {
                        String space = name.substring(5);

                        isBixPresent1 = (space.startsWith("thick") || space.startsWith("dotted")
                                || space.startsWith("dashed") || space.startsWith("animated")
                                || space.startsWith("labeled.thick") || space.startsWith("labeled.dotted")
                                || space.startsWith("labeled.dashed") || space.startsWith("labeled.animated"));
                    }
                    else if (name.startsWith("view.nodePalette"))
                        isBixPresent1 = true;
                }

                // Uses the same disabling rule as the toolbar: no command, or an edge or palette
                // name flagged on a pre-Java 2 runtime.
                if (command == null || isBixPresent1) {
                    item.setEnabled(false);
                    isEnabled = false;
                }

                if (command != null) {
                    item.setActionCommand(command);
                    item.addActionListener(target);
                    // Only items with a command join segments.
                    segments.addElement(item);
                }

                // Adds an accelerator key to each menu item.
                icon = getObjectResource(name + ".accelerator");
                // The icon variable is reused to hold the accelerator resource, which is applied
                // only when it is a KeyStroke.
                if (icon instanceof KeyStroke)
                    item.setAccelerator((KeyStroke) icon);

                // Adds a keyboard mnemonic to each menu item.
                caption = getStringResource(name + ".mnemonic");
                // The mnemonic is the first character of the .mnemonic string.
                if (caption != null)
                    item.setMnemonic(caption.charAt(0));

                component.add(item);
            }
            else
            // a separator
            {
                // An item with an empty or null value becomes a separator.
                component.add(new JSeparator());
            }

            // iterate through the remaining items
            ++index;
        }
    }

    /*
     * Returns a radio controller.
     */
    public ButtonGroup getRadioController(String groupName) {
        // Returns the cached group for this exact name, or creates and stores one, so every caller
        // passing the same name shares one ButtonGroup for the bundle's lifetime.
        ButtonGroup controller = (ButtonGroup) radioControllers.get(groupName);
        if (controller == null) {
            controller = new ButtonGroup();
            radioControllers.put(groupName, controller);
        }
        return controller;
    }
}
