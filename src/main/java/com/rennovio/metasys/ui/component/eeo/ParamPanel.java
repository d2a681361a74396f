package com.rennovio.metasys.ui.component.eeo;

import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.getpropertylist.Property;

import java.util.Collection;
import java.util.EventListener;

/**
 * this file defines the interface for the parametersWrapperPanel.  Any module that uses this
 * must implement this interface.
 */
public interface ParamPanel extends EventListener
{
    /**
     * Notification from the EEO panel that detects a new input reference has been set.
     * this calls any initialization the parent might need.
     */
    public void setInputRefProp( Property theProp );

    /**
     * Notfies the parent that the ref name has changed.
     * @param theFullRef
     */
    public void setInputRefFullRef( String theFullRef );
    
    /**
     * This requests parameters from the event specific params panel.
     * @return
     */
    public Collection<ListElement> getParametersValue();

    /**
     * This passes a collection of listEl to the params panel.
     * @return
     */
    public boolean setParametersValue(Collection<ListElement> params);
}
