/*
 * Fills two inherited lookup tables, keyed by object-type constants, with menu specifications. The
 * mouse-position table names the entries each key's context menu gets, and the active-feature
 * table names selected actions per key. The constructor builds the active-feature table, then the
 * mouse-position table, then calls debugItems, so both tables are filled before that call.
 * removeNavViewOnlyItems later takes the Edit menu and the View action out of whatever
 * getContextMenu returns. Many keys take another key's set through the duplicate...Mapping
 * helpers, so in each method a source key is filled by calls placed above any call that reads it.
 */
package com.rennovio.metasys.ui.component.menu;

import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.MetasysMenuSpecification;

/**
 * Every key constant and mapping helper used below comes from MenuStrategy. This class only
 * decides which specifications are registered under which key.
 */
public class OfflineMenuStrategy extends MenuStrategy {
	/**
	 * This menu strategy is added when navigation is offline.
	 */
	OfflineMenuStrategy(){
		super();
		// The constructor is package-private, so only code in this package can create the
		// strategy. It fills the active-feature table first and the mouse-position table second,
		// and calls debugItems only after both methods return.
		setActiveFeatureTable();
		setMousePositionTable();
		debugItems();
	}
	
	/**
	 * Removes navigation view objects from the context menu
	 */
	@Override
	public void removeNavViewOnlyItems() {
		// The Edit menu is removed by its MetasysMenuSpecification constant and the View action by
		// its MetasysMenuItemSpecification constant, so remove is called with both kinds of
		// specification. This method makes no mapping call.
		getContextMenu().remove(MetasysMenuSpecification.MENU_EDIT);
		getContextMenu().remove(MetasysMenuItemSpecification.ACTION_VIEW);
	}

