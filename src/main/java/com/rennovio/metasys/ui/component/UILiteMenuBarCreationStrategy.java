/*
 * Builds the Swing menus that make up the UILite client's menu bar by overriding the build hooks
 * of MetasysMenuBarCreationStrategy. Its build methods create a menu from a
 * MetasysMenuSpecification and then add items made by createMenuItem, passing each item a Vector
 * of resource key segments that names its menu path. Some items are disabled or pre-selected when
 * they are built, based on FrameworkProperties flags, the user's preferences and the logged-in
 * user's properties. The Tools menu nests an N2 tools submenu and hands the result to
 * buildAdditionalToolsMenu.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.ui.component.menu.MenuItemSpecification;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Defines the menu structure for the UILite client.
 */
public class UILiteMenuBarCreationStrategy extends MetasysMenuBarCreationStrategy
{
    /**
     * Creates the N2 tools submenu and fills it with six fixed items in order; the submenu itself
     * is created under the one-segment Tools path.
     */
    private JMenu buildN2ToolsMenu()
    {
        Vector path = new Vector(1);
        path.add("menuframe.tools");
        JMenu n2toolsMenu = createMenu(MetasysMenuSpecification.MENU_TOOLS_N2_TOOLS, path);
        
        // The items' path adds the submenu's own key to the Tools key, so each item is addressed
        // two levels deep ("menuframe.tools" then "menuframe.tools.n2tools").
        Vector subPath = new Vector(2);
        subPath.add("menuframe.tools");
        subPath.add("menuframe.tools.n2tools");
        
        n2toolsMenu.add(createMenuItem(MetasysMenuItemSpecification.N2_TOOLS_HVAC_PRO, subPath));
        n2toolsMenu.add(createMenuItem(MetasysMenuItemSpecification.N2_TOOLS_GX_TOOL, subPath));
        n2toolsMenu.add(createMenuItem(MetasysMenuItemSpecification.N2_TOOLS_XTM_CONFIGURATOR, subPath));
        n2toolsMenu.add(createMenuItem(MetasysMenuItemSpecification.N2_TOOLS_DX_COMMISSIONING, subPath));
        n2toolsMenu.add(createMenuItem(MetasysMenuItemSpecification.N2_TOOLS_N2_DEVICE_LOADER, subPath));
        n2toolsMenu.add(createMenuItem(MetasysMenuItemSpecification.N2_TOOLS_CCT, subPath));
        
        return n2toolsMenu;
    }
    
    /**
     * Returns false for any item, whatever its specification.
     */
    boolean shouldDisable(MenuItemSpecification item)
    {
        return false;
    }
    
