package com.rennovio.framework.ui.component.event;

import com.rennovio.framework.i18n.LangStringResources;

import java.util.EventObject;

/**
 * Class for the termination event.  
 * 
 */
public class TerminateSessionEvent extends EventObject {
	
	/**
	 * Null until set; the getter then fills in a localized default message.
	 */
	private String terminationText;
	/**
	 * Zero means not set; the getter turns it into a default code.
	 */
	private int reasonCode = 0;
    
    /**
     * Constructor for TerminateSessionEvent.
     * @param source the source of the event
     */
    public TerminateSessionEvent(Object source) {
        super(source);
    }
    
    /**
     * Lazily caches the "sessionTimedOut" text on first call, so a later locale change does not
     * alter an already read text.
     */
    public String getTerminationText() {
		if(null== terminationText){
			terminationText =LangStringResources.getString("sessionTimedOut");
		}
		return terminationText;
	}
    
	public void setTerminationText(String terminationText) {
		this.terminationText = terminationText;
	}
    
    
	/**
	 * Returns a string representation of this EventObject.
	 *
	 * @return  A a string representation of this EventObject.
	 */
	public String toString() {
		// Lists only the class name and source; the text and reason code are left out.
		return getClass().getName() + "[source=" + source + "]";
	}
	
	/**
	 * A caller cannot set zero: zero is replaced by 108 on the next read and stays 108 from then
	 * on.
	 */
	public int getReasonCode() {
		if(reasonCode == 0){
			// default reason code when none was set
			reasonCode=108;
		}
		return reasonCode;
	}

	public void setReasonCode(int code) {
		reasonCode=code;
	}
}
