package com.rennovio.framework.ui.component.menu;

import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.EventObject;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.MouseInputAdapter;

/**
 * This class is a delegate for facilitating MouseListener behavior.  For example, it could be used to implement
 * context menu behavior by constructing a menu id list and using it to construct a custom popup menu. Then when
 * the mouse is pressed/released, invoke that menu.
 * 
 */
public class ComponentMouseListener extends MouseInputAdapter implements DirectableComponent 
{
    /**
     * Listener registration and firing are delegated to this helper.
     */
    private DirectableComponentHelper helper = new DirectableComponentHelper();
    private Collection<MenuItemSpecification> menuItems;
    
	/**
	 * Both press and release are handled because the popup trigger fires on press on some
	 * platforms and on release on others.
	 */
	public void mousePressed(MouseEvent e) 
	{
		handlePopupMenu(e);
	}

	public void mouseReleased(MouseEvent e) 
	{
		handlePopupMenu(e);
	}

	/**
	 * This builds a context (popup) menu from the list of ids if the event is triggered as a popup and the list is
	 * greater than 0 elements.  Centralize this operation so it can be overridden (if needed) and controlled.
	 * 
	 * @param e
	 */
	protected void handlePopupMenu(MouseEvent e) 
	{
		JPopupMenu menu = getPopupMenu();

		// A fresh menu is built on every event, and it is shown only when it has at least one
		// entry.
		if (e.isPopupTrigger() && menu.getComponentCount() > 0) 
        {
			// Showing the menu over a component that is not on screen would fail, so such events
			// are ignored.
			if (e.getSource() instanceof JComponent && ((JComponent) e.getSource()).isShowing() ) 
           {
			    Point p = e.getPoint();
			    menu.show(e.getComponent(), (int) p.getX(), (int) p.getY());
			}
		}
	}

    public void addComponentChangedListener(ComponentChangedListener listener)
    {
        helper.addComponentChangedListener(listener);
    }

    public void fireComponentChangedEvent(EventObject event)
    {
        helper.fireComponentChangedEvent(event);
    }

    public void removeComponentChangedListener(ComponentChangedListener listener)
    {
        helper.removeComponentChangedListener(listener);
    }

    public void setMenuItemSpecifications(Collection<MenuItemSpecification> menuItems)
    {
        this.menuItems = menuItems;
    }

    /**
     * Entries may be MenuItemSpecification, JMenuItem or Action; any other element type is
     * silently skipped.
     */
    private JPopupMenu createPopupMenu()
    {
        JPopupMenu menu = new JPopupMenu();
        
        //Iterate thru the menu items collection & add each item,
        //or a separator where the specification is one.
        if(menuItems != null)
        {
            for(Object nextItem : menuItems)
            {
                if (nextItem instanceof MenuItemSpecification)
                {
                    MenuItemSpecification menuItemSpec = (MenuItemSpecification) nextItem;
                    if (menuItemSpec.isSeparator())
                    {
                        menu.addSeparator();
                    }
                    else
                    {
                        menu.add(menuItemSpec.getMenuItem());
                    }
                }
                else if (nextItem instanceof JMenuItem)
                {
                    menu.add((JMenuItem) nextItem);
                }
                else if (nextItem instanceof Action)
                {
                    menu.add((Action) nextItem);
                }
            }
        }

        return menu;
    }

    /**
     * Each call returns a new menu, so changes made to a returned menu do not persist.
     */
    public JPopupMenu getPopupMenu() {
        return createPopupMenu();
    }
}
