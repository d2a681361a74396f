package com.rennovio.metasys.ui.component.globalchange.resultlog;

import com.rennovio.framework.util.DictionaryUtil;
import java.io.Serializable;

/**
 * 
 * This class represents an entity used for managing command/item status. It contains
 * command string and status value obtained from the status update operation.
 *
 */
public class GCResultEntry implements Serializable
{
	
	private static final long serialVersionUID = 1966111846375318385L;

	private GCResult changeResult;
	/**
	 * Nothing in this class assigns it; it is set only through setUniqueId.
	 */
	private int uniqueId;

	/**
	 * A cached status string. It stays null until it is set directly or looked up by getStatus.
	 */
	private String status;
	
	/**
	 * Returns the command status object 
	 * @return
	 * 		Command Status object
	 */
	public GCResult getGCResult() 
	{
		return changeResult;
	}
	
	/**
	 * Set the command status object
	 * @param changeResult 
	 * 			Command Status object
	 */
	public void setGCResult(GCResult changeResult) 
	{
		this.changeResult = changeResult;
	}
	
	/**
	 * Create a command result entry
	 * @param changeResult 
	 * 			Command Status object
	 */
	public GCResultEntry(GCResult changeResult)
	{
		this.changeResult = changeResult;
	}
	
	/**
	 * Set unique id 
	 * @param uniqueId
	 * 		Unique Id
	 */
	public void setUniqueId(int uniqueId)
	{
		this.uniqueId = uniqueId;	
	}
	
	/**
	 * Set status of this command result entry
	 * @param status
	 * 		Status
	 */
	public void setStatus(String status)
	{
		this.status = status;
	}
	
	/**
	 * Return unique id
	 * @return uniqueId 
	 * 		Unique Id
	 */
	public int getUniqueId()
	{
		return uniqueId;
	}
	
	/**
	 * Return status of this command result entry
	 * @param statusId
	 * 		Status id used to look up the status string when none is set
	 * @return status
	 * 		Status
	 */
	public String getStatus(int statusId)
	{
		// The lookup happens only once. After that, the cached string is returned whatever
		// statusId is passed, so a later call with a different id still gets the first string.
		if(status == null)
		{
			this.status = GCResultUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES, statusId); 
		}
		return status;
	}
	
	/**
	 * Return status of this command result entry
	 * @return status
	 * 		Status
	 */
	public String getStatus()
	{
		if (status == null)
		{
			// Requires a non-null GCResult. Its status id is used to fill the cache.
			getStatus(getGCResult().getstatusId());
		}
		return status;
	}
	
}
