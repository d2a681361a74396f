/*
 * Builds the online menu strategy that MenuFactory picks when MetasysProperties.isCIE() is true
 * and no OnlineMenuStrategy system property is set. The constructor fills two keyed tables through
 * inherited helpers: mouse-position entries, which list the menu items offered for each object
 * key, and active-feature entries, which mark items per key. Many keys reuse another key's entries
 * through the duplicate helpers. removeNavViewOnlyItems trims the context and action lists that
 * MenuFactory.getMenus later copies into new lists.
 */
package com.rennovio.metasys.ui.component.menu;

import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.MetasysMenuSpecification;

/**
 * Package-private constructor, so only code in this package, such as MenuFactory, can create it.
 */
public class N40CIEOnlineMenuStrategy extends MenuStrategy {


	/**
	 * Fills both tables, then calls debugItems. Because setMousePositionTable also adds
	 * ACTION_EMPTY active-feature entries, running setActiveFeatureTable first means its trailing
	 * duplicateActiveFeatureMapping calls come before those ACTION_EMPTY entries exist. For
	 * example, ODS_KEY is duplicated from ADS_KEY before ADS_KEY gets ACTION_EMPTY, and no line in
	 * this file adds ACTION_EMPTY to ODS_KEY directly.
	 */
	N40CIEOnlineMenuStrategy()
	{
		setActiveFeatureTable();
		setMousePositionTable();

		// Runs only after both tables have been filled, so it sees their final contents.
		debugItems();
	}

	/**
	 * Remove navigator only items which are not available for CIE
	 */
	@Override
	public void removeNavViewOnlyItems() {


		// View actions
		getContextMenu().remove(MetasysMenuItemSpecification.ACTION_VIEW);
		// Each item is removed from the context list and from the action list, so it disappears
		// from both arrays that MenuFactory.getMenus copies. This only holds if the removal runs
		// before that copy.
		getActionMenu().remove(MetasysMenuItemSpecification.ACTION_VIEW);

		// Event actions
		getContextMenu().remove(MetasysMenuItemSpecification.ACTION_EVENT);
		getActionMenu().remove(MetasysMenuItemSpecification.ACTION_EVENT);

		// Audit actions
		getContextMenu().remove(MetasysMenuItemSpecification.ACTION_AUDIT);
		// The query menu below is removed from the context list only; the action list is left as
		// it is.
		getActionMenu().remove(MetasysMenuItemSpecification.ACTION_AUDIT);

		// Known query menu not valid
		getContextMenu().remove(MetasysMenuSpecification.MENU_QUERY);

	}