    @Override
    JMenu buildActionMenu()
    {
        // The top-level menu gets a null path, while its items get the one-segment
        // "menuframe.action" path.
        JMenu menu = createMenu(MetasysMenuSpecification.MENU_ACTION, null);
        Vector path = new Vector(1);
        path.add("menuframe.action");

        JMenuItem item = createMenuItem(MetasysMenuItemSpecification.ACTION_EMPTY, path);
        // JMenu.add returns the item it was given, so this disables the ACTION_EMPTY entry itself;
        // it sits first in the menu but cannot be chosen.
        menu.add(item).setEnabled(false);
        menu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_TBD, path));
        menu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_COMMANDS, path));
        menu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_MODIFY, path));
        menu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION, path));
        menu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION, path));
        menu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_REFRESH_CURRENT_TABS, path));
        menu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_REFRESH_ALL_TABS, path));
        menu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_REFRESH, path));
        // Sets a 20 by 23 pixel minimum size on the menu.
        menu.setMinimumSize(new java.awt.Dimension(20, 23));
        return menu;
    }

    @Override
    JMenu buildInsertMenu()
    {
        JMenu menu = createMenu(MetasysMenuSpecification.MENU_INSERT, null);
        Vector path = new Vector(1);
        path.add("menuframe.insert");
        menu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_OBJECT, path));
        menu.setMinimumSize(new java.awt.Dimension(20, 23));
        return menu;
    }

    @Override
    JMenu buildItemMenu()
    {
        JMenu menu = createMenu(MetasysMenuSpecification.MENU_ITEM, null);
        Vector path = new Vector(1);
        path.add("menuframe.item");
        menu.add(createMenuItem(MetasysMenuItemSpecification.ITEM_PAGE_SETUP, path));
        menu.add(createMenuItem(MetasysMenuItemSpecification.ITEM_PRINT_PREVIEW, path));
        menu.add(createMenuItem(MetasysMenuItemSpecification.ITEM_PRINT, path));
        menu.setMinimumSize(new java.awt.Dimension(20, 23));
        return menu;
    }

    @Override
    JMenu buildQueryMenu()
    {
        JMenu menu = createMenu(MetasysMenuSpecification.MENU_QUERY, null);
        Vector path = new Vector(1);
        path.add("menuframe.query");
        menu.add(createMenuItem(MetasysMenuItemSpecification.QUERY_ALARM_REPORT, path));
        menu.add(createMenuItem(MetasysMenuItemSpecification.QUERY_OFFLINE_REPORT, path));
        menu.add(createMenuItem(MetasysMenuItemSpecification.QUERY_DISABLED_REPORT, path));
        menu.add(createMenuItem(MetasysMenuItemSpecification.QUERY_OVERRIDE_REPORT, path));     
        menu.add(createMenuItem(MetasysMenuItemSpecification.QUERY_SUPERVISORY_OVERRIDE_REPORT, path));
        // The separator keeps the five report queries apart from the global search entries.
        menu.addSeparator();
        menu.add(createMenuItem(MetasysMenuItemSpecification.GLOBAL_SEARCH, path));
        // The item2 variable is reused for the open, save and delete search entries; each is
        // disabled before it is added, so only GLOBAL_SEARCH stays enabled.
        JMenuItem item2 = createMenuItem(MetasysMenuItemSpecification.GLOBAL_SEARCH_OPEN, path);
        item2.setEnabled(false);
        menu.add(item2);

        item2 = createMenuItem(MetasysMenuItemSpecification.GLOBAL_SEARCH_SAVE, path);
        item2.setEnabled(false);
        menu.add(item2);

        item2 = createMenuItem(MetasysMenuItemSpecification.GLOBAL_SEARCH_DELETE, path);
        item2.setEnabled(false);
        menu.add(item2);

        menu.setMinimumSize(new java.awt.Dimension(20, 23));
        return menu;
    }

    @Override
    JMenu buildToolsMenu()    
    {    
        JMenu menu = createMenu(MetasysMenuSpecification.MENU_TOOLS, null);    
        Vector path = new Vector(1);    
        path.add("menuframe.tools");    
        // Both items are built before they are added so they can be disabled first when
        // FrameworkProperties.isLoggedInUserActiveDirectory is set.
        JMenuItem userProfile = createMenuItem(MetasysMenuItemSpecification.TOOLS_USER_PROFILE, path);    
        JMenuItem changePass = createMenuItem(MetasysMenuItemSpecification.TOOLS_CHANGE_PASSWORD, path);    
            
        if(FrameworkProperties.isLoggedInUserActiveDirectory)    
        {    
            userProfile.setEnabled(false);    
            changePass.setEnabled(false);    
        }    
            
        menu.add(userProfile);    
        menu.add(changePass);    
        menu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_ADMINISTRATOR, path));    
        menu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_PREFERENCES, path));    
    
        // The submenu is added only when buildN2ToolsMenu returns a menu; a null result leaves
        // Tools without it.
        JMenu n2ToolsMenu = this.buildN2ToolsMenu();    
            
        if(n2ToolsMenu != null)    
        {    
            menu.add(n2ToolsMenu);    
        }        
            
        // The caller gets whatever buildAdditionalToolsMenu returns for this menu and the
        // "menuframe.tools" path, not necessarily the menu built here.
        return(this.buildAdditionalToolsMenu(menu, path));    
    } 
    
    @Override
    JMenu buildViewMenu()
    {
        JMenu menu = createMenu(MetasysMenuSpecification.MENU_VIEW, null);
        Vector path = new Vector(1);
        path.add("menuframe.view");
        menu.add(createMenuItem(MetasysMenuItemSpecification.VIEW_SELECTED_ITEM, path));
        menu.addSeparator();
        menu.add(createMenuItem(MetasysMenuItemSpecification.VIEW_TREND_VIEWER, path));
        // The scheduled report viewer entry is added but disabled.
        JMenuItem item = createMenuItem(MetasysMenuItemSpecification.VIEW_SCHEDULED_REPORT, path);
        item.setEnabled(false);
        menu.add(item);

        menu.add(createMenuItem(MetasysMenuItemSpecification.VIEW_CHANGE_RESULTS, path));
        menu.add(createMenuItem(MetasysMenuItemSpecification.VIEW_EVENT_VIEWER, path));
        menu.addSeparator();

        JMenuItem itemNames = createMenuItem(MetasysMenuItemSpecification.VIEW_ITEM_NAMES, path);
        // The check state reflects the extended-labels preference at the moment the menu is built;
        // this method does not update it later.
        itemNames.setSelected(UserPreferenceManager.getInstance().getEnableExtendedLabels());
        menu.add(itemNames);
        // The validation labels entry appears only when FrameworkProperties.useMVE is set, so the
        // View menu's item count depends on that flag.
        if(FrameworkProperties.useMVE)
        {
            menu.add(createMenuItem(MetasysMenuItemSpecification.VIEW_VALIDATION_LABELS, path));
        }
        JMenuItem itemAlarmPopUps = createMenuItem(MetasysMenuItemSpecification.VIEW_ALARM_POPUPS, path);
        // The alarm pop-ups entry can be toggled only if the logged-in user's properties allow
        // turning pop-ups off, and it always starts selected. For example, a user who cannot
        // disable pop-ups sees it checked but greyed out.
        itemAlarmPopUps.setEnabled( MetasysProperties.getUser().getUserProperties().getCanDisableAlarmPopUps() );
        itemAlarmPopUps.setSelected( true );
        menu.add(itemAlarmPopUps);
        
        menu.addSeparator();
        // The panel layout submenu goes last, after its own separator.
        menu.add(buildPanelLayoutMenu());
        menu.setMinimumSize(new java.awt.Dimension(20, 23));
        return menu;
    }
}
