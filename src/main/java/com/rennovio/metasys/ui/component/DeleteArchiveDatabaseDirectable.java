/*
 * Asks listeners to delete an archive database by firing a DeleteArchiveDatabaseEvent that carries
 * this object, and keeps the global archive name in MetasysProperties the same across that call. A
 * handler reports its result through setReturnValue, and getErrorString turns that code into text.
 * All listener handling goes through a helper created in the constructor.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.event.DeleteArchiveDatabaseEvent;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.EventObject;

public class DeleteArchiveDatabaseDirectable implements DirectableComponent {
	private DirectableComponentHelper componentHelper = null;

	/**
	 * Starts as an empty string, so the getter returns "" until a caller sets a name.
	 */
	private String archiveName = new String("");
	
	/**
	 * Stays null until a handler stores a result, and getErrorString reports null while it is
	 * null.
	 */
	private Integer returnValue = null;
	
	public DeleteArchiveDatabaseDirectable() {
		super();
		// Every listener method goes through this helper, so it must exist before any listener is
		// added or any event is fired.
		setComponentHelper(new DirectableComponentHelper());
	}
    
    public void deleteArchiveDatabase() {
		// Read before the event because the value is written back afterwards, so whatever a
		// listener leaves in the shared property is replaced by the value held before deletion.
		String arcDb = MetasysProperties.getArchiveName();
		fireComponentChangedEvent(new DeleteArchiveDatabaseEvent(this));
		MetasysProperties.setArchiveName(arcDb);
    }
    
    public void setArchiveName(String name) {
    	this.archiveName = name;
    }
    
    public String getArchiveName() {
    	return this.archiveName;
    }
    
	public void setReturnValue(Integer returnValue) {
		this.returnValue = returnValue;
	}
	
	public Integer getReturnValue() {
		return this.returnValue;
	}
	
	/**
	 * Gives the same Integer as getReturnValue.
	 */
	public Integer getErrorCode() {
		return returnValue;	
	}
	
    public String getErrorString() {
    	// A null code gives null and 0 gives "". Any other code, for example 5, gives the name
    	// stored for 5 in the error-code dictionary.
    	Integer code = getReturnValue();
    	if (code == null) {
    		return null;
    	} else if (code.intValue() == 0) {
    		return "";
    	} else {
    		return WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES,code);
    	}
	}
        
    /* ===============================================================================================
     * Implementation of the DirectableComponentHelper 
     * =============================================================================================== */
   	public void addComponentChangedListener(ComponentChangedListener listener) {
		getComponentHelper().addComponentChangedListener(listener);
	}

	public void fireComponentChangedEvent(EventObject eventObject) {
		getComponentHelper().fireComponentChangedEvent(eventObject);
	}

	public void removeComponentChangedListener(ComponentChangedListener listener) {
		getComponentHelper().removeComponentChangedListener(listener);
	}

	private DirectableComponentHelper getComponentHelper() {
		return this.componentHelper;
	}

	private void setComponentHelper(DirectableComponentHelper componentHelper) {
		this.componentHelper = componentHelper;
	}
}
