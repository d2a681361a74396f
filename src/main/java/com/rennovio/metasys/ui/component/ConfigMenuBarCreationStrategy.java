/*
 * Builds the configuration tool's main menu bar by overriding the menu builders of its parent
 * strategy and adding the submenu builders they call. initializeMenuBar fixes the order of the ten
 * top-level menus. Each builder creates its menu, appends items in display order and returns it,
 * and the Tools and Facility builders nest submenus made by their own helper methods. Items are
 * created with a levels vector naming their enclosing menu keys, one entry for a top-level item
 * and two for a submenu item. The builders are overridable hooks, so a subclass can change one
 * menu without touching the others. Some items depend on static flags that are read at build time.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * <p>
 * ConfigMenuBarCreationStrategy.java
 * </p>
 *
 */
public class ConfigMenuBarCreationStrategy extends MetasysMenuBarCreationStrategy {

    /**
     * Adds the menus to the main menu bar
     */
    @Override
    protected void initializeMenuBar(JMenuBar menuBar) {
        // Menus appear on the bar left to right in call order, so reordering these lines reorders
        // the bar. Each builder is dispatched to the runtime class, so a subclass override changes
        // the menu placed here.
        menuBar.add(buildItemMenu()); //call before buildTools
        menuBar.add(buildEditMenu());
        menuBar.add(buildViewMenu());
        menuBar.add(buildActionMenu());
        menuBar.add(buildInsertMenu());
        menuBar.add(buildToolsMenu());
        menuBar.add(buildFacilityMenu());
        menuBar.add(buildQueryMenu());
        menuBar.add(buildSCTProMenu());
        menuBar.add(buildHelpMenu());
    }

