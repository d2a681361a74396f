/*
 * Builds the individual menus for one menu bar variant. Most menus follow one pattern: create the
 * top-level menu from its MetasysMenuSpecification with no parent, build a vector of parent keys
 * naming the path to it, create each item from a MetasysMenuItemSpecification with that vector,
 * add the item, and set a minimum size. The Tools menu nests a submenu from buildN2ToolsMenu,
 * whose items carry a two-key path, then passes itself to buildAdditionalToolsMenu for further
 * entries. Some entries depend on state read while building: Copy and Paste on config service
 * mode, the profile and password items on the logged-in user flag, and Audit Viewer on
 * shouldDisable.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.ui.component.menu.MenuItemSpecification;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.menu.MenuFactory;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Every build method and shouldDisable is protected, so a subclass can replace a single menu or
 * the Audit Viewer rule.
 */
public class N40CIEOnlineMenuBarCreationStrategy extends MetasysMenuBarCreationStrategy {

	protected JMenu buildN2ToolsMenu() {
		/*
		 * N2 Tools menu will have following menu items
		 * 
		 * HVAC Pro
		 * GX Tool
		 * XTM Configurator
		 * DX Commissioning
		 * N2 Device Loader
		 * CCT
		 */
		
		Vector parentMenuKeys = new Vector(1);
		// The submenu itself sits under Tools, so its parent path holds only the Tools key.
		parentMenuKeys.add(MetasysMenuSpecification.MENU_TOOLS_KEY);

		JMenu n2Tools = createMenu(MetasysMenuSpecification.MENU_TOOLS_N2_TOOLS, parentMenuKeys);
		
		// Items inside the submenu list their ancestors outermost first, Tools then N2 Tools, one
		// key per nesting level.
		Vector parentMenuKeys_n2Tools = new Vector(2);
		parentMenuKeys_n2Tools.add(MetasysMenuSpecification.MENU_TOOLS_KEY);
		parentMenuKeys_n2Tools.add(MetasysMenuSpecification.MENU_TOOLS_N2_TOOLS_KEY);
		
		n2Tools.add(createMenuItem(MetasysMenuItemSpecification.N2_TOOLS_HVAC_PRO, parentMenuKeys_n2Tools));

		n2Tools.add(createMenuItem(MetasysMenuItemSpecification.N2_TOOLS_GX_TOOL, parentMenuKeys_n2Tools));

		n2Tools.add(createMenuItem(MetasysMenuItemSpecification.N2_TOOLS_XTM_CONFIGURATOR, parentMenuKeys_n2Tools));
		
		n2Tools.add(createMenuItem(MetasysMenuItemSpecification.N2_TOOLS_DX_COMMISSIONING, parentMenuKeys_n2Tools));
		
		n2Tools.add(createMenuItem(MetasysMenuItemSpecification.N2_TOOLS_N2_DEVICE_LOADER, parentMenuKeys_n2Tools));
		
		n2Tools.add(createMenuItem(MetasysMenuItemSpecification.N2_TOOLS_CCT, parentMenuKeys_n2Tools));
		
		return n2Tools;
	}

	/**
	 * Build and return the Edit menu.
	 */
	protected JMenu buildEditMenu() {
		JMenu editMenu;
		Vector parentMenuKeys;
		JMenuItem menuItem;

		// Top-level menus pass null as their parent key list because nothing encloses them.
		editMenu = createMenu(MetasysMenuSpecification.MENU_EDIT, null);

		parentMenuKeys = new Vector(1);
		parentMenuKeys.add(MetasysMenuSpecification.MENU_EDIT_KEY);

		// Copy and Paste exist only in config service mode. Delete is added in every mode, and its
		// enablement is driven at run time by the navigation frame.
		if (MetasysProperties.serviceModeIsConfig()) {
			menuItem = createMenuItem(MetasysMenuItemSpecification.EDIT_COPY, parentMenuKeys);
			editMenu.add(menuItem);

			menuItem = createMenuItem(MetasysMenuItemSpecification.EDIT_PASTE, parentMenuKeys);
			editMenu.add(menuItem);
		}

		menuItem = createMenuItem(MetasysMenuItemSpecification.EDIT_DELETE_ITEMS, parentMenuKeys);
		editMenu.add(menuItem);

		// The same 20-by-23 minimum size is set on most top-level menus built here.
		editMenu.setMinimumSize(new Dimension(20, 23));

		return editMenu;
	}

