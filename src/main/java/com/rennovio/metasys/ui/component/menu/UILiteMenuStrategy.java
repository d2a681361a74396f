/*
 * Builds the menu configuration for one menu strategy. It fills two per-object-type tables through
 * helpers inherited from MenuStrategy: one lists the items offered at the mouse position, and the
 * other lists the items that are active. A separate method removes view-only navigation entries
 * from the context and action menus. The constructor fills the active feature table, then the
 * mouse position table, then calls debugItems. Many object types receive another type's entries
 * through the duplicate helpers, so each source key is filled before any key is copied from it.
 * The class declares no fields; all table and menu state belongs to the base class.
 */
package com.rennovio.metasys.ui.component.menu;

import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.MetasysMenuSpecification;

/**
 * UILiteMenuStrategy is a concrete implementation of the abstract class MenuStrategy.
 * 
 * This strategy sets up the mouse position and active feature tables for the
 * supported object types. The "View", "Event" and "Audit" actions and the query
 * menu can be removed from the menus with removeNavViewOnlyItems.
 *
 */
public class UILiteMenuStrategy extends MenuStrategy {

    /**
     * The constructor initializes the table of properties that are valid for this
     * strategy.
     */
    UILiteMenuStrategy() {
        // Java runs the base constructor first. The three calls below are overridable and run
        // during construction, so an override in a further subclass would run before that
        // subclass's own fields are initialised.
        super();
        // Neither of the two fill methods reads the other's table, so their relative order does
        // not change what either one adds.
        setActiveFeatureTable();
        setMousePositionTable();
        // debugItems is called last, so it runs against both finished tables.
        debugItems();
    }

    /**
     * Removes the View, Event and Audit actions from both the context menu and the action menu,
     * one pair of calls per action so the two menus stay in step. MENU_QUERY comes from
     * MetasysMenuSpecification rather than the item specification, and it is removed from the
     * context menu alone, so the action menu keeps any query entry it has. Only the menus returned
     * by getContextMenu and getActionMenu are changed; the two tables filled below are not
     * touched.
     */
    @Override
    public void removeNavViewOnlyItems() {
        getContextMenu().remove(MetasysMenuItemSpecification.ACTION_VIEW);
        getActionMenu().remove(MetasysMenuItemSpecification.ACTION_VIEW);

        getContextMenu().remove(MetasysMenuItemSpecification.ACTION_EVENT);
        getActionMenu().remove(MetasysMenuItemSpecification.ACTION_EVENT);

        getContextMenu().remove(MetasysMenuItemSpecification.ACTION_AUDIT);
        getActionMenu().remove(MetasysMenuItemSpecification.ACTION_AUDIT);

        getContextMenu().remove(MetasysMenuSpecification.MENU_QUERY);
    }

