package com.rennovio.metasys.ui.component;

import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.menu.MenuBarCreationStrategy;
import com.rennovio.metasys.ui.component.event.GetMenuBarStrategyEvent;

import java.util.EventObject;

/**
 * A Factory for getting the MenuBarCreationStrategy for the
 * ApplicationMenu.  We use this approach so that the
 * MenuBarCreationStrategy does not need to be known at startup for the
 * appframe but can be determined and set when it needs to be determined
 * and set.
 * 
 * This is a Singleton.
 * Use the getInstance() method to get a reference to the factory.
 * Use setStrategy() to set the MenuBarCreationStrategyImpl of the
 * factory.
 * Use getMenuBarCreationStrategy() to get the impl of the factory
 * that is used to plug into the appframe.
 * 
 *
 */
public class MenuBarCreationStrategyFactory implements DirectableComponent
{
	
	private DirectableComponentHelper dcHelper;
	
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static MenuBarCreationStrategyFactory instance = new MenuBarCreationStrategyFactory();
	
	/**
	 * The initialized flag and the strategy are static, so they are shared regardless of instance.
	 */
	private static boolean isInitialized = false;
	
	private static MenuBarCreationStrategy currentStrategy;
	
	/** 
	 * Private constructor to guarantee singleness.
	 * Can only construct itself.
	 */
	private MenuBarCreationStrategyFactory()
	{
		dcHelper = new DirectableComponentHelper();
	}
	
	/**
	 * @return the singleton instance of this class
	 */
	public static MenuBarCreationStrategyFactory getInstance()
	{
		return instance;
	}
	
	public boolean getIsInitialized()
	{
		return isInitialized;
	}
	
	/**
	 * @param newStatus The status of the factory initialization.
	 * Call setIsInitialized to let others know whether a strategy
	 * can be requested from the factory yet.
	 * @see #getMenuBarCreationStrategy()
	 */
	public void setIsInitialized(boolean newStatus)
	{
		// Clearing this makes getMenuBarCreationStrategy throw again, even when a strategy is
		// still stored.
		isInitialized = newStatus;
	}
	
	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.DirectableComponent#addComponentChangedListener(com.rennovio.framework.ui.component.ComponentChangedListener)
	 */
	public void addComponentChangedListener(ComponentChangedListener lis)
	{
		dcHelper.addComponentChangedListener(lis);
		
	}
	
	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.DirectableComponent#fireComponentChangedEvent(java.util.EventObject)
	 */
	public void fireComponentChangedEvent(EventObject event)
	{
		dcHelper.fireComponentChangedEvent(event);
		
	}
	
	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.DirectableComponent#removeComponentChangedListener(com.rennovio.framework.ui.component.ComponentChangedListener)
	 */
	public void removeComponentChangedListener(ComponentChangedListener cml)
	{
		dcHelper.removeComponentChangedListener(cml);
		
	}
	
	/**
	 * @return The menu bar creation strategy that the caller should
	 * use to get the impl of the ApplicationFrame's ApplicationMenu.
	 * The MenuBarCreationStrategyFactory must be initialized in order
	 * to getMenuBarCreationStrategy.
	 * @throws RuntimeException if MenuBarCreationStrategyFactory is
	 * not initialized.  This should only occur when the
	 * MenuBarCreationStrategyFactory could not be initialized or the
	 * factory was reset.
	 */
	public MenuBarCreationStrategy getMenuBarCreationStrategy()
	{
		// The initialized check comes first, so a strategy that has been set is still refused
		// while the factory is uninitialized.
		if(!isInitialized)
		{
			throw new RuntimeException("Cannot get MenuBarCreationStrategy from uninitialized factory.");
		}
		if(null == currentStrategy)
		{
			// Listeners are expected to call setStrategy synchronously. If none does, this still
			// returns null.
			fireComponentChangedEvent(new GetMenuBarStrategyEvent(instance));
		}
		
		return currentStrategy;
	}
	
	/**
	 * Sets the MenuBarCreationStrategy for the
	 * MenuBarCreationStrategyFactory.  If we want to change the menus we
	 * will simply change the strategy that is being applied to the Factory.
	 * 
	 * @param selectedStrategy The new MenuBarCreationStrategy
	 */
	public void setStrategy(MenuBarCreationStrategy selectedStrategy)
	{
		// Setting null makes the next get fire the request event again.
		currentStrategy = selectedStrategy;
	}
}
