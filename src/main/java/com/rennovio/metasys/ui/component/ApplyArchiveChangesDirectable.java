/*
 * Holds an archive name, a reference and a return value for an apply-archive-changes request.
 * Calling applyArchiveChanges fires an ApplyChangesEvent with this object as its source to the
 * registered listeners. Those listeners can read the fields and record a result through
 * setReturnValue. Callers therefore set the name and reference before calling applyArchiveChanges.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.event.ApplyChangesEvent;

import java.util.EventObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ApplyArchiveChangesDirectable
implements DirectableComponent
{
    /** Initialize Logger for this class */
    private static final Logger logger = LogManager.getLogger(ApplyArchiveChangesDirectable.class);

    /**
     * Created in the constructor, so the listener methods work as soon as the object exists.
     */
    private DirectableComponentHelper componentHelper = null;
    private String archiveName = new String("");
    private String reference= new String("");
    /**
     * Stays null until something calls setReturnValue; getErrorCode returns this same field.
     */
    private Integer returnValue = null;

    public ApplyArchiveChangesDirectable()
    {
        setComponentHelper(new DirectableComponentHelper());
    }

	/**
	 * The event carries only this object as its source; listeners get any data through the
	 * getters.
	 */
	public void applyArchiveChanges()
    {
	 	// Fire the ApplyChangesEvent to make sure everything gets updated
      	fireComponentChangedEvent(new ApplyChangesEvent(this));

    }

    public void setArchiveName(String archiveName)
    {
    	this.archiveName=archiveName;
    }

    public String getArchiveName()
    {
    	return archiveName;
    }

    public void setReference(String reference)
    {
    	this.reference=reference;
    }

    public String getReference()
    {
    	return reference;
    }

    public void setReturnValue(Integer returnValue)
    {
    	this.returnValue=returnValue;
    }

    public Integer getReturnValue()
    {
    	return returnValue;
    }

    /**
     * Gives the same value as getReturnValue, under a second name.
     */
    public Integer getErrorCode()
    {
    	return returnValue;
    }


    /**
     * Add a ComponentChangeListener.
     * @param cl
     */
    public void addComponentChangedListener(ComponentChangedListener cl)
    {
        getComponentHelper().addComponentChangedListener(cl);
    }

    /**
     * Fire off a ComponentChangeEvent
     */
    public void fireComponentChangedEvent(java.util.EventObject eo)
    {
        getComponentHelper().fireComponentChangedEvent(eo);
    }

    /**
     * Remove a ComponentChangeListener.
     * @param cl
     */
    public void removeComponentChangedListener(ComponentChangedListener cl)
    {
        getComponentHelper().removeComponentChangedListener(cl);
    }

	/**
	 * @return Returns the componentHelper.
	 */
	private DirectableComponentHelper getComponentHelper()
	{
		return componentHelper;
	}
	/**
	 * @param componentHelper The componentHelper to set.
	 */
	private void setComponentHelper(DirectableComponentHelper componentHelper)
	{
		this.componentHelper = componentHelper;
	}


}
