/*
 * Builds the menus of the online menu bar by adding items from MetasysMenuItemSpecification
 * constants. Each menu gets a path vector of menu keys, and each item is created with that path.
 * The device class id from MetasysProperties, FrameworkProperties flags and the logged-in user's
 * properties and preferences decide which items are added and whether they start enabled or
 * selected. buildToolsMenu nests the N2 tools submenu and returns the result of the inherited
 * buildAdditionalToolsMenu. shouldDisable is a hook that returns false here.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.ui.component.menu.MenuItemSpecification;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.menu.MenuFactory;
import com.rennovio.metasys.ui.component.preferences.IUserPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class OnlineMenuBarCreationStrategy extends MetasysMenuBarCreationStrategy
{
   //*************************************************************************
   //* BUILD N2 TOOLS MENU
   //*************************************************************************

   protected JMenu buildN2ToolsMenu()
   {
      // path lists the menu keys from the top of the bar down to the menu being built.
      Vector path;
      JMenu newMenu;
      path = new Vector(1);
      path.add("menuframe.tools");

      // Unlike the top-level menus, this submenu is created with a path, since it sits inside the
      // tools menu.
      newMenu = createMenu(MetasysMenuSpecification.MENU_TOOLS_N2_TOOLS, path);

      // The items sit one level deeper than the submenu, so they get a fresh two-key path that
      // ends with the submenu's own key.
      path = new Vector(2);
      path.add("menuframe.tools");
      path.add("menuframe.tools.n2tools");

      // Device class 455 only gets the CCT entry
      if (MetasysProperties.getDevClassId() != 455)
      {
          newMenu.add(createMenuItem(MetasysMenuItemSpecification.N2_TOOLS_HVAC_PRO, path));
          newMenu.add(createMenuItem(MetasysMenuItemSpecification.N2_TOOLS_GX_TOOL, path));
          newMenu.add(createMenuItem(MetasysMenuItemSpecification.N2_TOOLS_XTM_CONFIGURATOR, path));
          newMenu.add(createMenuItem(MetasysMenuItemSpecification.N2_TOOLS_DX_COMMISSIONING, path));
          newMenu.add(createMenuItem(MetasysMenuItemSpecification.N2_TOOLS_N2_DEVICE_LOADER, path));
      }

      // Added whatever the device class, and always as the last entry.
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.N2_TOOLS_CCT, path));
      return newMenu;
   }

   protected JMenu buildActionMenu()
   {
      JMenuItem menuItem;
      Vector path;
      boolean canViewNavTree;
      // Top-level menus are created with a null path; their items use a one-key path naming the
      // menu.
      JMenu newMenu = createMenu(MetasysMenuSpecification.MENU_ACTION, null);
      path = new Vector(1);
      path.add("menuframe.action");

      menuItem = createMenuItem(MetasysMenuItemSpecification.ACTION_EMPTY, path);
      // This placeholder entry starts disabled.
      menuItem.setEnabled(false);
      newMenu.add(menuItem);

      menuItem = createMenuItem(MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE, path);
      // The null check comes first and short-circuits, so with no logged-in user getUserProperties
      // is never called and the item is disabled.
      canViewNavTree = MetasysProperties.getUser() != null && MetasysProperties.getUser().getUserProperties().getCanViewNavTree();
      menuItem.setEnabled(canViewNavTree);
      // MenuFactory is given the same enablement as the item.
      MenuFactory.getInstance().setMenuItemEnablement(MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE, canViewNavTree);
      newMenu.add(menuItem);

      menuItem = createMenuItem(MetasysMenuItemSpecification.ACTION_TBD, path);
      newMenu.add(menuItem);
 
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_COMMANDS, path));
 
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_MODIFY, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION, path));      
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS, path));

      newMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_REFRESH_CURRENT_TABS, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_REFRESH_ALL_TABS, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_REFRESH, path));

      newMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_ANNOTATIONS, path));
 
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_CLEAR_AUDIT_LOG, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_IMPORT_SUMMARY_DEF, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_EXPORT_SUMMARY_DEF, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE, path));
      // Every menu built in this class gets this same 20 by 23 minimum size.
      newMenu.setMinimumSize(new Dimension(20, 23));
      return newMenu;
   }   
   
   protected JMenu buildInsertMenu()
   {
      JMenu newMenu = createMenu(MetasysMenuSpecification.MENU_INSERT, null);
      Vector path = new Vector(1);
      path.add("menuframe.insert");

      newMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_INTEGRATION, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_FIELD_DEVICE, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_FIELD_POINT, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_FOLDER, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_CONTROL_SYSTEM, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_OBJECT, path));

      newMenu.addSeparator();

      newMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_GRAPHIC, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_TREND_STUDY, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_NAVIGATION_VIEW, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_SUMMARY_DEF_VIEW, path));

      newMenu.setMinimumSize(new Dimension(20, 23));

      return newMenu;
   }

   protected JMenu buildItemMenu()
   {
      JMenu newMenu = createMenu(MetasysMenuSpecification.MENU_ITEM, null);
      Vector path = new Vector(1);
      path.add("menuframe.item");

      newMenu.add(createMenuItem(MetasysMenuItemSpecification.ITEM_PAGE_SETUP, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.ITEM_PRINT_PREVIEW, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.ITEM_PRINT, path));
      newMenu.setMinimumSize(new Dimension(20, 23));
      return newMenu;
   }
   
   protected JMenu buildQueryMenu()
   {
      JMenuItem menuItem;
      JMenu newMenu = createMenu(MetasysMenuSpecification.MENU_QUERY, null);
      Vector path = new Vector(1);
      path.add("menuframe.query");
      
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.QUERY_ALARM_REPORT, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.QUERY_OFFLINE_REPORT, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.QUERY_DISABLED_REPORT, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.QUERY_OVERRIDE_REPORT, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.QUERY_SUPERVISORY_OVERRIDE_REPORT, path));       
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.QUERY_TROUBLE_REPORT, path));       
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.QUERY_OUT_OF_SERVICE_REPORT, path)); 
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.QUERY_DORMANT_USER_REPORT, path)); 

      newMenu.addSeparator();
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.GLOBAL_SEARCH, path));    
      
      // The open, save and delete search entries all start disabled.
      menuItem = createMenuItem(MetasysMenuItemSpecification.GLOBAL_SEARCH_OPEN, path);
      menuItem.setEnabled(false);
      newMenu.add(menuItem);      

      menuItem = createMenuItem(MetasysMenuItemSpecification.GLOBAL_SEARCH_SAVE, path);
      menuItem.setEnabled(false);
      newMenu.add(menuItem);

      menuItem = createMenuItem(MetasysMenuItemSpecification.GLOBAL_SEARCH_DELETE, path);
      menuItem.setEnabled(false);
      newMenu.add(menuItem);   
      
      newMenu.addSeparator();
      // The scheduled-report entry is added, disabled, only when isScheduleReportsSupported is
      // true.
      if (isScheduleReportsSupported())
      {
          menuItem = createMenuItem(MetasysMenuItemSpecification.NEW_SCHEDULED_REPORT, path);
          menuItem.setEnabled(false);
          newMenu.add(menuItem);
      }
      
      // When this flag is off, all six entries below are left out; when it is on, each is added
      // disabled.
      if (FrameworkProperties.dataRefreshDeviceStateMenu)
      {
          menuItem = createMenuItem(MetasysMenuItemSpecification.DEVICE_STATES, path);
          menuItem.setEnabled(false);
          newMenu.add(menuItem);
    
          menuItem = createMenuItem(MetasysMenuItemSpecification.CPM_VIEWER, path);
          menuItem.setEnabled(false);
          newMenu.add(menuItem);
    
          menuItem = createMenuItem(MetasysMenuItemSpecification.DR_SHUTDOWN, path);
          menuItem.setEnabled(false);
          newMenu.add(menuItem);
    
          menuItem = createMenuItem(MetasysMenuItemSpecification.DR_DIAGNOSTICS, path);
          menuItem.setEnabled(false);
          newMenu.add(menuItem);
     
          menuItem = createMenuItem(MetasysMenuItemSpecification.MESSENGER_VIEWER, path);
          menuItem.setEnabled(false);
          newMenu.add(menuItem);
    
          menuItem = createMenuItem(MetasysMenuItemSpecification.ROUTED_MSGS, path);
          menuItem.setEnabled(false);
          newMenu.add(menuItem);     
      }    
 
      newMenu.setMinimumSize(new Dimension(20, 23));
      return newMenu;
   }
   
   protected JMenu buildToolsMenu() 
   {
      Vector path;
      JMenu newMenu = createMenu(MetasysMenuSpecification.MENU_TOOLS, null);
      path = new Vector(1);
      path.add("menuframe.tools");
      JMenuItem userProfileMenuItem = createMenuItem(MetasysMenuItemSpecification.TOOLS_USER_PROFILE, path);
      JMenuItem changePasswordMenuItem = createMenuItem(MetasysMenuItemSpecification.TOOLS_CHANGE_PASSWORD, path);
      // For an Active Directory login the change-password entry is still shown but disabled.
      if(FrameworkProperties.isLoggedInUserActiveDirectory)
      {
        changePasswordMenuItem.setEnabled(false);
      }

      newMenu.add(userProfileMenuItem);
      newMenu.add(changePasswordMenuItem);
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_ADMINISTRATOR, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_PREFERENCES, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_ALL_ITEMS_ORGANIZER, path));

      newMenu.addSeparator();
      
      if (FrameworkProperties.useMARS)
      {
         newMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_MARS, path));
      }

      JMenu n2ToolsMenu = buildN2ToolsMenu();
      // buildN2ToolsMenu here never returns null, but the check keeps an override that returns
      // null from adding a null submenu.
      if (n2ToolsMenu != null)
      {
         newMenu.add(n2ToolsMenu);
      }

      // Not offered for device class 455
      if (MetasysProperties.getDevClassId() != 455)
      {
         newMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_REPARENT_NAE, path));
      }

      // The menu returned to the caller is whatever buildAdditionalToolsMenu returns, given the
      // built menu and the tools path.
      return buildAdditionalToolsMenu(newMenu, path);
   }
   
   protected JMenu buildViewMenu()
   {
      Vector path;
      JMenu newMenu = createMenu(MetasysMenuSpecification.MENU_VIEW, null);
      boolean canDisableAlarmPopUps;
      path = new Vector(1);
      path.add("menuframe.view");

      newMenu.add(createMenuItem(MetasysMenuItemSpecification.VIEW_SELECTED_ITEM, path));

      newMenu.addSeparator();
      
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.VIEW_EVENT_VIEWER, path));
      
      JMenuItem viewAuditMenuItem = createMenuItem(MetasysMenuItemSpecification.VIEW_AUDIT_VIEWER, path);
      // Since shouldDisable returns false in this class, the audit viewer stays enabled unless a
      // subclass overrides the hook.
      if(shouldDisable(MetasysMenuItemSpecification.VIEW_AUDIT_VIEWER))
      {
         viewAuditMenuItem.setEnabled(false);
         // MenuFactory's record is updated only when the item is disabled; the enabled case leaves
         // it untouched.
         MenuFactory.getInstance().setMenuItemEnablement(MetasysMenuItemSpecification.VIEW_AUDIT_VIEWER, false);
      }
      
      newMenu.add(viewAuditMenuItem);

      newMenu.addSeparator();

      newMenu.add(createMenuItem(MetasysMenuItemSpecification.VIEW_TREND_VIEWER, path));
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.VIEW_TAILORED_SUMMARY_VIEWER, path));
      if (isScheduleReportsSupported())
      {
          JMenuItem scheduledReportsMenuItem = createMenuItem(MetasysMenuItemSpecification.VIEW_SCHEDULED_REPORT, path);
          scheduledReportsMenuItem.setEnabled(false);
          newMenu.add(scheduledReportsMenuItem);
      }
      
      newMenu.add(createMenuItem(MetasysMenuItemSpecification.VIEW_CHANGE_RESULTS, path));

      newMenu.addSeparator();
      
      JMenuItem itemNamesMenuItem = createMenuItem(MetasysMenuItemSpecification.VIEW_ITEM_NAMES, path);
      IUserPreferenceManager upm = UserPreferenceManager.getInstance();
      // The checked state comes from the user's extended-label preference when the menu is built.
      itemNamesMenuItem.setSelected(upm.getEnableExtendedLabels());
      newMenu.add(itemNamesMenuItem);

      if (FrameworkProperties.useMVE)
      {
         newMenu.add(createMenuItem(MetasysMenuItemSpecification.VIEW_VALIDATION_LABELS, path));
      }
      
      JMenuItem viewAlarmPopupsItem = createMenuItem(MetasysMenuItemSpecification.VIEW_ALARM_POPUPS, path);
      // In simulation mode the enablement is left at its default; otherwise the user's permission
      // to disable alarm pop-ups decides it.
      if (!MetasysProperties.serviceModeIsSimulation())
      {
         canDisableAlarmPopUps = MetasysProperties.getUser().getUserProperties().getCanDisableAlarmPopUps();
         viewAlarmPopupsItem.setEnabled(canDisableAlarmPopUps);
      }
      // The selected state is taken from the preference in every service mode, apart from the
      // enablement above.
      viewAlarmPopupsItem.setSelected(upm.getDefaultEnableAlarmPopUps());
      newMenu.add(viewAlarmPopupsItem);

      newMenu.addSeparator();

      newMenu.add(buildPanelLayoutMenu());

      newMenu.setMinimumSize(new Dimension(20, 23));

      return newMenu;
   }

	/**
	 * True for every device class id except 610; both the query and view menus use it to decide on
	 * the scheduled-report entries.
	 */
	private boolean isScheduleReportsSupported()
	{
		return MetasysProperties.getDevClassId() != 610;
	}
	
  /**
   * Lets the view menu disable an entry; here it returns false for every specification.
   */
  protected boolean shouldDisable(MenuItemSpecification menuItemSpecification)
  {
     return false;
  }
}
