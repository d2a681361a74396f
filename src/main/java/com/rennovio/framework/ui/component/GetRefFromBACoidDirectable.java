/*
 * Holds the inputs for looking up an object reference string from class ids and instance numbers.
 * getRefFromBacoid fires a GetRefFromBACoidEvent with this object as its source, so a listener can
 * store the result through setReturnValue. getErrorString reports a fixed message while that
 * result is still null.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.component.event.GetRefFromBACoidEvent;

import java.util.EventObject;

public class GetRefFromBACoidDirectable implements DirectableComponent
{
    private DirectableComponentHelper componentHelper = null;

    private String reference = new String("");
    /**
     * The four Integer inputs start null, unlike reference, which starts as an empty string.
     */
    private Integer classId = null;
    private Integer deviceClassId = null;
    private Integer BacnetInstance = null;
    private Integer deviceBacnetInstance = null;

    /**
     * Null until a listener calls setReturnValue.
     */
    private String returnValue = null;

    public GetRefFromBACoidDirectable()
    {
        this.setComponentHelper( new DirectableComponentHelper() );
    }

/**
 * Get Reference From Bacnet Object Id
 */
    public void getRefFromBacoid()
    {
        fireComponentChangedEvent( new GetRefFromBACoidEvent( this ) );
    }

    public void setReference( String reference ) { this.reference = reference;  }
    public void setClassId( Integer classId ) { this.classId = classId;  }
    public void setDeviceClassId( Integer deviceClassId ) { this.deviceClassId = deviceClassId;  }
    public void setBacnetInstance( Integer instance ) { this.BacnetInstance = instance;  }
    public void setDeviceBacnetInstance( Integer deviceInstance ) { this.deviceBacnetInstance = deviceInstance;  }

    public String getReference() { return this.reference; }
    public Integer getClassId()  { return this.classId; }
    public Integer getDeviceClassId()  { return this.deviceClassId; }
    public Integer getBacnetInstance()  { return this.BacnetInstance; }
    public Integer getDeviceBacnetInstance()  { return this.deviceBacnetInstance; }

    public void setReturnValue( String objrefstring ) { this.returnValue = objrefstring; }
    public String getReturnValue() { return this.returnValue; }

    public String getErrorString()
    {
        // A non-null result means success, so there is no error string. A null result, including
        // before any event is fired, gives the fixed message.
        if( getReturnValue()!=null )
            return null;
        return "Object Reference String Returned = Null";
    }

/**
 *  @param Integer code is the return code from backend
 *  @param String   errorString is a backend message
 *  @return String  the assembled error message, empty when code is 0
 */
    private String assembleErrorMsg( Integer code, String errorString )
    {
        // code must not be null, or intValue throws NullPointerException. A code of 0 returns an
        // empty string whatever errorString holds.
        if( code.intValue() == 0 )
          return "";

        String tempStr = new String("");

        // With errorString null and code 5 the result is "Error Retrieving Property List.   code:
        // 5". With "Timeout" and 5 it is "Timeout   code: 5".
        if( errorString != null )
          tempStr = errorString;
        else
          tempStr = "Error Retrieving Property List.";

        tempStr += "   code: " + code.toString();

        return tempStr;
    }

/**
 *  Information for component Helper stuff.
 */
    public void addComponentChangedListener( ComponentChangedListener listener )
    {
        // Relies on the helper created in the constructor, which all three listener methods share.
        getComponentHelper().addComponentChangedListener( listener );
    }

    public void fireComponentChangedEvent( EventObject eventObject )
    {
        getComponentHelper().fireComponentChangedEvent( eventObject );
    }

    public void removeComponentChangedListener( ComponentChangedListener listener )
    {
        getComponentHelper().removeComponentChangedListener( listener );
    }

    private DirectableComponentHelper getComponentHelper()
    {
        return componentHelper;
    }
    private void setComponentHelper(DirectableComponentHelper newComponentHelper)
    {
        componentHelper = newComponentHelper;
    }

}
