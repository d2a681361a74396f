/*
 * Adapts the online menu bar for simulation use: the Tools, Insert and Edit menus are each created
 * from their specification with a null second argument, disabled, and given a minimum size of 20
 * by 23 pixels.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.ui.component.menu.MenuItemSpecification;

import java.awt.Dimension;

import javax.swing.JMenu;

public class SimulationMenuBarCreationStrategy extends OnlineMenuBarCreationStrategy {
	@Override
	protected JMenu buildToolsMenu() {
		JMenu menu = createMenu(MetasysMenuSpecification.MENU_TOOLS, null);
        menu.setEnabled(false);
        menu.setMinimumSize(new Dimension(20, 23));
        return menu;
	}

	@Override
	protected JMenu buildInsertMenu() {
		JMenu menu = createMenu(MetasysMenuSpecification.MENU_INSERT, null);
        menu.setEnabled(false);
        menu.setMinimumSize(new Dimension(20, 23));
        return menu;
	}
	
	@Override
	protected JMenu buildEditMenu() {
		JMenu menu = createMenu(MetasysMenuSpecification.MENU_EDIT, null);
        menu.setEnabled(false);
        menu.setMinimumSize(new Dimension(20, 23));
        return menu;
	}
	
    @Override
    protected boolean shouldDisable(MenuItemSpecification menuItem) {
        // Compares by identity, so only the audit viewer specification constant yields true; every
        // other item gets false.
        return MetasysMenuItemSpecification.VIEW_AUDIT_VIEWER == menuItem;
    }
}