    /**
     * Method Name : buildActionMenu()
     * <p>
     * Desc: build the basic Action menu
     *
     * @return the built menu bar
     */
    @Override
    JMenu buildActionMenu() {
        // The top-level menu itself gets null levels, while all its items share one vector holding
        // only the Action key.
        JMenu actionMenu = createMenu(MetasysMenuSpecification.MENU_ACTION, null);
        Vector actionMenuLevels = new Vector(1);
        actionMenuLevels.add("menuframe.action");
        // JMenu.add returns the inserted item, so this line disables the first entry in place.
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_EMPTY, actionMenuLevels)).setEnabled(false);

        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_DISCOVER_SITE, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_MODIFY, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_DISCOVER_SITE, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_RENAME, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_EXPORT_CAF_FILE, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_EXPORT_ALL_CAF_FILES, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_CCT_SUPERTOOL_COMMISSION_APPLICATION, actionMenuLevels));

        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_IMPORT_SUMMARY_DEF, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_EXPORT_SUMMARY_DEF, actionMenuLevels));

        // Controller template export and import come next, then equipment definition import,
        // export and discovery, as two groups ahead of the separator.
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_SCT_EXPORT_CONTROLLERTEMPLATE, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_SCT_IMPORT_CONTROLLERTEMPLATE, actionMenuLevels));

        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_IMPORT_EQUIPMENT_DEF, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_EXPORT_EQUIPMENT_DEF, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_OPEN_DISCOVERY_EXISTING_EQUIPMENT_DEF, actionMenuLevels));

        actionMenu.addSeparator();
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_REFRESH, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_REFRESH_CURRENT_TABS, actionMenuLevels));
        actionMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_REFRESH_ALL_TABS, actionMenuLevels));

        //Dimensions for LAF
        actionMenu.setMinimumSize(new Dimension(20, 23));
        return actionMenu;
    }

    /**
     * Method Name : buildDatabaseMenu()
     * <p>
     * Desc: build the menu for working with the database
     *
     * @return The Database menu
     */
    protected JMenu buildDatabaseMenu() {

        // The Database submenu is itself an item of Tools, so it is created with the one-entry
        // Tools vector, while its own items use the two-entry vector below.
        Vector databaseMenuLevels = new Vector(1);
        databaseMenuLevels.add("menuframe.tools");
        JMenu databaseMenu = createMenu(MetasysMenuSpecification.MENU_TOOLS_DATABASE, databaseMenuLevels);

        // Sub-items carry the Tools key plus a database key string. The Diagnostics builder
        // instead uses the MENU_TOOLS_DIAGNOSTICS constant as its second level.
        Vector databaseSubMenuLevels = new Vector(2);
        databaseSubMenuLevels.add("menuframe.tools");
        databaseSubMenuLevels.add("menuframe.tools.database");
        // Backup, restore and reindex come first, then import and export, all built with the same
        // two-level vector.
        databaseMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_DATABASE_CREATE_BACKUP, databaseSubMenuLevels));
        databaseMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_DATABASE_RESTORE_BACKUP, databaseSubMenuLevels));
        databaseMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_DATABASE_REINDEX, databaseSubMenuLevels));

        databaseMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_DATABASE_IMPORT, databaseSubMenuLevels));
        databaseMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_DATABASE_EXPORT, databaseSubMenuLevels));

        return databaseMenu;
    }

    /**
     * Method Name : buildDiagnosticsMenu()
     * <p>
     * Desc: Builds the Diagnostics sub menu
     *
     * @return the MenuItem containing the Diagnostics menu
     */
    protected JMenu buildDiagnosticsMenu() {

        // buildToolsMenu reaches this method through dispatch, so a subclass override replaces the
        // whole submenu, as the cloud variant does.
        Vector diagnosticsMenuLevels = new Vector(1);
        diagnosticsMenuLevels.add("menuframe.tools");
        JMenu diagnosticsMenu = createMenu(MetasysMenuSpecification.MENU_TOOLS_DIAGNOSTICS, diagnosticsMenuLevels);

        Vector diagnosticsSubMenuLevels = new Vector(2);
        diagnosticsSubMenuLevels.add("menuframe.tools");
        diagnosticsSubMenuLevels.add(MetasysMenuSpecification.MENU_TOOLS_DIAGNOSTICS);

        diagnosticsMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_DIAGNOSTICS_ARCHIVE_STATS_TOOL, diagnosticsSubMenuLevels));
        diagnosticsMenu.add(createMenuItem(MetasysMenuItemSpecification.VIEW_UPGRADE_LOG, diagnosticsSubMenuLevels));

        diagnosticsMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_DIAGNOSTICS_DEVICE_DISCOVERY, diagnosticsSubMenuLevels));
        diagnosticsMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_DIAGNOSTICS_GET_DEBUG_FILES, diagnosticsSubMenuLevels));

        return diagnosticsMenu;
    }

    /**
     * Method Name : buildInsertMenu()
     * <p>
     * Desc: Builds the Insert menu for the menu bar
     *
     * @return the menu bar for the main frame
     */
    @Override
    protected JMenu buildInsertMenu() {
        // The whole Insert menu starts disabled, so none of its items can be reached until the
        // menu is enabled, even though they are all built now.
        JMenu insertMenu = createMenu(MetasysMenuSpecification.MENU_INSERT, null);
        insertMenu.setEnabled(false);

        Vector insertMenuLevels = new Vector(1);
        insertMenuLevels.add("menuframe.insert");
        // The items share one vector holding only the Insert key. Separators split device and
        // point inserts, folder, control system and object inserts, and the graphic and view
        // inserts.
        insertMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_SITE, insertMenuLevels));
        insertMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_SUPERVISORY_DEVICE, insertMenuLevels));
        insertMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_METASYS_SERVER, insertMenuLevels));

        insertMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_INTEGRATION, insertMenuLevels));
        insertMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_FIELD_DEVICE, insertMenuLevels));
        insertMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_FIELD_POINT, insertMenuLevels));
        insertMenu.addSeparator();
        insertMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_FOLDER, insertMenuLevels));
        insertMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_CONTROL_SYSTEM, insertMenuLevels));
        insertMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_OBJECT, insertMenuLevels));
        insertMenu.addSeparator();
        insertMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_GRAPHIC, insertMenuLevels));
        // The XAML graphic item is added only when this static flag is true at build time, and it
        // then sits between the graphic and trend study items. Changing the flag later does not
        // alter a menu that is already built.
        if (FrameworkProperties.dataRefreshDeviceStateMenu) {
            insertMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_XAML_GRAPHIC, insertMenuLevels));
        }
        insertMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_TREND_STUDY, insertMenuLevels));
        insertMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_NAVIGATION_VIEW, insertMenuLevels));
        insertMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_SUMMARY_DEF_VIEW, insertMenuLevels));

        insertMenu.add(createMenuItem(MetasysMenuItemSpecification.INSERT_SCT_SUMMARY_DEF_VIEW, insertMenuLevels));
        return insertMenu;
    }

    /**
     * Method Name : buildItemMenu()
     * <p>
     * Desc: Build the basic Item menu.
     *
     * @return the built menu bar
     */
    @Override
    JMenu buildItemMenu() {
        JMenu itemMenu = createMenu(MetasysMenuSpecification.MENU_ITEM, null);

        Vector itemMenuLevels = new Vector(1);
        itemMenuLevels.add("menuframe.item");

        // The items share a single-entry vector with the Item key. Two separators set archive
        // handling, item import and export, and printing apart.
        itemMenu.add(createMenuItem(MetasysMenuItemSpecification.ITEM_NEW_ARCHIVE, itemMenuLevels));
        itemMenu.add(createMenuItem(MetasysMenuItemSpecification.ITEM_OPEN_ARCHIVE, itemMenuLevels));
        itemMenu.add(createMenuItem(MetasysMenuItemSpecification.ITEM_CLOSE_ARCHIVE, itemMenuLevels));
        itemMenu.add(createMenuItem(MetasysMenuItemSpecification.ITEM_CREATE_ARCHIVE_COPY, itemMenuLevels));
        itemMenu.add(createMenuItem(MetasysMenuItemSpecification.ITEM_DELETE_ARCHIVE, itemMenuLevels));
        itemMenu.addSeparator();
        itemMenu.add(createMenuItem(MetasysMenuItemSpecification.ITEM_EXPORT_ITEM, itemMenuLevels));
        itemMenu.add(createMenuItem(MetasysMenuItemSpecification.ITEM_IMPORT_ITEM, itemMenuLevels));
        itemMenu.addSeparator();
        itemMenu.add(createMenuItem(MetasysMenuItemSpecification.ITEM_PAGE_SETUP, itemMenuLevels));
        itemMenu.add(createMenuItem(MetasysMenuItemSpecification.ITEM_PRINT_PREVIEW, itemMenuLevels));
        itemMenu.add(createMenuItem(MetasysMenuItemSpecification.ITEM_PRINT, itemMenuLevels));

        // The same 20 by 23 minimum size is set on the Action, Item, View, Query and Tools menus.
        // The Insert, Facility and SCT Pro menus built here leave it unset.
        itemMenu.setMinimumSize(new Dimension(20, 23));
        return itemMenu;
    }

    /**
     * Method Name : buildN2ToolsMenu()
     * <p>
     * Desc:        build the menu for working with N2 tools
     *
     * @return The N2 Tools menu
     */
    protected JMenu buildN2ToolsMenu() {

        // The N2 Tools submenu follows the same two-tier pattern as Database: one entry for the
        // submenu, and two for its three items.
        Vector n2ToolsMenuLevels = new Vector(1);
        n2ToolsMenuLevels.add("menuframe.tools");
        JMenu n2ToolsMenu = createMenu(MetasysMenuSpecification.MENU_TOOLS_N2_TOOLS, n2ToolsMenuLevels);

        Vector n2ToolsSubMenuLevels = new Vector(2);
        n2ToolsSubMenuLevels.add("menuframe.tools");
        n2ToolsSubMenuLevels.add("menuframe.tools.n2tools");
        n2ToolsMenu.add(createMenuItem(MetasysMenuItemSpecification.N2_TOOLS_CCT, n2ToolsSubMenuLevels));

        n2ToolsMenu.add(createMenuItem(MetasysMenuItemSpecification.N2_TOOLS_CCT_SUPERTOOL, n2ToolsSubMenuLevels));
        n2ToolsMenu.addSeparator();

        n2ToolsMenu.add(createMenuItem(MetasysMenuItemSpecification.N2_TOOLS_MAP_EXPORT, n2ToolsSubMenuLevels));

        return n2ToolsMenu;
    }

    /**
     * Method Name : buildQueryMenu()
     * <p>
     * Desc: build the Query menu
     *
     * @return JMenu instance
     */
    @Override
    JMenu buildQueryMenu() {
        // The menu is built disabled, so the global search item cannot be opened from it until it
        // is enabled. The cloud subclass reuses this result and hides it.
        JMenu queryMenu = createMenu(MetasysMenuSpecification.MENU_QUERY, null);
        queryMenu.setEnabled(false);
        Vector queryMenuLevels = new Vector(1);
        queryMenu.add(createMenuItem(MetasysMenuItemSpecification.GLOBAL_SEARCH, queryMenuLevels));
        queryMenu.setMinimumSize(new Dimension(20, 23));

        return queryMenu;
    }

    /**
     * Method Name : buildFacilityMenu()
     * <p>
     * Desc: Builds the Facility menu for the menu bar
     *
     * @return the menu bar for the main frame
     */
    @Override
    protected JMenu buildFacilityMenu() {

        // Facility holds four submenus and one plain item. Each submenu comes from its own
        // builder, so a subclass can replace any one of them.
        JMenu facilityMenu = createMenu(MetasysMenuSpecification.MENU_FACILITY, null);
        Vector facilityMenuLevels = new Vector(1);
        facilityMenu.add(buildFacilitySubmenuPrepareRac());

        // The rapid archive item is the only direct item. It sits second, after the Prepare RAC
        // submenu, and is built with the vector declared above, which has no entries added.
        facilityMenu.add(createMenuItem(MetasysMenuItemSpecification.MENU_FACILITY_RAPID_ARCHIVE, facilityMenuLevels));
        facilityMenu.add(buildFacilitySubmenuMuiConfig());
        facilityMenu.add(buildFacilitySubmenuObjectNames());
        facilityMenu.add(buildFacilitySubmenuPointPreferences());
        return facilityMenu;
    }

    /**
     * Method Name : buildFacilitySubmenuPrepareRac()
     *
     *
     * @return the Prepare RAC sub menu
     */
    protected JMenu buildFacilitySubmenuPrepareRac() {
        // Each Facility submenu builder makes its own two vectors: one with the facility key for
        // the submenu, and one with the facility key plus the submenu's key for its two items.
        Vector facilityMenuLevels = new Vector(1);
        facilityMenuLevels.add("menuframe.facility");
        JMenu facilitySubmenuPrepareRac = createMenu(MetasysMenuSpecification.MENU_FACILITY_PREPARERAC, facilityMenuLevels);
        Vector facilitySubMenuPrepareRacLevels = new Vector(2);
        facilitySubMenuPrepareRacLevels.add("menuframe.facility");
        facilitySubMenuPrepareRacLevels.add("menuFrame.facility.prepareRac");
        facilitySubmenuPrepareRac.add(createMenuItem(MetasysMenuItemSpecification.MENU_FACILITY_PREPARERAC_TEMPLATE, facilitySubMenuPrepareRacLevels));
        facilitySubmenuPrepareRac.add(createMenuItem(MetasysMenuItemSpecification.MENU_FACILITY_PREPARERAC_DEFINITION, facilitySubMenuPrepareRacLevels));
        return facilitySubmenuPrepareRac;
    }

    /**
     * Method Name : buildFacilitySubmenuMuiConfig()
     *
     *
     * @return the MUI configuration sub menu
     */
    protected JMenu buildFacilitySubmenuMuiConfig() {
        Vector facilityMenuLevels = new Vector(1);
        facilityMenuLevels.add("menuframe.facility");
        JMenu facilitySubmenuMuiConfig = createMenu(MetasysMenuSpecification.MENU_FACILITY_MUI, facilityMenuLevels);
        // This follows the same shape as the Prepare RAC builder, with the MUI config key as the
        // second level.
        Vector facilitySubmenuMuiConfigLevels = new Vector(2);
        facilitySubmenuMuiConfigLevels.add("menuframe.facility");
        facilitySubmenuMuiConfigLevels.add("menuframe.facility.muiConfig");
        facilitySubmenuMuiConfig.add(createMenuItem(MetasysMenuItemSpecification.MENU_FACILITY_MUI_SPACES_TREE_EDITOR, facilitySubmenuMuiConfigLevels));
        facilitySubmenuMuiConfig.add(createMenuItem(MetasysMenuItemSpecification.MENU_FACILITY_MUI_EQUIPMENT_DISCOVERY, facilitySubmenuMuiConfigLevels));
        return facilitySubmenuMuiConfig;
    }

    /**
     * Method Name : buildFacilitySubmenuObjectNames()
     *
     *
     * @return the Object Names sub menu
     */
    protected JMenu buildFacilitySubmenuObjectNames() {
        Vector facilityMenuLevels = new Vector(1);
        facilityMenuLevels.add("menuframe.facility");
        JMenu facilitySubmenuObjectNames = createMenu(MetasysMenuSpecification.MENU_FACILITY_OBJECTNAMES, facilityMenuLevels);
        Vector facilitySubmenuObjectNamesLevels = new Vector(2);
        facilitySubmenuObjectNamesLevels.add("menuframe.facility");
        facilitySubmenuObjectNamesLevels.add("menuframe.facility.objectNames");
        // Export comes before import here, as it does in the Point Preferences submenu.
        facilitySubmenuObjectNames.add(createMenuItem(MetasysMenuItemSpecification.MENU_FACILITY_OBJECTNAMES_EXPORT, facilitySubmenuObjectNamesLevels));
        facilitySubmenuObjectNames.add(createMenuItem(MetasysMenuItemSpecification.MENU_FACILITY_OBJECTNAMES_IMPORT, facilitySubmenuObjectNamesLevels));
        return facilitySubmenuObjectNames;
    }

    /**
     * Method Name : buildFacilitySubmenuPointPreferences()
     *
     *
     * @return the Point Preferences sub menu
     */
    protected JMenu buildFacilitySubmenuPointPreferences() {
        Vector facilityMenuLevels = new Vector(1);
        facilityMenuLevels.add("menuframe.facility");
        JMenu facilitySubmenuPointPreferences = createMenu(MetasysMenuSpecification.MENU_FACILITY_POINTPREFERENCES, facilityMenuLevels);
        Vector facilitySubmenuPointPreferencesLevels = new Vector(2);
        facilitySubmenuPointPreferencesLevels.add("menuframe.facility");
        facilitySubmenuPointPreferencesLevels.add("menuframe.facility.pointPreferences");
        facilitySubmenuPointPreferences.add(createMenuItem(MetasysMenuItemSpecification.MENU_FACILITY_POINTPREFERENCES_EXPORT, facilitySubmenuPointPreferencesLevels));
        facilitySubmenuPointPreferences.add(createMenuItem(MetasysMenuItemSpecification.MENU_FACILITY_POINTPREFERENCES_IMPORT, facilitySubmenuPointPreferencesLevels));
        return facilitySubmenuPointPreferences;
    }

    /**
     * Method Name : buildToolsMenu()
     * <p>
     * Desc: build the Tools menu (this can only be called after the Item menu has been inserted)
     *
     * @return The tools menu instance.
     */
    @Override
    protected JMenu buildToolsMenu() {
        // The Javadoc requires the Item menu to be inserted first. initializeMenuBar meets that by
        // adding Item before Tools, so that order must be kept when the bar is reordered.
        JMenu toolsMenu = createMenu(MetasysMenuSpecification.MENU_TOOLS, null);

        Vector toolsMenuLevels = new Vector(1);
        toolsMenuLevels.add("menuframe.tools");

        JMenuItem userProfileItem = createMenuItem(MetasysMenuItemSpecification.TOOLS_USER_PROFILE, toolsMenuLevels);
        JMenuItem changePasswordItem = createMenuItem(MetasysMenuItemSpecification.TOOLS_CHANGE_PASSWORD, toolsMenuLevels);
        // For an Active Directory login both account items are added but disabled, so the
        // positions of later items do not shift.
        if (FrameworkProperties.isLoggedInUserActiveDirectory) {
            userProfileItem.setEnabled(false);
            changePasswordItem.setEnabled(false);
        }

        toolsMenu.add(userProfileItem);
        toolsMenu.add(changePasswordItem);

        toolsMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_ADMINISTRATOR, toolsMenuLevels));
        toolsMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_PREFERENCES, toolsMenuLevels));
        toolsMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_CERTIFICATE_MANAGEMENT, toolsMenuLevels));
        toolsMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_ALL_ITEMS_ORGANIZER, toolsMenuLevels));
        //Menu to select the network interface
        toolsMenu.add(createMenuItem(MetasysMenuItemSpecification.SELECT_NETWORK_INTERFACE, toolsMenuLevels));

        toolsMenu.addSeparator();
        // Database and N2 Tools are nested submenus built by the helpers above. The Diagnostics
        // submenu comes last, just before the hook is applied.
        toolsMenu.add(buildDatabaseMenu());
        toolsMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_LOAD_ARCHIVE, toolsMenuLevels));
        toolsMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_TRUNK_UTILITIES, toolsMenuLevels));
        toolsMenu.add(buildN2ToolsMenu());
        toolsMenu.add(createMenuItem(MetasysMenuItemSpecification.TOOLS_SECURITY_BACKUPRESTORE, toolsMenuLevels));
        // The re-parent item is left out only when MetasysProperties reports device class id 455.
        // For any other id it sits between security backup and Diagnostics.
        if (MetasysProperties.getDevClassId() != 455) {
            toolsMenu.add(createMenuItem(MetasysMenuItemSpecification.ACTION_REPARENT_NAE, toolsMenuLevels));
        }
        toolsMenu.add(buildDiagnosticsMenu());
        //Dimensions for LAF
        toolsMenu.setMinimumSize(new Dimension(20, 23));
        // The method returns whatever buildAdditionalToolsMenu gives back for this menu and the
        // shared Tools vector, so that hook decides the final menu placed on the bar.
        return buildAdditionalToolsMenu(toolsMenu, toolsMenuLevels);
    }

    /**
     * Method Name : buildViewMenu()
     * <p>
     * Desc:            build the View menu
     *
     * @return The view menu created
     */
    @Override
    protected JMenu buildViewMenu() {
        JMenu viewMenu = createMenu(MetasysMenuSpecification.MENU_VIEW, null);
        Vector viewMenuLevels = new Vector(1);
        viewMenuLevels.add("menuframe.view");
        // View items use one vector with the View key. The three viewers, the action queue and
        // change results, and the label and validation entries form separate groups.
        viewMenu.add(createMenuItem(MetasysMenuItemSpecification.VIEW_SELECTED_ITEM, viewMenuLevels));
        viewMenu.add(createMenuItem(MetasysMenuItemSpecification.VIEW_TAILORED_SUMMARY_VIEWER, viewMenuLevels));
        viewMenu.add(createMenuItem(MetasysMenuItemSpecification.VIEW_PARAMETER_SHEET_VIEWER, viewMenuLevels));
        viewMenu.addSeparator();

        viewMenu.add(createMenuItem(MetasysMenuItemSpecification.VIEW_ACTION_Q, viewMenuLevels));

        viewMenu.add(createMenuItem(MetasysMenuItemSpecification.VIEW_CHANGE_RESULTS, viewMenuLevels));
        viewMenu.addSeparator();

        // If createMenuItem yields a JCheckBoxMenuItem, its check mark copies the
        // UserPreferenceManager extended-labels setting at build time. Any other item type keeps
        // its default state.
        JMenuItem ilm = createMenuItem(MetasysMenuItemSpecification.VIEW_ITEM_NAMES, viewMenuLevels);
        //Sets the initial state of the menu item.
        if (ilm instanceof JCheckBoxMenuItem) {
            ((JCheckBoxMenuItem) ilm).setState(UserPreferenceManager.getInstance().getEnableExtendedLabels());
        }
        viewMenu.add(ilm);
        JMenuItem vpl = createMenuItem(MetasysMenuItemSpecification.VIEW_PRODUCT_VERSION_LABELS, viewMenuLevels);
        // The product version labels item is always created selected, regardless of any stored
        // preference.
        vpl.setSelected(true);
        viewMenu.add(vpl);
        viewMenu.add(createMenuItem(MetasysMenuItemSpecification.VIEW_VALIDATION_SETTINGS, viewMenuLevels));
        viewMenu.addSeparator();
        // The panel layout submenu comes from an inherited builder and closes the View menu.
        viewMenu.add(buildPanelLayoutMenu());
        viewMenu.setMinimumSize(new Dimension(20, 23));
        return viewMenu;
    }

    /**
     * This starts from the parent's Help menu and inserts an SCT help item at index 0, so that
     * item appears above all the inherited entries.
     */
    @Override
    protected JMenu buildHelpMenu() {
        JMenu aboutMenu = super.buildHelpMenu();
        // JMenu.insert returns the item it inserted, and that item is passed straight to
        // addHelpToButton on the SCT help object.
        WebWorxHelp.getSctHelp().addHelpToButton(
                aboutMenu.insert(buildHelpMenuItem(MetasysMenuItemSpecification.SCT_HELP), 0));
        return aboutMenu;
    }

    /**
     * method name  : buildSCTProMenu()
     * <p>
     * desc         : Intializes the SCT PRO Menu
     *
     * @return JMenu SCTPRO Menu
     */
    @Override
    protected JMenu buildSCTProMenu() {
        // The SCT Pro menu is created empty, so inserting at index 0 makes the dashboard item its
        // only entry. The item returned by insert is handed to addRedirectToButton on the
        // dashboards link.
        JMenu SCTProMenu = createMenu(MetasysMenuSpecification.MENU_SCT_PRO, null);
        SCTProRedirect.getDashboardsLink().addRedirectToButton(
                SCTProMenu.insert(buildSCTProMenuItem(MetasysMenuItemSpecification.SCT_PRO_DASHBOARD), 0));
        return SCTProMenu;
    }


} // END OF ConfigMenuBarCreationStrategy