	/**
	 * Build and return the Action menu.
	 */
	protected JMenu buildActionMenu() {
		JMenu actionMenu;
		Vector parentMenuKeys;
		JMenuItem menuItem;

		actionMenu = createMenu(MetasysMenuSpecification.MENU_ACTION, null);

		parentMenuKeys = new Vector(1);
		parentMenuKeys.add(MetasysMenuSpecification.MENU_ACTION_KEY);

		menuItem = createMenuItem(MetasysMenuItemSpecification.ACTION_EMPTY, parentMenuKeys);
		// add returns the item it added, so setEnabled(false) applies to ACTION_EMPTY, and that
		// first entry starts out disabled.
		actionMenu.add(menuItem).setEnabled(false);

		menuItem = createMenuItem(MetasysMenuItemSpecification.ACTION_TBD, parentMenuKeys);
		actionMenu.add(menuItem);

		menuItem = createMenuItem(MetasysMenuItemSpecification.ACTION_COMMANDS, parentMenuKeys);
		actionMenu.add(menuItem);

		menuItem = createMenuItem(MetasysMenuItemSpecification.ACTION_MODIFY, parentMenuKeys);
		actionMenu.add(menuItem);

		menuItem = createMenuItem(MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS, parentMenuKeys);
		actionMenu.add(menuItem);

		menuItem = createMenuItem(MetasysMenuItemSpecification.ACTION_REFRESH_CURRENT_TABS, parentMenuKeys);
		actionMenu.add(menuItem);

		menuItem = createMenuItem(MetasysMenuItemSpecification.ACTION_REFRESH_ALL_TABS, parentMenuKeys);
		actionMenu.add(menuItem);

		actionMenu.setMinimumSize(new Dimension(20, 23));

		return actionMenu;
	}

	/**
	 * Build and return the Insert menu.
	 */
	protected JMenu buildInsertMenu() {
		JMenu insertMenu;
		Vector parentMenuKeys;
		JMenuItem menuItem;

		insertMenu = createMenu(MetasysMenuSpecification.MENU_INSERT, null);

		parentMenuKeys = new Vector(1);
		parentMenuKeys.add(MetasysMenuSpecification.MENU_INSERT_KEY);

		menuItem = createMenuItem(MetasysMenuItemSpecification.INSERT_INTEGRATION, parentMenuKeys);
		insertMenu.add(menuItem);

		menuItem = createMenuItem(MetasysMenuItemSpecification.INSERT_FIELD_DEVICE, parentMenuKeys);
		insertMenu.add(menuItem);

		menuItem = createMenuItem(MetasysMenuItemSpecification.INSERT_FIELD_POINT, parentMenuKeys);
		insertMenu.add(menuItem);

		insertMenu.setMinimumSize(new Dimension(20, 23));

		return insertMenu;
	}

	/**
	 * Build and return the Item menu.
	 */
	protected JMenu buildItemMenu() {
		JMenu itemMenu;
		Vector parentMenuKeys;
		JMenuItem menuItem;

		itemMenu = createMenu(MetasysMenuSpecification.MENU_ITEM, null);

		parentMenuKeys = new Vector(1);
		parentMenuKeys.add(MetasysMenuSpecification.MENU_ITEM_KEY);

		menuItem = createMenuItem(MetasysMenuItemSpecification.ITEM_PAGE_SETUP, parentMenuKeys);
		itemMenu.add(menuItem);

		menuItem = createMenuItem(MetasysMenuItemSpecification.ITEM_PRINT_PREVIEW, parentMenuKeys);
		itemMenu.add(menuItem);

		menuItem = createMenuItem(MetasysMenuItemSpecification.ITEM_PRINT, parentMenuKeys);
		itemMenu.add(menuItem);

		itemMenu.setMinimumSize(new Dimension(20, 23));

		return itemMenu;
	}

	/**
	 * Build and return the Query menu.
	 */
	protected JMenu buildQueryMenu() {
		JMenu queryMenu;
		Vector parentMenuKeys;
		JMenuItem menuItem;

		queryMenu = createMenu(MetasysMenuSpecification.MENU_QUERY, null);

		parentMenuKeys = new Vector(1);
		parentMenuKeys.add(MetasysMenuSpecification.MENU_QUERY_KEY);
		
		menuItem = createMenuItem(MetasysMenuItemSpecification.GLOBAL_SEARCH, parentMenuKeys);
		queryMenu.add(menuItem);

		queryMenu.setMinimumSize(new Dimension(20, 23));

		return queryMenu;
	}

