/*
 * Defines the fixed set of menu specifications for the Metasys menu bar. Each one is a shared
 * static instance built from a public key string, and that string is also the menu's title key.
 * Menu bar builders pass these instances to createMenu and put the key strings in parent key
 * lists, so a key constant and its instance must stay in step. When an item is made for adding to
 * a menu, a menu bar creation strategy builds it; otherwise the base class does, using
 * MetasysComponentFactory as its component factory.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.ui.component.BaseComponentFactory;
import com.rennovio.framework.ui.component.menu.MenuItemSpecification;

import javax.swing.JMenuItem;

/**
 * Menu Specification object that extends MenuItemSpecification
 */
public class MetasysMenuSpecification extends MenuItemSpecification {

	/**
	 * Each key string is paired with the instance built from it on the next line, and builders may
	 * use either one, so renaming a key changes both the title lookup and every parent path that
	 * names it.
	 */
	public static final String MENU_ACTION_KEY = "menuframe.action";
	public static final MetasysMenuSpecification MENU_ACTION = new MetasysMenuSpecification(MENU_ACTION_KEY);

	public static final String MENU_EDIT_KEY = "menuframe.edit";
	public static final MetasysMenuSpecification MENU_EDIT = new MetasysMenuSpecification(MENU_EDIT_KEY);
	
	public static final String MENU_HELP_KEY = "menuframe.help";
	public static final MetasysMenuSpecification MENU_HELP = new MetasysMenuSpecification(MENU_HELP_KEY);
	
	public static final String MENU_INSERT_KEY = "menuframe.insert";
	public static final MetasysMenuSpecification MENU_INSERT = new MetasysMenuSpecification(MENU_INSERT_KEY);

	public static final String MENU_ITEM_KEY = "menuframe.item";
	public static final MetasysMenuSpecification MENU_ITEM = new MetasysMenuSpecification(MENU_ITEM_KEY);

	public static final String MENU_QUERY_KEY = "menuframe.query";
	public static final MetasysMenuSpecification MENU_QUERY = new MetasysMenuSpecification(MENU_QUERY_KEY);

	public static final String MENU_TOOLS_KEY = "menuframe.tools";
	public static final MetasysMenuSpecification MENU_TOOLS = new MetasysMenuSpecification(MENU_TOOLS_KEY);

	public static final String MENU_FACILITY_KEY = "menuframe.facility";
	public static final MetasysMenuSpecification MENU_FACILITY = new MetasysMenuSpecification(MENU_FACILITY_KEY);

	public static final String MENU_SCT_PRO_KEY = "menuframe.sctpro";
	public static final MetasysMenuSpecification MENU_SCT_PRO = new MetasysMenuSpecification(MENU_SCT_PRO_KEY);

	public static final String MENU_VIEW_KEY = "menuframe.view";
	public static final MetasysMenuSpecification MENU_VIEW = new MetasysMenuSpecification(MENU_VIEW_KEY);

	/**
	 * From here down, the keys name entries nested one level under Tools, View or Facility rather
	 * than top-level menus.
	 */
	public static final String MENU_TOOLS_DATABASE_KEY = "menuframe.tools.database";
	public static final MetasysMenuSpecification MENU_TOOLS_DATABASE = new MetasysMenuSpecification(MENU_TOOLS_DATABASE_KEY);

	public static final String MENU_TOOLS_DIAGNOSTICS_KEY = "menuframe.tools.diagnostics";
	public static final MetasysMenuSpecification MENU_TOOLS_DIAGNOSTICS = new MetasysMenuSpecification(MENU_TOOLS_DIAGNOSTICS_KEY);

	public static final String MENU_TOOLS_N2_TOOLS_KEY = "menuframe.tools.n2tools";
	public static final MetasysMenuSpecification MENU_TOOLS_N2_TOOLS = new MetasysMenuSpecification(MENU_TOOLS_N2_TOOLS_KEY);

	public static final String MENU_VIEW_PANEL_LAYOUT_KEY = "menuframe.view.panellayout";
	public static final MetasysMenuSpecification MENU_VIEW_PANEL_LAYOUT = new MetasysMenuSpecification(MENU_VIEW_PANEL_LAYOUT_KEY);

	public static final String MENU_FACILITY_PREPARERAC_KEY = "menuFrame.facility.prepareRac";
	public static final MetasysMenuSpecification MENU_FACILITY_PREPARERAC = new MetasysMenuSpecification(MENU_FACILITY_PREPARERAC_KEY);

	public static final String MENU_FACILITY_MUI_KEY = "menuframe.facility.muiConfig";
	public static final MetasysMenuSpecification MENU_FACILITY_MUI = new MetasysMenuSpecification(MENU_FACILITY_MUI_KEY);

	public static final String MENU_FACILITY_OBJECTNAMES_KEY = "menuframe.facility.objectNames";
	public static final MetasysMenuSpecification MENU_FACILITY_OBJECTNAMES = new MetasysMenuSpecification(MENU_FACILITY_OBJECTNAMES_KEY);

	public static final String MENU_FACILITY_POINTPREFERENCES_KEY = "menuframe.facility.pointPreferences";
	public static final MetasysMenuSpecification MENU_FACILITY_POINTPREFERENCES = new MetasysMenuSpecification(MENU_FACILITY_POINTPREFERENCES_KEY);
	
	/**
	 * Static fields are set in textual order, so this is assigned only after every MENU_* instance
	 * above has been constructed; getComponentFactory returns null if anything calls it before
	 * then.
	 */
	private static MetasysComponentFactory factory = MetasysComponentFactory.instance();

	/**
	 * Constructor
	 *
	 * @param titleKey - Menu title key
	 */
	MetasysMenuSpecification(String titleKey) {
		// Every constant above is built through this constructor, so each one is created with
		// access checking enabled.
		this(titleKey, true);
	}

	/**
	 * Constructor
	 *
	 * @param titleKey - Menu title key
	 * @param checkAccess - Whether to check access
	 */
	MetasysMenuSpecification(String titleKey, boolean checkAccess) {
		// Passes null for the two middle arguments and the fixed string "MENU", and forwards
		// checkAccess unchanged.
		super(titleKey, null, null, checkAccess, "MENU");
	}

	/**
	 * Do nothing authorize method
	 * @param component - menu item component
	 */
	protected void authorize(JMenuItem component) {
	}

	/**
	 * Create a menu item
	 * @param addToMenu - Whether to add to menu
	 * @return JMenuItem - newly created menu item
	 */
	protected JMenuItem makeItem(boolean addToMenu) {
		// When addToMenu is true, the strategy currently returned by
		// MenuBarCreationStrategyFactory makes the item from this specification. The strategy is
		// fetched again on every call, so a different strategy held there applies to later items.
		if(addToMenu) {
			return MenuBarCreationStrategyFactory.getInstance().getMenuBarCreationStrategy().createMenuItem(this);
		} else {
			// Items not meant for a menu are built by the base class, always with false.
			return super.makeItem(false);
		}
	}

	/**
	 * Method in the super class overridden to always return MetasysComponentFactory.
	 */
	protected BaseComponentFactory getComponentFactory() {
		// Returns the single factory captured when the class loads rather than a new lookup each
		// time.
		return factory;        
	}
}
