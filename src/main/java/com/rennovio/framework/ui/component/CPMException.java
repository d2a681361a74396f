package com.rennovio.framework.ui.component;

/**
 * An exception thrown by the CPM to explain <b>why</b> it failed to add or remove a listener.
 */
public class CPMException extends java.lang.Exception
{

    /**
     * No-arg constructor for a CPMException.
     */
    public CPMException ()
    {
        // No message; use the String constructor to explain why the listener change failed.
        super ();
    }

    /**
     * Constructor for a CPMException with a specified message.
     * 
     * @param aMsg Message that describes this exception.
     */
    public CPMException (String aMsg)
    {
        super (aMsg);
    }
}
