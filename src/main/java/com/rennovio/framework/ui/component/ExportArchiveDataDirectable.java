/*
 * Carries the inputs of an archive export (reference, file name, date-time and full flag) and
 * holds its results. exportArchiveData fires an ExportArchiveDataEvent with this object as its
 * source, so a listener can read the inputs and store a return value and payload. Until those
 * setters are called, getReturnValue, getErrorCode and getFileContent return null.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.component.event.ExportArchiveDataEvent;

import java.util.EventObject;

public class ExportArchiveDataDirectable implements DirectableComponent
{
    private DirectableComponentHelper componentHelper = null;

    private String reference = new String("");
    private String fileName = new String("");
    private String datetime = new String("");
    /**
     * The full flag defaults to true, and the three strings above default to empty rather than
     * null.
     */
    private Boolean full = new Boolean(true);
    /**
     * Stays null until setPayload is called, and getFileContent hands it back.
     */
    private String payload;

    private Integer returnValue = null;

    public ExportArchiveDataDirectable()
    {
        this.setComponentHelper( new DirectableComponentHelper() );
    }

    public void exportArchiveData()
    {
        fireComponentChangedEvent( new ExportArchiveDataEvent( this ) );
    }

    public void setReference( String reference ) { this.reference = reference;  }
    public void setFileName( String fileName ) { this.fileName = fileName;  }
    /**
     * The setter is spelled setDatatime while its getter is getDateTime, so callers must use each
     * name as it stands.
     */
    public void setDatatime( String datetime ) { this.datetime = datetime;  }
    public void setFull( Boolean full ) { this.full = full;  }

    public String getReference() { return this.reference; }
    public String getFileName() { return this.fileName; }
    public String getDateTime() { return this.datetime; }
    public Boolean getFull()  { return this.full; }

    public void setReturnValue( Integer val ) { this.returnValue = val; }
    public Integer getReturnValue() { return this.returnValue; }

    /**
     * Gives the same value as getReturnValue in every case, null included.
     */
    public Integer getErrorCode()
    {
        if( this.returnValue == null )
            return null;

        return this.returnValue;
    }

    public void addComponentChangedListener(ComponentChangedListener listener)
    {
        getComponentHelper().addComponentChangedListener( listener );
    }

    public void fireComponentChangedEvent(EventObject eventObj)
    {
        getComponentHelper().fireComponentChangedEvent( eventObj );
    }

    public void removeComponentChangedListener(ComponentChangedListener listener)
    {
        getComponentHelper().removeComponentChangedListener( listener );
    }

    private DirectableComponentHelper getComponentHelper() { return componentHelper; }
    private void setComponentHelper(DirectableComponentHelper componentHelper) { this.componentHelper = componentHelper; }

    /**
     * Returns the text stored by setPayload; nothing is read from a file here.
     */
    public String getFileContent()
    {
        return this.payload;
    }

    public void setPayload(String payload)
    {
        this.payload = payload;
    }

}
