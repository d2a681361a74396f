package com.rennovio.metasys.ui.component;

import com.rennovio.framework.comm.URLVerifier;
import com.rennovio.framework.ui.component.menu.MenuBarCreationStrategyImpl;
import com.rennovio.framework.ui.component.menu.MenuItemSpecification;
import com.rennovio.metasys.MetasysProperties;

import java.awt.Dimension;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

abstract class MetasysMenuBarCreationStrategy extends MenuBarCreationStrategyImpl{

    private static final Logger logger =
    		LogManager.getLogger(MetasysMenuBarCreationStrategy.class.getName());
    /**
     * Shared by all strategies. The URL check runs once, when the class is first loaded.
     */
    private static Future<Boolean> graphicsHelpInstalled;
    static {
        //Graphics Help doesn't change, so check it once per session.
        URL graphicsURL = null;
        try {
            // If the path is malformed, graphicsURL stays null and is passed on as null.
            graphicsURL = new URL(WebWorxHelp.getGraphicsHelp().getHelpFilePath());
        } catch (MalformedURLException e) {
            logger.warn( "Invalid graphics help file URL." );
        }
        // Started asynchronously so that class loading does not wait on the network check.
        graphicsHelpInstalled =URLVerifier.checkURLExists_AsynchronousCall(graphicsURL);
    }

    
	
	/**
	 * Build the menu items that will be placed in the Action Menu
	 * @return the Action Menu for the selected strategy
	 */
	abstract JMenu buildActionMenu();

	
	public boolean getIsGraphicsHelpInstalled()
	{
	    try {
            // Blocks until the asynchronous check finishes. An interruption or a failed check both
            // count as not installed.
            return graphicsHelpInstalled.get();
        }
        catch ( InterruptedException e ) {
            return false;
        }
        catch ( ExecutionException e ) {
            return false;
        }
	}
	
	/**
	 * Build the menu items that will be placed in the Edit Menu
	 * @return the Edit Menu for the selected strategy
	 */
	protected JMenu buildEditMenu()
	{
		
	    JMenu editMenu = createMenu(MetasysMenuSpecification.MENU_EDIT, null);
	    Vector editMenuPath = new Vector(1);
	    editMenuPath.add("menuframe.edit");

        // Copy and paste are offered only in config service mode; delete is always present.
        if ( MetasysProperties.serviceModeIsConfig() ) {
	        
	        JMenuItem copyMenuItem = createMenuItem(MetasysMenuItemSpecification.EDIT_COPY, editMenuPath);
	        editMenu.add(copyMenuItem);
	
	        JMenuItem pasteMenuItem = createMenuItem(MetasysMenuItemSpecification.EDIT_PASTE, editMenuPath);
	        editMenu.add(pasteMenuItem);
	    }
	    
	    JMenuItem deleteMenuItem = createMenuItem(MetasysMenuItemSpecification.EDIT_DELETE_ITEMS, editMenuPath);
	    editMenu.add(deleteMenuItem);
	    
	    editMenu.setMinimumSize(new Dimension (20, 23));
		return editMenu;
	}
	

