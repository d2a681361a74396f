package com.rennovio.metasys.ui.component;

import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.event.CreateArchiveDatabaseEvent;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.EventObject;

/**
 * Class used to fire CreateArchiveDatabaseEvents
 */
public class CreateArchiveDatabaseDirectable implements DirectableComponent {

	private DirectableComponentHelper componentHelper = null;
	/**
	 * Defaults to "" rather than null, so getArchiveName never returns null before a name is set.
	 */
	private String     archiveName      = new String("");
	private Integer    returnValue    = null;


    /**
     * Directable component with helper
     */
    public CreateArchiveDatabaseDirectable() {
        super();
        setComponentHelper(new DirectableComponentHelper());
    }

    /**
     * Create the archive database request based on the property set
     */
    public void createArchiveDatabase() {
        //  Create copy of archive name
        String saveName = MetasysProperties.getArchiveName();

        //  Fire event to create database
    	CreateArchiveDatabaseEvent createArchiveDatabaseEvent = new CreateArchiveDatabaseEvent(this);
    	// The event is fired straight to the listeners; the saved name is put back only after they
    	// return, and not at all if one of them throws.
    	fireComponentChangedEvent(createArchiveDatabaseEvent);

        // Restore the archive name
        MetasysProperties.setArchiveName(saveName);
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
        return returnValue;
    }

    /**
     * Get the error code string for the return value
     * @return
     */
    public String getErrorString() {
        // Null gives null, zero gives an empty string, and any other code is looked up as a string
        // for enumeration 516.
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