    /**
     * Fills the mouse position table by adding item lists for a few base object types and then
     * duplicating those lists onto related types. Items are added one call at a time, and
     * SEPARATOR is added like any other entry. For N50_KEY the separator sits between the six
     * action items and the seven query reports.
     */
    @Override
    public void setMousePositionTable() {

        // N50_KEY is the source for most of the duplicate calls that follow, so all fourteen of
        // its entries must be added before those calls.
        addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
        addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
        addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.VIEW_EVENT_VIEWER);
        addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
        addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.SEPARATOR);
        addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.QUERY_ALARM_REPORT);
        addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.QUERY_OFFLINE_REPORT);
        addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.QUERY_DISABLED_REPORT);
        addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.QUERY_OVERRIDE_REPORT);
        addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.QUERY_SUPERVISORY_OVERRIDE_REPORT);
        addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.QUERY_TROUBLE_REPORT);
        addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.QUERY_OUT_OF_SERVICE_REPORT);

        // Each duplicate call names the target key first and the source key second, and every
        // source used here has already been filled above it.
        duplicateMousePositionMapping(NIE_KEY, N50_KEY);
        duplicateMousePositionMapping(N55_SMARC_KEY, N50_KEY);
        duplicateMousePositionMapping(NAE45_KEY, N50_KEY);
        duplicateMousePositionMapping(NAE45_SMARC_KEY, N50_KEY);
        // NAE35_KEY takes its entries from NAE45_KEY rather than N50_KEY, so it depends on the
        // NAE45_KEY duplicate above having run first. The SMARC variant follows the same chain
        // through NAE45_SMARC_KEY.
        duplicateMousePositionMapping(NAE35_KEY, NAE45_KEY);
        duplicateMousePositionMapping(NAE35_SMARC_KEY, NAE45_SMARC_KEY);

        // The NAE45 L variants copy from their NAE45 counterparts, so they end up with N50_KEY's
        // list two steps removed.
        duplicateMousePositionMapping(NAE45_L_KEY, NAE45_KEY);
        duplicateMousePositionMapping(NAE45_1L_SMARC_KEY, NAE45_SMARC_KEY);

        duplicateMousePositionMapping(NCE25_KEY, N50_KEY);
        duplicateMousePositionMapping(PC_NAE_KEY, N50_KEY);
        // PC_NIE_KEY copies from NIE_KEY, which holds N50_KEY's list by this point because its
        // duplicate call came earlier.
        duplicateMousePositionMapping(PC_NIE_KEY, NIE_KEY);

        // The trunk list holds N50_KEY's first six actions without VIEW_EVENT_VIEWER, giving five
        // items, then a trailing SEPARATOR with nothing after it and no query reports.
        addMousePositionMapping(N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
        addMousePositionMapping(N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
        addMousePositionMapping(N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addMousePositionMapping(N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addMousePositionMapping(N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
        addMousePositionMapping(N1_TRUNK_KEY, MetasysMenuItemSpecification.SEPARATOR);

        // N2_TRUNK_KEY and both integration keys reuse the six-entry trunk list, trailing
        // separator included.
        duplicateMousePositionMapping(N2_TRUNK_KEY, N1_TRUNK_KEY);
        duplicateMousePositionMapping(LON_INTEGRATION_KEY, N1_TRUNK_KEY);
        duplicateMousePositionMapping(XL5K_INTEGRATION_KEY, N1_TRUNK_KEY);

        // Controllers get the same five actions as the trunk, but without the separator.
        addMousePositionMapping(N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
        addMousePositionMapping(N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
        addMousePositionMapping(N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addMousePositionMapping(N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addMousePositionMapping(N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        // The navigation view key gets a single entry, ACTION_VIEW.
        addMousePositionMapping(NAV_VIEW_KEY, MetasysMenuItemSpecification.ACTION_VIEW);

        // Trend studies get view, locate and the two annotation items, with no Commands entry.
        addMousePositionMapping(TRENDSTUDY_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
        addMousePositionMapping(TRENDSTUDY_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
        addMousePositionMapping(TRENDSTUDY_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addMousePositionMapping(TRENDSTUDY_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        addMousePositionMapping(USER_NAV_VIEW_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
        addMousePositionMapping(USER_NAV_VIEW_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);

        addMousePositionMapping(SUM_DEF_VIEW_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
        addMousePositionMapping(SUM_DEF_VIEW_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);

        addMousePositionMapping(FOLDER_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
        addMousePositionMapping(FOLDER_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);

        // For both graphic keys, LOCATE_IN_TREE is added after the two annotation items, whereas
        // most other keys list it second.
        addMousePositionMapping(GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
        addMousePositionMapping(GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addMousePositionMapping(GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
        addMousePositionMapping(GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);

        addMousePositionMapping(XAML_GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
        addMousePositionMapping(XAML_GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addMousePositionMapping(XAML_GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
        addMousePositionMapping(XAML_GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);

        // Calendar and schedule are the only keys here given ACTION_MODIFY. They list the same six
        // items, but with the two annotation entries in opposite order.
        addMousePositionMapping(CALENDAR_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
        addMousePositionMapping(CALENDAR_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
        addMousePositionMapping(CALENDAR_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addMousePositionMapping(CALENDAR_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
        addMousePositionMapping(CALENDAR_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addMousePositionMapping(CALENDAR_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        addMousePositionMapping(SCHEDULE_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
        addMousePositionMapping(SCHEDULE_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
        addMousePositionMapping(SCHEDULE_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addMousePositionMapping(SCHEDULE_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
        addMousePositionMapping(SCHEDULE_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
        addMousePositionMapping(SCHEDULE_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);

        addMousePositionMapping(SITE_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
        addMousePositionMapping(SITE_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
        addMousePositionMapping(SITE_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addMousePositionMapping(SITE_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addMousePositionMapping(SITE_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        // ADS_KEY has VIEW_EVENT_VIEWER as N50_KEY does, but no Commands entry. The two ADS L keys
        // below copy this five-item list.
        addMousePositionMapping(ADS_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
        addMousePositionMapping(ADS_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
        addMousePositionMapping(ADS_KEY, MetasysMenuItemSpecification.VIEW_EVENT_VIEWER);
        addMousePositionMapping(ADS_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addMousePositionMapping(ADS_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        duplicateMousePositionMapping(ADS_L_E_KEY, ADS_KEY);
        duplicateMousePositionMapping(ADS_L_A_KEY, ADS_KEY);

        // AV_KEY's five items must be added before the default key is duplicated from it further
        // down.
        addMousePositionMapping(AV_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
        addMousePositionMapping(AV_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
        addMousePositionMapping(AV_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addMousePositionMapping(AV_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addMousePositionMapping(AV_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        // Each of the three GIO category keys gets the same five items as AV_KEY, added one call
        // at a time rather than through a duplicate call.
        addMousePositionMapping(VIEW_GIO_CATEGORY_INPUTS_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
        addMousePositionMapping(VIEW_GIO_CATEGORY_INPUTS_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
        addMousePositionMapping(VIEW_GIO_CATEGORY_INPUTS_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addMousePositionMapping(VIEW_GIO_CATEGORY_INPUTS_KEY,
                MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addMousePositionMapping(VIEW_GIO_CATEGORY_INPUTS_KEY,
                MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        addMousePositionMapping(VIEW_GIO_CATEGORY_OUTPUTS_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
        addMousePositionMapping(VIEW_GIO_CATEGORY_OUTPUTS_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
        addMousePositionMapping(VIEW_GIO_CATEGORY_OUTPUTS_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addMousePositionMapping(VIEW_GIO_CATEGORY_OUTPUTS_KEY,
                MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addMousePositionMapping(VIEW_GIO_CATEGORY_OUTPUTS_KEY,
                MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        addMousePositionMapping(VIEW_GIO_CATEGORY_PARAMETERS_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
        addMousePositionMapping(VIEW_GIO_CATEGORY_PARAMETERS_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
        addMousePositionMapping(VIEW_GIO_CATEGORY_PARAMETERS_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addMousePositionMapping(VIEW_GIO_CATEGORY_PARAMETERS_KEY,
                MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addMousePositionMapping(VIEW_GIO_CATEGORY_PARAMETERS_KEY,
                MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        // The default key receives AV_KEY's five items. The call sits after AV_KEY's additions, so
        // the source list is complete when it is read.
        duplicateMousePositionMapping(getDefaultKey(), AV_KEY);

        // UTFOLDER_KEY gets only ACTION_VIEW, in this table and in the active feature table alike.
        addMousePositionMapping(UTFOLDER_KEY, MetasysMenuItemSpecification.ACTION_VIEW);

        // P2K_SERVER_KEY is given the same five items as ADS_KEY, event viewer included, but they
        // are listed explicitly rather than duplicated.
        addMousePositionMapping(P2K_SERVER_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
        addMousePositionMapping(P2K_SERVER_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
        addMousePositionMapping(P2K_SERVER_KEY, MetasysMenuItemSpecification.VIEW_EVENT_VIEWER);
        addMousePositionMapping(P2K_SERVER_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addMousePositionMapping(P2K_SERVER_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
    }

    /**
     * Fills the active feature table with the same add-then-duplicate pattern. Across all its keys
     * the items are limited to Commands, the two annotation actions and, for one key, View. No
     * query reports, VIEW_EVENT_VIEWER, LOCATE_IN_TREE or ACTION_MODIFY appear here, even where
     * the mouse position table offers them. Several keys that have mouse position entries, such as
     * NIE_KEY, N1_TRUNK_KEY, CALENDAR_KEY, SCHEDULE_KEY and SITE_KEY, receive nothing in this
     * table.
     */
    @Override
    public void setActiveFeatureTable() {
        /**
         * Features that are enabled for each object type.
         */
        addActiveFeatureMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addActiveFeatureMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addActiveFeatureMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        // Unlike the mouse position table, the N55, NAE35, NAE45 and PC keys are each listed
        // explicitly with the same three items as N50_KEY instead of being duplicated from it.
        addActiveFeatureMapping(N55_SMARC_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addActiveFeatureMapping(N55_SMARC_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addActiveFeatureMapping(N55_SMARC_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        addActiveFeatureMapping(NAE45_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addActiveFeatureMapping(NAE45_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addActiveFeatureMapping(NAE45_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        addActiveFeatureMapping(NAE45_SMARC_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addActiveFeatureMapping(NAE45_SMARC_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addActiveFeatureMapping(NAE45_SMARC_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        addActiveFeatureMapping(NAE35_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addActiveFeatureMapping(NAE35_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addActiveFeatureMapping(NAE35_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        addActiveFeatureMapping(NAE35_SMARC_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addActiveFeatureMapping(NAE35_SMARC_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addActiveFeatureMapping(NAE35_SMARC_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        addActiveFeatureMapping(PC_NAE_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addActiveFeatureMapping(PC_NAE_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addActiveFeatureMapping(PC_NAE_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        addActiveFeatureMapping(PC_NIE_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addActiveFeatureMapping(PC_NIE_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addActiveFeatureMapping(PC_NIE_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        // ADS_KEY gets only the two annotation items, which matches the lack of Commands in its
        // mouse position list. These entries must exist before the ODS, OAS and ADS L duplicate
        // calls at the end of the method.
        addActiveFeatureMapping(ADS_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addActiveFeatureMapping(ADS_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        // NCE25_KEY gets the same three items as N50_KEY: Commands and both annotation actions.
        addActiveFeatureMapping(NCE25_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addActiveFeatureMapping(NCE25_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addActiveFeatureMapping(NCE25_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        // In this table only N2_TRUNK_KEY has entries. N1_TRUNK_KEY, LON_INTEGRATION_KEY and
        // XL5K_INTEGRATION_KEY, which share its mouse position list, get none.
        addActiveFeatureMapping(N2_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addActiveFeatureMapping(N2_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addActiveFeatureMapping(N2_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        addActiveFeatureMapping(N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addActiveFeatureMapping(N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addActiveFeatureMapping(N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        // Trend studies and both graphic keys get the two annotation items without Commands,
        // matching their mouse position lists, which also lack Commands.
        addActiveFeatureMapping(TRENDSTUDY_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addActiveFeatureMapping(TRENDSTUDY_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        addActiveFeatureMapping(GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addActiveFeatureMapping(GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        addActiveFeatureMapping(XAML_GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addActiveFeatureMapping(XAML_GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        // The three GIO category keys are listed with the same three items as AV_KEY, each added
        // one call at a time.
        addActiveFeatureMapping(VIEW_GIO_CATEGORY_INPUTS_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addActiveFeatureMapping(VIEW_GIO_CATEGORY_INPUTS_KEY,
                MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addActiveFeatureMapping(VIEW_GIO_CATEGORY_INPUTS_KEY,
                MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        addActiveFeatureMapping(VIEW_GIO_CATEGORY_OUTPUTS_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addActiveFeatureMapping(VIEW_GIO_CATEGORY_OUTPUTS_KEY,
                MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addActiveFeatureMapping(VIEW_GIO_CATEGORY_OUTPUTS_KEY,
                MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        addActiveFeatureMapping(VIEW_GIO_CATEGORY_PARAMETERS_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addActiveFeatureMapping(VIEW_GIO_CATEGORY_PARAMETERS_KEY,
                MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addActiveFeatureMapping(VIEW_GIO_CATEGORY_PARAMETERS_KEY,
                MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        // AV_KEY must be filled before the duplicate call that follows, because the default key is
        // copied from it.
        addActiveFeatureMapping(AV_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addActiveFeatureMapping(AV_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addActiveFeatureMapping(AV_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        // The default key copies AV_KEY's three items, Commands and both annotation actions, once
        // they have been added.
        duplicateActiveFeatureMapping(getDefaultKey(), AV_KEY);

        // UTFOLDER_KEY is the only key in this table given ACTION_VIEW.
        addActiveFeatureMapping(UTFOLDER_KEY, MetasysMenuItemSpecification.ACTION_VIEW);

        // P2K_SERVER_KEY gets the two annotation items, the same set as ADS_KEY.
        addActiveFeatureMapping(P2K_SERVER_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        addActiveFeatureMapping(P2K_SERVER_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        // ODS_KEY and OAS_KEY appear only in this table, each taking ADS_KEY's two annotation
        // items; the mouse position table has no mapping for either key.
        duplicateActiveFeatureMapping(ODS_KEY, ADS_KEY);
        duplicateActiveFeatureMapping(OAS_KEY, ADS_KEY);

        // The two ADS L keys get ADS_KEY's annotation items here, just as they get its five-item
        // list in the mouse position table.
        duplicateActiveFeatureMapping(ADS_L_E_KEY, ADS_KEY);
        duplicateActiveFeatureMapping(ADS_L_A_KEY, ADS_KEY);

        // The NAE45 L variants copy directly from their NAE45 keys, which were filled explicitly
        // above. Unlike the mouse position table, the chain back to the explicit entries is only
        // one step long.
        duplicateActiveFeatureMapping(NAE45_L_KEY, NAE45_KEY);
        duplicateActiveFeatureMapping(NAE45_1L_SMARC_KEY, NAE45_SMARC_KEY);
    }

}
