package com.rennovio.framework.ui.component.event;

import java.util.EventObject;

/**
 * Event requesting a viewer to be opened, optionally for a given display panel number.
 */
public class OpenViewerEvent extends EventObject {

	/**
	 * Null means no particular display panel was given. An Integer is used so that this absence
	 * can be expressed.
	 */
	private Integer displayPanelNum = null;
	
	/**
	 * Constructor
	 * 
	 * @param source - The source of the event
	 */
	public OpenViewerEvent(Object source) {
		super(source);
	}
	
	/**
	 * Constructor
	 * 
	 * @param source - The source of the event
	 * @param displayPanelNum - The display panel number, can be NULL
	 */
	public OpenViewerEvent(Object source, Integer displayPanelNum) {
		super(source);
		this.displayPanelNum = displayPanelNum;
	}
	
	
	
	@Override
	public String toString() {
		// The display panel number is left out of the text, so two events that differ only in that
		// number print the same.
		return(this.getClass().getName() + "[source=" + this.source + "]");
	}
	
	
	/**
	 * Getter for the display panel number of this event.
	 * 
	 * @return - the displayPanelNum, can be NULL if none was set.
	 */
	public Integer getDisplayPanelNum() {
		return displayPanelNum;
	}


	/**
	 * Setter for the display panel number of this event.
	 * 
	 * @param displayPanelNum - the displayPanelNum to set, can be NULL
	 */
	public void setDisplayPanelNum(Integer displayPanelNum) {
		this.displayPanelNum = displayPanelNum;
	}
	
	
}
