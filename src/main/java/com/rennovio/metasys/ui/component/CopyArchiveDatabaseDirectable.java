package com.rennovio.metasys.ui.component;

import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.event.CopyArchiveDatabaseEvent;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.EventObject;

/**
 * Class used to fire CopyArchiveDatabaseEvent
 */
public class CopyArchiveDatabaseDirectable implements DirectableComponent {

	/**
	 * Created in the constructor and used by every listener method, so those calls depend on the
	 * constructor having run.
	 */
	private DirectableComponentHelper componentHelper = null;
	/**
	 * Defaults to an empty string rather than null, so the getter returns "" until a name is set.
	 */
	private String archiveName = new String("");
	private String newArchiveName = new String("");
	/**
	 * Stays null until setReturnValue is called; getErrorString reads that null as "no result
	 * yet".
	 */
	private Integer returnValue = null;


    /**
     * Directable component with helper
     */
    public CopyArchiveDatabaseDirectable() {
        super();
        setComponentHelper(new DirectableComponentHelper());
    }

    /**
     * Fire the copy archive database request based on the property set
     */
    public void copyArchiveDatabase() {
    	// The event carries this object as its source, so the archive names must be set before
    	// this call for a listener to read them.
    	CopyArchiveDatabaseEvent copyArchiveDatabaseEvent = new CopyArchiveDatabaseEvent(this);
    	fireComponentChangedEvent(copyArchiveDatabaseEvent);
    }

    /**
     * set the archiveName
     * @param name
     */
    public void setArchiveName(String name) {
    	archiveName = name;
    }

    /**
     * Get the archiveName
     * @return
     */
    public String getArchiveName () {
    	return archiveName;
    }


    /**
     * Set the newArchiveName
     * @param name
     */
    public void setNewArchiveName(String name) {
    	newArchiveName = name;
    }

    /**
     * Get the newArchiveName
     * @return
     */
    public String getNewArchiveName () {
    	return newArchiveName;
    }



    /**
     * Set the return value
     * @param returnValue
     */
    public void setReturnValue(Integer returnValue) {
        this.returnValue = returnValue;
    }

    /**
     * Get the return value
     * @return
     */
    public Integer getReturnValue() {
        return returnValue;
    }

    /**
     * Get the error code if there was an error
     * @return
     */
    public Integer getErrorCode() {
        // Returns the same value as getReturnValue; a nonzero code is an error, as getErrorString
        // treats it.
        return returnValue;
    }

    /**
     * Get the error code string for the return value
     * @return
     */
    public String getErrorString() {
        // Null means no result has been set and gives null; zero gives an empty string; any other
        // code is looked up as a string for enumeration 516.
        Integer errorCode = getReturnValue();
        if (errorCode == null)
            return null;
        if (errorCode.intValue() == 0)
            return "";
        return WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES,errorCode);
    }


    /**
     * Adds the specified ComponentChangedListener
     * @param listener com.rennovio.framework.ui.component.ComponentChangedListener
     * @see com.rennovio.framework.ui.component.ComponentChangedListener
     */
    public void addComponentChangedListener(ComponentChangedListener listener) {
        getComponentHelper().addComponentChangedListener(listener);
    }

    /**
     * Fires the component changed event to the listeners
     * @param event java.util.EventObject
     */
    public void fireComponentChangedEvent(EventObject event) {
        getComponentHelper().fireComponentChangedEvent(event);
    }

    /**
     * Removes the specified ComponentChangedListener
     * @param listener com.rennovio.framework.ui.component.ComponentChangedListener
     * @see com.rennovio.framework.ui.component.ComponentChangedListener
     */
    public void removeComponentChangedListener(ComponentChangedListener listener) {
        getComponentHelper().removeComponentChangedListener(listener);
    }

    /**
     * Get the helper class
     * @return
     */
    private DirectableComponentHelper getComponentHelper() {
        return componentHelper;
    }
    /**
     * Set the helper class
     * @param newComponentHelper
     */
    private void setComponentHelper(DirectableComponentHelper newComponentHelper) {
        componentHelper = newComponentHelper;
    }
}