	/**
	 * Calls for each key are grouped and given in listing order. A SEPARATOR is registered with
	 * the same call as an action and sits between the actions it divides in that sequence.
	 */
	@Override
	public void setMousePositionTable(){
		
		// ARCHIVE_KEY gets a single entry, ACTION_VIEW, and nothing else in this class.
		addMousePositionMapping(ARCHIVE_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
		
		// The five view keys below (user view, both summary definitions, controller template and
		// equipment definition) register EDIT_COPY and EDIT_DELETE_ITEMS as separate items. They
		// do not use the MENU_EDIT submenu that the device keys further down use.
		addMousePositionMapping(USER_NAV_VIEW_KEY,MetasysMenuItemSpecification.ACTION_VIEW);
		addMousePositionMapping(USER_NAV_VIEW_KEY,MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
		addMousePositionMapping(USER_NAV_VIEW_KEY,MetasysMenuItemSpecification.ACTION_MODIFY);
		addMousePositionMapping(USER_NAV_VIEW_KEY,MetasysMenuItemSpecification.EDIT_COPY);
		addMousePositionMapping(USER_NAV_VIEW_KEY,MetasysMenuItemSpecification.EDIT_DELETE_ITEMS);
		
		// SUM_DEF_VIEW_KEY and SCT_SUM_DEF_VIEW_KEY get the same six entries. Each is filled by
		// its own calls rather than by duplicateMousePositionMapping, so a change to one must be
		// repeated in the other.
		addMousePositionMapping(SUM_DEF_VIEW_KEY,MetasysMenuItemSpecification.ACTION_VIEW);
		addMousePositionMapping(SUM_DEF_VIEW_KEY,MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
		addMousePositionMapping(SUM_DEF_VIEW_KEY,MetasysMenuItemSpecification.ACTION_MODIFY);
		addMousePositionMapping(SUM_DEF_VIEW_KEY,MetasysMenuItemSpecification.EDIT_COPY);
		addMousePositionMapping(SUM_DEF_VIEW_KEY,MetasysMenuItemSpecification.EDIT_DELETE_ITEMS);
		addMousePositionMapping(SUM_DEF_VIEW_KEY,MetasysMenuItemSpecification.ACTION_EXPORT_SUMMARY_DEF);
		
		addMousePositionMapping(SCT_SUM_DEF_VIEW_KEY,MetasysMenuItemSpecification.ACTION_VIEW);
		addMousePositionMapping(SCT_SUM_DEF_VIEW_KEY,MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
		addMousePositionMapping(SCT_SUM_DEF_VIEW_KEY,MetasysMenuItemSpecification.ACTION_MODIFY);
		addMousePositionMapping(SCT_SUM_DEF_VIEW_KEY,MetasysMenuItemSpecification.EDIT_COPY);
		addMousePositionMapping(SCT_SUM_DEF_VIEW_KEY,MetasysMenuItemSpecification.EDIT_DELETE_ITEMS);
		addMousePositionMapping(SCT_SUM_DEF_VIEW_KEY,MetasysMenuItemSpecification.ACTION_EXPORT_SUMMARY_DEF);
		
        // The controller-template key ends with ten entries. It has the five shared view actions
        // plus extensions, controller-template export, CAF export, equipment-definition creation
        // and CAF-parameter preservation.
        addMousePositionMapping(SCT_CONTROLLER_TEMPLATE_VIEW_KEY,MetasysMenuItemSpecification.ACTION_VIEW);
        addMousePositionMapping(SCT_CONTROLLER_TEMPLATE_VIEW_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
        addMousePositionMapping(SCT_CONTROLLER_TEMPLATE_VIEW_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
        addMousePositionMapping(SCT_CONTROLLER_TEMPLATE_VIEW_KEY, MetasysMenuItemSpecification.EDIT_COPY);
        addMousePositionMapping(SCT_CONTROLLER_TEMPLATE_VIEW_KEY, MetasysMenuItemSpecification.EDIT_DELETE_ITEMS);
        addMousePositionMapping(SCT_CONTROLLER_TEMPLATE_VIEW_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
        addMousePositionMapping(SCT_CONTROLLER_TEMPLATE_VIEW_KEY,MetasysMenuItemSpecification.ACTION_SCT_EXPORT_CONTROLLERTEMPLATE);
		addMousePositionMapping(SCT_CONTROLLER_TEMPLATE_VIEW_KEY,MetasysMenuItemSpecification.ACTION_EXPORT_CAF_FILE);
		addMousePositionMapping(SCT_CONTROLLER_TEMPLATE_VIEW_KEY,MetasysMenuItemSpecification.ACTION_CREATE_EQDEF_FROM_CTMPL);
		addMousePositionMapping(SCT_CONTROLLER_TEMPLATE_VIEW_KEY,MetasysMenuItemSpecification.ACTION_PRESERVE_CAF_PARAMS);
		
		// The equipment-definition key adds export and discovery to the five shared view actions,
		// seven entries in all. Its last two are also its two active features below.
		addMousePositionMapping(EQP_DEF_VIEW_KEY,MetasysMenuItemSpecification.ACTION_VIEW);
		addMousePositionMapping(EQP_DEF_VIEW_KEY,MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
		addMousePositionMapping(EQP_DEF_VIEW_KEY,MetasysMenuItemSpecification.ACTION_MODIFY);
		addMousePositionMapping(EQP_DEF_VIEW_KEY,MetasysMenuItemSpecification.EDIT_COPY);
		addMousePositionMapping(EQP_DEF_VIEW_KEY,MetasysMenuItemSpecification.EDIT_DELETE_ITEMS);
		addMousePositionMapping(EQP_DEF_VIEW_KEY,MetasysMenuItemSpecification.ACTION_EXPORT_EQUIPMENT_DEF);
		addMousePositionMapping(EQP_DEF_VIEW_KEY,MetasysMenuItemSpecification.ACTION_OPEN_DISCOVERY_EXISTING_EQUIPMENT_DEF);
		
		addMousePositionMapping(FIELD_DEVICE_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
		addMousePositionMapping(FIELD_DEVICE_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
		// MENU_EDIT is a MetasysMenuSpecification, not a MetasysMenuItemSpecification, yet it goes
		// through the same addMousePositionMapping call, so that helper takes both kinds.
		addMousePositionMapping(FIELD_DEVICE_KEY, MetasysMenuSpecification.MENU_EDIT);
		addMousePositionMapping(FIELD_DEVICE_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addMousePositionMapping(FIELD_DEVICE_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addMousePositionMapping(FIELD_DEVICE_KEY, MetasysMenuItemSpecification.ACTION_EXPORT_CAF_FILE);
		
		// IP_FIELD_DEVICE_KEY repeats FIELD_DEVICE_KEY's six entries call by call. Only
		// FIELD_DEVICE_KEY also gets an active feature below.
		addMousePositionMapping(IP_FIELD_DEVICE_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
		addMousePositionMapping(IP_FIELD_DEVICE_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
		addMousePositionMapping(IP_FIELD_DEVICE_KEY, MetasysMenuSpecification.MENU_EDIT);
		addMousePositionMapping(IP_FIELD_DEVICE_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addMousePositionMapping(IP_FIELD_DEVICE_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addMousePositionMapping(IP_FIELD_DEVICE_KEY, MetasysMenuItemSpecification.ACTION_EXPORT_CAF_FILE);
		
		// Trend studies, graphics and XAML graphics register the same four entries. Each of them
		// gets ACTION_EMPTY as its only active feature below.
		addMousePositionMapping(TRENDSTUDY_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
		addMousePositionMapping(TRENDSTUDY_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
		addMousePositionMapping(TRENDSTUDY_KEY, MetasysMenuSpecification.MENU_EDIT);
		addMousePositionMapping(TRENDSTUDY_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		
		addMousePositionMapping(GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
		addMousePositionMapping(GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
		addMousePositionMapping(GRAPHIC_KEY, MetasysMenuSpecification.MENU_EDIT);
		addMousePositionMapping(GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		
		addMousePositionMapping(XAML_GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
		addMousePositionMapping(XAML_GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
		addMousePositionMapping(XAML_GRAPHIC_KEY, MetasysMenuSpecification.MENU_EDIT);
		addMousePositionMapping(XAML_GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		
		// ADS_KEY's set is the source for four other keys just below. RENAME appears here and for
		// N50_KEY, and through them for every key that takes their set.
		addMousePositionMapping(ADS_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
		addMousePositionMapping(ADS_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
		addMousePositionMapping(ADS_KEY, MetasysMenuSpecification.MENU_EDIT);
		addMousePositionMapping(ADS_KEY,MetasysMenuItemSpecification.ACTION_MODIFY);
		addMousePositionMapping(ADS_KEY,MetasysMenuItemSpecification.ACTION_RENAME);
		addMousePositionMapping(ADS_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		// EDIT_PASTE goes through addMultiSelectMousePositionMapping, a separate helper from the
		// single-entry calls above. Every key below with paste uses this helper, except SITE_KEY,
		// which registers EDIT_PASTE with the ordinary call.
		addMultiSelectMousePositionMapping(ADS_KEY, MetasysMenuItemSpecification.EDIT_PASTE);
		
		// These four calls must stay below ADS_KEY's last entry, the paste line above, because
		// ADS_KEY is the source they read.
		duplicateMousePositionMapping(ODS_KEY, ADS_KEY);
		duplicateMousePositionMapping(OAS_KEY, ADS_KEY);
		duplicateMousePositionMapping(ADS_L_E_KEY, ADS_KEY);
		duplicateMousePositionMapping(ADS_L_A_KEY, ADS_KEY);
		
		// SITE
		addMousePositionMapping(SITE_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
		// SITE_KEY has no MENU_EDIT or MODIFY. It offers paste and delete directly, then a
		// separator before site discovery, which is also its only active feature below.
		addMousePositionMapping(SITE_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
		addMousePositionMapping(SITE_KEY, MetasysMenuItemSpecification.EDIT_PASTE);
		addMousePositionMapping(SITE_KEY, MetasysMenuItemSpecification.EDIT_DELETE_ITEMS);
		addMousePositionMapping(SITE_KEY, MetasysMenuItemSpecification.SEPARATOR);
		addMousePositionMapping(SITE_KEY, MetasysMenuItemSpecification.ACTION_DISCOVER_SITE);
		
		// PROGRAM_APPLICATION_KEY is the one key in this method with no ACTION_VIEW, only five CAF
		// and application actions. Its active feature below, the CCT commissioning action, is not
		// among these five.
		addMousePositionMapping(PROGRAM_APPLICATION_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_CAF_FROM_FILE);
		addMousePositionMapping(PROGRAM_APPLICATION_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_CAF_FROM_TREE);
		addMousePositionMapping(PROGRAM_APPLICATION_KEY, MetasysMenuItemSpecification.ACTION_EDIT_APPLICATION_IN_CCT);
		addMousePositionMapping(PROGRAM_APPLICATION_KEY, MetasysMenuItemSpecification.ACTION_EXPORT_LOCAL_APPLICATION);
		addMousePositionMapping(PROGRAM_APPLICATION_KEY, MetasysMenuItemSpecification.ACTION_RESET_APPLICATION);
		
		// N50
		addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
		// N50_KEY's set puts a separator between rename and extensions. It is the source for most
		// controller keys below, either directly or through NIE_KEY, NAE45_KEY or NAE45_SMARC_KEY.
		addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
		addMousePositionMapping(N50_KEY, MetasysMenuSpecification.MENU_EDIT);
		addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_RENAME);
		addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.SEPARATOR);
		addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addMultiSelectMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.EDIT_PASTE);
		
		// NIE_KEY takes N50_KEY's set here and then serves as the source for PC_NIE_KEY at the end
		// of this group, so that later line must stay below this one.
		duplicateMousePositionMapping(NIE_KEY, N50_KEY);
		
		duplicateMousePositionMapping(N55_SMARC_KEY, N50_KEY);
		
		duplicateMousePositionMapping(NAE45_KEY, N50_KEY);
		
		duplicateMousePositionMapping(NAE45_SMARC_KEY, N50_KEY);
		
		// This is a two-step chain: NAE35_KEY reads NAE45_KEY, which was filled from N50_KEY two
		// calls earlier. Moving this line above that call would read NAE45_KEY before the call
		// that fills it.
		duplicateMousePositionMapping(NAE35_KEY, NAE45_KEY);
		
		// The same two-step chain holds for the SMARC variants: NAE35_SMARC_KEY reads
		// NAE45_SMARC_KEY, filled from N50_KEY above.
		duplicateMousePositionMapping(NAE35_SMARC_KEY, NAE45_SMARC_KEY);
		
		duplicateMousePositionMapping(NAE45_L_KEY, NAE45_KEY);
		// Both keys read keys that were themselves filled from N50_KEY above, so these lines must
		// also stay below those calls.
		duplicateMousePositionMapping(NAE45_1L_SMARC_KEY, NAE45_SMARC_KEY);
		
		duplicateMousePositionMapping(NCE25_KEY, N50_KEY);
		
		duplicateMousePositionMapping(NCE_SMARC_KEY, N50_KEY);
		
		duplicateMousePositionMapping(FXSNC_SMARC_KEY, N50_KEY);
		
		// BACNET_ROUTER_KEY and GATEWAY_KEY take the controller set from N50_KEY, but neither gets
		// an entry in the active-feature table.
		duplicateMousePositionMapping(BACNET_ROUTER_KEY, N50_KEY);

		duplicateMousePositionMapping(GATEWAY_KEY, N50_KEY);

		duplicateMousePositionMapping(PC_NAE_KEY, N50_KEY);
		
		duplicateMousePositionMapping(PC_NIE_KEY, NIE_KEY);
		
		// AV
		addMousePositionMapping(AV_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
		// AV_KEY's set later becomes the default key's set in both tables, so changes here also
		// change what getDefaultKey() maps to.
		addMousePositionMapping(AV_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
		addMousePositionMapping(AV_KEY, MetasysMenuSpecification.MENU_EDIT);
		addMousePositionMapping(AV_KEY,MetasysMenuItemSpecification.ACTION_MODIFY);
		addMousePositionMapping(AV_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addMultiSelectMousePositionMapping(AV_KEY, MetasysMenuItemSpecification.EDIT_PASTE);

		
		//Folder
		addMousePositionMapping(FOLDER_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
		// The folder set matches AV_KEY's except that it has no SHOW_EXTENSIONS.
		addMousePositionMapping(FOLDER_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
		addMousePositionMapping(FOLDER_KEY, MetasysMenuSpecification.MENU_EDIT);
		addMousePositionMapping(FOLDER_KEY,MetasysMenuItemSpecification.ACTION_MODIFY);
		addMultiSelectMousePositionMapping(FOLDER_KEY, MetasysMenuItemSpecification.EDIT_PASTE);
		
		// N1 Trunk
		addMousePositionMapping(N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
		// In N1_TRUNK_KEY the separator comes right after MENU_EDIT, before MODIFY, not after
		// rename as in N50_KEY. This set is the source for the N2, LON, XL5K and VND keys below.
		addMousePositionMapping(N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
		addMousePositionMapping(N1_TRUNK_KEY, MetasysMenuSpecification.MENU_EDIT);
		addMousePositionMapping(N1_TRUNK_KEY, MetasysMenuItemSpecification.SEPARATOR);
		addMousePositionMapping(N1_TRUNK_KEY,MetasysMenuItemSpecification.ACTION_MODIFY);
		addMousePositionMapping(N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addMousePositionMapping(N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);
		addMultiSelectMousePositionMapping(N1_TRUNK_KEY, MetasysMenuItemSpecification.EDIT_PASTE);
		
		//FIELD BUS TRUNK
		addMousePositionMapping(FIELD_BUS_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
		// FIELD_BUS_TRUNK_KEY registers N1_TRUNK_KEY's entries again by its own calls and adds
		// export of all CAF files. It has no active feature below.
		addMousePositionMapping(FIELD_BUS_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
		addMousePositionMapping(FIELD_BUS_TRUNK_KEY, MetasysMenuSpecification.MENU_EDIT);
		addMousePositionMapping(FIELD_BUS_TRUNK_KEY, MetasysMenuItemSpecification.SEPARATOR);
		addMousePositionMapping(FIELD_BUS_TRUNK_KEY,MetasysMenuItemSpecification.ACTION_MODIFY);
		addMousePositionMapping(FIELD_BUS_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addMousePositionMapping(FIELD_BUS_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);

	    addMousePositionMapping(FIELD_BUS_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_EXPORT_ALL_CAF_FILES);

		addMultiSelectMousePositionMapping(FIELD_BUS_TRUNK_KEY, MetasysMenuItemSpecification.EDIT_PASTE);
		
		// BACNET INTEGRATION
		addMousePositionMapping(BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
		// The calls under the BACNET TRUNK heading below are still registered on
		// BACNET_INTEGRATION_KEY. That key ends with ten entries: seven here, then separator,
		// import and export of all CAF files, and no paste.
		addMousePositionMapping(BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
		addMousePositionMapping(BACNET_INTEGRATION_KEY, MetasysMenuSpecification.MENU_EDIT);
		addMousePositionMapping(BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addMousePositionMapping(BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
		addMousePositionMapping(BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
		addMousePositionMapping(BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		
		//BACNET TRUNK
		addMousePositionMapping(BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.SEPARATOR);
		addMousePositionMapping(BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);
        addMousePositionMapping(BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_EXPORT_ALL_CAF_FILES);
		
		//N2 CONTROLLER
		addMousePositionMapping(N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
		// No key takes N2_CONTROLLER_KEY's set, and it has no active feature below.
		addMousePositionMapping(N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
		addMousePositionMapping(N2_CONTROLLER_KEY, MetasysMenuSpecification.MENU_EDIT);
		addMousePositionMapping(N2_CONTROLLER_KEY, MetasysMenuItemSpecification.SEPARATOR);
		addMousePositionMapping(N2_CONTROLLER_KEY,MetasysMenuItemSpecification.ACTION_MODIFY);
		addMousePositionMapping(N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addMultiSelectMousePositionMapping(N2_CONTROLLER_KEY, MetasysMenuItemSpecification.EDIT_PASTE);
		
		// These four keys take N1_TRUNK_KEY's set after its last call above. Unlike the other
		// three, VND_INTEGRATION_KEY gets no import feature in the active-feature table.
		duplicateMousePositionMapping(N2_TRUNK_KEY, N1_TRUNK_KEY);
		
		duplicateMousePositionMapping(LON_INTEGRATION_KEY, N1_TRUNK_KEY);
		
		duplicateMousePositionMapping(XL5K_INTEGRATION_KEY, N1_TRUNK_KEY);
		
		duplicateMousePositionMapping(VND_INTEGRATION_KEY, N1_TRUNK_KEY);
		
		// Default Item
		duplicateMousePositionMapping(getDefaultKey(), AV_KEY);
		
		// The default-key line just above reads AV_KEY, filled earlier in this method.
		// UTFOLDER_KEY has only ACTION_VIEW, here and in the active-feature table.
		addMousePositionMapping(UTFOLDER_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
		
		// NAT00_KEY resembles AV_KEY but has no LOCATE_IN_TREE and puts a separator before
		// SHOW_EXTENSIONS. It has no active-feature entry.
		addMousePositionMapping(NAT00_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
		addMousePositionMapping(NAT00_KEY, MetasysMenuSpecification.MENU_EDIT);
		addMousePositionMapping(NAT00_KEY,MetasysMenuItemSpecification.ACTION_MODIFY);																						
		addMousePositionMapping(NAT00_KEY, MetasysMenuItemSpecification.SEPARATOR);
		addMousePositionMapping(NAT00_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addMultiSelectMousePositionMapping(NAT00_KEY, MetasysMenuItemSpecification.EDIT_PASTE);
		
	}
	
	/**
	 * Nothing in this method reads the mouse-position table. A key may list a feature with no
	 * mouse entry for it (PROGRAM_APPLICATION_KEY), or have mouse entries and no feature
	 * (NIE_KEY).
	 */
	@Override
	public void setActiveFeatureTable(){
		
		// ADS_KEY gets ACTION_EMPTY and SHOW_EXTENSIONS. Its four related keys take this pair at
		// the end of the method.
		addActiveFeatureMapping(ADS_KEY, MetasysMenuItemSpecification.ACTION_EMPTY);
		addActiveFeatureMapping(ADS_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		
		// ACTION_EMPTY is the sole feature of user views, trend studies and both graphic kinds.
		addActiveFeatureMapping(USER_NAV_VIEW_KEY, MetasysMenuItemSpecification.ACTION_EMPTY);
		
		addActiveFeatureMapping(TRENDSTUDY_KEY, MetasysMenuItemSpecification.ACTION_EMPTY);
		
		addActiveFeatureMapping(GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_EMPTY);
		
		addActiveFeatureMapping(XAML_GRAPHIC_KEY, MetasysMenuItemSpecification.ACTION_EMPTY);

		// N50
		addActiveFeatureMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		// Each controller key gets SHOW_EXTENSIONS by its own call, not by duplication as in the
		// mouse-position table. NIE_KEY, NCE_SMARC_KEY, FXSNC_SMARC_KEY, BACNET_ROUTER_KEY and
		// GATEWAY_KEY get none.
		addActiveFeatureMapping(N55_SMARC_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addActiveFeatureMapping(NAE45_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addActiveFeatureMapping(NAE45_SMARC_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addActiveFeatureMapping(NAE35_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addActiveFeatureMapping(NAE35_SMARC_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addActiveFeatureMapping(NCE25_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addActiveFeatureMapping(PC_NAE_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addActiveFeatureMapping(PC_NIE_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		
		//Trunks
		addActiveFeatureMapping(N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);
		// Import is listed for N1, N2, LON, XL5K and BACnet integration keys, but not for
		// VND_INTEGRATION_KEY or FIELD_BUS_TRUNK_KEY.
		addActiveFeatureMapping(N2_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);
		addActiveFeatureMapping(LON_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);
		addActiveFeatureMapping(XL5K_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);
		addActiveFeatureMapping(BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);
		
		//SUMM DEF
		addActiveFeatureMapping(SUM_DEF_VIEW_KEY, MetasysMenuItemSpecification.ACTION_EXPORT_SUMMARY_DEF);
		
		// Both summary-definition keys list the same export feature, each by its own call.
		addActiveFeatureMapping(SCT_SUM_DEF_VIEW_KEY, MetasysMenuItemSpecification.ACTION_EXPORT_SUMMARY_DEF);
		
		//EQ DEF
		addActiveFeatureMapping(EQP_DEF_VIEW_KEY, MetasysMenuItemSpecification.ACTION_EXPORT_EQUIPMENT_DEF);
		// The equipment-definition key lists export and discovery, the last two of its seven mouse
		// entries.
		addActiveFeatureMapping(EQP_DEF_VIEW_KEY, MetasysMenuItemSpecification.ACTION_OPEN_DISCOVERY_EXISTING_EQUIPMENT_DEF);
		
		//AV
		addActiveFeatureMapping(AV_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		
		//Field Device
		addActiveFeatureMapping(FIELD_DEVICE_KEY, MetasysMenuItemSpecification.ACTION_EXPORT_CAF_FILE);
		
		// CCT
		addActiveFeatureMapping(PROGRAM_APPLICATION_KEY, MetasysMenuItemSpecification.ACTION_CCT_SUPERTOOL_COMMISSION_APPLICATION);
		
		// SITE
		addActiveFeatureMapping(SITE_KEY, MetasysMenuItemSpecification.ACTION_DISCOVER_SITE);
		
		// Default Item
		duplicateActiveFeatureMapping(getDefaultKey(), AV_KEY);
		
		// The default-key line above reads AV_KEY after its SHOW_EXTENSIONS entry is added, so the
		// default key gets that feature too.
		addActiveFeatureMapping(UTFOLDER_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
		
		// These four ADS-related calls come after both ADS_KEY entries at the top of the method.
		duplicateActiveFeatureMapping(ODS_KEY, ADS_KEY);
		
		duplicateActiveFeatureMapping(OAS_KEY, ADS_KEY);
		
		duplicateActiveFeatureMapping(ADS_L_E_KEY, ADS_KEY);
		
		duplicateActiveFeatureMapping(ADS_L_A_KEY, ADS_KEY);
		
		// These read NAE45_KEY and NAE45_SMARC_KEY, both filled by explicit calls above, so no
		// chained dependency is needed here.
		duplicateActiveFeatureMapping(NAE45_L_KEY, NAE45_KEY);
		
		duplicateActiveFeatureMapping(NAE45_1L_SMARC_KEY, NAE45_SMARC_KEY);

	}
}
