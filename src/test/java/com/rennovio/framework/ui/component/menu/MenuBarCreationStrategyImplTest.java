/*
 * Builds a menu bar through an anonymous MenuBarCreationStrategyImpl that holds one menu with one
 * item, and shows it in a frame. It then hides and shows that menu through setMenuItemVisible,
 * checking the item's visibility and that the menu's popup stays closed. All of it runs on the
 * Swing event thread.
 */
package com.rennovio.framework.ui.component.menu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.MetasysMenuSpecification;

import java.awt.GraphicsEnvironment;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The menu bar's visibility changes: a top-level menu's items hidden as a whole are shown again
 * when the same menu is asked to be visible.
 */
public class MenuBarCreationStrategyImplTest {

    @Test
    public void topLevelMenuItemsAreShownAgain() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        SwingUtilities.invokeAndWait(() -> {
            MenuBarCreationStrategyImpl strategy = new MenuBarCreationStrategyImpl() {
                // initializeMenuBar is overridden so that the bar holds only this menu and its
                // single item.
                protected void initializeMenuBar(JMenuBar menuBar) {
                    JMenu action = createMenu(MetasysMenuSpecification.MENU_ACTION, null);
                    // The item's path is a one-element Vector holding the menu's key, which places
                    // the item under that menu.
                    Vector path = new Vector(1);
                    path.add(MetasysMenuSpecification.MENU_ACTION_KEY);
                    action.add(createMenuItem(MetasysMenuItemSpecification.ACTION_EMPTY, path));
                    menuBar.add(action);
                }

                public JMenuItem createMenuItem(MenuItemSpecification spec) {
                    return spec.getMenuItem(false);
                }
            };
            JFrame frame = new JFrame();
            frame.setJMenuBar(strategy.createMenuBar());
            frame.pack();
            // The frame is packed and shown so the menu components are realized before their
            // visibility is changed.
            frame.setVisible(true);
            try {
                JMenu action = frame.getJMenuBar().getMenu(0);
                JMenuItem empty = action.getItem(0);

                // A descriptor for the menu with false hides it as a whole, which must hide its
                // item too.
                strategy.setMenuItemVisible(new MenuEnablementDescriptor(MetasysMenuSpecification.MENU_ACTION, false));
                assertFalse(empty.isVisible());

                strategy.setMenuItemVisible(new MenuEnablementDescriptor(MetasysMenuSpecification.MENU_ACTION, true));
                assertTrue(empty.isVisible());
                // shown, not opened: the menu opens when the user picks it
                assertFalse(action.getPopupMenu().isVisible());
            } finally {
                // The frame is disposed in finally, so a failed assertion does not leave a window
                // open.
                frame.dispose();
            }
        });
    }
}
