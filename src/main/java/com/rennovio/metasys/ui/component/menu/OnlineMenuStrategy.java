/*
 * Builds two per-type tables for a menu strategy, each keyed by a MenuStrategy type key: a
 * mouse-position table holding a sequence of menu entries per type, and a smaller active-feature
 * table holding items per type. The constructor fills the active-feature table first, then the
 * mouse-position table, and calls the inherited debugItems last. Many keys have no hand-written
 * list and are filled by duplicating another key. Those chains lead back to a few written-out
 * lists such as N50, N1_TRUNK, ADS and AV, so the order of the blocks inside each method matters.
 * removeNavViewOnlyItems is a separate override that strips view, event, audit and query entries
 * from the context and action menus.
 */
package com.rennovio.metasys.ui.component.menu;

import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.MetasysMenuSpecification;

/**
 * Overrides three MenuStrategy methods. The two table-filling overrides are also called from this
 * class's own constructor, so both tables are filled before the constructor returns.
 */
public class OnlineMenuStrategy extends MenuStrategy {

	/**
	 * Package-private, so only code in com.rennovio.metasys.ui.component.menu can create an
	 * instance. The steps run in a fixed order: superclass setup, then the active-feature table,
	 * then the mouse-position table, then debugItems.
	 */
	OnlineMenuStrategy()
	{
		// Runs before any mapping call, so whatever MenuStrategy sets up in its own constructor
		// exists by the time addActiveFeatureMapping is first used.
		super();
		
		// The call is made on this object, so the overriding body below runs rather than
		// MenuStrategy's.
		setActiveFeatureTable();
		
		// Like the line above, this dispatches to this class's override, which adds and duplicates
		// mouse-position entries only.
		setMousePositionTable();
		
		// Comes after both table-filling calls, so it runs once both tables hold every entry this
		// class adds.
		this.debugItems();
	}	
	
