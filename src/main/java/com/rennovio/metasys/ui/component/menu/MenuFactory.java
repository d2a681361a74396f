package com.rennovio.metasys.ui.component.menu;

import com.rennovio.framework.ui.component.Selectable;
import com.rennovio.framework.ui.component.menu.MenuItemSpecification;
import com.rennovio.metasys.MetasysProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Factory to generate menus based on a strategy design pattern. The custom property
 * will allow possible implementation of alternate strategies
 */
public class MenuFactory
{
	/**
	 * One logger shared by all instances; strategy load failures are only logged, never rethrown.
	 */
	private static Logger logger = LogManager.getLogger(MenuFactory.class.getName());

	/**
	 * Map of strategies for each mode
	 */
	private static HashMap  menuStrategies = new HashMap();

	/**
	 *	Singleton instance of menu factory
	 */
	private static MenuFactory instance = new MenuFactory();

	/**
	 * The Context and Action menus
	 */
	public static final int CONTEXT = 0, ACTION = 1;

    /**
     * Array to hold all of the strategy menus
     */
	private List[] menuArray = new List[2];

	/**
	 * Initialize the factory which will initialize and select appropriate
	 * strategy
	 */
	private MenuFactory()
	{
		// Load offline strategy
		if(System.getProperty("ConfigMenuStrategy")!=null) {
			try
			{
				// The property names a class with a public no-argument constructor; the instance
				// is cast to MenuStrategy only when the mode is looked up, so a class of the wrong
				// type fails later with a ClassCastException rather than here.
				menuStrategies.put(MetasysProperties.SERVICE_MODE_CONFIG,
					Class.forName(System.getProperty("ConfigMenuStrategy")).newInstance());
			}
			catch(Exception e)
			{
				// A missing or failing class leaves no entry for config mode, so getMenuStrategy
				// returns null and getMenus throws a NullPointerException in that mode.
				logger.error(e);
			}
		} else {
			menuStrategies.put(MetasysProperties.SERVICE_MODE_CONFIG, new OfflineMenuStrategy());
		}


		// Load online strategy
		if(System.getProperty("OnlineMenuStrategy")!=null) {
			try
			{
				menuStrategies.put(MetasysProperties.SERVICE_MODE_ONLINE,
					Class.forName(System.getProperty("OnlineMenuStrategy")).newInstance());
			}
			catch(Exception e)
			{
				// As with the config strategy, a failure leaves online mode without a strategy and
				// later menu calls throw a NullPointerException.
				logger.error(e);
			}
		} else {
			// The CIE strategy is used only when no OnlineMenuStrategy property is set; a property
			// always takes precedence.
			if(MetasysProperties.isCIE()) {
				menuStrategies.put(MetasysProperties.SERVICE_MODE_ONLINE, new N40CIEOnlineMenuStrategy());
			} else {
				menuStrategies.put(MetasysProperties.SERVICE_MODE_ONLINE, new OnlineMenuStrategy());
			}
		}

		// Load simulation
		menuStrategies.put(MetasysProperties.SERVICE_MODE_SIMULATION, new SimulationMenuStrategy());

		// Load UILite
		menuStrategies.put(MetasysProperties.SERVICE_MODE_UILITE,
				new UILiteMenuStrategy());
	}

	/**
	 * Single access to instance of this object
	 */
	public static MenuFactory getInstance()
	{
		// The instance is built during class initialization, so the system properties must be set
		// before this class is first used.
		return instance;
	}

    /**
     * Get appropriate menu strategy based on mode
     */
	private MenuStrategy getMenuStrategy()
	{
		// The strategy is looked up on every call, so a change of service mode takes effect on the
		// next menu request. A mode with no entry yields null.
		return (MenuStrategy)menuStrategies.get(MetasysProperties.getServiceMode());
	}

    // STRATEGY MENU METHODS - Implement methods common to all strategies
    /**
     * Update and return the various menus based on conditions
     * of the selected resources.
     */
    public List[] getMenus(Selectable selectable)
    {
		// Update items
		getMenuStrategy().updateMenus(selectable);

       	// Initializes the menu of context items from the updated list.
		menuArray[CONTEXT] = new ArrayList(getMenuStrategy().getContextMenu().size());
		// The lists are copied so callers get a snapshot; later strategy updates do not change a
		// list already returned.
		menuArray[CONTEXT].addAll(getMenuStrategy().getContextMenu());

       	// Initializes the menu of action items from the updated list.
		menuArray[ACTION] = new ArrayList(getMenuStrategy().getActionMenu().size());
		menuArray[ACTION].addAll(getMenuStrategy().getActionMenu());

		// The same array is reused on every call, so a caller holding a previous result sees its
		// slots replaced by the next call.
		return menuArray;
    }

    /**
     * Set the enablement for a menu item
     */
    public void setMenuItemEnablement(MenuItemSpecification menuItem, boolean enablement)
    {
    	getMenuStrategy().setMenuItemEnablement(menuItem, enablement);
    }
}
