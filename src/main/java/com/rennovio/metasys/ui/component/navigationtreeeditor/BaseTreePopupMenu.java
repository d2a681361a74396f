package com.rennovio.metasys.ui.component.navigationtreeeditor;

import java.util.HashMap;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The popup menu for the context menus of items in the tree.
 *
 * 
 */
public class BaseTreePopupMenu extends JPopupMenu implements IActionStateListener {

	// map of menu items
	private HashMap<Action, JMenuItem> menuItems = new HashMap<Action, JMenuItem>();

	/**
	 * IActionStateListener call back
	 */
	public void onEnabledChange(Action action, boolean isEnabled) {
		JMenuItem menuItem = menuItems.get(action);
		// Actions that have no item in this menu are ignored.
		if (menuItem != null) {
			menuItem.setEnabled(isEnabled);
		}
	}

	/**
	 * Add a menu item.
	 * 
	 * @param action
	 *            the associated action
	 * @param menuItem
	 *            the menu item to add
	 */
	public void addMenuItem(Action action, JMenuItem menuItem) {
		// Adding a second item for the same action replaces it in the map, but both items stay in
		// the menu.
		menuItems.put(action, menuItem);
		add(menuItem);
	}

}