	/**
	 * Builds the per-key sequence of entries for the mouse-position table. Most keys are written
	 * out call by call. The rest are filled through duplicateMousePositionMapping from a key
	 * already filled earlier in this method, so moving a block can change what the duplicates see.
	 * For example, NAE35_KEY is duplicated from NAE45_KEY, which was duplicated from N50_KEY just
	 * before, so it traces back to N50's 19 entries.
	 */
	@Override
	public void setMousePositionTable() {
		
		//N50---------------------------------------------------------
		addMousePositionMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.ACTION_VIEW );
		addMousePositionMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE );
		// The viewer entries here are VIEW_EVENT_VIEWER and VIEW_AUDIT_VIEWER, which are different
		// constants from the ACTION_EVENT and ACTION_AUDIT removed in removeNavViewOnlyItems.
		addMousePositionMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.VIEW_EVENT_VIEWER );
		addMousePositionMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.VIEW_AUDIT_VIEWER );
		addMousePositionMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS );
		addMousePositionMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.ACTION_MODIFY );
		addMousePositionMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION );
		addMousePositionMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION );
		addMousePositionMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS );
		// The first SEPARATOR divides the nine object items above from the seven QUERY report
		// items below.
		addMousePositionMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.SEPARATOR );
		// The seven QUERY report entries appear only in this block. No other written-out list in
		// this method adds any, so only N50 and the keys duplicated from it carry them.
		addMousePositionMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.QUERY_ALARM_REPORT);
		addMousePositionMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.QUERY_OFFLINE_REPORT);
		addMousePositionMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.QUERY_DISABLED_REPORT);
		addMousePositionMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.QUERY_OVERRIDE_REPORT);
		addMousePositionMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.QUERY_SUPERVISORY_OVERRIDE_REPORT);
		addMousePositionMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.QUERY_TROUBLE_REPORT);
		addMousePositionMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.QUERY_OUT_OF_SERVICE_REPORT);
		// The second SEPARATOR sets ACTION_REMOVE_FROM_SITE apart as the final N50 entry.
		addMousePositionMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.SEPARATOR );
		addMousePositionMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE );
		
		// Each of these fifteen keys takes its entries from a key that is already filled above it.
		// Most use N50_KEY directly. NAE35 and NAE45_L use NAE45_KEY, NAE45_1L_SMARC uses
		// NAE45_SMARC_KEY, and PC_NIE uses NIE_KEY, and those sources were themselves duplicated
		// from N50_KEY in this block. As a result, all fifteen trace back to the 19 N50 entries.
		duplicateMousePositionMapping(MenuStrategy.NIE_KEY, MenuStrategy.N50_KEY);
		duplicateMousePositionMapping(MenuStrategy.N55_SMARC_KEY, MenuStrategy.N50_KEY);
		// NAE45_KEY has to be filled here before the next two lines use it as their source.
		duplicateMousePositionMapping(MenuStrategy.NAE45_KEY, MenuStrategy.N50_KEY);
		duplicateMousePositionMapping(MenuStrategy.NAE35_KEY, MenuStrategy.NAE45_KEY);
		duplicateMousePositionMapping(MenuStrategy.NAE45_L_KEY, MenuStrategy.NAE45_KEY);
		// NAE45_SMARC_KEY is filled here, before the following line reads from it for
		// NAE45_1L_SMARC_KEY.
		duplicateMousePositionMapping(MenuStrategy.NAE45_SMARC_KEY, MenuStrategy.N50_KEY);
		duplicateMousePositionMapping(MenuStrategy.NAE45_1L_SMARC_KEY, MenuStrategy.NAE45_SMARC_KEY);
		duplicateMousePositionMapping(MenuStrategy.NAE35_SMARC_KEY, MenuStrategy.N50_KEY);
		duplicateMousePositionMapping(MenuStrategy.PC_NAE_KEY, MenuStrategy.N50_KEY);
		// PC_NIE_KEY goes through NIE_KEY, which was filled at the top of this group, instead of
		// using N50_KEY directly. Its result still traces back to N50.
		duplicateMousePositionMapping(MenuStrategy.PC_NIE_KEY, MenuStrategy.NIE_KEY);
		duplicateMousePositionMapping(MenuStrategy.NCE25_KEY, MenuStrategy.N50_KEY);
		duplicateMousePositionMapping(MenuStrategy.NCE_SMARC_KEY, MenuStrategy.N50_KEY);
		duplicateMousePositionMapping(MenuStrategy.FXSNC_SMARC_KEY, MenuStrategy.N50_KEY);
		duplicateMousePositionMapping(MenuStrategy.BACNET_ROUTER_KEY, MenuStrategy.N50_KEY);
		duplicateMousePositionMapping(MenuStrategy.GATEWAY_KEY, MenuStrategy.N50_KEY);
		
		//N1_TRUNK---------------------------------------------------------
		addMousePositionMapping(MenuStrategy.N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_VIEW );
		// N1_TRUNK has ten entries and is the source for N2_TRUNK, LON, XL5K and VND integration
		// further down, so an edit to this block reaches all five keys.
		addMousePositionMapping(MenuStrategy.N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE );
		addMousePositionMapping(MenuStrategy.N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS );
		addMousePositionMapping(MenuStrategy.N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_MODIFY );
		addMousePositionMapping(MenuStrategy.N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION );
		addMousePositionMapping(MenuStrategy.N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION );
		// MENU_EDIT comes from MetasysMenuSpecification, not MetasysMenuItemSpecification, so this
		// list mixes a menu constant in with item constants. The same kind of constant,
		// MENU_QUERY, is what removeNavViewOnlyItems takes off the context menu.
		addMousePositionMapping(MenuStrategy.N1_TRUNK_KEY, MetasysMenuSpecification.MENU_EDIT );
		// Here the SEPARATOR sits after MENU_EDIT, so extensions and import form the trailing
		// group. In N50, by contrast, extensions sit before the separator.
		addMousePositionMapping(MenuStrategy.N1_TRUNK_KEY, MetasysMenuItemSpecification.SEPARATOR );
		addMousePositionMapping(MenuStrategy.N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS );
		addMousePositionMapping(MenuStrategy.N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);
		
		//Field Bus Trunk--------------------------------------------------
		addMousePositionMapping(MenuStrategy.FIELD_BUS_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_VIEW );
		// The field-bus trunk gets seven entries written out: N1_TRUNK's set without the two
		// annotation items and MENU_EDIT, with extensions before the separator. No key is
		// duplicated from it.
		addMousePositionMapping(MenuStrategy.FIELD_BUS_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE );
		addMousePositionMapping(MenuStrategy.FIELD_BUS_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS );
		addMousePositionMapping(MenuStrategy.FIELD_BUS_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_MODIFY );
		addMousePositionMapping(MenuStrategy.FIELD_BUS_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS );
		addMousePositionMapping(MenuStrategy.FIELD_BUS_TRUNK_KEY, MetasysMenuItemSpecification.SEPARATOR );
		addMousePositionMapping(MenuStrategy.FIELD_BUS_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);
		
		
		//BACNET INTEGRATION---------------------------------------------------
		addMousePositionMapping(MenuStrategy.BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_VIEW );
		// BACnet integration's eight entries differ from N1_TRUNK's. There is no
		// ACTION_LOCATE_IN_TREE and no MENU_EDIT, and ACTION_SHOW_EXTENSIONS comes before the
		// separator instead of after it.
		addMousePositionMapping(MenuStrategy.BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS );
		addMousePositionMapping(MenuStrategy.BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_MODIFY );
		addMousePositionMapping(MenuStrategy.BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION );
		addMousePositionMapping(MenuStrategy.BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION );
		addMousePositionMapping(MenuStrategy.BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS );
		addMousePositionMapping(MenuStrategy.BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.SEPARATOR );
		addMousePositionMapping(MenuStrategy.BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);

		// These four keys are duplicated from N1_TRUNK_KEY, whose block is already complete above.
		// Each therefore includes MENU_EDIT, the separator and ACTION_IMPORT_INTEGRATION.
		duplicateMousePositionMapping(MenuStrategy.N2_TRUNK_KEY, MenuStrategy.N1_TRUNK_KEY);
		duplicateMousePositionMapping(MenuStrategy.LON_INTEGRATION_KEY, MenuStrategy.N1_TRUNK_KEY);
		duplicateMousePositionMapping(MenuStrategy.XL5K_INTEGRATION_KEY, MenuStrategy.N1_TRUNK_KEY);
		duplicateMousePositionMapping(MenuStrategy.VND_INTEGRATION_KEY, MenuStrategy.N1_TRUNK_KEY);
		
		//N2_CONTROLLER-------------------------------------------------------
		addMousePositionMapping(MenuStrategy.N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_VIEW );
		// The N2 controller gets seven entries, which are N1_TRUNK's list in the same order minus
		// MENU_EDIT, the separator and the import item.
		addMousePositionMapping(MenuStrategy.N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE );
		addMousePositionMapping(MenuStrategy.N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS );
		addMousePositionMapping(MenuStrategy.N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_MODIFY );
		addMousePositionMapping(MenuStrategy.N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION );
		addMousePositionMapping(MenuStrategy.N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION );
		addMousePositionMapping(MenuStrategy.N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS );
		
		//NAV_VIEW---------------------------------------------------------
		addMousePositionMapping(MenuStrategy.NAV_VIEW_KEY, MetasysMenuItemSpecification.ACTION_VIEW );
		
		//TREND_STUDIES------------------------------------------------------
		addMousePositionMapping(MenuStrategy.TRENDSTUDY_KEY, MetasysMenuItemSpecification.ACTION_VIEW );
		// A trend study offers no COMMANDS or MODIFY, only view, locate and the two annotation
		// items. setActiveFeatureTable adds nothing for TRENDSTUDY_KEY.
		addMousePositionMapping(MenuStrategy.TRENDSTUDY_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE );
		addMousePositionMapping(MenuStrategy.TRENDSTUDY_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION );
		addMousePositionMapping(MenuStrategy.TRENDSTUDY_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION );		
		//UserNav----------------------------------------------------
		addMousePositionMapping(MenuStrategy.USER_NAV_VIEW_KEY, MetasysMenuItemSpecification.ACTION_VIEW );
		// User nav view, summary definition, folder and both graphic keys all begin with
		// ACTION_VIEW, ACTION_LOCATE_IN_TREE and ACTION_MODIFY in that order, and none of them has
		// COMMANDS.
		addMousePositionMapping(MenuStrategy.USER_NAV_VIEW_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE );
		addMousePositionMapping(MenuStrategy.USER_NAV_VIEW_KEY, MetasysMenuItemSpecification.ACTION_MODIFY );
		
		//SumDef------------------------------------------------------
		addMousePositionMapping(MenuStrategy.SUM_DEF_VIEW_KEY, MetasysMenuItemSpecification.ACTION_VIEW );
		addMousePositionMapping(MenuStrategy.SUM_DEF_VIEW_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE );
		addMousePositionMapping(MenuStrategy.SUM_DEF_VIEW_KEY, MetasysMenuItemSpecification.ACTION_MODIFY );
		// The separator sets ACTION_EXPORT_SUMMARY_DEF apart. That export item is also the only
		// entry setActiveFeatureTable adds for SUM_DEF_VIEW_KEY.
		addMousePositionMapping(MenuStrategy.SUM_DEF_VIEW_KEY, MetasysMenuItemSpecification.SEPARATOR);
		addMousePositionMapping(MenuStrategy.SUM_DEF_VIEW_KEY, MetasysMenuItemSpecification.ACTION_EXPORT_SUMMARY_DEF );
		
		//Folder-----------------------------------------------------------
		addMousePositionMapping(MenuStrategy.FOLDER_KEY, MetasysMenuItemSpecification.ACTION_VIEW );
		addMousePositionMapping(MenuStrategy.FOLDER_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE );
		addMousePositionMapping(MenuStrategy.FOLDER_KEY, MetasysMenuItemSpecification.ACTION_MODIFY );
		
		//Graphics----------------------------------------------------------
		addMousePositionMapping(MenuStrategy.GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_VIEW );
		// GRAPHIC_KEY and XAML_GRAPHIC_KEY get the same five entries written out twice rather than
		// duplicated. A change to one has to be repeated in the other to keep them alike.
		addMousePositionMapping(MenuStrategy.GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE );
		addMousePositionMapping(MenuStrategy.GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_MODIFY );
		addMousePositionMapping(MenuStrategy.GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION );
		addMousePositionMapping(MenuStrategy.GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION );
		
		//XAML_Graphics----------------------------------------------------
		addMousePositionMapping(MenuStrategy.XAML_GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_VIEW );
		addMousePositionMapping(MenuStrategy.XAML_GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE );
		addMousePositionMapping(MenuStrategy.XAML_GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_MODIFY );
		addMousePositionMapping(MenuStrategy.XAML_GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION );
		addMousePositionMapping(MenuStrategy.XAML_GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION );
		
		//Site---------------------------------------------------------------
		addMousePositionMapping(MenuStrategy.SITE_KEY, MetasysMenuItemSpecification.ACTION_VIEW );
		// Site offers COMMANDS but not MODIFY, the reverse of folder and the graphic keys. It gets
		// no entry in the active-feature table.
		addMousePositionMapping(MenuStrategy.SITE_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE );
		addMousePositionMapping(MenuStrategy.SITE_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS );
		addMousePositionMapping(MenuStrategy.SITE_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION );
		addMousePositionMapping(MenuStrategy.SITE_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION );
		
		//---------------------ADS-----------------------------------------------------
		addMousePositionMapping(MenuStrategy.ADS_KEY, MetasysMenuItemSpecification.ACTION_VIEW );
		// ADS has ten entries and no separator. ACTION_REMOVE_FROM_SITE sits in the middle of this
		// list, whereas in the N50 list it comes last after a separator.
		addMousePositionMapping(MenuStrategy.ADS_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE );
		addMousePositionMapping(MenuStrategy.ADS_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS );
		addMousePositionMapping(MenuStrategy.ADS_KEY, MetasysMenuItemSpecification.ACTION_MODIFY );
		addMousePositionMapping(MenuStrategy.ADS_KEY, MetasysMenuItemSpecification.VIEW_EVENT_VIEWER );
		addMousePositionMapping(MenuStrategy.ADS_KEY, MetasysMenuItemSpecification.VIEW_AUDIT_VIEWER );
		addMousePositionMapping(MenuStrategy.ADS_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE );
		addMousePositionMapping(MenuStrategy.ADS_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION );
		addMousePositionMapping(MenuStrategy.ADS_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION );
		addMousePositionMapping(MenuStrategy.ADS_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS );
		
		// ODS, OAS and both ADS_L keys are duplicated from the ADS block just above.
		// setActiveFeatureTable duplicates the same four keys from ADS_KEY as well, so they follow
		// ADS in both tables.
		duplicateMousePositionMapping(MenuStrategy.ODS_KEY, MenuStrategy.ADS_KEY);
		duplicateMousePositionMapping(MenuStrategy.OAS_KEY, MenuStrategy.ADS_KEY);
		duplicateMousePositionMapping(MenuStrategy.ADS_L_E_KEY, MenuStrategy.ADS_KEY);
		duplicateMousePositionMapping(MenuStrategy.ADS_L_A_KEY, MenuStrategy.ADS_KEY);

		//-----------------------------AV---------------------------------------------
		addMousePositionMapping(MenuStrategy.AV_KEY, MetasysMenuItemSpecification.ACTION_VIEW );
		// AV has seven entries and is also the source of the getDefaultKey() entry further down,
		// so editing this block changes the default key's list too.
		addMousePositionMapping(MenuStrategy.AV_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE );
		addMousePositionMapping(MenuStrategy.AV_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS );
		addMousePositionMapping(MenuStrategy.AV_KEY, MetasysMenuItemSpecification.ACTION_MODIFY );
		addMousePositionMapping(MenuStrategy.AV_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION );
		addMousePositionMapping(MenuStrategy.AV_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
		addMousePositionMapping(MenuStrategy.AV_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS );
		
		//-----------------------------GIO Categories---------------------------------------------
		addMousePositionMapping(MenuStrategy.VIEW_GIO_CATEGORY_INPUTS_KEY, MetasysMenuItemSpecification.ACTION_VIEW );
		// The three GIO category keys each get the same six entries, which are AV's list without
		// ACTION_SHOW_EXTENSIONS.
		addMousePositionMapping(MenuStrategy.VIEW_GIO_CATEGORY_INPUTS_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE );
		addMousePositionMapping(MenuStrategy.VIEW_GIO_CATEGORY_INPUTS_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS );
		addMousePositionMapping(MenuStrategy.VIEW_GIO_CATEGORY_INPUTS_KEY, MetasysMenuItemSpecification.ACTION_MODIFY );
		addMousePositionMapping(MenuStrategy.VIEW_GIO_CATEGORY_INPUTS_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION );
		addMousePositionMapping(MenuStrategy.VIEW_GIO_CATEGORY_INPUTS_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
		
		// These are the same six entries as the inputs key above, written out instead of
		// duplicated, so each key's list is kept separately.
		addMousePositionMapping(MenuStrategy.VIEW_GIO_CATEGORY_OUTPUTS_KEY, MetasysMenuItemSpecification.ACTION_VIEW );
		addMousePositionMapping(MenuStrategy.VIEW_GIO_CATEGORY_OUTPUTS_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE );
		addMousePositionMapping(MenuStrategy.VIEW_GIO_CATEGORY_OUTPUTS_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS );
		addMousePositionMapping(MenuStrategy.VIEW_GIO_CATEGORY_OUTPUTS_KEY, MetasysMenuItemSpecification.ACTION_MODIFY );
		addMousePositionMapping(MenuStrategy.VIEW_GIO_CATEGORY_OUTPUTS_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION );
		addMousePositionMapping(MenuStrategy.VIEW_GIO_CATEGORY_OUTPUTS_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
		
		// This is the third copy of the GIO six-entry list. A change meant for all categories has
		// to be made in each of the three blocks.
		addMousePositionMapping(MenuStrategy.VIEW_GIO_CATEGORY_PARAMETERS_KEY, MetasysMenuItemSpecification.ACTION_VIEW );
		addMousePositionMapping(MenuStrategy.VIEW_GIO_CATEGORY_PARAMETERS_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE );
		addMousePositionMapping(MenuStrategy.VIEW_GIO_CATEGORY_PARAMETERS_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS );
		addMousePositionMapping(MenuStrategy.VIEW_GIO_CATEGORY_PARAMETERS_KEY, MetasysMenuItemSpecification.ACTION_MODIFY );
		addMousePositionMapping(MenuStrategy.VIEW_GIO_CATEGORY_PARAMETERS_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION );
		addMousePositionMapping(MenuStrategy.VIEW_GIO_CATEGORY_PARAMETERS_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
		
		//-------------------------------BACNET TREND-----------------------------------
		addMousePositionMapping(MenuStrategy.BACNET_TREND_KEY, MetasysMenuItemSpecification.ACTION_VIEW );
		// The BACnet trend list repeats the GIO category list entry for entry, in the same order.
		// It is placed before the default-key duplicate, which reads only AV_KEY.
		addMousePositionMapping(MenuStrategy.BACNET_TREND_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE );
		addMousePositionMapping(MenuStrategy.BACNET_TREND_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS );
		addMousePositionMapping(MenuStrategy.BACNET_TREND_KEY, MetasysMenuItemSpecification.ACTION_MODIFY );
		addMousePositionMapping(MenuStrategy.BACNET_TREND_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION );
		addMousePositionMapping(MenuStrategy.BACNET_TREND_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
		
		
		//-------------------------- DEFAULT--------------------------------
		duplicateMousePositionMapping(this.getDefaultKey(), MenuStrategy.AV_KEY);
		
		//--------------------------------UTFOLDER--------------------------
		addMousePositionMapping(MenuStrategy.UTFOLDER_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
		
		//---------------------------------P2K Server------------------------
		addMousePositionMapping(MenuStrategy.P2K_SERVER_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
		// The P2K server has six entries and no separator: view, locate, the event viewer without
		// the audit viewer, the two annotation items, and ACTION_REMOVE_FROM_SITE last.
		addMousePositionMapping(MenuStrategy.P2K_SERVER_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
		addMousePositionMapping(MenuStrategy.P2K_SERVER_KEY, MetasysMenuItemSpecification.VIEW_EVENT_VIEWER);
		addMousePositionMapping(MenuStrategy.P2K_SERVER_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
		addMousePositionMapping(MenuStrategy.P2K_SERVER_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
		addMousePositionMapping(MenuStrategy.P2K_SERVER_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);
		
	}

	/**
	 * Takes seven entries off the built menus. ACTION_VIEW, ACTION_EVENT and ACTION_AUDIT are
	 * removed from both the context menu and the action menu, and the MENU_QUERY submenu is
	 * removed from the context menu only. Each menu is fetched again for every removal through its
	 * getter.
	 */
	@Override
	public void removeNavViewOnlyItems() {
		
		getContextMenu().remove(MetasysMenuItemSpecification.ACTION_VIEW);
		getActionMenu().remove(MetasysMenuItemSpecification.ACTION_VIEW);
		getContextMenu().remove(MetasysMenuItemSpecification.ACTION_EVENT);
		getActionMenu().remove(MetasysMenuItemSpecification.ACTION_EVENT);
		getContextMenu().remove(MetasysMenuItemSpecification.ACTION_AUDIT);
		getActionMenu().remove(MetasysMenuItemSpecification.ACTION_AUDIT);
		// MENU_QUERY is removed from getContextMenu() only. The action menu keeps whatever query
		// entry it holds.
		getContextMenu().remove(MetasysMenuSpecification.MENU_QUERY);
	}

	/**
	 * Builds the active-feature table. For each key, every item named here is also among that
	 * key's mouse-position entries. The table never uses SEPARATOR or ACTION_LOCATE_IN_TREE, and
	 * uses ACTION_VIEW only for UTFOLDER_KEY. Keys that come from duplication are handled at the
	 * end of the method, after their sources are complete.
	 */
	@Override
	public void setActiveFeatureTable() {
				
		//N50--------------------------------
		addActiveFeatureMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		addActiveFeatureMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addActiveFeatureMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addActiveFeatureMapping(MenuStrategy.N50_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);
		
		// N55_SMARC repeats N50's six items written out here, even though in the mouse table it is
		// duplicated from N50_KEY.
		addActiveFeatureMapping(MenuStrategy.N55_SMARC_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		addActiveFeatureMapping(MenuStrategy.N55_SMARC_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addActiveFeatureMapping(MenuStrategy.N55_SMARC_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.N55_SMARC_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.N55_SMARC_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addActiveFeatureMapping(MenuStrategy.N55_SMARC_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);
		//NAE45---------------------------------
		addActiveFeatureMapping(MenuStrategy.NAE45_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		addActiveFeatureMapping(MenuStrategy.NAE45_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addActiveFeatureMapping(MenuStrategy.NAE45_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.NAE45_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
		
		addActiveFeatureMapping(MenuStrategy.NAE45_SMARC_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		addActiveFeatureMapping(MenuStrategy.NAE45_SMARC_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addActiveFeatureMapping(MenuStrategy.NAE45_SMARC_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.NAE45_SMARC_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

		// This completes NAE45 and NAE45_SMARC with their last two items. The duplicates for
		// NAE45_L and NAE45_1L_SMARC at the end of the method run after this, so their sources
		// already have all six items.
		addActiveFeatureMapping(MenuStrategy.NAE45_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addActiveFeatureMapping(MenuStrategy.NAE45_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);
		addActiveFeatureMapping(MenuStrategy.NAE45_SMARC_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addActiveFeatureMapping(MenuStrategy.NAE45_SMARC_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);

		
		//NAE35---------------------------------
		addActiveFeatureMapping(MenuStrategy.NAE35_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		// NAE35, NCE25, PC_NAE and PC_NIE each get N50's six items written out. In the mouse
		// table, by contrast, NCE25 and PC_NAE come from N50_KEY, NAE35 from NAE45_KEY and PC_NIE
		// from NIE_KEY.
		addActiveFeatureMapping(MenuStrategy.NAE35_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addActiveFeatureMapping(MenuStrategy.NAE35_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.NAE35_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.NAE35_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addActiveFeatureMapping(MenuStrategy.NAE35_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);
		//NCE25---------------------------------
		addActiveFeatureMapping(MenuStrategy.NCE25_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		addActiveFeatureMapping(MenuStrategy.NCE25_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addActiveFeatureMapping(MenuStrategy.NCE25_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.NCE25_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.NCE25_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addActiveFeatureMapping(MenuStrategy.NCE25_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);
		//PC__NAE---------------------------------
		addActiveFeatureMapping(MenuStrategy.PC_NAE_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		addActiveFeatureMapping(MenuStrategy.PC_NAE_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addActiveFeatureMapping(MenuStrategy.PC_NAE_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.PC_NAE_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.PC_NAE_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addActiveFeatureMapping(MenuStrategy.PC_NAE_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);
		//PC__NIE---------------------------------
		addActiveFeatureMapping(MenuStrategy.PC_NIE_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		addActiveFeatureMapping(MenuStrategy.PC_NIE_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addActiveFeatureMapping(MenuStrategy.PC_NIE_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.PC_NIE_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.PC_NIE_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);		
		addActiveFeatureMapping(MenuStrategy.PC_NIE_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);
		//ADS
		addActiveFeatureMapping(MenuStrategy.ADS_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);
		// ADS gets four items, with REMOVE_FROM_SITE added first. COMMANDS and MODIFY are in its
		// mouse list but are not added here.
		addActiveFeatureMapping(MenuStrategy.ADS_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.ADS_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.ADS_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		//N2_TRUNK---------------------------------------------------
		addActiveFeatureMapping(MenuStrategy.N2_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		addActiveFeatureMapping(MenuStrategy.N2_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addActiveFeatureMapping(MenuStrategy.N2_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.N2_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.N2_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		//N1_TRUNK---------------------------------------------------		
		addActiveFeatureMapping(MenuStrategy.N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);
		
		//N2_TRUNK---------------------------------------------------
		addActiveFeatureMapping(MenuStrategy.N2_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);
		// LON, XL5K and BACnet integration get only ACTION_IMPORT_INTEGRATION, the same single
		// item N1_TRUNK gets. In the mouse table, LON and XL5K are duplicated from N1_TRUNK while
		// BACnet integration has its own list.
		addActiveFeatureMapping(MenuStrategy.LON_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);
		addActiveFeatureMapping(MenuStrategy.XL5K_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);
		addActiveFeatureMapping(MenuStrategy.BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);
		
		//N2_CONTROLLER---------------------------------------------------
		addActiveFeatureMapping(MenuStrategy.N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		// The N2 controller gets N2_TRUNK's first five items, without the import item.
		addActiveFeatureMapping(MenuStrategy.N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addActiveFeatureMapping(MenuStrategy.N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		
		//GIO Categories---------------------------------------------------
		addActiveFeatureMapping(MenuStrategy.VIEW_GIO_CATEGORY_INPUTS_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		// Each GIO category key gets four items: COMMANDS, MODIFY and the two annotation items.
		// View and locate stay out, even though they are in the mouse list.
		addActiveFeatureMapping(MenuStrategy.VIEW_GIO_CATEGORY_INPUTS_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addActiveFeatureMapping(MenuStrategy.VIEW_GIO_CATEGORY_INPUTS_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.VIEW_GIO_CATEGORY_INPUTS_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
		
		addActiveFeatureMapping(MenuStrategy.VIEW_GIO_CATEGORY_OUTPUTS_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		// This repeats the inputs key's four items. Like the mouse table, these lists are written
		// per key rather than duplicated.
		addActiveFeatureMapping(MenuStrategy.VIEW_GIO_CATEGORY_OUTPUTS_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addActiveFeatureMapping(MenuStrategy.VIEW_GIO_CATEGORY_OUTPUTS_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.VIEW_GIO_CATEGORY_OUTPUTS_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
		
		addActiveFeatureMapping(MenuStrategy.VIEW_GIO_CATEGORY_PARAMETERS_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		addActiveFeatureMapping(MenuStrategy.VIEW_GIO_CATEGORY_PARAMETERS_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addActiveFeatureMapping(MenuStrategy.VIEW_GIO_CATEGORY_PARAMETERS_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.VIEW_GIO_CATEGORY_PARAMETERS_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
		
		//AV---------------------------------------------------
		addActiveFeatureMapping(MenuStrategy.AV_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		// AV's five items are duplicated to the default key right after this block, so this block
		// sets both AV_KEY and the default.
		addActiveFeatureMapping(MenuStrategy.AV_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addActiveFeatureMapping(MenuStrategy.AV_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.AV_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.AV_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		
		//Summary Definition----------------------------------------
		addActiveFeatureMapping(MenuStrategy.SUM_DEF_VIEW_KEY, MetasysMenuItemSpecification.ACTION_EXPORT_SUMMARY_DEF);
		
		//Default else-----------------------------------------------
		this.duplicateActiveFeatureMapping(this.getDefaultKey(), MenuStrategy.AV_KEY);
		
		//UT Folder-----------------------------------------------------------
		addActiveFeatureMapping(MenuStrategy.UTFOLDER_KEY, MetasysMenuItemSpecification.ACTION_VIEW);	
		
		//P2K Server---------------------------------------------
		addActiveFeatureMapping(MenuStrategy.P2K_SERVER_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
		// The P2K server's three items are the ADS set without ACTION_SHOW_EXTENSIONS.
		addActiveFeatureMapping(MenuStrategy.P2K_SERVER_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
		addActiveFeatureMapping(MenuStrategy.P2K_SERVER_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);
		
		
		// These duplicates run after every source key has received its full set above. The four
		// ADS-based keys get four items each, and the two NAE45-based keys get six each.
		duplicateActiveFeatureMapping(MenuStrategy.ODS_KEY, MenuStrategy.ADS_KEY);
		duplicateActiveFeatureMapping(MenuStrategy.OAS_KEY, MenuStrategy.ADS_KEY);
		// Calling through this is the same as the unqualified calls beside it, since the method
		// resolves on the same object either way.
		this.duplicateActiveFeatureMapping(MenuStrategy.ADS_L_E_KEY, MenuStrategy.ADS_KEY);
		this.duplicateActiveFeatureMapping(MenuStrategy.ADS_L_A_KEY, MenuStrategy.ADS_KEY);
		// The NAE45 variants use the same sources as in the mouse table, NAE45_KEY and
		// NAE45_SMARC_KEY. This keeps their two tables parallel.
		duplicateActiveFeatureMapping(MenuStrategy.NAE45_L_KEY, MenuStrategy.NAE45_KEY);
		duplicateActiveFeatureMapping(MenuStrategy.NAE45_1L_SMARC_KEY, MenuStrategy.NAE45_SMARC_KEY);
	}	
}