	/**
	 * Build the menu items that will be placed in the Help Menu
	 * @return the Help Menu for the selected strategy
	 */
	protected JMenu buildHelpMenu()
	{
		JMenu helpMenu = createMenu(MetasysMenuSpecification.MENU_HELP, null);

        // 455 is the device class id of a FacilityExplorer device
        if ( MetasysProperties.serviceModeIsConfig() ||
             MetasysProperties.getDevClassId() != 455 )
        {
    		JMenuItem helpHelp = helpMenu.add(buildHelpMenuItem(MetasysMenuItemSpecification.HELP_METASYS_HELP));
            WebWorxHelp help = null;
            // The product checks run in order and the first match wins; plain Metasys help is the
            // fallback.
            if (MetasysProperties.isODS())
            {
            	help = WebWorxHelp.getODSHelp();
            } else if (MetasysProperties.isOAS())
            {
            	help = WebWorxHelp.getOASHelp();
            } else if (MetasysProperties.isFX())
            {
            	help = WebWorxHelp.getFXHelp();
           	} else
           	{
           		help = WebWorxHelp.getMetasysHelp();
           	}
    		help.addHelpToButton(helpHelp);
        }
        
        if ( MetasysProperties.serviceModeIsConfig() ||
                 ( MetasysProperties.getDevClassId() == 455 ))
        {
        	JMenuItem helpItem = helpMenu.add(buildHelpMenuItem(MetasysMenuItemSpecification.HELP_FX_HELP));
        	WebWorxHelp.getFXHelp().addHelpToButton(helpItem);
        }
        
        // This may block on the asynchronous URL check started at class load.
        if(getIsGraphicsHelpInstalled() && MetasysProperties.getDevClassId() != 455)
        {
        	JMenuItem graphicsHelpItem = helpMenu.add(buildHelpMenuItem(MetasysMenuItemSpecification.HELP_METASYS_GRAPHICS_HELP));
    		WebWorxHelp.getGraphicsHelp().addGraphicsHelpToButton(graphicsHelpItem);
        }
		
        // Exactly one About entry is added, chosen by service mode and then by device class.
        if ( MetasysProperties.serviceModeIsOnline() )
        {
            if ( MetasysProperties.getDevClassId() == 455 )
            {
                helpMenu.add( createMenuItem( MetasysMenuItemSpecification.HELP_ABOUT_FX, getHelpMenuPath() ) );
            } else {
                helpMenu.add( createMenuItem( MetasysMenuItemSpecification.HELP_ABOUT_METASYS, getHelpMenuPath() ) );
            }
        }
        else
        {
            helpMenu.add( createMenuItem( MetasysMenuItemSpecification.HELP_ABOUT_SCT, getHelpMenuPath() ) );
        }

        helpMenu.setMinimumSize(new Dimension (20, 23));
		return helpMenu;
	}
	
    protected Vector<String> getHelpMenuPath() {
        // Each call builds a new path vector, so callers can change it without affecting others.
        Vector helpMenuPath = new Vector(1);
        helpMenuPath.add("menuframe.help");
        return helpMenuPath;
    }

    protected Vector<String> getSCTProMenuPath() {
        Vector sctProMenuPath = new Vector(1);
        sctProMenuPath.add("menuframe.sctpro");
        return sctProMenuPath;
    }

    /**
	 * Build a menu item that will be placed in the Help Menu.
	 */
	protected JMenuItem buildHelpMenuItem(MenuItemSpecification specification)
	{
		return createMenuItem( specification, getHelpMenuPath() );
	}

	protected JMenuItem buildSCTProMenuItem(MenuItemSpecification specification)
	{
        // This uses the Help menu path, not getSCTProMenuPath.
        return createMenuItem( specification, getHelpMenuPath() );
    }

	/**
	 * Build the menu items that will be placed in the Insert Menu
	 * @return the Insert Menu for the selected strategy
	 */
	abstract JMenu buildInsertMenu();
	
	
	/**
	 * Build the menu items that will be placed in the Item Menu
	 * @return the Item Menu for the selected strategy
	 */
	abstract JMenu buildItemMenu();
	
