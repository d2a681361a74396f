/*
 * Builds a menu bar whose contents a subclass supplies in initializeMenuBar, then finds items in
 * it to enable, disable, show, hide or extend. Top-level menus are found by the position of their
 * resource key in menuNames, and items below them by matching their displayed text against the
 * localized text of a resource key. createMenuBar must run before any lookup, because lookups read
 * the bar it stores. It can also append user-configured external tools to a menu, each launched as
 * a separate process.
 */
package com.rennovio.framework.ui.component.menu;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.menu.MenuFactory;
import com.rennovio.metasys.ui.component.preferences.PreferencesUtil;
import com.rennovio.metasys.ui.component.tools.AdditionalToolsMenuItem;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class MenuBarCreationStrategyImpl implements MenuBarCreationStrategy {
	private static final Logger logger = LogManager.getLogger(MenuBarCreationStrategyImpl.class.getName());
	/**
	 * Set by createMenuBar; until then getMenuItem(String) returns null.
	 */
	private JMenuBar menuBar;
	/**
	 * Resource keys of top-level menus in creation order; a key's position here is taken as the
	 * menu's index in the bar, so top-level menus must be added to the bar in the order createMenu
	 * made them.
	 */
	private Vector menuNames = new Vector();
	
	/**
	 * Looks only among the top-level menu's direct items; an unknown menu name gives null from
	 * getTopLevelMenu and then from getMenuItem, so nothing changes.
	 */
	private void setMenuItemEnablement(String topLevelMenuName, String menuItemKey, boolean enabled) {
		JMenuItem menuItem = getMenuItem(getTopLevelMenu(topLevelMenuName), menuItemKey);
		
		if (null != menuItem) {
			menuItem.setEnabled(enabled);
		}
	}
	
	private void setMenuItemVisible(String topLevelMenuName, String menuItemKey, boolean enabled) {
		JMenuItem menuItem = getMenuItem(getTopLevelMenu(topLevelMenuName), menuItemKey);
		
		if (null != menuItem) {
			menuItem.setVisible(enabled);
		}
	}

	
	/**
	 * The first path entry names a top-level menu, each later entry is the key of a submenu inside
	 * the previous one, and menuItemKey is the item at the end. Example: path [file, export] with
	 * key pdf finds menu file, its export item, then pdf inside that. A null or empty path treats
	 * menuItemKey as a top-level menu name; a missing step stops the walk.
	 */
	private void setMenuItemEnablement(Vector menuPath, String menuItemKey, boolean enabled) {
		JMenuItem menuItem = null;
		
		if ((null == menuPath) || (menuPath.size() <= 0)) {
			menuItem = getTopLevelMenu(menuItemKey);
		} else {
			menuItem = getTopLevelMenu((String)menuPath.elementAt(0));

			for (int i=1; ((null != menuItem) && (i < menuPath.size())); i++) {
				menuItem = getMenuItem(menuItem, (String)menuPath.elementAt(i));
			}

			if (null != menuItem) {
				menuItem = getMenuItem(menuItem, menuItemKey);
			}
		}
		
		if (null != menuItem) {
			menuItem.setEnabled(enabled);
		}
	}

	private void setMenuItemVisible(Vector menuPath, String menuItemKey, boolean enabled) {
		JMenuItem menuItem = null;
		
		// With no path the whole top-level menu's children are shown or hidden and menuItem is
		// cleared so the final setVisible below does nothing.
		if ((null == menuPath) || (menuPath.size() <= 0)) {
			menuItem = getTopLevelMenu(menuItemKey);
			if (null != menuItem){
				setVisible(menuItem, enabled);
				menuItem = null;
			}
		} else {
			menuItem = getTopLevelMenu((String)menuPath.elementAt(0));

			for (int i=1; ((null != menuItem) && (i < menuPath.size())); i++) {
				menuItem = getMenuItem(menuItem, (String)menuPath.elementAt(i));
			}

			if (null != menuItem) {
				menuItem = getMenuItem(menuItem, menuItemKey);
			}
		}
		
		if (null != menuItem) {
			menuItem.setVisible(enabled);
		}
        }

       /**
        * Recurses through the element tree: a JMenu's sub-element is its popup and a popup's
        * sub-elements are its items, so every level below the starting menu is reached.
        */
       private void setVisible(MenuElement curElement, boolean visible) {
       	if (null != curElement) {
       		MenuElement [] subItems = curElement.getSubElements();
       		for (int i=0; i<subItems.length; i++) {
       			if (subItems[i] instanceof JPopupMenu) {
       				// a popup opens only when its menu is chosen, so showing leaves it closed
       				if (!visible) {
       					((JPopupMenu)subItems[i]).setVisible(false);
       				}
       			} else if (subItems[i] instanceof JMenuItem) {
       				// Hiding takes action-backed items out of their parent; the sub-element array
       				// was read before the loop, so the removal does not disturb the iteration.
       				if ((!visible) && (((JMenuItem)subItems[i]).getAction() != null)) {
       					//remove action-backed items from their parent to ensure they do not get displayed
       					((JMenuItem)subItems[i]).getParent().remove(((JMenuItem)subItems[i]));
       				}
       				((JMenuItem)subItems[i]).setVisible(visible);
       			} else {
       				logger.warn("Unhandled case: " + subItems[i].getClass().toString());
       			}

       			setVisible(subItems[i], visible);
       		}
       	}
    }

	private JMenu getTopLevelMenu(String anchorId) {
		JMenuBar menubar = getMenuBar();
		JMenu retval = null;
		
		int index = getTopLevelMenuIndex(anchorId);
		
		// The upper bound covers names recorded for menus that were never added to the bar.
		if ((index > -1) && (index < menubar.getMenuCount())) {
			retval = menubar.getMenu(index);
		}
		
		return retval;
	}

	private final int getTopLevelMenuIndex(String anchorId) {
		return (getMenuNames().indexOf(anchorId));
	}
	
	/**
	 * Searches the direct items of each top-level menu in bar order and returns the first whose
	 * text matches; items inside submenus are not reached.
	 */
	public JMenuItem getMenuItem( String resourceKey)
	{
		String menuContridItemText = LangStringResources.getString(resourceKey);

		JMenuItem selectedItem = null;
		// When the localized text equals the literal missing-resource marker, no search is made
		// and null is returned.
		if (!("**Missing Resource**".equals(menuContridItemText)))
		{

			if ( menuBar == null )
				return selectedItem;

			MenuElement[] menuElems = menuBar.getSubElements();

			int numElems = menuElems.length;

			for( int i = 0; i < numElems; ++i )
			{
				if ( menuElems[ i ] instanceof JMenu )
				{
					selectedItem = getMenuItem( (JMenu) menuElems[ i ], resourceKey );
					if ( selectedItem != null )
						break;
				}
			}
		}
		return selectedItem;
	}

    /**
     * Matches by displayed text, so among items with the same text the first wins; anything other
     * than a JMenu yields null.
     */
    public static JMenuItem getMenuItem(JMenuItem sourceMenu, String resourceKey)
    {
        String menuContridItemText = LangStringResources.getString(resourceKey);
        JMenuItem selectedItem = null;
        if (!("**Missing Resource**".equals(menuContridItemText)))
        {
            if (sourceMenu instanceof JMenu)
            {
                final JMenu menu = (JMenu) sourceMenu;
                for (int i = 0; i < menu.getItemCount(); i++)
                {
                    if ((null != menu.getItem(i))&&(menuContridItemText.equals(menu.getItem(i).getText())))
                    {
                        return  menu.getItem(i);
                    }
                }
            }
        }
        return selectedItem;
    }

   /**
    * The same text match over a popup menu's sub-elements.
    */
   public static JMenuItem getMenuItem(JPopupMenu sourceMenu, String resourceKey)
   {
       final String menuContridItemText = LangStringResources.getString(resourceKey);
       JMenuItem selectedItem = null;

       if (!"**Missing Resource**".equals(menuContridItemText))
       {
           for (MenuElement e : sourceMenu.getSubElements())
           {
               final Component component = e.getComponent();
               if(component != null && component instanceof JMenuItem && menuContridItemText.equals(((JMenuItem) component).getText()))
               {
                   return  (JMenuItem) e;
               }
           }
       }
       return selectedItem;
   }

  private JMenuBar getMenuBar() {
		return menuBar;
	}
	
	private Vector getMenuNames() {
		return menuNames;
	}
	
	/**
	 * Throws if the specification is not a menu. A null path marks a top-level menu, whose
	 * resource key is appended to menuNames so getTopLevelMenu can find it later.
	 */
	protected JMenu createMenu(MenuItemSpecification menuItemSpecification, Vector menuPath) {

		JMenu retMenu = null;

		if (!menuItemSpecification.getIsMenu()) {
			throw new RuntimeException("Cannot create menu--specification is not a Menu.");
		}

		JMenuItem item = menuItemSpecification.getMenuItem(false);

		retMenu = (JMenu)item;

		menuItemSpecification.setMenuPath(menuPath);

		if (null == menuPath) {
			getMenuNames().add(menuItemSpecification.getResourceKey());
		}

		return retMenu;
	}
	
	/**
	 * Walks menuPath as setMenuItemEnablement does and appends the action to the menu found; a
	 * null or empty path, or a step that is missing or is not a JMenu, adds nothing. The loop
	 * tests curItem first, so a null path never reaches size().
	 */
	protected void addMenu(Vector menuPath, Action action) {
		JMenuItem curItem = null;
		
		if ((null != menuPath) && (menuPath.size() > 0)) {
			curItem = getTopLevelMenu((String)menuPath.elementAt(0));
		}

		for (int i=1; ((null != curItem) && (i<menuPath.size()));i++) {
			curItem = getMenuItem(curItem, (String)menuPath.elementAt(i));
		}
		
		if ((null != curItem) && (curItem instanceof JMenu)) {
			((JMenu)curItem).add(action);
		}
	}
	
	protected JMenuItem createMenuItem(MenuItemSpecification menuItemSpecification, Vector menuPath) {
		menuItemSpecification.setMenuPath(menuPath);

		return menuItemSpecification.getMenuItem();
	}
	
	/*
	 * Defers to subclasses to set up the initial state of the menu bar.
	 */
	protected abstract void initializeMenuBar(JMenuBar menuBar);

	/**
	 * menuBar is assigned before initializeMenuBar runs, so subclass code can already look up
	 * menus in the bar being built.
	 */
	public synchronized JMenuBar createMenuBar() {
		JMenuBar retval = new JMenuBar();
		
		menuBar = retval;

        initializeMenuBar(retval);

		return retval;
	}

	/**
	 * A null item key shows or hides the whole top-level menu. Otherwise a descriptor with an
	 * action gets an item for that action appended at its path, and the flag is not read on that
	 * branch; without an action the item is found by path and shown or hidden.
	 */
	public void setMenuItemVisible(MenuEnablementDescriptor enablementDescriptor) {
		if (null == enablementDescriptor.getMenuItemKey()) {
			JMenu topMenu = getTopLevelMenu(enablementDescriptor.getTopLevelMenuName());
			
			if (null != topMenu) {
				topMenu.setVisible(enablementDescriptor.getEnablement());
			}
		} else {
			if (null != enablementDescriptor.getTopLevelMenuName()) {
				setMenuItemVisible(enablementDescriptor.getTopLevelMenuName(), enablementDescriptor.getMenuItemKey(), enablementDescriptor.getEnablement());
			} else {
				if (enablementDescriptor.getAction() != null) {
					addMenu(enablementDescriptor.getMenuPath(), enablementDescriptor.getAction());
				} else {
					setMenuItemVisible(enablementDescriptor.getMenuPath(), enablementDescriptor.getMenuItemKey(), enablementDescriptor.getEnablement());
				}
			}
		}

	}
	
	/**
	 * Updates the item in this bar by top-level name or by path, then passes the specification and
	 * flag to the MenuFactory instance on every call, even when no item was found here.
	 */
	public void setMenuItemEnablement(MenuEnablementDescriptor enablementDescriptor) {
		if (null == enablementDescriptor.getMenuItemKey()) {
			JMenu topMenu = getTopLevelMenu(enablementDescriptor.getTopLevelMenuName());
			
			if (null != topMenu) {
				topMenu.setEnabled(enablementDescriptor.getEnablement());
			}
		} else {
			if (null != enablementDescriptor.getTopLevelMenuName()) {
				setMenuItemEnablement(enablementDescriptor.getTopLevelMenuName(), enablementDescriptor.getMenuItemKey(), enablementDescriptor.getEnablement());
			} else {
				setMenuItemEnablement(enablementDescriptor.getMenuPath(), enablementDescriptor.getMenuItemKey(), enablementDescriptor.getEnablement());
			}
		}

		MenuFactory.getInstance().setMenuItemEnablement(enablementDescriptor.getItemSpec(), enablementDescriptor.getEnablement());
	}

        /**
         * Adds a separator, then one item for each configured application flagged as available in
         * the tools menu; with an empty list only the minimum size changes. Each list entry is
         * cast to AdditionalToolsMenuItem, and the menu passed in is returned.
         */
        protected JMenu buildAdditionalToolsMenu(JMenu additionalToolsMenu, Vector parentMenuBreadCrumbs)
        {
                Vector additionalToolsList = PreferencesUtil.getAllApplications();

                if (additionalToolsList.size() > 0)
                {
                  additionalToolsMenu.addSeparator();

                  // Create additional tool submenu items
                  for (Object currentItem : additionalToolsList) {

                    // Do not display additional tool item if the item is disabled.
                    if ( ((AdditionalToolsMenuItem) currentItem).getAvailableInToolsMenu()) {

		      MenuItemSpecification mMenuItemSpec = new MetasysMenuItemSpecification(parentMenuBreadCrumbs, new StartAdditionalToolAction(((AdditionalToolsMenuItem) currentItem).getMenuItemName(), ((AdditionalToolsMenuItem) currentItem).getExecutablePath()));
		      JMenuItem menuItem = mMenuItemSpec.getMenuItem();
                      menuItem.setEnabled(true);
		      if ( ((AdditionalToolsMenuItem) currentItem).getMnemonic() != null)
                      	menuItem.setMnemonic(((AdditionalToolsMenuItem) currentItem).getMnemonic().charValue());

		      additionalToolsMenu.add(menuItem);
                    }
                  }
                }

                // Initialize the min size of the menu item
                additionalToolsMenu.setMinimumSize(new Dimension(20, 23));

                return additionalToolsMenu;
        }

    /**
     * Runs the configured executable when chosen, and does nothing for a null or empty path.
     * Runtime.exec(String) splits the string on whitespace into command and arguments; a launch
     * IOException is logged and shown in an error dialog.
     */
    private class StartAdditionalToolAction  extends AbstractAction
        {
                private final Logger logger = LogManager.getLogger(StartAdditionalToolAction.class.getName());
		private String executableName = null;

                public StartAdditionalToolAction(String itemName, String executableName)
                {
			super(itemName);
			this.executableName = executableName;
                }
                public void actionPerformed(ActionEvent event)
                {
			if ((executableName != null) && (!executableName.equals("")))
			{
                                try
                                {
                                        Runtime.getRuntime().exec(executableName);
                                }
                                catch (IOException ioe)
                                {
					logger.error("Error launching user defined tool. "+ioe.getMessage());

                                        // Display error message to user
                                        WizardUtil.displayErrorBox(JOptionPane.getRootFrame(), 
                                                LangStringResources.getString("additionaltool.error"));
                                }
			}
                }
        }
}
