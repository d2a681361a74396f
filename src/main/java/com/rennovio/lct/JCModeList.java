package com.rennovio.lct;

import java.util.Enumeration;
import java.util.Vector;

//-----------------------------------------------------------------------
//
//							     File: JCModeList.java
//
//						  Description: EasyBuilder modelist object. 
//								       Holds a list of modes.
//
//-----------------------------------------------------------------------

public class JCModeList implements java.io.Serializable
{
	private Vector  _modeList  = new Vector();
	private int     _modeCount;

	public JCModeList()
	{
		super();
	}
	
	/**
	 * Appends a mode to the list.
	 * 
	 * @param vMode
	 */
    public void addMode(long vMode) 
        throws IndexOutOfBoundsException 
    {
        // Modes are stored boxed as Long.
        _modeList.addElement(new Long(vMode));
    }

	/**
	 * Inserts a mode at the given index.
	 * 
	 * @param index
	 * @param vMode
	 */
    public void addMode(int index, long vMode) 
        throws IndexOutOfBoundsException 
    {
        _modeList.insertElementAt(new Long(vMode), index);
    }

	/**
	 * Method enumerateModeList.
	 * 
	 * @return Enumeration
	 */
    public Enumeration enumerateModeList() 
    {
        return _modeList.elements();
    }

	/**
	 * Returns the value of field 'modeList'.
	 * 
	 * @return the value of field 'modeList'.
	 */
    public Vector getMode()
    {
        return _modeList;
    }

	/**
	 * Method removeModeList.
	 */
    public void removeModeList()
    {
        _modeList.removeAllElements();
    }

	/**
	 * Method removeMode.
	 * 
	 * @param index
	 * @return long
	 */
    public long removeMode(int index)
    {
        Long obj;
        obj = (Long)_modeList.elementAt(index);
        _modeList.removeElementAt(index);

        return (obj.longValue());
    }

	/**
	 * Replaces the mode at the given index.
	 * 
	 * @param index
	 * @param vMode
	 */
    public void setMode(int index, long vMode) 
        throws IndexOutOfBoundsException 
    {
        //-- check bounds for index
        if (index < 0 || index > _modeList.size()) 
        {
            throw new IndexOutOfBoundsException();
        }
        _modeList.setElementAt(new Long(vMode), index);
    }

	/**
	 * Replaces all modes with the given ones.
	 * 
	 * @param vModeArray
	 */
    public void setMode(Vector vModeArray)
    {
        _modeList.removeAllElements();
        // The existing Vector is cleared and refilled rather than replaced, so references returned
        // by getMode keep seeing the current modes.
        _modeList.addAll(vModeArray);
    }
    
	/**
	 * Sets the value of field 'modeCount'.
	 * 
	 * @param modeCount the value of field 'modeCount'.
	 */
	public void setModeCount(int modeCount) 
	{
		this._modeCount = modeCount;
	}

	/**
	 * Returns the number of modes in the list.
	 * 
	 * @return the number of modes in the list.
	 */
	public int getModeCount()
	{
		// This counts the list entries. The value stored by setModeCount is not read here.
		return _modeList.size();
	}
}
