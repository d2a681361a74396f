package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.component.header.AlarmEvent;

import java.awt.Component;
import java.awt.Dimension;
import java.util.EventListener;

/**
 * Header Item is an interface definition for items that will be shown in the
 *  Header Bar of an application. 
 *
 */
public interface HeaderItem extends EventListener {
	/**
	 * Displays an alarm.
	 * @param alarm Alarm to be displayed.
	 */
	public void setAlarmEvent(AlarmEvent alarm);
	
	/**
	 * Verify the AlarmEvent is the same as the one currently being displayed
	 * @param alarm AlarmEvent
	 * @return true if it is the same as the current alarm
	 */
	public boolean isSameAlarmEvent(AlarmEvent alarm);
	
	/**
	 * Sometimes we just need the component to do something with...
	 * @return Component This item as viewed by a framework.
	 */
	public Component getUIComponent();
	
	/**
	 * Sets preferred size
	 * @param obj Dimension value to set preferred size 
	 */
	public void setPreferredSize(Dimension obj);
	
	/**
	 * @return return preferred size
	 */
	public Dimension getPreferredSize();	
	
	/**
	 * @return return preferred title for detachable panel
	 */
	public String getPreferredTitle();
	
	/**
	 * @return return whether this navigation/alarm panel is currently active
	 */
	public boolean isActive();	
	
	/**
	 * @return whether this is the set default navigation
	 */
	public boolean isDefault();
}
