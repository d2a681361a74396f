/*
 * Holds one DictionarySetReceiver, given at construction or replaced later through
 * setDictionarySet, and returns it unchanged.
 */
package com.rennovio.framework.enumDic;

/** Wrapping class that holds a {@link DictionarySetReceiver}.
 *
 */
public class DictionarySetReceiverWrapper 
{
	/**
	 * Stays null when the no-argument constructor is used and nothing is set.
	 */
	private DictionarySetReceiver enumSetReceiver = null;

	public DictionarySetReceiverWrapper ()
	{		
	}
	
	public DictionarySetReceiverWrapper (DictionarySetReceiver enumSetReceiver)
	{
		this.enumSetReceiver = enumSetReceiver;
	}
	
	/**
	 * @param enumSetReceiver
	 */
	public void setDictionarySet (DictionarySetReceiver enumSetReceiver)
	{
		this.enumSetReceiver = enumSetReceiver;
	}

	/**
	 * @return the enumSetReceiver
	 */
	public DictionarySetReceiver getDictionarySet()
	{
		return enumSetReceiver;
	}
}
