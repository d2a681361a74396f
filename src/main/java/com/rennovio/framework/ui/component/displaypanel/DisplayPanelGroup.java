package com.rennovio.framework.ui.component.displaypanel;

import com.rennovio.framework.ui.component.DisplayPanel;

import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class implements a grouping mechanism for DisplayPanels. Any display panels that are added
 * to a group are monitored for active state changes. When one DisplayPanel is made active, all other
 * DisplayPanels in the same group are then deactivated.
 * 
 *
 */
public class DisplayPanelGroup {
	/**
	 * Raw Vector; elements are always DisplayPanels and are cast when read.
	 */
	private Vector dpList = null;
	/**
	 * One shared listener for the whole group, so the same instance can be removed again in
	 * remove().
	 */
	private ActiveChangeListener acl = null;

	public DisplayPanelGroup(){
		this.dpList = new Vector();
		this.acl = new ActiveChangeListener();
	}
	
	/**
	 * Add the display panel to the group of active DisplayPanels
	 * 
	 * @param dp - the DisplayPanel to add into the group
	 */
	public void add(DisplayPanel dp){
		// Duplicates are not checked, so adding a panel twice registers the listener twice.
		this.dpList.add(dp);
		dp.addActiveStateChangeListener(acl);
	}
	
	
	/**
	 * Remove the DisplayPanel from the group of active DisplayPanels
	 * 
	 * @param dp - The DisplayPanel to remove from the group
	 */
	public void remove(DisplayPanel dp){
		this.dpList.remove(dp);
		dp.removeActiveStateChangeListener(acl);
	}

	
	/**
	 * Answers the question - is the specified DisplayPanel in the group?
	 * 
	 * @param dp - the DisplayPanel to query.
	 * @return - true if the specified DisplayPanel is in the group, false otherwise.
	 */
	public boolean contains(DisplayPanel dp){
		return this.dpList.contains(dp);
	}
	
	
	/**
	 * Returns the first active panel in insertion order, or null if none is active.
	 */
	public DisplayPanel getActiveDisplayPanel(){
		
		for(int i=0; i<this.dpList.size(); i++){
			if(((DisplayPanel)this.dpList.elementAt(i)).isActive()){
				return (DisplayPanel)this.dpList.elementAt(i);
			}
		}
		return null;
	}
	
	
	
	/**
	 * Change listener added to every DisplayPanel of the group. When one of them
	 * becomes active, all other DisplayPanels of the group are deactivated.
	 */
	private class ActiveChangeListener implements ChangeListener {
			
		@Override
		public void stateChanged(ChangeEvent ev) {
		
			// The source is assumed to be a DisplayPanel, because this listener is only registered
			// on group members.
			DisplayPanel newActiveDp = (DisplayPanel)ev.getSource();
			// Only activation triggers deactivation of the others; a panel becoming inactive
			// changes nothing.
			if(newActiveDp.isActive()){
	  
				// Make all other display panels deactivated.
				for(int i=0; i < dpList.size(); i++){
					if(dpList.elementAt(i) != newActiveDp){
						DisplayPanel temp = (DisplayPanel)dpList.elementAt(i);
						// This may fire stateChanged on the other panels, but they are inactive,
						// so no further cascade follows.
						temp.setActive(false);
					}
				}			
			}

		}//end- stateChanged()		
	}// end- private class ActiveChangeListener
	
	
	
}// end - class DisplayPanelGroup
