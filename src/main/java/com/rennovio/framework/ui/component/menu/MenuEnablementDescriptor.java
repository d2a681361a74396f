/*
 * Carries a menu item specification's path, key and action together with the desired enabled or
 * visible flag, for a MenuBarCreationStrategy to apply.
 */
package com.rennovio.framework.ui.component.menu;

import java.util.Vector;

import javax.swing.Action;

public class MenuEnablementDescriptor {

    private boolean enablement;

    private String menuItemKey;

    private Vector menuPath;

    /**
     * Never assigned in this class, so getTopLevelMenuName returns null and lookups go by menu
     * path.
     */
    private String topLevelMenuName;
    
    private Action action;
    
    private MenuItemSpecification origItem;

    public MenuEnablementDescriptor(MenuItemSpecification item, boolean enabled)
    {
        menuPath = item.getMenuPath();
        menuItemKey = item.getResourceKey();
        action = item.getAction();
        enablement = enabled;
        origItem = item;
    }

    public boolean getEnablement() {
        return enablement;
    }
    
    public MenuItemSpecification getItemSpec() {
        return origItem;
    }

    public String getMenuItemKey() {
        return menuItemKey;
    }
     
    public Vector getMenuPath() {
        return menuPath;
    }
    
    public String getTopLevelMenuName() {
        return topLevelMenuName;
    }
    
    public Action getAction() {
        return action;
    }
}