	/**
	 * Build and return the Tools menu.
	 */
	protected JMenu buildToolsMenu() {

		JMenu toolsMenu = createMenu(MetasysMenuSpecification.MENU_TOOLS, null);

		Vector parentMenuKeys = new Vector(1);
		parentMenuKeys.add(MetasysMenuSpecification.MENU_TOOLS_KEY);

		JMenuItem userProfileItem = createMenuItem(MetasysMenuItemSpecification.TOOLS_USER_PROFILE, parentMenuKeys);

		JMenuItem changePasswordItem = createMenuItem(MetasysMenuItemSpecification.TOOLS_CHANGE_PASSWORD, parentMenuKeys);

		// Both items are always created and added. When the logged-in-user flag is set they are
		// only disabled, so their menu positions stay the same.
		if (FrameworkProperties.isLoggedInUserActiveDirectory) {
			userProfileItem.setEnabled(false);
			changePasswordItem.setEnabled(false);
		}

		toolsMenu.add(userProfileItem);
		toolsMenu.add(changePasswordItem);

		JMenuItem administratorItem = createMenuItem(MetasysMenuItemSpecification.TOOLS_ADMINISTRATOR, parentMenuKeys);
		toolsMenu.add(administratorItem);

		JMenuItem allItemsOrganizerItem = createMenuItem(MetasysMenuItemSpecification.TOOLS_ALL_ITEMS_ORGANIZER, parentMenuKeys);
		toolsMenu.add(allItemsOrganizerItem);

		// Add a menu separator
		toolsMenu.addSeparator();

		//Build and add the N2 Tools menu
		JMenu n2ToolsMenu = buildN2ToolsMenu();
		// A null result omits the submenu, which lets an override of buildN2ToolsMenu drop it
		// without touching this method.
		if(n2ToolsMenu != null)
			toolsMenu.add(n2ToolsMenu);

		// Build and add additional menus
		toolsMenu = buildAdditionalToolsMenu(toolsMenu, parentMenuKeys);

		return toolsMenu;

	}

	/**
	 * Build and return the View menu.
	 */
	protected JMenu buildViewMenu() {
		JMenu viewMenu;
		JMenuItem menuItem;
		Vector parentMenuKeys;

		viewMenu = createMenu(MetasysMenuSpecification.MENU_VIEW, null);

		parentMenuKeys = new Vector(1);
		parentMenuKeys.add(MetasysMenuSpecification.MENU_VIEW_KEY);

		menuItem = createMenuItem(MetasysMenuItemSpecification.VIEW_SELECTED_ITEM, parentMenuKeys);
		viewMenu.add(menuItem);

		viewMenu.addSeparator();

		menuItem = createMenuItem(MetasysMenuItemSpecification.VIEW_AUDIT_VIEWER, parentMenuKeys);
		// When disabled, the item is turned off both on the component and in MenuFactory's
		// enablement state, so later enablement updates begin from false.
		if (shouldDisable(MetasysMenuItemSpecification.VIEW_AUDIT_VIEWER)) {
			menuItem.setEnabled(false);
			MenuFactory.getInstance().setMenuItemEnablement(MetasysMenuItemSpecification.VIEW_AUDIT_VIEWER, false);
		}
		viewMenu.add(menuItem);

		viewMenu.addSeparator();

		// The panel layout submenu comes from buildPanelLayoutMenu and is added after the second
		// separator.
		JMenu panelLayoutsMenu = buildPanelLayoutMenu();
		viewMenu.add(panelLayoutsMenu);

		viewMenu.setMinimumSize(new Dimension(20, 23));

		return viewMenu;
	}

	/**
	 * Should disable the menu item or not
	 * @param mms MenuItemSpecification
	 * @return boolean
	 *    false
	 */
	protected boolean shouldDisable(MenuItemSpecification mms) {
		// Always false here, so Audit Viewer stays enabled unless a subclass overrides this.
		return false;
	}

	/**
	 * Build and return the "Help" menu.
	 */
	protected JMenu buildHelpMenu() {
		JMenu helpMenu;
		Vector parentMenuKeys;
		JMenuItem menuItem;

		helpMenu = createMenu(MetasysMenuSpecification.MENU_HELP, null);
		parentMenuKeys = new Vector(1);
		parentMenuKeys.add(MetasysMenuSpecification.MENU_HELP_KEY);
		// Help holds a single item, under the path that contains only the Help key.
		menuItem = createMenuItem(MetasysMenuItemSpecification.HELP_ABOUT_METASYS, parentMenuKeys);
		helpMenu.add(menuItem);

		helpMenu.setMinimumSize(new Dimension(20, 23));

		return helpMenu;
	}

}