	/**
	 * Most keys get an ACTION_VIEW entry followed by an ACTION_EMPTY active-feature entry. The
	 * remaining items vary by kind of object. Keys that share a menu are given it through
	 * duplicateMousePositionMapping, with the new key first and the key that already has entries
	 * second.
	 */
	@Override
	public void setMousePositionTable()
    {
		// Menus: Gateway Device
			addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
			// The same ACTION_EMPTY active-feature entry is added right after each key's first
			// view entry throughout this method.
			addActiveFeatureMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_EMPTY);
			addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.VIEW_AUDIT_VIEWER);
			addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
			addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
			addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
			addMousePositionMapping(N50_KEY, MetasysMenuItemSpecification.SEPARATOR);


			// Every source key named here already has entries from earlier lines, so the order of
			// these calls matters. Moving a line above the one that fills its source would point
			// it at a key that is still empty.
			duplicateMousePositionMapping(NIE_KEY, N50_KEY);
			duplicateMousePositionMapping(N55_SMARC_KEY, N50_KEY);
			duplicateMousePositionMapping(NAE45_KEY, N50_KEY);
			duplicateMousePositionMapping(NAE45_SMARC_KEY, N50_KEY);
			// NAE35_KEY names NAE45_KEY, which names N50_KEY two lines up. The chain therefore
			// ends at N50's six entries: view, audit viewer, commands, modify, show extensions and
			// separator.
			duplicateMousePositionMapping(NAE35_KEY, NAE45_KEY);
			duplicateMousePositionMapping(NAE35_SMARC_KEY, NAE45_SMARC_KEY);
			duplicateMousePositionMapping(NAE45_L_KEY, NAE45_KEY);
			duplicateMousePositionMapping(NAE45_1L_SMARC_KEY, NAE45_SMARC_KEY);
			// PC_NIE_KEY copies NIE_KEY rather than N50_KEY directly, and NIE_KEY was itself
			// filled from N50_KEY at the top of this block.
			duplicateMousePositionMapping(PC_NAE_KEY, N50_KEY);
			duplicateMousePositionMapping(PC_NIE_KEY, NIE_KEY);
			duplicateMousePositionMapping(NCE25_KEY, N50_KEY);

		// Menus: N1 Trunk
			addMousePositionMapping(N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
			addActiveFeatureMapping(N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_EMPTY);
			addMousePositionMapping(N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
			addMousePositionMapping(N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
			// This is the only key in the method given a whole menu specification (MENU_EDIT)
			// rather than a single item. Its separator also sits before show extensions and
			// import, whereas the field bus and BACnet lists place the separator after show
			// extensions.
			addMousePositionMapping(N1_TRUNK_KEY, MetasysMenuSpecification.MENU_EDIT);
			addMousePositionMapping(N1_TRUNK_KEY, MetasysMenuItemSpecification.SEPARATOR);
			addMousePositionMapping(N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
			addMousePositionMapping(N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);

		// Menus: FieldBus Trunk
			addMousePositionMapping(FIELD_BUS_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
			addActiveFeatureMapping(FIELD_BUS_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_EMPTY);
			addMousePositionMapping(FIELD_BUS_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
			addMousePositionMapping(FIELD_BUS_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
			addMousePositionMapping(FIELD_BUS_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
			addMousePositionMapping(FIELD_BUS_TRUNK_KEY, MetasysMenuItemSpecification.SEPARATOR);
			addMousePositionMapping(FIELD_BUS_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);

		// Menus: Bacnet Integration
			addMousePositionMapping(BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
			addActiveFeatureMapping(BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_EMPTY);
			addMousePositionMapping(BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
			addMousePositionMapping(BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
			addMousePositionMapping(BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
			addMousePositionMapping(BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.SEPARATOR);
			addMousePositionMapping(BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);

		// Menus: more integration menus
			duplicateMousePositionMapping(N2_TRUNK_KEY, N1_TRUNK_KEY);
			// These keys copy N1_TRUNK_KEY, so they inherit MENU_EDIT and its separator placement,
			// not the field bus or BACnet layout.
			duplicateMousePositionMapping(LON_INTEGRATION_KEY, N1_TRUNK_KEY);
			duplicateMousePositionMapping(XL5K_INTEGRATION_KEY, N1_TRUNK_KEY);
			duplicateMousePositionMapping(VND_INTEGRATION_KEY, N1_TRUNK_KEY);


	    // Menus: N2 Controller
			addMousePositionMapping(N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
			// N2 controllers get the device items without a separator or an import entry.
			addActiveFeatureMapping(N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_EMPTY);
			addMousePositionMapping(N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
			addMousePositionMapping(N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
			addMousePositionMapping(N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);

		// Menus: Nav View
			addMousePositionMapping(NAV_VIEW_KEY, MetasysMenuItemSpecification.ACTION_VIEW);

		// Menus: Folder
			addMousePositionMapping(FOLDER_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
			// Folders get view and modify but no commands.
			addActiveFeatureMapping(FOLDER_KEY, MetasysMenuItemSpecification.ACTION_EMPTY);
			addMousePositionMapping(FOLDER_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);

			// System
			addMousePositionMapping(SITE_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
			// The site key gets only view and commands.
			addActiveFeatureMapping(SITE_KEY, MetasysMenuItemSpecification.ACTION_EMPTY);
			addMousePositionMapping(SITE_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);

			// Applications
			addMousePositionMapping(ADS_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
			addActiveFeatureMapping(ADS_KEY, MetasysMenuItemSpecification.ACTION_EMPTY);
			addMousePositionMapping(ADS_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
			addMousePositionMapping(ADS_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
			addMousePositionMapping(ADS_KEY, MetasysMenuItemSpecification.VIEW_AUDIT_VIEWER);
			// Among the mouse lists, only ADS-type keys and P2K_SERVER_KEY carry remove-from-site.
			// The four keys below reuse the ADS list.
			addMousePositionMapping(ADS_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);

			duplicateMousePositionMapping(ODS_KEY, ADS_KEY);
			duplicateMousePositionMapping(OAS_KEY, ADS_KEY);
			duplicateMousePositionMapping(ADS_L_E_KEY, ADS_KEY);
			duplicateMousePositionMapping(ADS_L_A_KEY, ADS_KEY);

			// Menus: Analog Value
			addMousePositionMapping(AV_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
			addActiveFeatureMapping(AV_KEY, MetasysMenuItemSpecification.ACTION_EMPTY);
			addMousePositionMapping(AV_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
			addMousePositionMapping(AV_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
			addMousePositionMapping(AV_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);

		// Table View for GIO sub categories
			addMousePositionMapping(VIEW_GIO_CATEGORY_INPUTS_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
			// Each of the three GIO category views gets the same four entries: view, empty
			// feature, commands and modify.
			addActiveFeatureMapping(VIEW_GIO_CATEGORY_INPUTS_KEY, MetasysMenuItemSpecification.ACTION_EMPTY);
			addMousePositionMapping(VIEW_GIO_CATEGORY_INPUTS_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
			addMousePositionMapping(VIEW_GIO_CATEGORY_INPUTS_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);

			addMousePositionMapping(VIEW_GIO_CATEGORY_OUTPUTS_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
			addActiveFeatureMapping(VIEW_GIO_CATEGORY_OUTPUTS_KEY, MetasysMenuItemSpecification.ACTION_EMPTY);
			addMousePositionMapping(VIEW_GIO_CATEGORY_OUTPUTS_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
			addMousePositionMapping(VIEW_GIO_CATEGORY_OUTPUTS_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);

			addMousePositionMapping(VIEW_GIO_CATEGORY_PARAMETERS_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
			addActiveFeatureMapping(VIEW_GIO_CATEGORY_PARAMETERS_KEY, MetasysMenuItemSpecification.ACTION_EMPTY);
			addMousePositionMapping(VIEW_GIO_CATEGORY_PARAMETERS_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
			addMousePositionMapping(VIEW_GIO_CATEGORY_PARAMETERS_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);

			// The BACnet trend uses the same four-entry pattern. AV_KEY, filled above, is then
			// copied to the default key, so the AV list must stay in place before that copy.
			addMousePositionMapping(BACNET_TREND_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
			addActiveFeatureMapping(BACNET_TREND_KEY, MetasysMenuItemSpecification.ACTION_EMPTY);
			addMousePositionMapping(BACNET_TREND_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
			addMousePositionMapping(BACNET_TREND_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);

			// The default key uses the analog value menus.
			duplicateMousePositionMapping(this.getDefaultKey(), AV_KEY);

			// Only a view menu for UT folders.
			addMousePositionMapping(UTFOLDER_KEY, MetasysMenuItemSpecification.ACTION_VIEW);

			// P2K server
			addMousePositionMapping(P2K_SERVER_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
			// P2K servers show the event viewer instead of the audit viewer, and have no commands
			// or modify entries.
			addActiveFeatureMapping(P2K_SERVER_KEY, MetasysMenuItemSpecification.ACTION_EMPTY);
			addMousePositionMapping(P2K_SERVER_KEY, MetasysMenuItemSpecification.VIEW_EVENT_VIEWER);
			addMousePositionMapping(P2K_SERVER_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);
    }

	/**
	 * Set the active feature table
	 */
	@Override
	public void setActiveFeatureTable()
	{
		// Commands
		addActiveFeatureMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		// Each supervisory device key is marked for commands, modify, show extensions and
		// remove-from-site.
		addActiveFeatureMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		// N55_SMARC_KEY is listed explicitly here even though its mouse entries are copied from
		// N50_KEY. Active features are not copied along with them.
		addActiveFeatureMapping(N55_SMARC_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		addActiveFeatureMapping(N55_SMARC_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);

		addActiveFeatureMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addActiveFeatureMapping(N50_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);
        addActiveFeatureMapping(N55_SMARC_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
        addActiveFeatureMapping(N55_SMARC_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);

        addActiveFeatureMapping(NAE45_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		addActiveFeatureMapping(NAE45_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
        addActiveFeatureMapping(NAE45_SMARC_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addActiveFeatureMapping(NAE45_SMARC_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);

        addActiveFeatureMapping(NAE45_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addActiveFeatureMapping(NAE45_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);
		addActiveFeatureMapping(NAE45_SMARC_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addActiveFeatureMapping(NAE45_SMARC_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);

        // NAE35 keys are listed item by item here, while NAE45_L_KEY and NAE45_1L_SMARC_KEY get
        // theirs through duplicates at the end of this method.
        addActiveFeatureMapping(NAE35_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		addActiveFeatureMapping(NAE35_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);

        addActiveFeatureMapping(NAE35_SMARC_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
        addActiveFeatureMapping(NAE35_SMARC_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
        addActiveFeatureMapping(NAE35_SMARC_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
        addActiveFeatureMapping(NAE35_SMARC_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);

        addActiveFeatureMapping(NAE35_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
		addActiveFeatureMapping(NAE35_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);


        addActiveFeatureMapping(NCE25_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		addActiveFeatureMapping(NCE25_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addActiveFeatureMapping(NCE25_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
        addActiveFeatureMapping(NCE25_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);

        addActiveFeatureMapping(PC_NAE_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		addActiveFeatureMapping(PC_NAE_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addActiveFeatureMapping(PC_NAE_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
        addActiveFeatureMapping(PC_NAE_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);

        addActiveFeatureMapping(PC_NIE_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		addActiveFeatureMapping(PC_NIE_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addActiveFeatureMapping(PC_NIE_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);
        addActiveFeatureMapping(PC_NIE_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);

        // Matches the remove-from-site entry in the ADS mouse list. ADS_KEY gets no commands or
        // modify features here, though its mouse list includes both.
        addActiveFeatureMapping(ADS_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);

		// Commands
		addActiveFeatureMapping(N2_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		// N2_TRUNK_KEY is marked for commands, modify and show extensions. N1_TRUNK_KEY gets only
		// the import entry below.
		addActiveFeatureMapping(N2_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addActiveFeatureMapping(N2_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);

		// Five integration keys are marked for import. VND_INTEGRATION_KEY, whose mouse entries
		// copy N1_TRUNK_KEY, is not among them.
		addActiveFeatureMapping(N1_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);
		addActiveFeatureMapping(N2_TRUNK_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);
		addActiveFeatureMapping(LON_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);
		addActiveFeatureMapping(XL5K_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);
		addActiveFeatureMapping(BACNET_INTEGRATION_KEY, MetasysMenuItemSpecification.ACTION_IMPORT_INTEGRATION);


		// These three features match the three non-view items in the N2 controller mouse list.
		addActiveFeatureMapping(N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		addActiveFeatureMapping(N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addActiveFeatureMapping(N2_CONTROLLER_KEY, MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS);

		// Table View for GIO sub categories
		addActiveFeatureMapping(VIEW_GIO_CATEGORY_INPUTS_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		// Only commands and modify are marked for each GIO category, pairing with their mouse
		// entries.
		addActiveFeatureMapping(VIEW_GIO_CATEGORY_INPUTS_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addActiveFeatureMapping(VIEW_GIO_CATEGORY_OUTPUTS_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		addActiveFeatureMapping(VIEW_GIO_CATEGORY_OUTPUTS_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);
		addActiveFeatureMapping(VIEW_GIO_CATEGORY_PARAMETERS_KEY, MetasysMenuItemSpecification.ACTION_COMMANDS);
		addActiveFeatureMapping(VIEW_GIO_CATEGORY_PARAMETERS_KEY, MetasysMenuItemSpecification.ACTION_MODIFY);

		// As with ADS_KEY, P2K_SERVER_KEY is marked only for remove-from-site.
		addActiveFeatureMapping(P2K_SERVER_KEY, MetasysMenuItemSpecification.ACTION_REMOVE_FROM_SITE);

		// Related applications and devices share the active features of their base key
		duplicateActiveFeatureMapping(ODS_KEY, ADS_KEY);
		// Each source key here was filled earlier in this method, so these calls must stay last.
		duplicateActiveFeatureMapping(OAS_KEY, ADS_KEY);
		duplicateActiveFeatureMapping(ADS_L_E_KEY, ADS_KEY);
		duplicateActiveFeatureMapping(ADS_L_A_KEY, ADS_KEY);
		duplicateActiveFeatureMapping(NAE45_L_KEY, NAE45_KEY);
		duplicateActiveFeatureMapping(NAE45_1L_SMARC_KEY, NAE45_SMARC_KEY);
	}
}
