package com.rennovio.framework.enumDic;

/** Object for dictionary entry from server. */
public interface DictionaryValueReceiver
{	
	/** Returns the desired dictionary ID to get enumeration from.
	 * 
	 * @return Dictionary ID
	 */
	public int getDictionaryId();
	
	/** Returns entry in dictionary to be returned from the server. 
	 * 
	 * @return index into the dictionary specified by {@link #getDictionaryId()}, from
	 *         which to return the string entry
	 */
	public int getDictionaryEntry();
	
	/** Sets the enumerated text that matches the dictionary ID and entry set
	 * by {@link #getDictionaryId()} and {@link #getDictionaryEntry()}.
	 */
	public void setResults(String enumText);
	
}
