/*
 * Builds a reduced variant of the configuration menu bar by overriding four builders of the
 * strategy it extends, while the inherited initializeMenuBar still sets the order of the menus.
 * The Action and Tools menus are rebuilt from scratch with fewer entries, the Diagnostics submenu
 * holds only the upgrade log item, and the Query menu is the parent's menu, hidden. Because this
 * class also overrides buildDiagnosticsMenu, the Tools builder here gets the one-item Diagnostics
 * submenu through ordinary dynamic dispatch.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.FrameworkProperties;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class CloudConfigMenuBarCreationStrategy extends ConfigMenuBarCreationStrategy {

    /**
     * Method Name : buildActionMenu()
     * <p>
     * Desc:        build the basic Action menu
     *
     * @return the built menu bar
     */
    @Override
    JMenu buildActionMenu() {
        // The top-level menu is created with null levels. Its items get a one-entry vector naming
        // the menu key, and submenu items further down get two entries.
        JMenu actionMenu = createMenu(MetasysMenuSpecification.MENU_ACTION, null);
        Vector actionMenuLevels = new Vector(1);
        actionMenuLevels.add("menuframe.action");
        // JMenu.add returns the item it inserted, so setEnabled(false) disables that first entry
        // while it still holds the top slot.
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_EMPTY, actionMenuLevels)).setEnabled(false);
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_DISCOVER_SITE, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_MODIFY, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_RENAME, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_IMPORT_SUMMARY_DEF, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_EXPORT_SUMMARY_DEF, actionMenuLevels));
        actionMenu.addSeparator();
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_REFRESH, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_REFRESH_CURRENT_TABS, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_REFRESH_ALL_TABS, actionMenuLevels));
        //Dimensions for LAF
        actionMenu.setMinimumSize(new Dimension(20, 23));
        return actionMenu;
    }

    /**
     * Method Name : buildQueryMenu()
     * <p>
     * Desc:        build the Query menu, hidden
     *
     * @return JMenu instance
     */
    @Override
    JMenu buildQueryMenu() {
        JMenu queryMenu = super.buildQueryMenu();
        // The parent builds this menu disabled, with a single global search item. Hiding it keeps
        // the Query slot that initializeMenuBar fills, but out of view.
        queryMenu.setVisible(false);
        return queryMenu;
    }

    /**
     * Method Name : buildToolsMenu()
     * <p>
     * Desc: build the Tools menu
     *
     * @return The tools menu instance.
     */
    @Override
    protected JMenu buildToolsMenu() {
        JMenu toolsMenu = createMenu(MetasysMenuSpecification.MENU_TOOLS, null);
        Vector toolsMenuLevels = new Vector(1);
        toolsMenuLevels.add("menuframe.tools");
        JMenuItem userProfileItem = createMenuItem(MetasysMenuItemSpecification.TOOLS_USER_PROFILE, toolsMenuLevels);
        JMenuItem changePasswordItem = createMenuItem(MetasysMenuItemSpecification.TOOLS_CHANGE_PASSWORD, toolsMenuLevels);
        // Both account items are still created and added. For an Active Directory login they are
        // only disabled, so the layout of the menu is the same either way.
        if (FrameworkProperties.isLoggedInUserActiveDirectory) {
            userProfileItem.setEnabled(false);
            changePasswordItem.setEnabled(false);
        }
        toolsMenu.add(userProfileItem);
        toolsMenu.add(changePasswordItem);
        toolsMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_ADMINISTRATOR, toolsMenuLevels));
        toolsMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_ALL_ITEMS_ORGANIZER, toolsMenuLevels));
        toolsMenu.addSeparator();
        toolsMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_LOAD_ARCHIVE, toolsMenuLevels));
        toolsMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_TRUNK_UTILITIES, toolsMenuLevels));
        toolsMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_SECURITY_BACKUPRESTORE, toolsMenuLevels));
        // This call resolves to the override below, so the menu gets the one-item Diagnostics
        // submenu rather than the parent's four-item one.
        toolsMenu.add(buildDiagnosticsMenu());

        //Dimensions for LAF
        toolsMenu.setMinimumSize(new Dimension(20, 23));
        // The menu placed on the bar is whatever buildAdditionalToolsMenu returns when given this
        // menu and the same levels vector.
        return buildAdditionalToolsMenu(toolsMenu, toolsMenuLevels);
    }

    /**
     * Method Name : buildDiagnosticsMenu()
     * <p>
     * Desc:        Builds the Diagnostics sub menu
     *
     * @return the MenuItem containing the Diagnostics menu
     */
    @Override
    protected JMenu buildDiagnosticsMenu() {

        Vector diagnosticsMenuLevels = new Vector(1);
        diagnosticsMenuLevels.add("menuframe.tools");
        JMenu diagnosticsMenu = createMenu(MetasysMenuSpecification.MENU_TOOLS_DIAGNOSTICS, diagnosticsMenuLevels);

        // Items inside the submenu carry two levels: the Tools key and the Diagnostics menu
        // constant.
        Vector diagnosticsSubMenuLevels = new Vector(2);
        diagnosticsSubMenuLevels.add("menuframe.tools");
        diagnosticsSubMenuLevels.add(MetasysMenuSpecification.MENU_TOOLS_DIAGNOSTICS);
        diagnosticsMenu.add(createMenuItem(MetasysMenuItemSpecification.VIEW_UPGRADE_LOG, diagnosticsSubMenuLevels));

        return diagnosticsMenu;
    }
} // END OF CloudConfigMenuBarCreationStrategy