	/**
	 * Build the panel layout menu.
	 * @return the panel layout menu.
	 */
	protected JMenu buildPanelLayoutMenu() {
	    Vector pathToViewMenu = new Vector(1);
	    pathToViewMenu.add("menuframe.view");
	    JMenu panelLayoutMenu = createMenu(MetasysMenuSpecification.MENU_VIEW_PANEL_LAYOUT, pathToViewMenu);

	    // The path runs from the top menu to the submenu: view, then panellayout.
	    Vector pathToPanelLayoutMenu = new Vector(2);
	    pathToPanelLayoutMenu.add("menuframe.view");
	    pathToPanelLayoutMenu.add("menuframe.view.panellayout");

	    JMenuItem item = createMenuItem(MetasysMenuItemSpecification.PANEL_LAYOUT_SINGLE_PANEL, pathToPanelLayoutMenu);
	    panelLayoutMenu.add(item);

	    item = createMenuItem(MetasysMenuItemSpecification.PANEL_LAYOUT_TWO_PANEL_HORIZONTAL, pathToPanelLayoutMenu);
	    panelLayoutMenu.add(item);

        item = createMenuItem(MetasysMenuItemSpecification.PANEL_LAYOUT_TWO_PANEL_VERTICAL, pathToPanelLayoutMenu);
        panelLayoutMenu.add(item);

        item = createMenuItem(MetasysMenuItemSpecification.PANEL_LAYOUT_THREE_PANEL_HORIZONTAL, pathToPanelLayoutMenu);
        panelLayoutMenu.add(item);

        item = createMenuItem(MetasysMenuItemSpecification.PANEL_LAYOUT_THREE_PANEL_VERTICAL, pathToPanelLayoutMenu);
        panelLayoutMenu.add(item);

        item = createMenuItem(MetasysMenuItemSpecification.PANEL_LAYOUT_FOUR_PANEL, pathToPanelLayoutMenu);
        panelLayoutMenu.add(item);

	    return panelLayoutMenu;
	}
	
	/**
	 * Build the menu items that will be placed in the Query Menu
	 * @return the Query Menu for the selected strategy
	 */
	abstract JMenu buildQueryMenu();
	
	
	/**
	 * Build the menu items that will be placed in the Tools Menu
	 * @return the Tools Menu for the selected strategy
	 */
	abstract JMenu buildToolsMenu();
	
	/**
	 * Build the menu items that will be placed in the View Menu
	 * @return the View Menu for the selected strategy
	 */
	abstract JMenu buildViewMenu();
	
	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.menu.MenuBarCreationStrategyImpl#initializeMenuBar(javax.swing.JMenuBar)
	 */
	protected void initializeMenuBar(JMenuBar menuBar)
	{
		
		menuBar.add(buildItemMenu());
		menuBar.add(buildEditMenu());
		menuBar.add(buildViewMenu());
		menuBar.add(buildActionMenu());
		menuBar.add(buildInsertMenu());
		menuBar.add(buildToolsMenu());
		menuBar.add(buildQueryMenu());
		menuBar.add(buildHelpMenu());
	}

    protected JMenu buildFacilityMenu() {
        JMenu menu = createMenu(MetasysMenuSpecification.MENU_FACILITY, null);
        menu.setEnabled(false);
        return menu;
    }

    protected JMenu buildSCTProMenu() {
        JMenu menu = createMenu(MetasysMenuSpecification.MENU_SCT_PRO, null);
        menu.setEnabled(false);
        return menu;
    }

	public JMenuItem createMenuItem(MenuItemSpecification spec)
	{
		// Top-level menu specs are compared by reference and built fresh; anything else falls
		// through to the spec's own item.
		if (spec == MetasysMenuSpecification.MENU_ACTION) {
			return buildActionMenu();
		} else if (spec == MetasysMenuSpecification.MENU_EDIT) {
			return buildEditMenu();
		} else if (spec == MetasysMenuSpecification.MENU_HELP) {
			return buildHelpMenu();
		} else if (spec == MetasysMenuSpecification.MENU_INSERT) {
			return buildInsertMenu();
		} else if (spec == MetasysMenuSpecification.MENU_ITEM) {
			return buildItemMenu();
		} else if (spec == MetasysMenuSpecification.MENU_QUERY) {
			return buildQueryMenu();
		} else if (spec == MetasysMenuSpecification.MENU_TOOLS) {
			return buildToolsMenu();
		} else if (spec == MetasysMenuSpecification.MENU_VIEW) {
			return buildViewMenu();
		}
		// The false argument is passed straight to the spec's getMenuItem.
		return spec.getMenuItem(false);
	}
}
