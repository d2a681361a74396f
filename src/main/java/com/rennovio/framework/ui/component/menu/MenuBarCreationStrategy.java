/*
 * Builds a menu bar and its items from specifications, and changes the enablement or visibility
 * that a MenuEnablementDescriptor describes.
 */
package com.rennovio.framework.ui.component.menu;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public interface MenuBarCreationStrategy {
	
	public JMenuBar createMenuBar();
	
	public JMenuItem createMenuItem(MenuItemSpecification itemSpec);
	
	public void setMenuItemEnablement(MenuEnablementDescriptor descriptor);
	
	public void setMenuItemVisible(MenuEnablementDescriptor descriptor);
}
